/*
 * Injects into method_18866 right after its call to method_7579 with the food component, so the
 * eaten stack's hidden payloads are applied once the food itself has been consumed. A shield drink
 * is tried first, and concealed poison is applied only when no shield drink applied, while the
 * concealed virus is applied in every case.
 */
package com.fentelio.mixin;

import com.fentelio.util.PoisonDelivery;
import com.fentelio.util.ShieldDrinkDelivery;
import com.fentelio.util.VirusDelivery;

import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_4174;

import org.jetbrains.annotations.NotNull;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1657.class)
public abstract class PlayerConcealedPoisonMixin extends class_1309 {

    /**
     * Exists only so the mixin compiles against the class_1309 superclass constructor; the mixin
     * is merged into class_1657 and is never constructed itself.
     */
    protected PlayerConcealedPoisonMixin(class_1299<? extends class_1309> entityType, class_1937 world) {
        super(entityType, world);
    }

    @Inject(method = "method_18866(Lnet/minecraft/class_1937;Lnet/minecraft/class_1799;Lnet/minecraft/class_4174;)Lnet/minecraft/class_1799;", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1702;method_7579(Lnet/minecraft/class_4174;)V", shift = At.Shift.AFTER))
    private void fentelio$applyConcealedPoisonFromFood(@NotNull class_1937 world, class_1799 stack, class_4174 foodComponent, CallbackInfoReturnable<class_1799> cir) {
        // The cast goes through Object because the compiler sees the mixin class as unrelated to
        // class_1657, but at runtime this is the target instance.
        class_1657 player = (class_1657) (Object) this;
        // A true result from ShieldDrinkDelivery.apply means the stack counted as a shield drink,
        // and that outcome gates only the poison step below.
        boolean shieldDrink = ShieldDrinkDelivery.apply(player, stack, world);
        if (!shieldDrink) {
            PoisonDelivery.applyConcealedPoison(player, stack, world);
        }
        // Runs regardless of the shield result, so a stack can deliver both a shield drink and a
        // virus.
        VirusDelivery.applyConcealedVirus(player, stack, world);
    }
}
