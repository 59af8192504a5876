/*
 * Lays a Lucifer trap entity where the player stands when the item is used on the server, then
 * spends one item unless the player is in creative and puts the item on the cooldown that the
 * host's shared cooldown table gives it.
 */
package com.fentelio.item;

import com.fentelio.FenteLioEntities;
import com.fentelio.entity.LuciferTrapEntity;

import dev.doctor4t.wathe.game.GameConstants;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;

import org.jetbrains.annotations.NotNull;

public class LuciferTrapItem extends class_1792 {
    public LuciferTrapItem(class_1792.class_1793 settings) {
        super(settings);
    }

    /**
     * Lays a trap at the user's feet, facing the way the user looks. The user owns it and so can
     * never set it off.
     */
    @Override
    public class_1271<class_1799> method_7836(class_1937 world, @NotNull class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        // The client spawns nothing and returns at once; the entity is created and added to the
        // world only on the server.
        if (world.field_9236) {
            return class_1271.method_22428(stack);
        }
        LuciferTrapEntity trap = new LuciferTrapEntity(FenteLioEntities.LUCIFER_TRAP, world);
        // The trap takes the user's yaw and a pitch of 0, so it faces the way the user looks,
        // level with the ground.
        trap.method_5808(user.method_23317(), user.method_23318(), user.method_23321(), user.method_36454(), 0.0F);
        trap.setOwner(user.method_5667());
        world.method_8649(trap);
        if (!user.method_7337()) {
            stack.method_7934(1);
        }
        // An item with no entry in the host's cooldown table gets a cooldown of 0 ticks.
        user.method_7357().method_7906(this, GameConstants.ITEM_COOLDOWNS.getOrDefault(this, 0));
        return class_1271.method_22427(stack);
    }
}
