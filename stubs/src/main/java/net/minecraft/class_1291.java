// Stand-in for Minecraft's StatusEffect (class_1291): a kind of effect, told apart by identity.
package net.minecraft;

public class class_1291 {
}
