/*
 * Wraps the given target int in a VirusGunShootPayload and sends it through ClientPlayNetworking.
 * No check is made on the value.
 */
package com.fentelio.client;

import com.fentelio.util.VirusGunShootPayload;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

@Environment(EnvType.CLIENT)
public final class VirusGunClientSender {
    private VirusGunClientSender() {
    }

    public static void send(int target) {
        ClientPlayNetworking.send(new VirusGunShootPayload(target));
    }
}
