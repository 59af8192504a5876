// Stand-in for Minecraft's PostEffectProcessor (class_279): a full-screen shader effect, known by its file.
package net.minecraft;

public record class_279(class_2960 id) {
}
