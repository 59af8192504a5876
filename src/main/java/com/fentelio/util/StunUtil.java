/*
 * Stuns a player for a number of ticks. It sets HardStunPlayerComponent and, when its class can be
 * loaded, also KinsWathe's effect component through reflection. It then zeroes horizontal velocity
 * and applies three status effects at amplifier 255 for the same duration. The reflective handles
 * are looked up at most once and kept in static fields, guarded by lookedUpKinsStun.
 */
package com.fentelio.util;

import com.fentelio.FenteLio;
import com.fentelio.component.HardStunPlayerComponent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1657;

public final class StunUtil {
    /**
     * These three handles stay null if the lookup fails, and tryKinsStun then returns false for
     * every later call.
     */
    private static Method componentGetMethod;
    private static Method setStunTicksMethod;
    private static Object playerEffectComponentKey;
    private static boolean lookedUpKinsStun;

    private StunUtil() {
    }

    public static void stun(class_1657 player, int ticks) {
        // A null player or non-positive ticks, such as stun(p, 0), changes nothing.
        if (player == null || ticks <= 0) {
            return;
        }

        HardStunPlayerComponent.KEY.get(player).stun(ticks);
        tryKinsStun(player, ticks);

        // Only the horizontal velocity is cleared; the vertical component is kept.
        player.method_18800(0.0D, player.method_18798().field_1351, 0.0D);
        player.method_6092(new class_1293(class_1294.field_5909, ticks, 255, false, false, true));
        player.method_6092(new class_1293(class_1294.field_5911, ticks, 255, false, false, true));
        player.method_6092(new class_1293(class_1294.field_5901, ticks, 255, false, false, true));
    }

    // Also applies the stun through KinsWathe's effect component when that mod is present.
    private static boolean tryKinsStun(class_1657 player, int ticks) {
        try {
            lookupKinsStun();
            if (playerEffectComponentKey == null || componentGetMethod == null || setStunTicksMethod == null) {
                return false;
            }
            Object component = componentGetMethod.invoke(playerEffectComponentKey, player);
            setStunTicksMethod.invoke(component, ticks);
            return true;
        } catch (ReflectiveOperationException | LinkageError exception) {
            FenteLio.LOGGER.debug("KinsWathe stun component unavailable, using fallback stun.", exception);
            return false;
        }
    }

    private static void lookupKinsStun() throws ReflectiveOperationException {
        if (lookedUpKinsStun) {
            return;
        }

        // The flag is set before anything is loaded, so a failed lookup is not retried. Its
        // exception reaches tryKinsStun once and is logged at debug level, and later calls stop at
        // the null check.
        lookedUpKinsStun = true;
        Class<?> componentClass = Class.forName("org.BsXinQin.kinswathe.component.PlayerEffectComponent");
        Field keyField = componentClass.getField("KEY");
        playerEffectComponentKey = keyField.get(null);
        componentGetMethod = playerEffectComponentKey.getClass().getMethod("get", Object.class);
        setStunTicksMethod = componentClass.getMethod("setStunTicks", int.class);
    }
}
