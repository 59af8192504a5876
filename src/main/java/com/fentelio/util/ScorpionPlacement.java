/*
 * Puts a scorpion into a trimmed bed when a player uses a stack on it, recording the player's UUID
 * on the bed's head block entity through FenteLioScorpionBed. findHeadEntity maps either half of
 * the bed to the head's block entity. placeInBed then refuses a bed that already holds a scorpion;
 * otherwise it credits the achievement, consumes one item unless method_7337 is true, and plays a
 * sound.
 */
package com.fentelio.util;

import com.fentelio.access.FenteLioScorpionBed;
import com.fentelio.achievement.AchievementManager;

import dev.doctor4t.wathe.block.TrimmedBedBlock;
import dev.doctor4t.wathe.block_entity.TrimmedBedBlockEntity;

import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2244;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2742;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

public final class ScorpionPlacement {
    private ScorpionPlacement() {
    }

    public static class_1269 placeInBed(class_1937 world, class_2338 pos, class_1657 player, class_1799 stack) {
        TrimmedBedBlockEntity bedEntity = findHeadEntity(world, pos);
        // A non-bed position, or a bed entity without FenteLioScorpionBed, returns field_5811. On
        // the client, a valid bed returns field_5812 without changing anything.
        if (!(bedEntity instanceof FenteLioScorpionBed scorpionBed)) {
            return class_1269.field_5811;
        }
        if (world.field_9236) {
            return class_1269.field_5812;
        }

        // An occupied bed returns field_5814, and the stack is not consumed.
        if (scorpionBed.fentelio$hasScorpion()) {
            return class_1269.field_5814;
        }
        scorpionBed.fentelio$setScorpion(true, player.method_5667());
        AchievementManager.onItemUsed(player, stack.method_7909());
        if (!player.method_7337()) {
            stack.method_7934(1);
        }
        world.method_8396(null, bedEntity.method_11016(), class_3417.field_14581.comp_349(), class_3419.field_15245, 0.5F, 1.5F);
        return class_1269.field_5812;
    }

    // The bed's block entity lives on the head half, so resolve the foot half to its head.
    private static TrimmedBedBlockEntity findHeadEntity(class_1937 world, class_2338 pos) {
        if (!(world.method_8320(pos).method_26204() instanceof TrimmedBedBlock)) {
            return null;
        }

        class_2680 state = world.method_8320(pos);
        // If the part property equals field_12560, the clicked block is already the head;
        // otherwise the position steps one block along the bed's facing property.
        class_2338 headPos = state.method_11654(class_2244.field_9967) == class_2742.field_12560
                ? pos
                : pos.method_10093(state.method_11654(class_2244.field_11177));
        return world.method_8321(headPos) instanceof TrimmedBedBlockEntity bedEntity ? bedEntity : null;
    }
}
