// Stand-in for Minecraft's ClientCommandC2SPacket (class_2848): the client telling the server its player let go of sneak.
package net.minecraft;

public class class_2848 implements class_2596 {
    private final class_2849 mode;

    public class_2848(class_1297 entity, class_2849 mode) {
        this.mode = mode;
    }

    /** Host API (the server's handling). */
    public void apply(class_3222 player) {
        if (mode == class_2849.field_12984) {
            player.method_5660(false);
        }
    }

    public enum class_2849 {
        field_12984
    }
}
