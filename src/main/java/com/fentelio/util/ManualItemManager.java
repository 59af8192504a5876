/*
 * Keeps two manual items, the beginner tutorial and the role guide, in players' inventories while
 * no game is active, and strips them once the game status is ACTIVE. Checks run when a player
 * joins and then, once every 20 world ticks, for every player in each world. savedManuals and
 * restoreManuals let a caller capture one copy of each manual before an inventory change and give
 * them back afterwards, again only outside an active game.
 */
package com.fentelio.util;

import com.fentelio.item.FenteLioItems;

import dev.doctor4t.wathe.cca.GameWorldComponent;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_3222;

public final class ManualItemManager {
    private ManualItemManager() {
    }

    public static void init() {
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> updateManuals(handler.field_14140));
        ServerTickEvents.END_WORLD_TICK.register(world -> {
            // Acts only on ticks where the world time is a multiple of 20, e.g. 0, 20, 40, rather
            // than on every tick.
            if (world.method_8510() % 20L != 0L) {
                return;
            }
            for (class_3222 player : world.method_18456()) {
                updateManuals(player);
            }
        });
    }

    public static void updateManuals(class_3222 player) {
        // During an active game the manuals are removed instead of handed out.
        if (GameWorldComponent.KEY.get(player.method_37908()).getGameStatus() == GameWorldComponent.GameStatus.ACTIVE) {
            removeManuals(player);
            return;
        }

        ensureManuals(player);
    }

    public static void ensureManuals(class_3222 player) {
        ensure(player, FenteLioItems.BEGINNER_TUTORIAL);
        ensure(player, FenteLioItems.ROLE_GUIDE);
    }

    public static List<class_1799> savedManuals(class_3222 player) {
        List<class_1799> saved = new ArrayList<>();
        saveIfPresent(player, FenteLioItems.BEGINNER_TUTORIAL, saved);
        saveIfPresent(player, FenteLioItems.ROLE_GUIDE, saved);
        return saved;
    }

    public static void restoreManuals(class_3222 player, List<class_1799> saved) {
        if (GameWorldComponent.KEY.get(player.method_37908()).getGameStatus() == GameWorldComponent.GameStatus.ACTIVE) {
            removeManuals(player);
            return;
        }

        for (class_1799 stack : saved) {
            // A saved stack is given back only if the player holds no item of the same kind, so
            // restoring never duplicates a manual; each one comes back as a single copy.
            if (!stack.method_7960() && !player.method_31548().method_55753(existing -> existing.method_31574(stack.method_7909()))) {
                player.method_7270(stack.method_46651(1));
            }
        }
        // Adds any manual that was not in the saved list, so both end up present outside a game.
        ensureManuals(player);
    }

    public static void removeManuals(class_3222 player) {
        remove(player, FenteLioItems.BEGINNER_TUTORIAL);
        remove(player, FenteLioItems.ROLE_GUIDE);
    }

    private static void ensure(class_3222 player, class_1792 item) {
        // Adds a copy only when no stack of the item exists anywhere in the inventory.
        if (!player.method_31548().method_55753(stack -> stack.method_31574(item))) {
            player.method_7270(new class_1799(item));
        }
    }

    private static void remove(class_3222 player, class_1792 item) {
        // Clears every matching slot, not just the first, so duplicate copies are removed as well.
        for (int slot = 0; slot < player.method_31548().method_5439(); slot++) {
            class_1799 stack = player.method_31548().method_5438(slot);
            if (stack.method_31574(item)) {
                player.method_31548().method_5447(slot, class_1799.field_8037);
            }
        }
    }

    private static void saveIfPresent(class_3222 player, class_1792 item, List<class_1799> saved) {
        for (int slot = 0; slot < player.method_31548().method_5439(); slot++) {
            class_1799 stack = player.method_31548().method_5438(slot);
            if (stack.method_31574(item)) {
                // Only the first matching slot is saved, as a one-item copy, even if that stack
                // holds more.
                saved.add(stack.method_46651(1));
                return;
            }
        }
    }
}
