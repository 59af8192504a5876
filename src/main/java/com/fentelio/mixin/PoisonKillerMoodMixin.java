/*
 * Wraps every TrainTask.isFulfilled call inside the mood component's serverTick so that a player
 * whose PoisonKillerPoisonComponent reports poisoned never has a task counted as fulfilled there,
 * while unpoisoned players get the original result.
 */
package com.fentelio.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.fentelio.component.PoisonKillerPoisonComponent;

import dev.doctor4t.wathe.cca.PlayerMoodComponent;

import net.minecraft.class_1657;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(PlayerMoodComponent.class)
public class PoisonKillerMoodMixin {

    @WrapOperation(
        method = "serverTick()V",
        at = @At(
            value = "INVOKE",
            target = "Ldev/doctor4t/wathe/cca/PlayerMoodComponent$TrainTask;isFulfilled(Lnet/minecraft/class_1657;)Z"
        )
    )
    private boolean fentelio$poisonBlocksTaskCompletion(PlayerMoodComponent.TrainTask instance, class_1657 player, Operation<Boolean> original) {
        // While poisoned, the original check is not called at all, so anything it does besides
        // returning is skipped too.
        if (PoisonKillerPoisonComponent.KEY.get(player).isPoisoned()) {
            return false;
        }
        return original.call(instance, player);
    }
}
