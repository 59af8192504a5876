// Stand-in for Wathe's Role: only what this mod calls.
package dev.doctor4t.wathe.api;

import net.minecraft.class_2960;

/**
 * A role: its id, colour, side flags, mood kind and sprint stamina (negative: unlimited).
 */
public record Role(class_2960 identifier, int color, boolean isInnocent, boolean canUseKiller, MoodType moodType,
                   int maxSprintTime, boolean canSeeTime) {
    public MoodType getMoodType() {
        return moodType;
    }

    public int getMaxSprintTime() {
        return maxSprintTime;
    }

    /** REAL mood matters to the player; FAKE is only shown; NONE has no mood. */
    public enum MoodType {
        REAL, FAKE, NONE
    }
}
