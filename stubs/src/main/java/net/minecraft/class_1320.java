// Stand-in for Minecraft's EntityAttribute (class_1320): a kind of attribute, told apart by identity.
package net.minecraft;

public class class_1320 {
}
