/*
 * On every server player tick, adds or removes one movement speed attribute modifier, depending on
 * whether the player is an Arbalist in an active game. The modifier is tracked by a fixed id. This
 * lets the tick add it once and remove it when the role or game status changes.
 */
package com.fentelio.mixin;

import com.fentelio.FenteLio;
import com.fentelio.FenteLioRoles;

import dev.doctor4t.wathe.cca.GameWorldComponent;

import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5134;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_3222.class)
public class ArbalistSpeedMixin {

    private static final class_2960 SPEED_MODIFIER_ID = FenteLio.id("arbalist_speed");
    /**
     * One shared modifier instance is reused for every player. The id check below keeps it from
     * being added twice.
     */
    private static final class_1322 SPEED_MODIFIER = new class_1322(SPEED_MODIFIER_ID, 0.12, class_1322.class_1323.field_6331);

    @Inject(method = "method_5773()V", at = @At("HEAD"))
    private void fentelio$updateArbalistSpeed(CallbackInfo ci) {
        class_3222 player = (class_3222) (Object) this;
        class_1324 speed = player.method_5996(class_5134.field_23719);
        // Players with no movement speed attribute are skipped.
        if (speed == null) {
            return;
        }

        GameWorldComponent gameWorldComponent = GameWorldComponent.KEY.get(player.method_37908());
        // Only an Arbalist in an active game keeps the speed modifier; everyone else has it removed.
        boolean shouldHaveSpeed = gameWorldComponent.getGameStatus() == GameWorldComponent.GameStatus.ACTIVE
                && gameWorldComponent.isRole(player, FenteLioRoles.ARBALIST);

        // The id lookup runs first in both branches, so adding happens only when the modifier is
        // absent and removing only when it is present. Most ticks therefore change nothing.
        if (shouldHaveSpeed && !speed.method_6196(SPEED_MODIFIER_ID)) {
            speed.method_26835(SPEED_MODIFIER);
        } else if (!shouldHaveSpeed && speed.method_6196(SPEED_MODIFIER_ID)) {
            speed.method_6200(SPEED_MODIFIER_ID);
        }
    }
}
