// Stand-in for Minecraft's TrackedData (class_2940): a key for one synced value of an entity.
package net.minecraft;

public final class class_2940<T> {
    class_2940() {
    }
}
