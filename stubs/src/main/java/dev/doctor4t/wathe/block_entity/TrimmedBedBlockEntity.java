// Stand-in for Wathe's TrimmedBedBlockEntity: the data of a bed's head half.
package dev.doctor4t.wathe.block_entity;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_7225;

public class TrimmedBedBlockEntity extends class_2586 {
    /** Block entity types are not modelled here, hence no type. */
    public TrimmedBedBlockEntity(class_2338 pos, class_2680 state) {
        super(null, pos, state);
    }

    /** The bed's tick on the client (Wathe's own bed shows nothing more here). */
    public static void clientTick(class_1937 world, class_2338 pos, class_2680 state, class_2586 blockEntity) {
    }

    // Saving and loading are declared here so add-ons can extend what a bed keeps.
    @Override
    protected void method_11007(class_2487 nbt, class_7225.class_7874 registries) {
        super.method_11007(nbt, registries);
    }

    @Override
    protected void method_11014(class_2487 nbt, class_7225.class_7874 registries) {
        super.method_11014(nbt, registries);
    }
}
