/*
 * Hides an infector's UUID on an item stack, stored as a string data component, and on the server
 * turns that tag into an infection of whoever the stack is applied to.
 */
package com.fentelio.util;

import com.fentelio.FenteLioDataComponentTypes;
import com.fentelio.FenteLioRoles;
import com.fentelio.component.VirusPlayerComponent;

import dev.doctor4t.wathe.cca.GameWorldComponent;

import java.util.UUID;

import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;

import org.jetbrains.annotations.Nullable;

public final class VirusDelivery {
    private VirusDelivery() {
    }

    public static void writeConcealedVirus(class_1799 stack, UUID infector) {
        stack.method_57379(FenteLioDataComponentTypes.CONCEALED_VIRUS_INFECTOR, infector.toString());
    }

    public static boolean isVirusRole(class_1657 player) {
        GameWorldComponent gameWorldComponent = GameWorldComponent.KEY.get(player.method_37908());
        return FenteLioRoles.isRole(gameWorldComponent, player, FenteLioRoles.VIRUS);
    }

    /**
     * Returns false on the client, or when the stack has no tag or one that isn't a valid UUID;
     * otherwise it infects the target on the infector's behalf and returns true.
     */
    public static boolean applyConcealedVirus(class_1657 target, class_1799 stack, class_1937 world) {
        if (world.field_9236) {
            return false;
        }
        String infectorId = stack.method_57381(FenteLioDataComponentTypes.CONCEALED_VIRUS_INFECTOR);
        UUID infector = parseUuid(infectorId);
        if (infector == null) {
            return false;
        }
        VirusPlayerComponent.KEY.get(target).infect(infector, 2, false);
        return true;
    }

    /**
     * Maps null and malformed strings to null instead of throwing.
     */
    @Nullable
    private static UUID parseUuid(@Nullable String id) {
        if (id == null) {
            return null;
        }
        try {
            return UUID.fromString(id);
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }
}
