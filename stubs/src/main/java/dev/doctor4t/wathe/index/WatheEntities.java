// Stand-in for Wathe's WatheEntities: only what this mod calls.
package dev.doctor4t.wathe.index;

import dev.doctor4t.wathe.Wathe;
import dev.doctor4t.wathe.entity.PlayerBodyEntity;

import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_2378;
import net.minecraft.class_7923;

public final class WatheEntities {
    public static final class_1299<PlayerBodyEntity> PLAYER_BODY = class_2378.method_10230(class_7923.field_41177, Wathe.id("player_body"),
            class_1299.class_1300.method_5903(PlayerBodyEntity::new, class_1311.field_17715).method_17687(1.0F, 0.3F).build());

    private WatheEntities() {
    }

    /** Loading the class registers the entity types. */
    public static void init() {
    }
}
