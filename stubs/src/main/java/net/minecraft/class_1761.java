// Stand-in for Minecraft's ItemGroup (class_1761): a creative tab; nothing shows it on a server, so the builder keeps nothing.
package net.minecraft;

import java.util.function.Supplier;

public class class_1761 {
    public static class class_7913 {
        public class_7913 method_47321(class_2561 displayName) {
            return this;
        }

        public class_7913 method_47320(Supplier<class_1799> icon) {
            return this;
        }

        public class_7913 method_47317(class_7914 entryCollector) {
            return this;
        }

        public class_1761 method_47324() {
            return new class_1761();
        }
    }

    public interface class_7914 {
        void accept(class_8128 displayContext, class_7704 entries);
    }

    public interface class_7704 {
        void method_45421(class_1935 item);
    }

    public static final class class_8128 {
    }
}
