/*
 * Appends SurveillanceHackerManager.hackerShopEntries() after the entries returned by
 * KinsWatheShops.getHackerShop.
 */
package com.fentelio.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.fentelio.util.SurveillanceHackerManager;

import dev.doctor4t.wathe.util.ShopEntry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1937;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(targets = "org/BsXinQin/kinswathe/KinsWatheShops", remap = false)
public class KinsHackerShopAppendMixin {
    @ModifyReturnValue(method = "getHackerShop", at = @At("RETURN"))
    private static List<ShopEntry> fentelio$appendSurveillanceHackerItems(List<ShopEntry> original, class_1937 world) {
        // A null list is returned as null rather than being replaced by the extra entries alone.
        if (original == null) {
            return null;
        }

        // The entries are copied into a new ArrayList, so the original list is never modified and
        // addAll works even if it is unmodifiable.
        ArrayList<ShopEntry> entries = new ArrayList<>(original);
        entries.addAll(SurveillanceHackerManager.hackerShopEntries());
        return entries;
    }
}
