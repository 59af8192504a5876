// Stand-in for Fabric API's KeyBindingHelper: a mod's key binding joins the game's (a binding answers its key once made).
package net.fabricmc.fabric.api.client.keybinding.v1;

import net.minecraft.class_304;

public final class KeyBindingHelper {
    public static class_304 registerKeyBinding(class_304 keyBinding) {
        return keyBinding;
    }
}
