// Stand-in for Fabric API's ServerPlayNetworking: payloads go through their codecs and are delivered in-process.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayNetworking {
    /** Host API: receives each decoded payload sent to a player while a client is attached; null otherwise. */
    public static BiConsumer<class_3222, class_8710> clientSink;
    private static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    public static <T extends class_8710> void registerGlobalReceiver(class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
        PayloadTypeRegistry.playC2S().codec(id); // rejects an id whose payload type is not registered
        RECEIVERS.put(id, handler);
    }

    public static void send(class_3222 player, class_8710 payload) {
        class_8710 copy = PayloadTypeRegistry.playS2C().transmit(payload);
        player.field_13987.record(copy, "payload");
        if (clientSink != null) clientSink.accept(player, copy);
    }

    /** Host API: a payload from the player's client, decoded through its codec and handled on the server thread. */
    @SuppressWarnings("unchecked")
    public static void receive(class_3222 player, class_8710 payload) {
        class_8710 copy = PayloadTypeRegistry.playC2S().transmit(payload);
        PlayPayloadHandler<class_8710> handler = (PlayPayloadHandler<class_8710>) RECEIVERS.get(copy.method_56479());
        if (handler != null) player.method_5682().execute(() -> handler.receive(copy, new Context(player)));
    }

    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public record Context(class_3222 player) {
        public MinecraftServer server() {
            return player.method_5682();
        }
    }
}
