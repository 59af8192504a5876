/*
 * When the server sends a ManualOpenPayload, a screen built by ManualScreen.create from the
 * payload's type is shown. The screen switch runs on the client thread through execute.
 */
package com.fentelio.client;

import com.fentelio.util.ManualOpenPayload;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

@Environment(EnvType.CLIENT)
public final class ManualClient {
    private ManualClient() {
    }

    public static void init() {
        ClientPlayNetworking.registerGlobalReceiver(ManualOpenPayload.ID, (payload, context) ->
                context.client().execute(() -> context.client().method_1507(ManualScreen.create(payload.type()))));
    }
}
