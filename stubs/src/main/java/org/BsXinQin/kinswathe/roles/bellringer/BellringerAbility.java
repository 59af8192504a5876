// Stand-in for kinswathe's BellringerAbility: only what this mod calls.
package org.BsXinQin.kinswathe.roles.bellringer;

import dev.doctor4t.wathe.cca.GameTimeComponent;
import dev.doctor4t.wathe.game.GameConstants;

import net.minecraft.class_1657;

public final class BellringerAbility {
    private BellringerAbility() {
    }

    /** The bellringer rings the bell: the round loses a minute, never going below zero. */
    public static void register(class_1657 player) {
        GameTimeComponent time = GameTimeComponent.KEY.get(player.method_37908());
        time.setTime(Math.max(0, time.getTime() - GameConstants.getInTicks(1, 0)));
    }
}
