// Stand-in for Minecraft's PlayerScreenHandler (class_1723): the player's inventory behind an inventory screen.
package net.minecraft;

public class class_1723 {
    /** Host API. */
    public final class_1661 inventory;

    public class_1723(class_1661 inventory) {
        this.inventory = inventory;
    }
}
