// Stand-in for Minecraft's MatrixStack (class_4587): keeps the 2D part (translation and scale) so drawn text lands where it shows; rotations are dropped.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Quaternionf;

public class class_4587 {
    private final Deque<float[]> stack = new ArrayDeque<>();
    /** x offset, y offset, x scale, y scale. */
    private float[] top = {0, 0, 1, 1};

    public void method_22903() {
        stack.push(top.clone());
    }

    public void method_22909() {
        top = stack.pop();
    }

    public void method_46416(float x, float y, float z) {
        top[0] += x * top[2];
        top[1] += y * top[3];
    }

    public void method_22905(float x, float y, float z) {
        top[2] *= x;
        top[3] *= y;
    }

    public void method_22907(Quaternionf rotation) {
    }

    /** Host API: a point in screen coordinates. */
    public int x(float x) {
        return Math.round(top[0] + x * top[2]);
    }

    public int y(float y) {
        return Math.round(top[1] + y * top[3]);
    }
}
