/*
 * Cuts the game timer by one minute per killer, but never below one minute. recordRound stores how
 * many killers a round started with, per dimension. clear drops that count. Without a stored
 * count, applyBellringerReduction counts killers among the roles currently held.
 */
package com.fentelio.util;

import dev.doctor4t.wathe.api.Role;
import dev.doctor4t.wathe.cca.GameTimeComponent;
import dev.doctor4t.wathe.cca.GameWorldComponent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public final class BellringerTimeBalance {
    private static final int ONE_MINUTE_TICKS = 20 * 60;
    /**
     * Keyed by dimension id and shared by every world, this map keeps each entry until clear
     * removes it. Stored values are always at least 1.
     */
    private static final Map<class_2960, Integer> STARTING_KILLERS = new HashMap<>();

    private BellringerTimeBalance() {
    }

    public static void recordRound(class_3218 world, GameWorldComponent gameWorldComponent, List<class_3222> players) {
        int killers = 0;
        for (class_3222 player : players) {
            if (XWatheRoleFactions.isKiller(gameWorldComponent.getRole(player))) {
                killers++;
            }
        }
        STARTING_KILLERS.put(world.method_27983().method_29177(), Math.max(1, killers));
    }

    public static void clear(class_3218 world) {
        STARTING_KILLERS.remove(world.method_27983().method_29177());
    }

    public static void applyBellringerReduction(GameTimeComponent timeComponent, class_3222 player) {
        int currentTime = timeComponent.getTime();
        // At or below 1200 ticks, the current time is written back unchanged and no reduction
        // happens.
        if (currentTime <= ONE_MINUTE_TICKS) {
            timeComponent.setTime(currentTime);
            return;
        }

        // getOrDefault computes currentKillerCount even when a recorded count exists.
        int killerCount = STARTING_KILLERS.getOrDefault(player.method_51469().method_27983().method_29177(), currentKillerCount(player));
        // With 3 killers and 12000 ticks left, the reduction is 3600 and the timer becomes 8400.
        // With 2400 ticks left, the result is clamped to 1200.
        int reduction = Math.max(1, killerCount) * ONE_MINUTE_TICKS;
        timeComponent.setTime(Math.max(ONE_MINUTE_TICKS, currentTime - reduction));
    }

    private static int currentKillerCount(class_3222 player) {
        GameWorldComponent gameWorldComponent = GameWorldComponent.KEY.get(player.method_37908());
        int killers = 0;
        for (Map.Entry<UUID, Role> entry : gameWorldComponent.getRoles().entrySet()) {
            if (XWatheRoleFactions.isKiller(entry.getValue())) {
                killers++;
            }
        }
        return Math.max(1, killers);
    }
}
