// Stand-in for Minecraft's Arm (class_1306): which hand holds an item (the names are the host's).
package net.minecraft;

public enum class_1306 {
    LEFT,
    RIGHT
}
