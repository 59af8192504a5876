/*
 * Shared by NormalPoisonItem and StrongPoisonItem to pick one player via class_1675.method_49998,
 * with isValidTarget as the filter and a range of 3.0.
 */
package com.fentelio.item;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1675;
import net.minecraft.class_239;
import net.minecraft.class_3966;

final class PoisonKillerTargeting {
    private PoisonKillerTargeting() {
    }

    static class_1657 findTarget(class_1657 user) {
        class_239 hit = class_1675.method_49998(user, PoisonKillerTargeting::isValidTarget, 3.0);
        // The hit is checked again after filtering: it must be a class_3966 whose entity is a
        // class_1657 other than the user that passes neither method_7325 nor method_7337. Anything
        // else yields null.
        if (hit instanceof class_3966 entityHitResult && entityHitResult.method_17782() instanceof class_1657 target
                && !target.equals(user) && !target.method_7325() && !target.method_7337()) {
            return target;
        }
        return null;
    }

    private static boolean isValidTarget(class_1297 entity) {
        return entity instanceof class_1657 player && !player.method_7325() && !player.method_7337();
    }
}
