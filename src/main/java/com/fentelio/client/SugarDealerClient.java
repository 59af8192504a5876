/*
 * Registers a G key binding. Each press made while the crosshair hit is a player sends a
 * SugarForceFeedPayload carrying that player's method_5628 value. forceFeedKeyText gives other
 * code the key's current label.
 */
package com.fentelio.client;

import com.fentelio.util.SugarForceFeedPayload;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_3966;

import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public final class SugarDealerClient {
    /**
     * Null until init runs, which forceFeedKeyText allows for and tick does not.
     */
    private static class_304 forceFeedKey;

    private SugarDealerClient() {
    }

    public static void init() {
        forceFeedKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.fentelio.force_feed_sugar",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_G,
                "category.fentelio"
        ));

        ClientTickEvents.END_CLIENT_TICK.register(SugarDealerClient::tick);
    }

    public static class_2561 forceFeedKeyText() {
        // Before init, falls back to the literal "G", matching the default key.
        return forceFeedKey == null ? class_2561.method_43470("G") : forceFeedKey.method_16007();
    }

    private static void tick(class_310 client) {
        // Each true result of method_1436 is one trigger. A trigger is skipped unless field_1765
        // is an entity hit on a player.
        while (forceFeedKey.method_1436()) {
            if (client.field_1724 == null || !(client.field_1765 instanceof class_3966 hit)
                    || !(hit.method_17782() instanceof class_1657 target)) {
                continue;
            }
            // Only the int from method_5628 goes into the payload.
            ClientPlayNetworking.send(new SugarForceFeedPayload(target.method_5628()));
        }
    }
}
