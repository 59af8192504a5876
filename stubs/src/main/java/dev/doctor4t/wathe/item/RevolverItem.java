// Stand-in for Wathe's RevolverItem: shoots the player in its sights.
package dev.doctor4t.wathe.item;

import dev.doctor4t.wathe.game.GameConstants;
import dev.doctor4t.wathe.game.GameFunctions;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1675;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_239;
import net.minecraft.class_3966;

public class RevolverItem extends class_1792 {
    public RevolverItem(class_1792.class_1793 settings) {
        super(settings);
    }

    /** A shot: on the server the player it hits dies (a gun death, body left); the cooldown starts either way. */
    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        if (!world.field_9236) {
            if (getGunTarget(user) instanceof class_3966 hit && hit.method_17782() instanceof class_1657 target) {
                GameFunctions.killPlayer(target, true, user, GameConstants.DeathReasons.GUN);
            }
            user.method_7357().method_7906(this, GameConstants.ITEM_COOLDOWNS.getOrDefault(this, 0));
        }
        return class_1271.method_22427(user.method_5998(hand));
    }

    /** What a shot from the player's eyes hits within 15 blocks: a living player in the round, else a block or nothing. */
    public static class_239 getGunTarget(class_1657 user) {
        return class_1675.method_49998(user, entity -> entity instanceof class_1657 player && GameFunctions.isPlayerAliveAndSurvival(player), 15.0);
    }

    /** Draws the muzzle flash at the shooter's hand: nothing is drawn here. */
    public static void spawnHandParticle() {
    }
}
