// Stand-in for Wathe's FoodPlatterBlock: a plate that serves what lies on it.
package dev.doctor4t.wathe.block;

import dev.doctor4t.wathe.block_entity.BeveragePlateBlockEntity;

import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3965;
import net.minecraft.class_4970;

/**
 * Acts only over a BeveragePlateBlockEntity. A matched branch returns field_5812 on both sides but
 * changes the plate or hand only where field_9236 is false; otherwise field_5811 is returned.
 */
public class FoodPlatterBlock extends class_2248 {
    public FoodPlatterBlock(class_4970.class_2251 settings) {
        super(settings);
    }

    /** An empty hand takes one of what lies on the plate; a creative player's held item is laid on it. */
    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
        class_1269 result = class_1269.field_5811;
        if (world.method_8321(pos) instanceof BeveragePlateBlockEntity plate) {
            class_1799 held = player.method_5998(class_1268.field_5808);
            List<class_1799> items = plate.getStoredItems();
            if (held.method_7960() && !items.isEmpty()) {
                if (!world.field_9236) {
                    player.method_6122(class_1268.field_5808, items.get(world.field_9229.method_43048(items.size())).method_46651(1));
                }
                result = class_1269.field_5812;
            } else if (!held.method_7960() && player.method_7337()) {
                if (!world.field_9236) {
                    items.add(held.method_46651(1));
                }
                result = class_1269.field_5812;
            }
        }
        return result;
    }
}
