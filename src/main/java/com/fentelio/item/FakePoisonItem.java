/*
 * The FAKE counterpart of the dream poison item. Used on a beverage plate, it hands placement to
 * PoisonDelivery.placePlatePoison. Used in the air, it applies the poison to the player
 * PoisonKillerTargeting finds, then consumes one item outside creative and starts the cooldown.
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

public class FakePoisonItem extends class_1792 {

    public FakePoisonItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public class_1269 method_7884(@NotNull class_1838 context) {
        class_1937 world = context.method_8045();
        if (world.method_8321(context.method_8037()) instanceof BeveragePlateBlockEntity plate) {
            // Without a player there is no one to attribute the poison to, so the click passes.
            if (context.method_8036() == null) return class_1269.field_5811;
            if (world.field_9236) return class_1269.field_5812;
            boolean success = PoisonDelivery.placePlatePoison(world, context.method_8036(), context.method_8041(), plate, PoisonDelivery.PoisonType.FAKE);
            if (success) AchievementManager.onItemUsed(context.method_8036(), this);
            return success ? class_1269.field_5812 : class_1269.field_5814;
        }
        return class_1269.field_5811;
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, @NotNull class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        // Targeting, poisoning and consumption happen only on the server.
        if (world.field_9236) return class_1271.method_22428(stack);

        class_1657 target = PoisonKillerTargeting.findTarget(user);
        // When no target is found, nothing is used up and no cooldown starts.
        if (target == null) return class_1271.method_22431(stack);

        PoisonDelivery.applyToPlayer(target, user, PoisonDelivery.PoisonType.FAKE);
        AchievementManager.onItemUsed(user, this);
        if (!user.method_7337()) stack.method_7934(1);
        // An item missing from ITEM_COOLDOWNS gets a cooldown of 0.
        user.method_7357().method_7906(this, GameConstants.ITEM_COOLDOWNS.getOrDefault(this, 0));
        return class_1271.method_22427(stack);
    }
}
