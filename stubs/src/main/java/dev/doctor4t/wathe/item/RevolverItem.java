// Stand-in for Wathe's RevolverItem: only what this mod calls.
package dev.doctor4t.wathe.item;

import dev.doctor4t.wathe.game.GameFunctions;

import net.minecraft.class_1657;
import net.minecraft.class_1675;
import net.minecraft.class_1792;
import net.minecraft.class_239;

public class RevolverItem extends class_1792 {
    public RevolverItem(class_1792.class_1793 settings) {
        super(settings);
    }

    /** What a shot from the player's eyes hits within 15 blocks: a living player in the round, else a block or nothing. */
    public static class_239 getGunTarget(class_1657 user) {
        return class_1675.method_49998(user, entity -> entity instanceof class_1657 player && GameFunctions.isPlayerAliveAndSurvival(player), 15.0);
    }

    /** Draws the muzzle flash at the shooter's hand: nothing is drawn here. */
    public static void spawnHandParticle() {
    }
}
