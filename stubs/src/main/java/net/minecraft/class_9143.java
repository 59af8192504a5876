// Stand-in for Minecraft's ValueFirstEncoder (class_9143): an encoder taking the value first.
package net.minecraft;

public interface class_9143<B, V> {
    void encode(V value, B buf);
}
