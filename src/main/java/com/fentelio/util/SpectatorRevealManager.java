/*
 * Decides when a dead or spectating player may see others' identities, and ties a manual reveal to
 * that player's corpse. While the game runs, the reveal is automatic unless some player in the
 * world holds a reviver role: PRIEST or the stupid_express:necromancer role. With a reviver
 * present, the player must opt in through enableManual, which sets a flag in
 * SpectatorRevealPlayerComponent. That flag makes the player's corpse count as dissipated, and the
 * use-entity handler then answers clicks on such a corpse with a message.
 */
package com.fentelio.util;

import com.fentelio.FenteLioRoles;
import com.fentelio.component.SpectatorRevealPlayerComponent;

import dev.doctor4t.wathe.api.Role;
import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.entity.PlayerBodyEntity;
import dev.doctor4t.wathe.game.GameFunctions;

import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1934;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

public final class SpectatorRevealManager {
    /**
     * Roles are matched by comparing Role.identifier() with this id, so no role object for it is
     * referenced.
     */
    private static final class_2960 NECROMANCER_ID = class_2960.method_60655("stupid_express", "necromancer");

    private SpectatorRevealManager() {
    }

    public static void init() {
        UseEntityCallback.EVENT.register((player, world, hand, entity, hitResult) -> {
            // Client-side calls, other hands and any entity that is not a PlayerBodyEntity are
            // left to other handlers.
            if (world.field_9236 || hand != class_1268.field_5808 || !(entity instanceof PlayerBodyEntity body)) {
                return class_1269.field_5811;
            }

            // A dissipated corpse takes the interaction with field_5812 and a message, so the
            // click goes no further.
            if (isDissipated(body)) {
                sendDissipatedMessage(player);
                return class_1269.field_5812;
            }
            return class_1269.field_5811;
        });
    }

    // Identities are shown to dead players automatically unless someone could revive them.
    public static boolean canRevealIdentities(class_1657 player) {
        if (player == null || player.method_37908() == null || !isSpectatingOrDead(player)) {
            return false;
        }

        GameWorldComponent gameWorldComponent = GameWorldComponent.KEY.get(player.method_37908());
        if (!gameWorldComponent.isRunning()) {
            return false;
        }

        // Every player in the world is checked for a reviver role, including dead ones. A priest
        // anywhere therefore keeps the reveal off until this player sets the manual flag.
        return SpectatorRevealPlayerComponent.KEY.get(player).isManuallyEnabled() || !hasReviverRole(player.method_37908());
    }

    public static boolean hasReviverRole(class_1937 world) {
        GameWorldComponent gameWorldComponent = GameWorldComponent.KEY.get(world);
        for (class_1657 player : world.method_18456()) {
            Role role = gameWorldComponent.getRole(player);
            if (role == FenteLioRoles.PRIEST || isNecromancer(role)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isDissipated(PlayerBodyEntity body) {
        // The owner is looked up by UUID in the body's world; if the owner is not found, the body
        // does not count as dissipated.
        class_1657 player = body.method_37908().method_18470(body.getPlayerUuid());
        return player != null && SpectatorRevealPlayerComponent.KEY.get(player).isManuallyEnabled();
    }

    public static void sendDissipatedMessage(class_1657 player) {
        player.method_7353(class_2561.method_43471("message.fentelio.corpse_dissipated"), true);
    }

    public static void enableManual(class_3222 player) {
        GameWorldComponent gameWorldComponent = GameWorldComponent.KEY.get(player.method_37908());
        if (!gameWorldComponent.isRunning() || !isSpectatingOrDead(player)) {
            return;
        }

        SpectatorRevealPlayerComponent component = SpectatorRevealPlayerComponent.KEY.get(player);
        if (component.isManuallyEnabled()) {
            player.method_7353(class_2561.method_43471("message.fentelio.spectator_reveal.enabled"), true);
            return;
        }

        // With no reviver the reveal is already automatic, so the flag is left unset and the
        // corpse remains usable.
        if (!hasReviverRole(player.method_37908())) {
            player.method_7353(class_2561.method_43471("message.fentelio.spectator_reveal.auto_enabled"), true);
            return;
        }

        component.enableManually();
        player.method_7353(class_2561.method_43471("message.fentelio.spectator_reveal.enabled_dissipated"), true);
    }

    public static boolean isSpectatingOrDead(class_1657 player) {
        // A server player in game mode field_9219 counts as spectating; otherwise method_7325, or
        // not being alive and in survival, decides.
        if (player instanceof class_3222 serverPlayer
                && serverPlayer.field_13974.method_14257() == class_1934.field_9219) {
            return true;
        }
        return player.method_7325() || !GameFunctions.isPlayerAliveAndSurvival(player);
    }

    private static boolean isNecromancer(Role role) {
        return role != null && NECROMANCER_ID.equals(role.identifier());
    }
}
