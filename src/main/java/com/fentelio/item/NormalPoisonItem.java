/*
 * Delivers PoisonType.NORMAL in two ways. method_7884 on a BeveragePlateBlockEntity passes the
 * plate, player and stack to PoisonDelivery.placePlatePoison. method_7836 picks a player with
 * PoisonKillerTargeting.findTarget and calls PoisonDelivery.applyToPlayer directly. Both paths
 * call AchievementManager.onItemUsed only after a successful delivery.
 */
package com.fentelio.item;

import com.fentelio.achievement.AchievementManager;
import com.fentelio.util.PoisonDelivery;

import dev.doctor4t.wathe.block_entity.BeveragePlateBlockEntity;
import dev.doctor4t.wathe.game.GameConstants;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1838;
import net.minecraft.class_1937;

import org.jetbrains.annotations.NotNull;

public class NormalPoisonItem extends class_1792 {
    public NormalPoisonItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public class_1269 method_7884(@NotNull class_1838 context) {
        class_1937 world = context.method_8045();
        // A block without a plate entity, or a null method_8036, returns field_5811 before the
        // field_9236 check, so both sides reject the same clicks.
        if (!(world.method_8321(context.method_8037()) instanceof BeveragePlateBlockEntity blockEntity) || context.method_8036() == null) {
            return class_1269.field_5811;
        }
        if (world.field_9236) {
            return class_1269.field_5812;
        }
        // On the plate path this method never calls method_7934. The stack is passed to
        // placePlatePoison, and a false result maps to field_5814.
        boolean placed = PoisonDelivery.placePlatePoison(world, context.method_8036(), context.method_8041(), blockEntity, PoisonDelivery.PoisonType.NORMAL);
        if (placed) {
            AchievementManager.onItemUsed(context.method_8036(), this);
        }
        return placed ? class_1269.field_5812 : class_1269.field_5814;
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, @NotNull class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        if (world.field_9236) {
            return class_1271.method_22428(stack);
        }
        // A null target returns method_22431 with the stack untouched and no cooldown set.
        class_1657 target = PoisonKillerTargeting.findTarget(user);
        if (target == null) {
            return class_1271.method_22431(stack);
        }
        PoisonDelivery.applyToPlayer(target, user, PoisonDelivery.PoisonType.NORMAL);
        AchievementManager.onItemUsed(user, this);
        if (!user.method_7337()) {
            stack.method_7934(1);
        }
        // The cooldown length comes from GameConstants.ITEM_COOLDOWNS keyed by this item. An item
        // with no entry gets 0.
        user.method_7357().method_7906(this, GameConstants.ITEM_COOLDOWNS.getOrDefault(this, 0));
        return class_1271.method_22427(stack);
    }
}
