// Stand-in for Minecraft's Input (class_744): the player's movement input for this tick.
package net.minecraft;

public class class_744 {
    public boolean field_3904;
    public boolean field_3903;

    public void method_3129(boolean slowDown, float slowDownFactor) {
    }
}
