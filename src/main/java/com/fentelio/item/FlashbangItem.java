package com.fentelio.item;

import com.fentelio.util.FlashbangManager;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;

import org.jetbrains.annotations.NotNull;

public class FlashbangItem extends class_1792 {
    public FlashbangItem(class_1792.class_1793 settings) {
        super(settings);
    }

    /**
     * Throws one flashbang from the server; FlashbangManager spawns it, uses up the item and sets
     * it off.
     */
    @Override
    public class_1271<class_1799> method_7836(class_1937 world, @NotNull class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        if (!world.field_9236) {
            FlashbangManager.throwFlashbang(world, user, stack);
        }
        return class_1271.method_29237(stack, world.field_9236);
    }
}
