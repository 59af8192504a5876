// Stand-in for Minecraft's ParticleTypes (class_2398): the particles this mod spawns.
package net.minecraft;

// The real particle names are not in the names data except ITEM and ELECTRIC_SPARK.
public final class class_2398 {
    public static final class_2396<class_2392> field_11218 = new class_2396<>("minecraft:item");
    public static final class_2400 field_29644 = new class_2400("minecraft:electric_spark");
    public static final class_2400 field_11251 = new class_2400("minecraft:field_11251");
}
