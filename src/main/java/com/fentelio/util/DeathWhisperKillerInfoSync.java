/*
 * Once every 20 calls to tick, sends a body report to each living survival player whose role id is
 * the noellesroles killer below. The report has one line per player body in the world, giving
 * name, role and death reason, and goes out as a DeathWhisperInfoPayload. Body details come from
 * another mod's component, read by reflection, and fall back to generic and civilian when that
 * read fails.
 */
package com.fentelio.util;

import dev.doctor4t.wathe.api.Role;
import dev.doctor4t.wathe.api.WatheRoles;
import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.entity.PlayerBodyEntity;
import dev.doctor4t.wathe.game.GameFunctions;
import dev.doctor4t.wathe.index.WatheEntities;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.agmas.harpymodloader.Harpymodloader;

public final class DeathWhisperKillerInfoSync {
    private static final class_2960 DEATH_WHISPER_KILLER = class_2960.method_60655("noellesroles", "the_insane_damned_paranoid_killer");
    /**
     * A single counter shared by every world that calls tick, reset to zero on each send.
     */
    private static int ticks;

    private DeathWhisperKillerInfoSync() {
    }

    public static boolean isDeathWhisperKiller(class_3222 player) {
        GameWorldComponent gameWorldComponent = GameWorldComponent.KEY.get(player.method_37908());
        Role role = gameWorldComponent.getRole(player);
        return role != null && DEATH_WHISPER_KILLER.equals(role.identifier());
    }

    public static void tick(class_3218 world) {
        ticks++;
        if (ticks < 20) {
            return;
        }
        ticks = 0;

        GameWorldComponent gameWorldComponent = GameWorldComponent.KEY.get(world);
        List<class_3222> listeners = world.method_18766(player ->
                GameFunctions.isPlayerAliveAndSurvival(player) && isDeathWhisperKiller(player)
        );
        // When nobody qualifies, no body lines are built and nothing is sent.
        if (listeners.isEmpty()) {
            return;
        }

        String lines = buildLines(world, gameWorldComponent);
        DeathWhisperInfoPayload payload = new DeathWhisperInfoPayload(lines);
        for (class_3222 listener : listeners) {
            ServerPlayNetworking.send(listener, payload);
        }
    }

    private static String buildLines(class_3218 world, GameWorldComponent gameWorldComponent) {
        List<String> lines = new ArrayList<>();
        for (PlayerBodyEntity body : world.method_18198(WatheEntities.PLAYER_BODY, ignored -> true)) {
            class_3222 deadPlayer = world.method_8503().method_3760().method_14602(body.getPlayerUuid());
            // A player the server can't find is shown by the first 8 characters of their UUID, for
            // example "1a2b3c4d".
            String name = deadPlayer == null ? body.getPlayerUuid().toString().substring(0, 8) : deadPlayer.method_7334().getName();
            BodyInfo bodyInfo = readNoellesBodyInfo(body);
            // The role comes from the component's id first. If no registered role matches and the
            // player is online, their current role is used, and otherwise the line shows the
            // civilian name.
            Role role = findRole(bodyInfo.roleId);
            if (role == null && deadPlayer != null) {
                role = gameWorldComponent.getRole(deadPlayer);
            }
            class_2561 roleName = role == null ? class_2561.method_43471("role.wathe.civilian") : Harpymodloader.getRoleName(role);
            // The translation key is death_reason.<namespace>.<path>, so wathe:generic gives
            // "death_reason.wathe.generic".
            String death = class_2561.method_43471("death_reason." + bodyInfo.deathReason.method_12836() + "." + bodyInfo.deathReason.method_12832()).getString();
            lines.add(name + " - " + roleName.getString() + " - " + death);
        }
        // With no bodies, this is an empty string, and it is still sent.
        return String.join("\n", lines);
    }

    /**
     * Linear search of WatheRoles.ROLES that returns null when no identifier matches.
     */
    private static Role findRole(class_2960 id) {
        for (Role role : WatheRoles.ROLES) {
            if (role.identifier().equals(id)) {
                return role;
            }
        }
        return null;
    }

    private static BodyInfo readNoellesBodyInfo(PlayerBodyEntity body) {
        class_2960 deathReason = class_2960.method_60655("wathe", "generic");
        class_2960 roleId = class_2960.method_60655("wathe", "civilian");
        try {
            // Everything is looked up by name, so no compile link to that mod is needed. A
            // ReflectiveOperationException is swallowed and leaves both defaults in place.
            Class<?> componentClass = Class.forName("org.agmas.noellesroles.coroner.BodyDeathReasonComponent");
            Object key = componentClass.getField("KEY").get(null);
            // Calls get(Object) on the KEY's runtime class with the body as its argument, to
            // obtain that body's component.
            Object component = key.getClass().getMethod("get", Object.class).invoke(key, body);
            Field deathReasonField = componentClass.getField("deathReason");
            Field playerRoleField = componentClass.getField("playerRole");
            Object foundDeathReason = deathReasonField.get(component);
            Object foundRole = playerRoleField.get(component);
            // A field is used only when it holds a class_2960, and a null or any other value keeps
            // the default.
            if (foundDeathReason instanceof class_2960 reasonIdentifier) {
                deathReason = reasonIdentifier;
            }
            if (foundRole instanceof class_2960 roleIdentifier) {
                roleId = roleIdentifier;
            }
        } catch (ReflectiveOperationException ignored) {
        }
        return new BodyInfo(deathReason, roleId);
    }

    private record BodyInfo(class_2960 deathReason, class_2960 roleId) {
    }
}
