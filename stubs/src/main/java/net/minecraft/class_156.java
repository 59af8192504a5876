// Stand-in for Minecraft's Util (class_156): only what this mod calls.
package net.minecraft;

public final class class_156 {
    public static long method_658() {
        return System.nanoTime() / 1_000_000L;
    }
}
