// Stand-in for Minecraft's BlockEntityType (class_2591): a kind of block entity, told apart by identity.
package net.minecraft;

public class class_2591<T extends class_2586> {
}
