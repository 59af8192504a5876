// Stand-in for Minecraft's SoundEvents (class_3417): the sounds this mod plays, registered in Registries.SOUND_EVENT.
package net.minecraft;

// The real sound names are not in the names data, so each id here is its field's name.
public final class class_3417 {
    public static final class_3414 field_14559 = register("field_14559");
    public static final class_3414 field_14703 = register("field_14703");
    public static final class_3414 field_14879 = register("field_14879");
    public static final class_3414 field_14956 = register("field_14956");
    public static final class_3414 field_14958 = register("field_14958");
    public static final class_3414 field_14978 = register("field_14978");
    public static final class_3414 field_15119 = register("field_15119");
    public static final class_3414 field_15150 = register("field_15150");
    public static final class_3414 field_15195 = register("field_15195");
    public static final class_3414 field_15197 = register("field_15197");
    public static final class_3414 field_19197 = register("field_19197");
    public static final class_6880.class_6883<class_3414> field_14581 = reference("field_14581");
    public static final class_6880.class_6883<class_3414> field_14622 = reference("field_14622");

    private static class_3414 register(String name) {
        class_2960 id = class_2960.method_60656(name);
        return class_2378.method_10230(class_7923.field_41172, id, class_3414.method_47908(id));
    }

    private static class_6880.class_6883<class_3414> reference(String name) {
        return (class_6880.class_6883<class_3414>) class_7923.field_41172.method_47983(register(name));
    }
}
