/*
 * Lets a player take one sugar dose from the held item on the server by asking the player's
 * SugarPlayerComponent to consume it. The item is spent only when the component accepts the dose,
 * and never in creative.
 */
package com.fentelio.item;

import com.fentelio.component.SugarPlayerComponent;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;

import org.jetbrains.annotations.NotNull;

public class WhiteSugarItem extends class_1792 {
    public WhiteSugarItem(class_1792.class_1793 settings) {
        super(settings);
    }

    /**
     * Takes one dose of sugar oneself. A dose refused by consumeSugar keeps the item.
     */
    @Override
    public class_1271<class_1799> method_7836(class_1937 world, @NotNull class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        if (world.field_9236) {
            return class_1271.method_22428(stack);
        }
        // When consumeSugar returns false, the stack returns untouched and no item is spent.
        if (!SugarPlayerComponent.KEY.get(user).consumeSugar()) {
            return class_1271.method_22431(stack);
        }
        // Creative players keep the stack even after a dose is accepted.
        if (!user.method_7337()) {
            stack.method_7934(1);
        }
        return class_1271.method_22427(stack);
    }
}
