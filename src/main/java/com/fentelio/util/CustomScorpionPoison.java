package com.fentelio.util;

import com.fentelio.access.FenteLioScorpionBed;

import dev.doctor4t.wathe.block.TrimmedBedBlock;

import java.util.UUID;

import net.minecraft.class_1937;
import net.minecraft.class_2244;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2742;
import net.minecraft.class_3222;

/**
 * Stings a sleeping player with the scorpion hidden in their bed, through this mod's scorpion
 * poison instead of the host's.
 */
public final class CustomScorpionPoison {
    private CustomScorpionPoison() {
    }

    /**
     * The scorpion is cleared before the poison, so a second call for the same sleep finds none
     * and does nothing.
     */
    public static void bedPoison(class_3222 player) {
        class_1937 world = player.method_37908();
        // A sleeping player lies on the bed, so the bed is the block at the player's position.
        class_2338 pos = player.method_24515();
        class_2680 state = world.method_8320(pos);
        if (!(state.method_26204() instanceof TrimmedBedBlock)) {
            return;
        }
        // The scorpion is stored on the head half.
        class_2338 headPos = state.method_11654(class_2244.field_9967) == class_2742.field_12560
                ? pos
                : pos.method_10093(state.method_11654(class_2244.field_11177));
        if (!(world.method_8321(headPos) instanceof FenteLioScorpionBed bed) || !bed.fentelio$hasScorpion()) {
            return;
        }
        UUID poisoner = bed.fentelio$getScorpionPoisoner();
        bed.fentelio$setScorpion(false, null);
        PoisonDelivery.applyScorpionPoison(player, poisoner);
    }
}
