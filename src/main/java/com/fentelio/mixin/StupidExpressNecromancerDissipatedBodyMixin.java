/*
 * Targets lambda$init$1 of the Necromancer revival handler. Because require = 0, a missing lambda
 * simply leaves revivals unchecked instead of failing to load.
 */
package com.fentelio.mixin;

import com.fentelio.util.SpectatorRevealManager;

import dev.doctor4t.wathe.entity.PlayerBodyEntity;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_3966;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Blocks Necromancer's body-revival interaction with a player body that has
 * already dissipated, and tells the player so.
 */
@Mixin(targets = "pro.fazeclan.river.stupid_express.role.necromancer.RevivalSelectionHandler", remap = false)
public abstract class StupidExpressNecromancerDissipatedBodyMixin {

    @Inject(method = "lambda$init$1", at = @At("HEAD"), cancellable = true, require = 0)
    private static void fentelio$blockDissipatedBody(
            class_1657 player,
            class_1937 world,
            class_1268 hand,
            class_1297 entity,
            class_3966 hitResult,
            CallbackInfoReturnable<class_1269> cir
    ) {
        // Only server-side clicks on a PlayerBodyEntity are examined, and every other case falls
        // through to the handler untouched.
        if (world.field_9236) return;
        if (!(entity instanceof PlayerBodyEntity body)) return;

        if (SpectatorRevealManager.isDissipated(body)) {
            SpectatorRevealManager.sendDissipatedMessage(player);
            // Returning field_5812 here skips the revival logic and marks the interaction handled,
            // after the player has been told why.
            cir.setReturnValue(class_1269.field_5812);
        }
    }
}
