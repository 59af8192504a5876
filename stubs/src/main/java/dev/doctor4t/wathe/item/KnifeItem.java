// Stand-in for Wathe's KnifeItem: stabs the player it is used on.
package dev.doctor4t.wathe.item;

import dev.doctor4t.wathe.game.GameConstants;
import dev.doctor4t.wathe.game.GameFunctions;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;

public class KnifeItem extends class_1792 {
    public KnifeItem(class_1792.class_1793 settings) {
        super(settings);
    }

    /** Used on a living player in the round: the server kills it (a knife death, body left) and starts the cooldown. */
    @Override
    public class_1269 method_7847(class_1799 stack, class_1657 user, class_1309 entity, class_1268 hand) {
        if (!(entity instanceof class_1657 target) || !GameFunctions.isPlayerAliveAndSurvival(target) || user.method_7357().method_7904(this)) {
            return class_1269.field_5811;
        }
        if (!user.method_37908().field_9236) {
            GameFunctions.killPlayer(target, true, user, GameConstants.DeathReasons.KNIFE);
            user.method_7357().method_7906(this, GameConstants.ITEM_COOLDOWNS.getOrDefault(this, 0));
        }
        return class_1269.field_5812;
    }
}
