// Stand-in for Wathe's GameFunctions: starting and stopping rounds, resetting and killing players.
package dev.doctor4t.wathe.game;

import dev.doctor4t.wathe.api.event.AllowPlayerDeath;
import dev.doctor4t.wathe.cca.GameTimeComponent;
import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.cca.PlayerMoodComponent;
import dev.doctor4t.wathe.cca.PlayerPoisonComponent;
import dev.doctor4t.wathe.cca.PlayerPsychoComponent;
import dev.doctor4t.wathe.cca.PlayerShopComponent;
import dev.doctor4t.wathe.compat.TrainVoicePlugin;
import dev.doctor4t.wathe.entity.PlayerBodyEntity;
import dev.doctor4t.wathe.game.gamemode.MurderGameMode;
import dev.doctor4t.wathe.index.WatheEntities;
import dev.doctor4t.wathe.index.WatheItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1934;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

import org.jetbrains.annotations.Nullable;

public final class GameFunctions {
    private static final int ROUND_TIME = GameConstants.getInTicks(10, 0);

    private GameFunctions() {
    }

    /**
     * Every player in the world plays: reset, given roles by the game mode and the key to a room of its own (the
     * key's first lore line "Room N", in the first slot above the hotbar), then the round runs from the world tick.
     */
    public static void startGame(class_3218 world, MurderGameMode gameMode) {
        GameWorldComponent game = GameWorldComponent.KEY.get(world);
        List<class_3222> players = new ArrayList<>(world.method_18456());
        game.setGameMode(gameMode);
        baseInitialize(world, game, players);
        gameMode.initializeGame(world, game, players);
        for (int i = 0; i < players.size(); i++) {
            class_1799 key = new class_1799(WatheItems.KEY);
            key.method_57379(class_9334.field_49632, new class_9290(List.of(class_2561.method_43470("Room " + (i + 1)))));
            players.get(i).method_31548().method_5447(9, key);
        }
        game.sync();
    }

    public static void baseInitialize(class_3218 world, GameWorldComponent game, List<class_3222> players) {
        game.getRoles().clear();
        game.setGameStatus(GameWorldComponent.GameStatus.ACTIVE);
        game.setPsychosActive(0);
        GameTimeComponent.KEY.get(world).setTime(ROUND_TIME);
        for (class_3222 player : players) {
            resetPlayer(player);
        }
    }

    /** The round is over: everyone is reset and back in play (roles stay until the next start). */
    public static void stopGame(class_3218 world) {
        GameWorldComponent game = GameWorldComponent.KEY.get(world);
        game.setGameStatus(GameWorldComponent.GameStatus.INACTIVE);
        game.sync();
        for (class_3222 player : world.method_18456()) {
            resetPlayer(player);
        }
    }

    /** Back to the start of a round: a sleeper gets up, the inventory is emptied, the player's state reset. */
    public static void resetPlayer(class_3222 player) {
        if (player.method_6113()) {
            player.method_7358(true, false);
        }
        player.method_7336(class_1934.field_9216);
        player.method_31548().method_5448();
        PlayerMoodComponent.KEY.get(player).reset();
        PlayerShopComponent.KEY.get(player).reset();
        PlayerPsychoComponent.KEY.get(player).reset();
        PlayerPoisonComponent.KEY.get(player).reset();
        TrainVoicePlugin.resetPlayer(player.method_5667());
    }

    /**
     * Psycho armour takes the hit first. Otherwise a living victim dies if every AllowPlayerDeath
     * listener agrees: a body where they fell, spectator mode, the dead's voice group, mood reset.
     * One exit, so hooks at the end see every call.
     */
    public static void killPlayer(class_1657 victim, boolean spawnBody, @Nullable class_1657 killer, class_2960 deathReason) {
        PlayerPsychoComponent psycho = PlayerPsychoComponent.KEY.get(victim);
        boolean alive = isPlayerAliveAndSurvival(victim);
        if (alive && psycho.getPsychoTicks() > 0 && psycho.getArmour() > 0) {
            psycho.setArmour(psycho.getArmour() - 1);
        } else if (alive && AllowPlayerDeath.EVENT.invoker().allowDeath(victim, killer, deathReason)) {
            if (spawnBody) {
                PlayerBodyEntity body = WatheEntities.PLAYER_BODY.method_5883(victim.method_37908());
                body.method_5808(victim.method_23317(), victim.method_23318(), victim.method_23321(), victim.method_36454(), 0f);
                body.setPlayerUuid(victim.method_5667());
                victim.method_37908().method_8649(body);
            }
            if (victim instanceof class_3222 player) {
                player.method_7336(class_1934.field_9219);
            }
            TrainVoicePlugin.DEAD_GROUP.add(victim.method_5667());
            PlayerMoodComponent.KEY.get(victim).reset();
        }
    }

    public static boolean isPlayerSpectatingOrCreative(class_1657 player) {
        return player.method_7325() || player.method_7337();
    }

    public static boolean isPlayerAliveAndSurvival(class_1657 player) {
        return player != null && !player.method_29504() && !player.method_7325() && !player.method_7337();
    }

    public enum WinStatus {
        NONE, KILLERS, PASSENGERS, TIME, LOOSE_END
    }
}
