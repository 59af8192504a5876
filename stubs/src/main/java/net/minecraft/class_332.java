// Stand-in for Minecraft's DrawContext (class_332): draws nothing, but records what would be drawn, in screen coordinates, for the host to print.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_332 {
    private final int width, height;
    private final class_4587 matrices = new class_4587();
    /** Host API: one line per thing drawn, e.g. {@code text 12,40 "Titles" #E7C65A}, {@code fill 0,0 480,270 #B0000000}, {@code item 1 minecraft:arrow 8,8}. */
    public final List<String> drawn = new ArrayList<>();

    /** Host API: a frame of the window's scaled size. */
    public class_332(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int method_51421() {
        return width;
    }

    public int method_51443() {
        return height;
    }

    public class_4587 method_51448() {
        return matrices;
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        drawn.add(String.format("fill %d,%d %d,%d #%08X", matrices.x(x1), matrices.y(y1), matrices.x(x2), matrices.y(y2), color));
    }

    public void method_51740(class_1921 layer, int x1, int y1, int x2, int y2, int colorStart, int colorEnd, int z) {
        method_25294(x1, y1, x2, y2, colorStart);
    }

    public int method_51433(class_327 renderer, String text, int x, int y, int color, boolean shadow) {
        drawn.add(String.format("text %d,%d \"%s\" #%06X", matrices.x(x), matrices.y(y), text, color & 0xFFFFFF));
        return x + renderer.method_1727(text) + (shadow ? 1 : 0);
    }

    public int method_25303(class_327 renderer, String text, int x, int y, int color) {
        return method_51433(renderer, text, x, y, color, true);
    }

    /** A colour in the text's style wins over the given one. */
    public int method_27535(class_327 renderer, class_2561 text, int x, int y, int color) {
        Integer styled = text.method_10866().color();
        return method_25303(renderer, text.getString(), x, y, styled == null ? color : styled);
    }

    public int method_35720(class_327 renderer, class_5481 text, int x, int y, int color) {
        return method_25303(renderer, text.string(), x, y, color);
    }

    public void method_25300(class_327 renderer, String text, int centerX, int y, int color) {
        method_25303(renderer, text, centerX - renderer.method_1727(text) / 2, y, color);
    }

    public void method_27534(class_327 renderer, class_2561 text, int centerX, int y, int color) {
        method_27535(renderer, text, centerX - renderer.method_27525(text) / 2, y, color);
    }

    public void method_51438(class_327 renderer, class_2561 text, int x, int y) {
        drawn.add(String.format("tooltip %d,%d \"%s\"", matrices.x(x + 12), matrices.y(y - 12), text.getString()));
    }

    public void method_52706(class_2960 texture, int x, int y, int width, int height) {
        drawTexture(texture, x, y, width, height);
    }

    /** Host API (the game's drawTexture): a texture drawn into a rectangle. */
    public void drawTexture(class_2960 texture, int x, int y, int width, int height) {
        drawn.add(String.format("texture %s %d,%d %dx%d", texture, matrices.x(x), matrices.y(y), width, height));
    }

    /** Host API (the game's drawItem): an item's icon; its model predicates are printed with it. */
    public void drawItem(class_1799 stack, int x, int y) {
        if (!stack.method_7960()) {
            drawn.add(String.format("item %s%s %d,%d", stack, class_5272.describe(stack), matrices.x(x), matrices.y(y)));
        }
    }

    /** Tinting is not recorded. */
    public void method_51422(float red, float green, float blue, float alpha) {
    }

    /** Nothing is cut away from the record. */
    public void method_44379(int x1, int y1, int x2, int y2) {
    }

    public void method_44380() {
    }
}
