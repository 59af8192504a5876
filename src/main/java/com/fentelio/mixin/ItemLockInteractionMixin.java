/*
 * Blocks two class_3225 handlers, method_14256 and method_14262, for players whose
 * ItemLockPlayerComponent reports isLocked(). Both inject at HEAD and set field_5814 as the return
 * value, so the original body never runs and no item or block logic happens. Unlocked players fall
 * through to the original handlers.
 */
package com.fentelio.mixin;

import com.fentelio.component.ItemLockPlayerComponent;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_3222;
import net.minecraft.class_3225;
import net.minecraft.class_3965;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_3225.class)
public class ItemLockInteractionMixin {
    @Inject(method = "method_14256(Lnet/minecraft/class_3222;Lnet/minecraft/class_1937;Lnet/minecraft/class_1799;Lnet/minecraft/class_1268;)Lnet/minecraft/class_1269;", at = @At("HEAD"), cancellable = true)
    private void fentelio$blockItemUse(
        class_3222 player,
        class_1937 world,
        class_1799 stack,
        class_1268 hand,
        CallbackInfoReturnable<class_1269> cir
    ) {
        if (ItemLockPlayerComponent.KEY.get(player).isLocked()) {
            cir.setReturnValue(class_1269.field_5814);
        }
    }

    /**
     * Same lock check for the variant that also receives a class_3965 hit. The lock has to be
     * tested here too, because each handler is a separate entry point and blocking one leaves the
     * other open.
     */
    @Inject(method = "method_14262(Lnet/minecraft/class_3222;Lnet/minecraft/class_1937;Lnet/minecraft/class_1799;Lnet/minecraft/class_1268;Lnet/minecraft/class_3965;)Lnet/minecraft/class_1269;", at = @At("HEAD"), cancellable = true)
    private void fentelio$blockBlockUse(
        class_3222 player,
        class_1937 world,
        class_1799 stack,
        class_1268 hand,
        class_3965 hitResult,
        CallbackInfoReturnable<class_1269> cir
    ) {
        if (ItemLockPlayerComponent.KEY.get(player).isLocked()) {
            cir.setReturnValue(class_1269.field_5814);
        }
    }
}
