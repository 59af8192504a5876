// Stand-in for Wathe's TrainVoicePlugin: only what this mod calls.
package dev.doctor4t.wathe.compat;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Dead players talk only among themselves; a reset puts a player back with the living.
 */
public final class TrainVoicePlugin {
    public static final Set<UUID> DEAD_GROUP = new HashSet<>();

    private TrainVoicePlugin() {
    }

    public static void resetPlayer(UUID player) {
        DEAD_GROUP.remove(player);
    }
}
