// Stand-in for Wathe's BeveragePlateBlockEntity: what lies on a platter or tray, and who poisoned it.
package dev.doctor4t.wathe.block_entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_7225;

public class BeveragePlateBlockEntity extends class_2586 {
    /** Served without running out; not saved (only the poisoner is). */
    private final List<class_1799> storedItems = new ArrayList<>();
    private UUID poisoner;

    /** Block entity types are not modelled here, hence no type. */
    public BeveragePlateBlockEntity(class_2338 pos, class_2680 state) {
        super(null, pos, state);
    }

    public List<class_1799> getStoredItems() {
        return storedItems;
    }

    public UUID getPoisoner() {
        return poisoner;
    }

    public void setPoisoner(UUID poisoner) {
        this.poisoner = poisoner;
        method_5431();
    }

    @Override
    protected void method_11007(class_2487 nbt, class_7225.class_7874 registries) {
        super.method_11007(nbt, registries);
        if (poisoner != null) {
            nbt.method_25927("poisoner", poisoner);
        }
    }

    @Override
    protected void method_11014(class_2487 nbt, class_7225.class_7874 registries) {
        super.method_11014(nbt, registries);
        poisoner = nbt.method_25928("poisoner") ? nbt.method_25926("poisoner") : null;
    }
}
