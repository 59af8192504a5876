// Stand-in for Fabric API's ClientPlayNetworking: payloads from the server reach their receivers on the client thread; sent ones go through their codecs to the server.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_310;
import net.minecraft.class_8710;

public final class ClientPlayNetworking {
    private static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    public static <T extends class_8710> void registerGlobalReceiver(class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
        RECEIVERS.put(id, handler);
    }

    /** Sent from the local player, as the server's connection takes it. */
    public static void send(class_8710 payload) {
        ServerPlayNetworking.receive(class_310.method_1551().field_1724.field_3944.serverPlayer, payload);
    }

    /** Host API: a payload (already through its codec) arriving from the server; its receiver runs on the client thread. */
    @SuppressWarnings("unchecked")
    public static void deliver(class_8710 payload) {
        PlayPayloadHandler<class_8710> handler = (PlayPayloadHandler<class_8710>) RECEIVERS.get(payload.method_56479());
        class_310 client = class_310.method_1551();
        if (handler != null) client.execute(() -> handler.receive(payload, new Context(client)));
    }

    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public record Context(class_310 client) {
    }
}
