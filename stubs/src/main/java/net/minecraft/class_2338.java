// Stand-in for Minecraft's BlockPos (class_2338): an integer position, only what this mod calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public record class_2338(int method_10263, int method_10264, int method_10260) {
    public class_2338 method_10069(int x, int y, int z) {
        return new class_2338(method_10263 + x, method_10264 + y, method_10260 + z);
    }

    public class_2338 method_10074() {
        return method_10069(0, -1, 0);
    }

    public class_2338 method_10093(class_2350 direction) {
        return method_10069(direction.x, direction.y, direction.z);
    }

    /** Every position of the box between the two corners. */
    public static Iterable<class_2338> method_10097(class_2338 a, class_2338 b) {
        // This builds a list of new positions, whereas Minecraft hands out one reused mutable
        // position.
        List<class_2338> all = new ArrayList<>();
        for (int x = Math.min(a.method_10263, b.method_10263); x <= Math.max(a.method_10263, b.method_10263); x++)
            for (int y = Math.min(a.method_10264, b.method_10264); y <= Math.max(a.method_10264, b.method_10264); y++)
                for (int z = Math.min(a.method_10260, b.method_10260); z <= Math.max(a.method_10260, b.method_10260); z++)
                    all.add(new class_2338(x, y, z));
        return all;
    }
}
