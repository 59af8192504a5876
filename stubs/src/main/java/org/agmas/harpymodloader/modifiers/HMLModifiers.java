// Stand-in for Harpy Mod Loader's HMLModifiers: the modifier registry.
package org.agmas.harpymodloader.modifiers;

import java.util.ArrayList;
import java.util.List;

public final class HMLModifiers {
    public static final List<Modifier> MODIFIERS = new ArrayList<>();

    private HMLModifiers() {
    }

    public static Modifier registerModifier(Modifier modifier) {
        MODIFIERS.add(modifier);
        return modifier;
    }
}
