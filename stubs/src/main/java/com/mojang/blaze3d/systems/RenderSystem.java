// Stand-in for Minecraft's RenderSystem (com.mojang.blaze3d): blending and tinting state, which nothing here draws with.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    public static void enableBlend() {
    }

    public static void defaultBlendFunc() {
    }

    public static void setShaderColor(float red, float green, float blue, float alpha) {
    }
}
