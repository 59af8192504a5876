// Stand-in for Minecraft's StatusEffects (class_1294): the effects this mod gives.
package net.minecraft;

public final class class_1294 {
    public static final class_6880<class_1291> field_5909 = register("slowness");
    public static final class_6880<class_1291> field_5901 = register("mining_fatigue");
    public static final class_6880<class_1291> field_5916 = register("nausea");
    public static final class_6880<class_1291> field_5911 = register("weakness");
    public static final class_6880<class_1291> field_5925 = register("night_vision");

    private static class_6880<class_1291> register(String name) {
        // Minecraft registers each effect; here an entry just wraps the id and a fresh effect.
        return new class_6880.class_6883<>(class_2960.method_60656(name), new class_1291());
    }
}
