/*
 * At the canUseKillerFeatures call inside the murder mode's server loop, forces false for
 * Arbalist, Lucifer and Virus players and leaves the check unchanged for everyone else.
 */
package com.fentelio.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.fentelio.FenteLioRoles;

import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.game.gamemode.MurderGameMode;

import net.minecraft.class_1657;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(MurderGameMode.class)
public class ArbalistPassiveIncomeMixin {

    @WrapOperation(
            method = "tickServerGameLoop(Lnet/minecraft/class_3218;Ldev/doctor4t/wathe/cca/GameWorldComponent;)V",
            at = @At(value = "INVOKE", target = "Ldev/doctor4t/wathe/cca/GameWorldComponent;canUseKillerFeatures(Lnet/minecraft/class_1657;)Z")
    )
    private boolean fentelio$excludeArbalistFromVanillaPassiveIncome(GameWorldComponent instance, class_1657 player, Operation<Boolean> original) {
        // The role checks short-circuit first, so for those three roles the original check is
        // never called. Other players get its result as is.
        return !instance.isRole(player, FenteLioRoles.ARBALIST)
                && !instance.isRole(player, FenteLioRoles.LUCIFER)
                && !instance.isRole(player, FenteLioRoles.VIRUS)
                && original.call(instance, player);
    }
}
