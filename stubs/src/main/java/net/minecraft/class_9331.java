// Stand-in for Minecraft's ComponentType (class_9331): a kind of item data with its codecs.
package net.minecraft;

import com.mojang.serialization.Codec;

public final class class_9331<T> {
    private final Codec<T> codec;
    private final class_9139<? super class_2540, T> packetCodec;

    private class_9331(Codec<T> codec, class_9139<? super class_2540, T> packetCodec) {
        this.codec = codec;
        this.packetCodec = packetCodec;
    }

    public static <T> class_9332<T> method_57873() {
        return new class_9332<>();
    }

    @Override
    public String toString() {
        class_2960 id = class_7923.field_49658.method_10221(this);
        return id == null ? "unregistered component" : id.toString();
    }

    public static final class class_9332<T> {
        private Codec<T> codec;
        private class_9139<? super class_2540, T> packetCodec;

        public class_9332<T> method_57881(Codec<T> codec) {
            this.codec = codec;
            return this;
        }

        public class_9332<T> method_57882(class_9139<? super class_2540, T> packetCodec) {
            this.packetCodec = packetCodec;
            return this;
        }

        public class_9331<T> method_57880() {
            // This stub builds a type even when neither a codec nor a packet codec was set, unlike
            // Minecraft's builder, which throws when neither is given.
            return new class_9331<>(codec, packetCodec);
        }
    }
}
