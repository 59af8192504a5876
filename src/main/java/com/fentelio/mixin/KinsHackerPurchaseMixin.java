/*
 * Intercepts KinsWatheShops.handlePurchase at its head. For items that SurveillanceHackerManager
 * recognizes, the result comes from handleHackerSurveillancePurchase with the same player,
 * balance, item and price, and the original method is skipped. Every other item goes through the
 * original handler.
 */
package com.fentelio.mixin;

import com.fentelio.util.SurveillanceHackerManager;

import net.minecraft.class_1657;
import net.minecraft.class_1792;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "org/BsXinQin/kinswathe/KinsWatheShops", remap = false)
public class KinsHackerPurchaseMixin {
    @Inject(method = "handlePurchase", at = @At("HEAD"), cancellable = true)
    private static void fentelio$handleSurveillanceHackerPurchase(
        class_1657 player,
        int balance,
        class_1792 item,
        int price,
        CallbackInfoReturnable<Boolean> cir
    ) {
        if (SurveillanceHackerManager.isHackerSurveillanceItem(item)) {
            cir.setReturnValue(SurveillanceHackerManager.handleHackerSurveillancePurchase(player, balance, item, price));
        }
    }
}
