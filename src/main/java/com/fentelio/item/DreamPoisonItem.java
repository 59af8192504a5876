/*
 * A consumable that delivers PoisonDelivery's DREAM_FAKE poison in one of two ways: onto a
 * beverage plate, or straight to a player chosen by PoisonKillerTargeting. Each successful use is
 * reported to AchievementManager.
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

public class DreamPoisonItem extends class_1792 {

    public DreamPoisonItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public class_1269 method_7884(@NotNull class_1838 context) {
        class_1937 world = context.method_8045();
        // Only a beverage plate block entity is handled here; any other block passes, so normal
        // item use can carry on.
        if (world.method_8321(context.method_8037()) instanceof BeveragePlateBlockEntity plate) {
            if (context.method_8036() == null) return class_1269.field_5811;
            // The client reports success without acting, leaving the server alone to decide
            // whether the plate takes the poison.
            if (world.field_9236) return class_1269.field_5812;
            // The result of placePlatePoison decides both the return value and whether the
            // achievement hook runs; the stack is handed over but is not decremented here.
            boolean success = PoisonDelivery.placePlatePoison(world, context.method_8036(), context.method_8041(), plate, PoisonDelivery.PoisonType.DREAM_FAKE);
            if (success) AchievementManager.onItemUsed(context.method_8036(), this);
            return success ? class_1269.field_5812 : class_1269.field_5814;
        }
        return class_1269.field_5811;
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, @NotNull class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        if (world.field_9236) return class_1271.method_22428(stack);

        class_1657 target = PoisonKillerTargeting.findTarget(user);
        if (target == null) return class_1271.method_22431(stack);

        PoisonDelivery.applyToPlayer(target, user, PoisonDelivery.PoisonType.DREAM_FAKE);
        AchievementManager.onItemUsed(user, this);
        // Creative players keep the item, but the cooldown still applies; it is 0 when
        // ITEM_COOLDOWNS has no entry for this item.
        if (!user.method_7337()) stack.method_7934(1);
        user.method_7357().method_7906(this, GameConstants.ITEM_COOLDOWNS.getOrDefault(this, 0));
        return class_1271.method_22427(stack);
    }
}
