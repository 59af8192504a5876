/*
 * Lets the store HUD treat eleven of the mod's roles as able to use killer features by wrapping
 * canUseKillerFeatures inside StoreRenderer.renderHud. With no ordinal given, every such call in
 * that method is wrapped.
 */
package com.fentelio.client.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.fentelio.FenteLioRoles;

import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.client.gui.StoreRenderer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1657;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Environment(EnvType.CLIENT)
@Mixin(StoreRenderer.class)
public class PsychopathStoreRendererMixin {
    @WrapOperation(
            method = "renderHud(Lnet/minecraft/class_327;Lnet/minecraft/class_746;Lnet/minecraft/class_332;F)V",
            at = @At(
                    value = "INVOKE",
                    target = "Ldev/doctor4t/wathe/cca/GameWorldComponent;canUseKillerFeatures(Lnet/minecraft/class_1657;)Z"
            )
    )
    private static boolean fentelio$showPsychopathBalance(GameWorldComponent instance, class_1657 player, Operation<Boolean> original) {
        // The role checks short-circuit, so the original check runs only for players who match
        // none of the listed roles. POISON_KILLER, which has its own shop in the inventory screen,
        // is not listed here and depends on the original result.
        return FenteLioRoles.isRole(instance, player, FenteLioRoles.PSYCHOPATH)
                || FenteLioRoles.isRole(instance, player, FenteLioRoles.BARTENDER)
                || FenteLioRoles.isRole(instance, player, FenteLioRoles.LUCIFER)
                || FenteLioRoles.isRole(instance, player, FenteLioRoles.PHARMACIST)
                || FenteLioRoles.isRole(instance, player, FenteLioRoles.BUTCHER)
                || FenteLioRoles.isRole(instance, player, FenteLioRoles.SUGAR_DEALER)
                || FenteLioRoles.isRole(instance, player, FenteLioRoles.DREAMWALKER)
                || FenteLioRoles.isRole(instance, player, FenteLioRoles.NIGHTMARE)
                || FenteLioRoles.isRole(instance, player, FenteLioRoles.DREAM_GUARDIAN)
                || FenteLioRoles.isRole(instance, player, FenteLioRoles.OVERSEER)
                || FenteLioRoles.isRole(instance, player, FenteLioRoles.VIRUS)
                || original.call(instance, player);
    }
}
