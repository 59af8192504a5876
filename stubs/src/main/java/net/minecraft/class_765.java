// Stand-in for Minecraft's LightmapTextureManager (class_765): works out the night-vision brightening of each frame.
package net.minecraft;

public class class_765 {
    /** Host API: the night-vision strength of the last frame. */
    public float nightVision;

    public void method_3313(float delta) {
        class_746 player = class_310.method_1551().field_1724;
        if (player == null) {
            return;
        }
        nightVision = player.method_6059(class_1294.field_5925) ? class_757.method_3174(player, delta) : 0.0F;
    }
}
