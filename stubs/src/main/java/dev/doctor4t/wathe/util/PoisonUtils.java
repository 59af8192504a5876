// Stand-in for Wathe's PoisonUtils: only what this mod calls.
package dev.doctor4t.wathe.util;

import dev.doctor4t.wathe.cca.PlayerPoisonComponent;
import dev.doctor4t.wathe.game.GameConstants;

import net.minecraft.class_3222;

public final class PoisonUtils {
    private PoisonUtils() {
    }

    /** A scorpion in the bed stings the sleeper: poisoned for thirty seconds. */
    public static void bedPoison(class_3222 player) {
        PlayerPoisonComponent.KEY.get(player).setPoisonTicks(GameConstants.getInTicks(0, 30));
    }
}
