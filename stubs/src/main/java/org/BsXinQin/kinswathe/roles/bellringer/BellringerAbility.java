// Stand-in for kinswathe's BellringerAbility: only what this mod calls.
package org.BsXinQin.kinswathe.roles.bellringer;

import dev.doctor4t.wathe.cca.GameTimeComponent;
import dev.doctor4t.wathe.game.GameConstants;

import net.minecraft.class_1657;
import net.minecraft.class_2561;

public final class BellringerAbility {
    private BellringerAbility() {
    }

    /** The bellringer rings the bell: the round loses a minute, never going below zero; the bellringer is told the time left. */
    public static void register(class_1657 player) {
        GameTimeComponent time = GameTimeComponent.KEY.get(player.method_37908());
        time.setTime(Math.max(0, time.getTime() - GameConstants.getInTicks(1, 0)));
        int seconds = time.getTime() / 20;
        player.method_7353(class_2561.method_43469("message.kinswathe.bellringer.rang", String.format("%d:%02d", seconds / 60, seconds % 60)), true);
    }
}
