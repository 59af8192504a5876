/*
 * Runs a skill for the NIGHTMARE role. When field_9236 is false, it checks the role and a cooldown
 * held in DreamwalkerPlayerComponent. It then picks the nearest qualifying sleeping player, moves
 * the user to that player's coordinates and kills them through GameFunctions.killPlayer. Each
 * failed check returns method_22431 and changes nothing. On success, GameConstants.getInTicks(1,
 * 30) is written both to the component cooldown and to the method_7357 cooldown for this item.
 */
package com.fentelio.item;

import com.fentelio.FenteLioDeathReasons;
import com.fentelio.FenteLioRoles;
import com.fentelio.achievement.AchievementManager;
import com.fentelio.component.DreamwalkerPlayerComponent;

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

public class NightmareTeleportItem extends class_1792 {
    /**
     * Threshold for method_7297 used in nearestSleepingTarget. Players whose count is below
     * GameConstants.getInTicks(0, 2) are never chosen.
     */
    private static final int REQUIRED_SLEEP_TICKS = GameConstants.getInTicks(0, 2);

    public NightmareTeleportItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, @NotNull class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        if (world.field_9236) {
            return class_1271.method_22428(stack);
        }
        GameWorldComponent gameWorld = GameWorldComponent.KEY.get(world);
        if (!FenteLioRoles.isRole(gameWorld, user, FenteLioRoles.NIGHTMARE)) {
            return class_1271.method_22431(stack);
        }
        DreamwalkerPlayerComponent component = DreamwalkerPlayerComponent.KEY.get(user);
        // Any positive value blocks use. This component cooldown is checked apart from the
        // method_7357 cooldown set on success.
        if (component.getNightmareCooldown() > 0) {
            return class_1271.method_22431(stack);
        }
        class_3222 target = nearestSleepingTarget(user);
        if (target == null) {
            return class_1271.method_22431(stack);
        }
        // The position is read from the target before killPlayer runs, so the user lands where the
        // target stood.
        user.method_5859(target.method_23317(), target.method_23318(), target.method_23321());
        world.method_8396(null, target.method_24515(), class_3417.field_14879, class_3419.field_15248, 1.0f, 0.6f);
        GameFunctions.killPlayer(target, true, user, FenteLioDeathReasons.VOODOO_MAGIC);
        AchievementManager.onNightmareSkillKill((class_3222) user);
        // Both cooldowns get the same length. The component value is what the check above tests on
        // later calls.
        component.setNightmareCooldown(GameConstants.getInTicks(1, 30));
        user.method_7357().method_7906(this, GameConstants.getInTicks(1, 30));
        return class_1271.method_22427(stack);
    }

    /**
     * Scans method_18456 of the user's class_3218 world in one pass. It returns null when the
     * world is not a class_3218 or no player qualifies. A candidate replaces best only when its
     * method_5858 distance is strictly smaller, so on a tie the player seen first is kept.
     */
    private static class_3222 nearestSleepingTarget(class_1657 user) {
        if (!(user.method_37908() instanceof class_3218 world)) {
            return null;
        }
        class_3222 best = null;
        double bestDistance = Double.MAX_VALUE;
        for (class_3222 player : world.method_18456()) {
            // Skips the user, players that are not alive and in survival, players failing
            // method_6113, and players still under REQUIRED_SLEEP_TICKS.
            if (player == user || !GameFunctions.isPlayerAliveAndSurvival(player) || !player.method_6113()
                    || player.method_7297() < REQUIRED_SLEEP_TICKS) {
                continue;
            }
            double distance = player.method_5858(user);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = player;
            }
        }
        return best;
    }
}
