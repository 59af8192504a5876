/*
 * Picks the outline colour for another, non-spectator player while the instinct key is held. The
 * caller's original colour comes back unless the local viewer counts as a spectator. Past that
 * gate, the result is plain white when SpectatorRevealManager forbids revealing identities.
 * Otherwise it is the target's role colour from the game world component.
 */
package com.fentelio.client.util;

import com.fentelio.util.SpectatorRevealManager;

import dev.doctor4t.wathe.api.Role;
import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.client.WatheClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1934;
import net.minecraft.class_310;

@Environment(EnvType.CLIENT)
public final class SpectatorInstinctOutline {
    private SpectatorInstinctOutline() {
    }

    public static int forceWhiteForSpectator(int original, class_1297 entity) {
        final class_310 client = class_310.method_1551();
        if (!(entity instanceof class_1657 player)
                || client.field_1724 == null
                || player == client.field_1724
                || player.method_7325()
                || WatheClient.instinctKeybind == null
                || !WatheClient.instinctKeybind.method_1434()) {
            return original;
        }

        // A viewer passes either through its own flag or when field_1761 reports the field_9219
        // game mode; a non-flagged viewer with a null field_1761 keeps the original colour.
        if (!client.field_1724.method_7325()
                && (client.field_1761 == null
                || client.field_1761.method_2920() != class_1934.field_9219)) {
            return original;
        }
        if (!SpectatorRevealManager.canRevealIdentities(client.field_1724)) {
            return 0xFFFFFF;
        }

        final Role role = GameWorldComponent.KEY.get(client.field_1724.method_37908()).getRole(player);
        // A player with no assigned role also falls back to plain white rather than the original
        // colour.
        return role == null ? 0xFFFFFF : role.color();
    }
}
