/*
 * Replaces PoisonUtils.bedPoison entirely: the head injection runs CustomScorpionPoison.bedPoison
 * for the player and then cancels, so the original body never executes.
 */
package com.fentelio.mixin;

import com.fentelio.util.CustomScorpionPoison;

import dev.doctor4t.wathe.util.PoisonUtils;

import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(PoisonUtils.class)
public class PoisonUtilsBedPoisonMixin {

    @Inject(method = "bedPoison(Lnet/minecraft/class_3222;)V", at = @At("HEAD"), cancellable = true)
    private static void fentelio$useSafeScorpionPoison(class_3222 player, CallbackInfo ci) {
        CustomScorpionPoison.bedPoison(player);
        // Cancelling after the custom call means no poison from the original is applied on top.
        ci.cancel();
    }
}
