/*
 * Kills players with the heart disease modifier after long exposure to a nearby killer. Nothing
 * happens while the game is inactive or during a grace period after it starts. After that, each
 * living affected player gains exposure every tick a living killer-faction player is within range,
 * and their mood drains. Exposure falls by one each tick when no killer is near. Reaching the
 * scream threshold plays a sound and starts a countdown that ends in a heart-attack death, which
 * proximity no longer affects. State is kept in static maps keyed by player UUID and by world id.
 */
package com.fentelio.util;

import com.fentelio.FenteLioDeathReasons;
import com.fentelio.FenteLioModifiers;

import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.cca.PlayerMoodComponent;
import dev.doctor4t.wathe.game.GameConstants;
import dev.doctor4t.wathe.game.GameFunctions;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

public final class HeartDiseaseManager {

    private static final double KILLER_RADIUS = 1.75;
    /**
     * Squared to compare directly with squared distances.
     */
    private static final double KILLER_RADIUS_SQUARED = KILLER_RADIUS * KILLER_RADIUS;
    private static final int SCREAM_TICKS = GameConstants.getInTicks(0, 40);
    private static final int DEATH_TICKS_AFTER_SCREAM = GameConstants.getInTicks(0, 5);
    private static final int START_GRACE_TICKS = GameConstants.getInTicks(0, 30);
    /**
     * Drains mood 1.25 times faster than the normal drain.
     */
    private static final float MOOD_DRAIN_PER_TICK = GameConstants.MOOD_DRAIN * 1.25F;

    private static final Map<UUID, HeartState> STATES = new HashMap<>();
    /**
     * Active ticks per world. The entry is removed whenever the game is not active, so the next
     * game starts its grace period from zero.
     */
    private static final Map<class_2960, Integer> ACTIVE_TICKS = new HashMap<>();

    private HeartDiseaseManager() {
    }

    public static void tick(class_3218 world) {
        GameWorldComponent gameWorldComponent = GameWorldComponent.KEY.get(world);
        class_2960 worldId = world.method_27983().method_29177();
        if (gameWorldComponent.getGameStatus() != GameWorldComponent.GameStatus.ACTIVE) {
            ACTIVE_TICKS.remove(worldId);
            clearWorld(world);
            return;
        }

        int activeTicks = ACTIVE_TICKS.getOrDefault(worldId, 0) + 1;
        ACTIVE_TICKS.put(worldId, activeTicks);
        // During the grace period, states of players in this world are cleared each tick.
        if (activeTicks <= START_GRACE_TICKS) {
            clearWorld(world);
            return;
        }

        for (class_3222 player : world.method_18456()) {
            tickPlayer(world, gameWorldComponent, player);
        }
    }

    private static void tickPlayer(class_3218 world, GameWorldComponent gameWorldComponent, class_3222 player) {
        UUID uuid = player.method_5667();
        if (!GameFunctions.isPlayerAliveAndSurvival(player) || !FenteLioModifiers.hasHeartDisease(player)) {
            STATES.remove(uuid);
            return;
        }

        HeartState state = STATES.computeIfAbsent(uuid, ignored -> new HeartState());
        // Once a player has screamed, the countdown runs to death whether or not a killer is still
        // near.
        if (state.screamed) {
            state.deathTicks++;
            if (state.deathTicks >= DEATH_TICKS_AFTER_SCREAM) {
                // The state is removed before the kill, so a death that does not take effect
                // starts a fresh state on the next tick.
                STATES.remove(uuid);
                GameFunctions.killPlayer(player, true, null, FenteLioDeathReasons.HEART_ATTACK);
            }
            return;
        }

        if (hasNearbyKiller(world, gameWorldComponent, player)) {
            state.exposureTicks++;
            drainMood(player);
            if (state.exposureTicks >= SCREAM_TICKS) {
                state.screamed = true;
                // Clamped so the stored exposure never passes the threshold.
                state.exposureTicks = SCREAM_TICKS;
                world.method_8396(null, player.method_24515(), class_3417.field_14958, class_3419.field_15248, 6.0F, 1.0F);
            }
        } else if (state.exposureTicks > 0) {
            // Decays one tick at a time; 30 ticks of exposure take 30 killer-free ticks to clear
            // fully.
            state.exposureTicks--;
        }
    }

    private static boolean hasNearbyKiller(class_3218 world, GameWorldComponent gameWorldComponent, class_3222 player) {
        for (class_3222 other : world.method_18456()) {
            if (other == player || !GameFunctions.isPlayerAliveAndSurvival(other)) {
                continue;
            }
            if (XWatheRoleFactions.isKiller(gameWorldComponent.getRole(other))
                    && other.method_5858(player) <= KILLER_RADIUS_SQUARED) {
                return true;
            }
        }
        return false;
    }

    private static void drainMood(class_3222 player) {
        PlayerMoodComponent mood = PlayerMoodComponent.KEY.get(player);
        // Clamped at zero so mood never goes negative.
        mood.setMood(Math.max(0.0F, mood.getMood() - MOOD_DRAIN_PER_TICK));
    }

    private static void clearWorld(class_3218 world) {
        // Removes only the states whose UUID resolves to a player currently in this world.
        STATES.keySet().removeIf(uuid -> world.method_18470(uuid) != null);
    }

    private static final class HeartState {
        private int exposureTicks;
        private int deathTicks;
        private boolean screamed;
    }
}
