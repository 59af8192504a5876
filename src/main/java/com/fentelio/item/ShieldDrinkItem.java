/*
 * Turns a clicked beverage plate into a shield drink when field_9236 is false. It calls
 * method_7934(1) unless method_7337 is true and plays class_3417.field_14978 at the plate. The
 * same checks run on both sides, and the field_9236 side returns field_5812 without touching the
 * plate.
 */
package com.fentelio.item;

import com.fentelio.access.FenteLioPoisonedPlate;

import dev.doctor4t.wathe.block_entity.BeveragePlateBlockEntity;

import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1838;
import net.minecraft.class_1937;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

import org.jetbrains.annotations.NotNull;

public class ShieldDrinkItem extends class_1792 {
    public ShieldDrinkItem(class_1792.class_1793 settings) {
        super(settings);
    }

    /**
     * Only a plate that is also an FenteLioPoisonedPlate is handled. Poison and poisoner are
     * cleared before it becomes a shield drink, so no earlier poisoner stays attached.
     */
    @Override
    public class_1269 method_7884(@NotNull class_1838 context) {
        class_1937 world = context.method_8045();
        class_1657 player = context.method_8036();
        // Both instanceof tests bind the same object: blockEntity for setPoisoner and
        // poisonedPlate for the fentelio$ methods. A plate lacking either type, or a null player,
        // gets field_5811.
        if (!(world.method_8321(context.method_8037()) instanceof BeveragePlateBlockEntity blockEntity)
                || !(blockEntity instanceof FenteLioPoisonedPlate poisonedPlate)
                || player == null) {
            return class_1269.field_5811;
        }
        if (world.field_9236) {
            return class_1269.field_5812;
        }
        poisonedPlate.fentelio$clearPoison();
        poisonedPlate.fentelio$setShieldDrink(true);
        blockEntity.setPoisoner(null);
        if (!player.method_7337()) {
            context.method_8041().method_7934(1);
        }
        world.method_8396(null, context.method_8037(), class_3417.field_14978, class_3419.field_15245, 0.5f, 1.0f);
        return class_1269.field_5812;
    }
}
