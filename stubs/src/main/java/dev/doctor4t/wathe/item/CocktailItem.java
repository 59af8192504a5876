// Stand-in for Wathe's CocktailItem: a drink that completes the drink task.
package dev.doctor4t.wathe.item;

import dev.doctor4t.wathe.cca.PlayerMoodComponent;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;

public class CocktailItem extends class_1792 {
    public CocktailItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        user.method_6019(hand);
        return class_1271.method_22428(user.method_5998(hand));
    }

    @Override
    public int method_7881(class_1799 stack, class_1309 user) {
        return 32;
    }

    /** Drunk: the drinker's drink task is done and one glass is used up (one exit, for hooks at the end). */
    @Override
    public class_1799 method_7861(class_1799 stack, class_1937 world, class_1309 user) {
        if (!world.field_9236 && user instanceof class_1657 player) {
            PlayerMoodComponent.KEY.get(player).drinkCocktail();
            if (!player.method_7337()) {
                stack.method_7934(1);
            }
        }
        return stack;
    }
}
