/*
 * Fires the virus gun. A use while the item is on cooldown fails. Otherwise, when field_9236 is
 * set, it picks the aimed entity with RevolverItem.getGunTarget, reports that entity's id through
 * a sender class looked up by reflection, lowers the player's pitch and spawns a hand particle.
 * This class starts no cooldown itself.
 */
package com.fentelio.item;

import dev.doctor4t.wathe.item.RevolverItem;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_239;
import net.minecraft.class_3966;

import org.jetbrains.annotations.NotNull;

public class VirusGunItem extends class_1792 {
    public VirusGunItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public class_1271<class_1799> method_7836(@NotNull class_1937 world, @NotNull class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        // Checked first, before the field_9236 test, so a gun on cooldown neither aims nor sends
        // anything.
        if (user.method_7357().method_7904(this)) {
            return class_1271.method_22431(stack);
        }
        if (world.field_9236) {
            class_239 collision = RevolverItem.getGunTarget(user);
            // -1 is sent whenever the hit is not a class_3966, which includes a shot at nothing.
            int target = -1;
            if (collision instanceof class_3966 entityHitResult) {
                class_1297 entity = entityHitResult.method_17782();
                target = entity.method_5628();
            }
            sendShotPayload(target);
            // Lowers method_36455 by 4 on every shot, whether or not an entity was hit.
            user.method_36457(user.method_36455() - 4);
            RevolverItem.spawnHandParticle();
        }
        return class_1271.method_22428(stack);
    }

    // Looked up by name so this class does not link against client-only code.
    private static void sendShotPayload(int target) {
        // Any ReflectiveOperationException is dropped, including one that wraps an exception
        // thrown inside send. If the sender class cannot be found, the shot is simply not
        // reported.
        try {
            Class<?> sender = Class.forName("com.fentelio.client.VirusGunClientSender");
            sender.getMethod("send", int.class).invoke(null, target);
        } catch (ReflectiveOperationException ignored) {
        }
    }
}
