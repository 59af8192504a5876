/*
 * Reports whether a player is currently under kidnapper control by looking up an optional
 * component class by name and reading its public controlTicks field. The lookup runs lazily on the
 * first isKidnapped call, and its outcome is cached in the static fields, so later calls reuse it
 * instead of searching again. Any reflective or runtime failure yields false, whether it happens
 * during the lookup or while reading the field.
 */
package com.fentelio.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.class_1657;

/**
 * Reads the optional Kidnapper component's control state through reflection, so there is no
 * hard dependency on the add-on. When the component is missing, callers get the normal
 * unkidnapped behavior.
 */
public final class KidnapperControlAccess {
    private static final String COMPONENT_CLASS =
            "org.BsXinQin.kinswathe.roles.kidnapper.KidnapperComponent";

    /**
     * Null after a failed lookup; once resolved is set, resolve() uses it as the success flag.
     */
    private static Object componentKey;
    private static Method getMethod;
    private static Field controlTicksField;
    /**
     * Set before the lookup is attempted, so a failed search is not repeated on later calls.
     */
    private static boolean resolved;

    private KidnapperControlAccess() {
    }

    public static boolean isKidnapped(class_1657 player) {
        if (player == null || !resolve()) {
            return false;
        }

        try {
            Object component = getMethod.invoke(componentKey, player);
            // A player counts as kidnapped only while the control tick counter is positive; zero
            // or a negative value means not kidnapped.
            return component != null && controlTicksField.getInt(component) > 0;
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return false;
        }
    }

    private static boolean resolve() {
        if (resolved) {
            return componentKey != null;
        }

        resolved = true;
        try {
            Class<?> componentClass = Class.forName(COMPONENT_CLASS);
            Field keyField = componentClass.getField("KEY");
            componentKey = keyField.get(null);
            // The get method is found on the key's runtime class and declared with an Object
            // parameter, so the player can be passed without a typed reference.
            getMethod = componentKey.getClass().getMethod("get", Object.class);
            controlTicksField = componentClass.getField("controlTicks");
            return true;
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // Every handle is reset so a partial lookup, e.g. KEY found but controlTicks missing,
            // leaves componentKey null and later calls return false.
            componentKey = null;
            getMethod = null;
            controlTicksField = null;
            return false;
        }
    }
}
