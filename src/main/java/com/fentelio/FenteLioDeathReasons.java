/*
 * Holds fixed identifiers that name causes of death, six in this mod's namespace and one in
 * another, plus a single helper that tests for one of them.
 */
package com.fentelio;

import net.minecraft.class_2960;

public final class FenteLioDeathReasons {
    public static final class_2960 POISON = FenteLio.id("poison");
    public static final class_2960 CROSSBOW_BOLT = FenteLio.id("crossbow_bolt");
    public static final class_2960 HEART_ATTACK = FenteLio.id("heart_attack");
    public static final class_2960 SUGAR_OVERDOSE = FenteLio.id("sugar_overdose");
    public static final class_2960 VIRUS_INFECTION = FenteLio.id("virus_infection");
    public static final class_2960 MAGIC = FenteLio.id("magic");
    /**
     * Built with another namespace instead of FenteLio.id, so it equals identifiers from that
     * namespace, not this mod's.
     */
    public static final class_2960 VOODOO_MAGIC = class_2960.method_60655("noellesroles", "voodoo");

    private FenteLioDeathReasons() {
    }

    /**
     * It calls equals on the constant rather than on the argument, so a null reason returns false
     * instead of throwing.
     */
    public static boolean isPoison(class_2960 deathReason) {
        return POISON.equals(deathReason);
    }
}
