// Stand-in for Wathe's AllowPlayerDeath event: asked before a player is killed.
package dev.doctor4t.wathe.api.event;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_1657;
import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

@FunctionalInterface
public interface AllowPlayerDeath {
    /** The first listener that answers false saves the victim; later listeners are not asked. */
    Event<AllowPlayerDeath> EVENT = EventFactory.createArrayBacked(AllowPlayerDeath.class, listeners -> (victim, killer, deathReason) -> {
        for (AllowPlayerDeath listener : listeners) {
            if (!listener.allowDeath(victim, killer, deathReason)) {
                return false;
            }
        }
        return true;
    });

    boolean allowDeath(class_1657 victim, @Nullable class_1657 killer, class_2960 deathReason);
}
