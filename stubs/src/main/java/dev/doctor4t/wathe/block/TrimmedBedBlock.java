// Stand-in for Wathe's TrimmedBedBlock: the train's beds.
package dev.doctor4t.wathe.block;

import dev.doctor4t.wathe.util.PoisonUtils;

import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2244;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_4970;

public class TrimmedBedBlock extends class_2244 {
    public TrimmedBedBlock(class_4970.class_2251 settings) {
        super(settings);
    }

    /** Lying down in the bed; a scorpion hidden in it stings the new sleeper. */
    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
        if (player instanceof class_3222 sleeper && player.method_7269(pos).right().isPresent()) {
            PoisonUtils.bedPoison(sleeper);
        }
        return class_1269.field_5812;
    }
}
