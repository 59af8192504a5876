/*
 * Computes a player's mood ceiling from their role and modifiers, and writes mood values clamped
 * to that ceiling.
 */
package com.fentelio.util;

import com.fentelio.FenteLioModifiers;
import com.fentelio.FenteLioRoles;

import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.cca.PlayerMoodComponent;

import net.minecraft.class_1657;

/**
 * Shared mood helpers that respect role and modifier mood caps.
 */
public final class MoodUtil {
    private MoodUtil() {
    }

    /**
     * The role is checked before the modifier: a BUTCHER gets 3.0 even when fatigued; otherwise
     * fatigue gives 0.5, and every other player gets 1.0.
     */
    public static float getMaxMood(class_1657 player) {
        GameWorldComponent gameWorldComponent = GameWorldComponent.KEY.get(player.method_37908());
        if (FenteLioRoles.isRole(gameWorldComponent, player, FenteLioRoles.BUTCHER)) {
            return 3.0f;
        }
        if (FenteLioModifiers.hasFatigue(player)) {
            return 0.5f;
        }
        return 1.0f;
    }

    public static void setFullMood(class_1657 player) {
        PlayerMoodComponent moodComponent = PlayerMoodComponent.KEY.get(player);
        moodComponent.setMood(getMaxMood(player));
    }

    public static void addMood(class_1657 player, float amount) {
        PlayerMoodComponent moodComponent = PlayerMoodComponent.KEY.get(player);
        // Only the upper bound is clamped. With fatigue, a mood of 0.4 plus 0.3 becomes 0.5, while
        // a negative amount lowers mood with no floor applied here.
        moodComponent.setMood(Math.min(getMaxMood(player), moodComponent.getMood() + amount));
    }
}
