// Stand-in for Harpy Mod Loader's ModdedRoleAssigned event: fired when a player gets a modded role.
package org.agmas.harpymodloader.events;

import dev.doctor4t.wathe.api.Role;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_1657;

@FunctionalInterface
public interface ModdedRoleAssigned {
    Event<ModdedRoleAssigned> EVENT = EventFactory.createArrayBacked(ModdedRoleAssigned.class, listeners -> (player, role) -> {
        for (ModdedRoleAssigned listener : listeners) {
            listener.assignModdedRole(player, role);
        }
    });

    void assignModdedRole(class_1657 player, Role role);
}
