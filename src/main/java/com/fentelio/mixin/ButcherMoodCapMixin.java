/*
 * Lets a player's mood go above the component's built-in ceiling whenever MoodUtil reports a
 * higher maximum for that player, by reshaping the clamp inside setMood.
 */
package com.fentelio.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.fentelio.util.MoodUtil;

import dev.doctor4t.wathe.cca.PlayerMoodComponent;

import net.minecraft.class_1657;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(PlayerMoodComponent.class)
public class ButcherMoodCapMixin {

    /**
     * The player that owns this mood component, used to look up its maximum.
     */
    @Shadow
    @Final
    private class_1657 player;

    // Replaces the upper clamp bound with the player's own maximum mood.
    @WrapOperation(method = "setMood(F)V", at = @At(value = "INVOKE", target = "Ljava/lang/Math;clamp(FFF)F"))
    private float fentelio$allowButcherTripleMood(float value, float min, float max, Operation<Float> original) {
        // Math.clamp with floats throws if min exceeds max, so getMaxMood must never return less
        // than the original lower bound.
        return Math.clamp(value, min, MoodUtil.getMaxMood(this.player));
    }
}
