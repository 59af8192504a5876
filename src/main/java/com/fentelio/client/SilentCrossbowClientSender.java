/*
 * Wraps an int target in a SilentCrossbowShootPayload and sends it to the server through
 * ClientPlayNetworking. The class keeps no state and cannot be instantiated.
 */
package com.fentelio.client;

import com.fentelio.util.SilentCrossbowShootPayload;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

@Environment(EnvType.CLIENT)
public final class SilentCrossbowClientSender {
    private SilentCrossbowClientSender() {
    }

    public static void send(int target) {
        ClientPlayNetworking.send(new SilentCrossbowShootPayload(target));
    }
}
