/*
 * When used on a PlayerBodyEntity, asks PriestManager.reviveFromBible to revive from that body.
 * method_7934(1) runs only when that call returns true and method_7337 is false.
 */
package com.fentelio.item;

import com.fentelio.util.PriestManager;

import dev.doctor4t.wathe.entity.PlayerBodyEntity;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;

public class PriestBibleItem extends class_1792 {
    public PriestBibleItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public class_1269 method_7847(class_1799 stack, class_1657 user, class_1309 entity, class_1268 hand) {
        // Any other entity gets field_5811. The field_9236 side returns field_5812 without calling
        // the manager.
        if (!(entity instanceof PlayerBodyEntity body)) {
            return class_1269.field_5811;
        }
        if (user.method_37908().field_9236) {
            return class_1269.field_5812;
        }
        if (PriestManager.reviveFromBible(user, body)) {
            if (!user.method_7337()) {
                stack.method_7934(1);
            }
            return class_1269.field_5812;
        }
        return class_1269.field_5814;
    }
}
