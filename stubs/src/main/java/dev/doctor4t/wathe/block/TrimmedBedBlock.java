// Stand-in for Wathe's TrimmedBedBlock: the train's beds.
package dev.doctor4t.wathe.block;

import net.minecraft.class_2244;
import net.minecraft.class_4970;

public class TrimmedBedBlock extends class_2244 {
    public TrimmedBedBlock(class_4970.class_2251 settings) {
        super(settings);
    }
}
