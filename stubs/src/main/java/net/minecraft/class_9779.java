// Stand-in for Minecraft's RenderTickCounter (class_9779): handed to HUD renderers, which only pass it on here.
package net.minecraft;

public interface class_9779 {
    /** Host API: frames are drawn at the end of a tick. */
    class_9779 ONE = new class_9779() {
    };
}
