/*
 * An item only the DREAM_GUARDIAN role can use. It grants a good dream to every living survival
 * non-killer player in the world who has slept for at least REQUIRED_SLEEP_TICKS, counting the
 * grants the component accepts. Only when that count is above zero is the item consumed (outside
 * creative), a sound played and the count reported as an achievement.
 */
package com.fentelio.item;

import com.fentelio.FenteLioRoles;
import com.fentelio.achievement.AchievementManager;
import com.fentelio.component.DreamwalkerPlayerComponent;
import com.fentelio.util.XWatheRoleFactions;

import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.game.GameConstants;
import dev.doctor4t.wathe.game.GameFunctions;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

import org.jetbrains.annotations.NotNull;

public class GoodDreamItem extends class_1792 {
    private static final int REQUIRED_SLEEP_TICKS = GameConstants.getInTicks(0, 5);

    public GoodDreamItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, @NotNull class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        if (world.field_9236) return class_1271.method_22428(stack);
        if (!(world instanceof class_3218 serverWorld)) return class_1271.method_22431(stack);
        // Other roles get a failure and keep the item.
        if (!FenteLioRoles.isRole(GameWorldComponent.KEY.get(world), user, FenteLioRoles.DREAM_GUARDIAN))
            return class_1271.method_22431(stack);

        int applied = 0;
        GameWorldComponent gameWorld = GameWorldComponent.KEY.get(world);
        for (class_3222 target : serverWorld.method_18456()) {
            if (!GameFunctions.isPlayerAliveAndSurvival(target) || XWatheRoleFactions.isKiller(gameWorld.getRole(target))) {
                continue;
            }
            // The sleep timer, not just being in bed, gates the grant: a player who has just lain
            // down is skipped until the timer reaches REQUIRED_SLEEP_TICKS.
            if (!target.method_6113() || target.method_7297() < REQUIRED_SLEEP_TICKS) {
                continue;
            }
            DreamwalkerPlayerComponent component = DreamwalkerPlayerComponent.KEY.get(target);
            // Only grants the component accepts are counted, and each one is tied to the user's
            // UUID.
            if (component.grantGoodDream(user.method_5667())) applied++;
        }
        if (applied <= 0) return class_1271.method_22431(stack);

        // applied is the number of players who received a dream on this use.
        AchievementManager.onGoodDreamGranted((class_3222) user, applied);
        world.method_8396(null, user.method_24515(), class_3417.field_14703,
                class_3419.field_15248, 0.8f, 1.2f);
        if (!user.method_7337()) stack.method_7934(1);
        return class_1271.method_22427(stack);
    }
}
