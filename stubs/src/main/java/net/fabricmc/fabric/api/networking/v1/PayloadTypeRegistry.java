// Stand-in for Fabric API's PayloadTypeRegistry: keeps each payload id's codec for one direction.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2540;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public final class PayloadTypeRegistry {
    private static final PayloadTypeRegistry PLAY_S2C = new PayloadTypeRegistry();
    private static final PayloadTypeRegistry PLAY_C2S = new PayloadTypeRegistry();
    private final Map<class_8710.class_9154<?>, class_9139<? super class_2540, ?>> codecs = new HashMap<>();

    public static PayloadTypeRegistry playS2C() {
        return PLAY_S2C;
    }

    public static PayloadTypeRegistry playC2S() {
        return PLAY_C2S;
    }

    public <T extends class_8710> void register(class_8710.class_9154<T> id, class_9139<? super class_2540, T> codec) {
        codecs.put(id, codec);
    }

    class_9139<? super class_2540, ?> codec(class_8710.class_9154<?> id) {
        class_9139<? super class_2540, ?> codec = codecs.get(id);
        if (codec == null) throw new IllegalArgumentException("No payload type registered for " + id);
        return codec;
    }

    /** Encodes the payload with its codec into a buffer and decodes the copy the other side would get. */
    @SuppressWarnings("unchecked")
    <T extends class_8710> T transmit(T payload) {
        class_9139<class_2540, T> codec = (class_9139<class_2540, T>) codec(payload.method_56479());
        class_2540 buf = new class_2540();
        codec.encode(buf, payload);
        return codec.decode(buf);
    }
}
