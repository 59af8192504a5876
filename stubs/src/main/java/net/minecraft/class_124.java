// Stand-in for Minecraft's Formatting (class_124): the colours this mod uses.
package net.minecraft;

public enum class_124 {
    field_1051(null),
    field_1054(0xFFFF55),
    field_1060(0x55FF55),
    field_1061(0xFF5555),
    field_1063(0x555555),
    field_1065(0xFFAA00),
    field_1068(0xFFFFFF),
    field_1079(0xAA0000),
    field_1080(0xAAAAAA);

    /** Null for a formatting that is no colour. */
    final Integer color;

    class_124(Integer color) {
        this.color = color;
    }
}
