// Stand-in for Wathe's CrowbarItem: pries doors open.
package dev.doctor4t.wathe.item;

import dev.doctor4t.wathe.block_entity.DoorBlockEntity;
import dev.doctor4t.wathe.game.GameConstants;
import dev.doctor4t.wathe.index.WatheSounds;

import net.minecraft.class_1269;
import net.minecraft.class_1792;
import net.minecraft.class_1838;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_3419;

public class CrowbarItem extends class_1792 {
    public CrowbarItem(class_1792.class_1793 settings) {
        super(settings);
    }

    /** Blasts an intact door (its block entity may sit under the clicked block) and starts the cooldown. */
    @Override
    public class_1269 method_7884(class_1838 context) {
        class_1937 world = context.method_8045();
        class_2338 pos = context.method_8037();
        DoorBlockEntity door = world.method_8321(pos) instanceof DoorBlockEntity found ? found
                : world.method_8321(pos.method_10074()) instanceof DoorBlockEntity below ? below : null;
        if (door == null || door.isBlasted()) {
            return class_1269.field_5811;
        }
        if (!world.field_9236) {
            door.blast();
            world.method_8396(null, door.method_11016(), WatheSounds.ITEM_CROWBAR_PRY, class_3419.field_15245, 2.5F, 1.0F);
            if (context.method_8036() != null) {
                context.method_8036().method_7357().method_7906(this, GameConstants.ITEM_COOLDOWNS.getOrDefault(this, 0));
            }
        }
        return class_1269.field_5812;
    }
}
