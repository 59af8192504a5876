/*
 * Cancels method_12062 on class_3244 at its head for any packet while ItemLockPlayerComponent
 * reports the connection's player, field_14140, as locked. The packet is then dropped with no
 * further handling. Unlocked players pass through unchanged.
 */
package com.fentelio.mixin;

import com.fentelio.component.ItemLockPlayerComponent;

import net.minecraft.class_2824;
import net.minecraft.class_3222;
import net.minecraft.class_3244;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_3244.class)
public class ItemLockEntityInteractionMixin {
    @Shadow
    public class_3222 field_14140;

    @Inject(method = "method_12062(Lnet/minecraft/class_2824;)V", at = @At("HEAD"), cancellable = true)
    private void fentelio$blockEntityInteraction(class_2824 packet, CallbackInfo ci) {
        if (ItemLockPlayerComponent.KEY.get(this.field_14140).isLocked()) {
            ci.cancel();
        }
    }
}
