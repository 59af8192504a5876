// Stand-in for Minecraft's DamageSources (class_8109): makes the damage sources this mod uses.
package net.minecraft;

public class class_8109 {
    public class_1282 method_48802(class_1657 attacker) {
        return new class_1282(attacker);
    }
}
