/*
 * Lets a player with the thief modifier loot a player body on the server by using it with the main
 * hand. The victim's coin balance and every inventory stack go to the thief, along with item
 * entities near the body. Each body can be looted once, tracked in the shared static LOOTED_BODIES
 * set, and each loot starts a per-player cooldown held in ModifierStatePlayerComponent. tick must
 * run for each server world: it counts cooldowns down, forgets marks whose body is gone, and
 * clears that world's marks and cooldowns whenever its game is not active.
 */
package com.fentelio.util;

import com.fentelio.FenteLioModifiers;
import com.fentelio.component.ModifierStatePlayerComponent;

import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.cca.PlayerShopComponent;
import dev.doctor4t.wathe.entity.PlayerBodyEntity;
import dev.doctor4t.wathe.game.GameConstants;
import dev.doctor4t.wathe.index.WatheEntities;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_238;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

public final class ThiefBodyLoot {
    private static final int COOLDOWN_TICKS = GameConstants.getInTicks(3, 0);
    private static final double LOOT_RADIUS = 3.0;
    // Keys have the form "<dimension id>|<victim uuid>".
    private static final Set<String> LOOTED_BODIES = new HashSet<>();

    private ThiefBodyLoot() {
    }

    public static void init() {
        UseEntityCallback.EVENT.register((player, world, hand, entity, hitResult) -> {
            // Only server-side, main-hand use by a server player on a PlayerBodyEntity is handled;
            // anything else returns here with no effect.
            if (world.field_9236 || hand != class_1268.field_5808 || !(player instanceof class_3222 thief) || !(entity instanceof PlayerBodyEntity body)) {
                return class_1269.field_5811;
            }
            if (!FenteLioModifiers.hasThief(thief)) {
                return class_1269.field_5811;
            }

            ModifierStatePlayerComponent state = ModifierStatePlayerComponent.KEY.get(thief);
            if (state.getThiefLootCooldown() > 0) {
                // Remaining ticks are shown as whole seconds rounded up: 21 ticks gives (21 + 19)
                // / 20 = 2.
                thief.method_7353(class_2561.method_43469("message.fentelio.thief.cooldown", (state.getThiefLootCooldown() + 19) / 20), true);
                return class_1269.field_5812;
            }

            String key = bodyKey((class_3218) world, body.getPlayerUuid());
            if (LOOTED_BODIES.contains(key)) {
                thief.method_7353(class_2561.method_43471("message.fentelio.thief.already_looted"), true);
                return class_1269.field_5812;
            }

            // The victim is looked up among online players by the body's UUID; when offline it is
            // null, so no coins or inventory move, but nearby drops are still taken.
            class_3222 victim = thief.method_5682().method_3760().method_14602(body.getPlayerUuid());
            int coins = lootCoins(thief, victim);
            int stacks = lootInventory(thief, victim);
            stacks += lootNearbyDrops(thief, body);

            // The body is marked and the cooldown set even when nothing was moved.
            LOOTED_BODIES.add(key);
            state.setThiefLootCooldown(COOLDOWN_TICKS);
            world.method_43128(null, body.method_23317(), body.method_23318() + 0.5, body.method_23321(), class_3417.field_15197, class_3419.field_15248, 0.45F, 0.8F);
            thief.method_7353(class_2561.method_43469("message.fentelio.thief.looted", coins, stacks), true);
            return class_1269.field_5812;
        });
    }

    public static void tick(class_3218 world) {
        GameWorldComponent gameWorldComponent = GameWorldComponent.KEY.get(world);
        // The trailing separator keeps one dimension id from matching another that merely starts
        // with it.
        String worldPrefix = worldKey(world) + "|";
        if (gameWorldComponent.getGameStatus() != GameWorldComponent.GameStatus.ACTIVE) {
            // Only this world's marks are cleared, since the set is shared by all worlds.
            LOOTED_BODIES.removeIf(key -> key.startsWith(worldPrefix));
            for (class_3222 player : world.method_18456()) {
                ModifierStatePlayerComponent.KEY.get(player).setThiefLootCooldown(0);
            }
            return;
        }

        for (class_3222 player : world.method_18456()) {
            ModifierStatePlayerComponent.KEY.get(player).tickThiefLootCooldown();
        }

        Iterator<String> it = LOOTED_BODIES.iterator();
        while (it.hasNext()) {
            String key = it.next();
            if (!key.startsWith(worldPrefix)) {
                continue;
            }
            UUID victim = UUID.fromString(key.substring(worldPrefix.length()));
            // Once no body for that victim remains in the world the mark is dropped, so a later
            // body of the same victim can be looted again.
            boolean bodyExists = !world.method_18198(WatheEntities.PLAYER_BODY, body -> body.getPlayerUuid().equals(victim)).isEmpty();
            if (!bodyExists) {
                it.remove();
            }
        }
    }

    private static int lootCoins(class_3222 thief, class_3222 victim) {
        if (victim == null) {
            return 0;
        }
        PlayerShopComponent victimShop = PlayerShopComponent.KEY.get(victim);
        // A negative balance counts as zero and is left as it is.
        int coins = Math.max(0, victimShop.balance);
        if (coins > 0) {
            victimShop.setBalance(0);
            PlayerShopComponent.KEY.get(thief).addToBalance(coins);
        }
        return coins;
    }

    private static int lootInventory(class_3222 thief, class_3222 victim) {
        if (victim == null) {
            return 0;
        }
        int moved = 0;
        // Counts non-empty stacks moved, not items; each slot's copy is handed over before the
        // slot is emptied.
        for (int slot = 0; slot < victim.method_31548().method_5439(); slot++) {
            class_1799 stack = victim.method_31548().method_5438(slot);
            if (stack.method_7960()) {
                continue;
            }
            giveOrDrop(thief, stack.method_7972());
            victim.method_31548().method_5447(slot, class_1799.field_8037);
            moved++;
        }
        victim.method_31548().method_5431();
        return moved;
    }

    private static int lootNearbyDrops(class_3222 thief, PlayerBodyEntity body) {
        // The body's bounding box is grown by LOOT_RADIUS on every side; item entities with empty
        // stacks are skipped, and the rest are copied to the thief and removed from the world.
        class_238 box = body.method_5829().method_1014(LOOT_RADIUS);
        int moved = 0;
        for (class_1542 item : body.method_37908().method_8390(class_1542.class, box, e -> !e.method_6983().method_7960())) {
            class_1799 stack = item.method_6983().method_7972();
            giveOrDrop(thief, stack);
            item.method_31472();
            moved++;
        }
        return moved;
    }

    private static void giveOrDrop(class_3222 player, class_1799 stack) {
        if (stack.method_7960()) {
            return;
        }
        // When the stack can't go into the inventory it is dropped at the player instead.
        if (!player.method_7270(stack)) {
            player.method_7328(stack, false);
        }
    }

    private static String bodyKey(class_3218 world, UUID victim) {
        return worldKey(world) + "|" + victim;
    }

    private static String worldKey(class_3218 world) {
        return world.method_27983().method_29177().toString();
    }
}
