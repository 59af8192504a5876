/*
 * Applies the sprintingTicks value from each StaminaSyncPayload to the local player. Packets that
 * arrive with no local player are dropped.
 */
package com.fentelio.client;

import com.fentelio.util.StaminaSyncPayload;
import com.fentelio.util.StaminaUtil;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

@Environment(EnvType.CLIENT)
public final class StaminaSyncClient {
    private StaminaSyncClient() {
    }

    public static void init() {
        ClientPlayNetworking.registerGlobalReceiver(StaminaSyncPayload.ID, (payload, context) ->
                context.client().execute(() -> {
                    if (context.client().field_1724 != null) {
                        StaminaUtil.setSprintingTicks(context.client().field_1724, payload.sprintingTicks());
                    }
                }));
    }
}
