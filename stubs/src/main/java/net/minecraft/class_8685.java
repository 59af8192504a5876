// Stand-in for Minecraft's SkinTextures (class_8685): a player's skin texture.
package net.minecraft;

public record class_8685(class_2960 comp_1626) {
    /** Host API: every player wears the default skin here. */
    public static final class_8685 DEFAULT = new class_8685(class_2960.method_60656("textures/entity/player/wide/steve.png"));
}
