/*
 * Decides whether a player may pick up a dropped item entity, combining two global rules with
 * per-item restrictions stored in a static map keyed by the item entity's UUID. The static helpers
 * record a restriction, and each new one replaces any earlier restriction on the same item.
 * canPickup checks the global gun and tablet rules first and then the stored restriction. tick,
 * run against a world, drops entries whose entity that world no longer holds and counts down timed
 * ones until they expire.
 */
package com.fentelio.util;

import com.fentelio.FenteLioRoles;

import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.index.WatheItems;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_3218;

public final class RestrictedItemPickup {

    private RestrictedItemPickup() {
    }
    /**
     * Shared by every world: an entry is removed whenever tick runs for a world that cannot find
     * its entity.
     */
    private static final Map<UUID, Restriction> RESTRICTIONS = new HashMap<>();

    private static final class Restriction {
        private final UUID forbiddenPlayer;
        private final boolean onlyArbalist;
        /**
         * 0 means no time limit; a positive value is the number of tick calls before the entry is
         * removed.
         */
        private int remainingTicks;

        private Restriction(UUID forbiddenPlayer, boolean onlyArbalist, int remainingTicks) {
            this.forbiddenPlayer = forbiddenPlayer;
            this.onlyArbalist = onlyArbalist;
            this.remainingTicks = remainingTicks;
        }
    }

    public static void onlyArbalist(class_1542 item) {
        // The arbalist restriction ignores forbiddenPlayer and has no time limit.
        RESTRICTIONS.put(item.method_5667(), new Restriction(null, true, 0));
    }

    public static void forbidPlayer(class_1542 item, UUID playerUuid) {
        RESTRICTIONS.put(item.method_5667(), new Restriction(playerUuid, false, 0));
    }

    public static void forbidPlayerFor(class_1542 item, UUID playerUuid, int ticks) {
        RESTRICTIONS.put(item.method_5667(), new Restriction(playerUuid, false, ticks));
    }

    public static boolean canPickup(class_1542 item, class_1657 player) {
        GameWorldComponent gameWorld = GameWorldComponent.KEY.get(player.method_37908());
        // Revolvers and derringers are refused to killer-faction players before any per-item
        // restriction is consulted, so no stored entry can allow them.
        if (isGun(item.method_6983()) && XWatheRoleFactions.isKiller(gameWorld.getRole(player))) {
            return false;
        }
        if (!SurveillanceHackerManager.canPickupTablet(item, player)) {
            return false;
        }

        Restriction restriction = RESTRICTIONS.get(item.method_5667());
        if (restriction == null) {
            return true;
        }
        if (restriction.onlyArbalist) {
            // An arbalist-only item is decided by the role alone; a forbidden player is never
            // checked on this path.
            return gameWorld.isRole(player, FenteLioRoles.ARBALIST);
        }

        // A null forbidden player allows everyone; otherwise only that one player is refused.
        return restriction.forbiddenPlayer == null || !restriction.forbiddenPlayer.equals(player.method_5667());
    }

    private static boolean isGun(class_1799 stack) {
        return stack.method_31574(WatheItems.REVOLVER) || stack.method_31574(WatheItems.DERRINGER);
    }

    public static void tick(class_3218 world) {
        Iterator<Map.Entry<UUID, Restriction>> iterator = RESTRICTIONS.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, Restriction> entry = iterator.next();
            if (world.method_14190(entry.getKey()) == null) {
                iterator.remove();
                continue;
            }

            Restriction restriction = entry.getValue();
            // Restrictions without a time limit last as long as the item exists
            if (restriction.remainingTicks <= 0) {
                continue;
            }

            // Example: forbidPlayerFor with 2 ticks goes to 1 on the first call and to 0 on the
            // second, where the entry is removed and the player can pick the item up again.
            restriction.remainingTicks--;
            if (restriction.remainingTicks <= 0) {
                iterator.remove();
            }
        }
    }
}
