// Stand-in for Minecraft's Items (class_1802): the vanilla items this mod names, registered in Registries.ITEM.
package net.minecraft;

public final class class_1802 {
    public static final class_1792 field_8162 = register("air");
    public static final class_1792 field_8107 = register("arrow");
    public static final class_1792 field_8102 = register("bow");
    public static final class_1792 field_8399 = register("crossbow");
    public static final class_1792 field_8547 = register("trident");
    public static final class_1792 field_8626 = register("tnt");
    public static final class_1792 field_8827 = register("end_portal_frame");
    public static final class_1792 field_8343 = register("cracked_stone_bricks");
    public static final class_1792 field_8530 = register("redstone_torch");
    // Their real names are not in the names data, so each id here is its field's name.
    public static final class_1792 field_8449 = register("field_8449");
    public static final class_1792 field_8814 = register("field_8814");
    public static final class_1792 field_8298 = register("field_8298");

    static {
        // Bread, a food for the host to lay on Wathe's food platters; the mod names none, so it has no field.
        class_2378.method_10230(class_7923.field_41178, class_2960.method_60656("bread"),
                new class_1792(new class_1792.class_1793().method_19265(new class_4174(5, 6.0F))));
    }

    private static class_1792 register(String name) {
        return class_2378.method_10230(class_7923.field_41178, class_2960.method_60656(name), new class_1792(new class_1792.class_1793()));
    }
}
