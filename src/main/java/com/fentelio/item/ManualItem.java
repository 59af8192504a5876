/*
 * On the server, sends the using player a ManualOpenPayload carrying the manualType given at
 * construction, so each instance can stand for a different manual. The stack is never consumed.
 */
package com.fentelio.item;

import com.fentelio.util.ManualOpenPayload;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_3222;

import org.jetbrains.annotations.NotNull;

public class ManualItem extends class_1792 {
    private final int manualType;

    public ManualItem(class_1792.class_1793 settings, int manualType) {
        super(settings);
        this.manualType = manualType;
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, @NotNull class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        if (!world.field_9236 && user instanceof class_3222 serverPlayer) {
            ServerPlayNetworking.send(serverPlayer, new ManualOpenPayload(manualType));
        }
        // Succeeds on both sides, with the hand swing flagged only on the client.
        return class_1271.method_29237(stack, world.field_9236);
    }
}
