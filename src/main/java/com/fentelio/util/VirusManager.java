/*
 * Resets every player's virus state in a world whose game is not active, pays virus kills, and
 * tests whether a player still takes part in a game.
 */
package com.fentelio.util;

import com.fentelio.FenteLioRoles;
import com.fentelio.component.VirusPlayerComponent;

import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.cca.PlayerShopComponent;

import java.util.UUID;

import net.minecraft.class_1937;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public final class VirusManager {
    private VirusManager() {
    }

    public static void tick(class_3218 world) {
        GameWorldComponent game = GameWorldComponent.KEY.get(world);
        if (game.getGameStatus() != GameWorldComponent.GameStatus.ACTIVE) {
            for (class_3222 player : world.method_18456()) {
                VirusPlayerComponent.KEY.get(player).reset();
            }
        }
    }

    public static void rewardVirusKill(class_1937 world, UUID infector) {
        // A null infector or a non-server world pays nothing.
        if (infector == null || !(world instanceof class_3218 serverWorld)) {
            return;
        }
        class_3222 player = serverWorld.method_8503().method_3760().method_14602(infector);
        // The infector must be online and in this same world.
        if (player == null || player.method_37908() != serverWorld) {
            return;
        }
        GameWorldComponent game = GameWorldComponent.KEY.get(serverWorld);
        // The 100 coins are paid only while the game is active and the infector still holds the
        // virus role.
        if (game.getGameStatus() != GameWorldComponent.GameStatus.ACTIVE || !FenteLioRoles.isRole(game, player, FenteLioRoles.VIRUS)) {
            return;
        }
        PlayerShopComponent.KEY.get(player).addToBalance(100);
    }

    public static boolean isActiveGamePlayer(class_3222 player) {
        // Rules out removed, dead, zero-health, spectator and creative players.
        return !player.method_31481() && !player.method_29504() && player.method_6032() > 0.0F && !player.method_7325() && !player.method_7337();
    }
}
