// Stand-in for Wathe's DoorBlockEntity: a train door that can be blasted open for good.
package dev.doctor4t.wathe.block_entity;

import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;

public class DoorBlockEntity extends class_2586 {
    private boolean blasted;

    /** Block entity types are not modelled here, hence no type. */
    public DoorBlockEntity(class_2338 pos, class_2680 state) {
        super(null, pos, state);
    }

    public boolean isBlasted() {
        return blasted;
    }

    public void blast() {
        blasted = true;
        method_5431();
    }
}
