// Stand-in for Harpy Mod Loader's ModifierRemoved event: fired after a player loses a modifier.
package org.agmas.harpymodloader.events;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_1657;

import org.agmas.harpymodloader.modifiers.Modifier;

@FunctionalInterface
public interface ModifierRemoved {
    Event<ModifierRemoved> EVENT = EventFactory.createArrayBacked(ModifierRemoved.class, listeners -> (player, modifier) -> {
        for (ModifierRemoved listener : listeners) {
            listener.removeModifier(player, modifier);
        }
    });

    void removeModifier(class_1657 player, Modifier modifier);
}
