/*
 * Blocks picking up an item entity by cancelling its method_5694 player callback at the head
 * whenever RestrictedItemPickup.canPickup rejects that player.
 */
package com.fentelio.mixin;

import com.fentelio.util.RestrictedItemPickup;

import net.minecraft.class_1542;
import net.minecraft.class_1657;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1542.class)
public class RestrictedItemPickupMixin {
    @Inject(method = "method_5694(Lnet/minecraft/class_1657;)V", at = @At("HEAD"), cancellable = true)
    private void fentelio$restrictSpecialPickup(class_1657 player, CallbackInfo ci) {
        // The cast through Object is needed because the mixin class is unrelated to class_1542 at
        // compile time.
        if (!RestrictedItemPickup.canPickup((class_1542) (Object) this, player)) {
            ci.cancel();
        }
    }
}
