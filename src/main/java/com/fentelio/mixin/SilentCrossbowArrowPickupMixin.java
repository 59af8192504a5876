/*
 * Takes over arrow pickup for projectiles whose stack from method_59958 is the silent crossbow,
 * and leaves all other projectiles to vanilla. Only an Arbalist with room gets an arrow and the
 * projectile is removed. Everyone else is refused.
 */
package com.fentelio.mixin;

import com.fentelio.FenteLioRoles;
import com.fentelio.item.FenteLioItems;

import dev.doctor4t.wathe.cca.GameWorldComponent;

import net.minecraft.class_1657;
import net.minecraft.class_1665;
import net.minecraft.class_1799;
import net.minecraft.class_1802;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1665.class)
public class SilentCrossbowArrowPickupMixin {
    @Inject(method = "method_34713(Lnet/minecraft/class_1657;)Z", at = @At("HEAD"), cancellable = true)
    private void fentelio$blockSilentCrossbowArrowPickup(class_1657 player, CallbackInfoReturnable<Boolean> cir) {
        class_1665 projectile = (class_1665)(Object)this;
        if (projectile.method_59958().method_31574(FenteLioItems.SILENT_CROSSBOW)) {
            // method_7270 inserts the arrow and returns false when there is no room, and the &&
            // means non-Arbalists never get one.
            if (GameWorldComponent.KEY.get(player.method_37908()).isRole(player, FenteLioRoles.ARBALIST)
                    && player.method_7270(new class_1799(class_1802.field_8107))) {
                // Discarding the projectile stops it from being collected again.
                projectile.method_31472();
                cir.setReturnValue(true);
                return;
            }
            // Also reached by an Arbalist with a full inventory, so vanilla pickup never runs for
            // these projectiles.
            cir.setReturnValue(false);
        }
    }
}
