// Stand-in for Minecraft's BedBlock (class_2244): a two-part bed facing a direction.
package net.minecraft;

public class class_2244 extends class_2248 {
    public static final class_2754<class_2742> field_9967 = class_2754.method_11850("part", class_2742.class);
    public static final class_2753 field_11177 = class_2753.method_11844("facing");

    public class_2244(class_4970.class_2251 settings) {
        super(settings);
    }
}
