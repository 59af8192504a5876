/*
 * Redirects the setTime call inside BellringerAbility.register. For a class_3222 player,
 * BellringerTimeBalance.applyBellringerReduction sets the time instead, and the value computed by
 * the original code is not used. remap = false because the target class and method are named
 * directly rather than through game mappings.
 */
package com.fentelio.mixin;

import com.fentelio.util.BellringerTimeBalance;

import dev.doctor4t.wathe.cca.GameTimeComponent;

import net.minecraft.class_1657;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(targets = "org/BsXinQin/kinswathe/roles/bellringer/BellringerAbility", remap = false)
public class KinsBellringerAbilityMixin {
    @Redirect(
        method = "register",
        at = @At(
            value = "INVOKE",
            target = "Ldev/doctor4t/wathe/cca/GameTimeComponent;setTime(I)V"
        )
    )
    private static void fentelio$scaleBellringerTimeReduction(
        GameTimeComponent timeComponent,
        int originalTime,
        class_1657 player
    ) {
        if (player instanceof class_3222 serverPlayer) {
            BellringerTimeBalance.applyBellringerReduction(timeComponent, serverPlayer);
            return;
        }
        // Any other player type keeps the original call with the original value.
        timeComponent.setTime(originalTime);
    }
}
