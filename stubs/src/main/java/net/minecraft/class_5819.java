// Stand-in for Minecraft's Random (class_5819): backed by java.util.Random.
package net.minecraft;

import java.util.Random;

/**
 * Each instance owns its own generator, created without a fixed seed, so separate instances give
 * unrelated sequences.
 */
public final class class_5819 {
    private final Random random = new Random();

    public static class_5819 method_43047() {
        return new class_5819();
    }

    public int method_43048(int bound) {
        return random.nextInt(bound);
    }

    /** min..max, both included. */
    public int method_39332(int min, int max) {
        return min + random.nextInt(max - min + 1);
    }

    public long method_43055() {
        return random.nextLong();
    }

    public boolean method_43056() {
        return random.nextBoolean();
    }

    public float method_43057() {
        return random.nextFloat();
    }
}
