// Stand-in for Minecraft's InputUtil (class_3675): keys as (type, GLFW code).
package net.minecraft;

public final class class_3675 {
    public record class_306(class_307 type, int code) {
        public int method_1444() {
            return code;
        }

        /** Host API: the key's label, e.g. "G" (printable keys show their character, others their code). */
        public class_2561 label() {
            return class_2561.method_43470(code > 32 && code < 127 ? String.valueOf((char) code) : "#" + code);
        }
    }

    public enum class_307 {
        field_1668;

        public class_306 method_1447(int code) {
            return new class_306(this, code);
        }
    }
}
