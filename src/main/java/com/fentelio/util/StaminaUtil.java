/*
 * Reads and writes a player's sprinting-tick stamina by reflection. The field is found by name,
 * trying wathe$sprintingTicks and then sprintingTicks in each class from the runtime class upward.
 * Both accessors treat a field that is missing or cannot be used as absent: reading returns 0 and
 * writing does nothing.
 */
package com.fentelio.util;

import java.lang.reflect.Field;

import net.minecraft.class_1657;

public final class StaminaUtil {
    private StaminaUtil() {
    }

    public static float readSprintingTicks(class_1657 player) {
        Field field = findSprintingTicksField(player);
        if (field == null) {
            return 0.0F;
        }
        try {
            return field.getFloat(player);
        } catch (ReflectiveOperationException ignored) {
            return 0.0F;
        }
    }

    public static void setSprintingTicks(class_1657 player, float value) {
        Field field = findSprintingTicksField(player);
        if (field == null) {
            return;
        }
        try {
            field.setFloat(player, value);
        } catch (ReflectiveOperationException ignored) {
        }
    }

    // The stamina field is added by a mixin, so it is looked up by name along the class hierarchy.
    private static Field findSprintingTicksField(class_1657 player) {
        // The search runs again on every call, because no Field is cached.
        Class<?> type = player.getClass();
        while (type != null) {
            for (String fieldName : new String[]{"wathe$sprintingTicks", "sprintingTicks"}) {
                try {
                    Field field = type.getDeclaredField(fieldName);
                    field.setAccessible(true);
                    return field;
                } catch (ReflectiveOperationException ignored) {
                }
            }
            type = type.getSuperclass();
        }
        return null;
    }
}
