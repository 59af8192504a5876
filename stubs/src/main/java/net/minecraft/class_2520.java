// Stand-in for Minecraft's NbtElement (class_2520): here only compounds and lists are elements; numbers, strings and UUIDs are kept as plain values inside compounds.
package net.minecraft;

public interface class_2520 {
    class_2520 method_10707();
}
