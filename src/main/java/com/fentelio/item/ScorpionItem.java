/*
 * Passes the clicked position, player and stack to ScorpionPlacement.placeInBed and returns its
 * class_1269 unchanged. A null method_8036 returns field_5811 first. No field_9236 check happens
 * here, so placeInBed is reached on both sides.
 */
package com.fentelio.item;

import com.fentelio.util.ScorpionPlacement;

import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1838;
import net.minecraft.class_1937;

import org.jetbrains.annotations.NotNull;

public class ScorpionItem extends class_1792 {
    public ScorpionItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public class_1269 method_7884(@NotNull class_1838 context) {
        class_1937 world = context.method_8045();
        class_1657 player = context.method_8036();
        if (player == null) {
            return class_1269.field_5811;
        }
        return ScorpionPlacement.placeInBed(world, context.method_8037(), player, context.method_8041());
    }
}
