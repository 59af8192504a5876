// Stand-in for Wathe's WatheParticles: only what this mod calls.
package dev.doctor4t.wathe.index;

import net.minecraft.class_2400;

public final class WatheParticles {
    public static final class_2400 BIG_EXPLOSION = new class_2400("wathe:big_explosion");
    public static final class_2400 POISON = new class_2400("wathe:poison");

    private WatheParticles() {
    }
}
