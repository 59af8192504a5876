// Stand-in for Minecraft's ClientCommandC2SPacket (class_2848): the client telling the server its player pressed or let go of sneak.
package net.minecraft;

public class class_2848 implements class_2596 {
    private final class_2849 mode;

    public class_2848(class_1297 entity, class_2849 mode) {
        this.mode = mode;
    }

    /** Host API (the server's handling): pressing sneak in bed leaves the bed. */
    public void apply(class_3222 player) {
        if (mode == class_2849.PRESS_SHIFT_KEY && player.method_6113()) {
            player.method_7358(false, true);
        }
        player.method_5660(mode == class_2849.PRESS_SHIFT_KEY);
    }

    public enum class_2849 {
        field_12984,
        /** Host API: the client's press of the sneak key. */
        PRESS_SHIFT_KEY
    }
}
