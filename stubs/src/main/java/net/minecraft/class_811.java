// Stand-in for Minecraft's ModelTransformationMode (class_811): how an item is posed (the host's own modes named plainly).
package net.minecraft;

public enum class_811 {
    field_4319,
    THIRD_PERSON_RIGHT_HAND,
    THIRD_PERSON_LEFT_HAND
}
