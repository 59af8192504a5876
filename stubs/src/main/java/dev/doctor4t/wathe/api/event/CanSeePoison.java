// Stand-in for Wathe's CanSeePoison event: whether a player sees poison markers.
package dev.doctor4t.wathe.api.event;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_1657;

@FunctionalInterface
public interface CanSeePoison {
    /** Visible when any listener says so. */
    Event<CanSeePoison> EVENT = EventFactory.createArrayBacked(CanSeePoison.class, listeners -> player -> {
        for (CanSeePoison listener : listeners) {
            if (listener.visible(player)) {
                return true;
            }
        }
        return false;
    });

    boolean visible(class_1657 player);
}
