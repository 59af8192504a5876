/*
 * Counts arrows left in player bodies and lets an Arbalist pull them out one per use of the body.
 * markBodyArrow adds to a count keyed by dimension and victim, and the use-entity handler
 * registered in init takes one away for each arrow handed out. tick removes a dimension's counts
 * once its game is no longer active, and removes any count whose body can no longer be found. init
 * must be called for the handler to exist.
 */
package com.fentelio.util;

import com.fentelio.FenteLioRoles;

import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.entity.PlayerBodyEntity;
import dev.doctor4t.wathe.index.WatheEntities;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

public final class CrossbowArrowRecovery {
    /**
     * Keys look like "<dimension id>|<victim uuid>", and entries are removed instead of falling to
     * zero, so stored counts are always positive.
     */
    private static final Map<String, Integer> BODY_ARROWS = new HashMap<>();

    private CrossbowArrowRecovery() {
    }

    public static void init() {
        UseEntityCallback.EVENT.register((player, world, hand, entity, hitResult) -> {
            // Only main-hand use on the server is handled, and field_5811 passes the click on to
            // other handlers.
            if (world.field_9236 || hand != class_1268.field_5808) {
                return class_1269.field_5811;
            }
            if (!(player instanceof class_3222 serverPlayer) || !(entity instanceof PlayerBodyEntity body)) {
                return class_1269.field_5811;
            }
            if (!GameWorldComponent.KEY.get(world).isRole(player, FenteLioRoles.ARBALIST)) {
                return class_1269.field_5811;
            }

            String key = bodyKey((class_3218) world, body.getPlayerUuid());
            int arrows = BODY_ARROWS.getOrDefault(key, 0);
            // The arrow is inserted only when a count exists. If the inventory is full, the count
            // is kept and the click passes.
            if (arrows <= 0 || !serverPlayer.method_7270(new class_1799(class_1802.field_8107))) {
                return class_1269.field_5811;
            }

            // A last arrow removes the key, and otherwise the count drops by one, so 3 becomes 2.
            if (arrows == 1) {
                BODY_ARROWS.remove(key);
            } else {
                BODY_ARROWS.put(key, arrows - 1);
            }

            // A sound plays half a block above the body's position, and field_5812 ends the
            // interaction as handled.
            world.method_43128(null, body.method_23317(), body.method_23318() + 0.5, body.method_23321(), class_3417.field_15197, class_3419.field_15248, 0.35f, 1.0f);
            return class_1269.field_5812;
        });
    }

    public static void markBodyArrow(class_3218 world, UUID victim) {
        BODY_ARROWS.merge(bodyKey(world, victim), 1, Integer::sum);
    }

    public static void tick(class_3218 world) {
        GameWorldComponent gameWorldComponent = GameWorldComponent.KEY.get(world);
        // The trailing "|" keeps a dimension id from matching a longer id that starts with the
        // same text.
        String worldPrefix = worldKey(world) + "|";
        if (gameWorldComponent.getGameStatus() != GameWorldComponent.GameStatus.ACTIVE) {
            BODY_ARROWS.keySet().removeIf(key -> key.startsWith(worldPrefix));
            return;
        }

        Iterator<String> iterator = BODY_ARROWS.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (!key.startsWith(worldPrefix)) {
                continue;
            }
            // The text after the prefix is the UUID that bodyKey appended, parsed back so it can
            // be matched against bodies.
            UUID victim = UUID.fromString(key.substring(worldPrefix.length()));
            // The count is kept only while some PLAYER_BODY entity in this world still carries the
            // victim's UUID.
            boolean bodyExists = !world.method_18198(WatheEntities.PLAYER_BODY, body -> body.getPlayerUuid().equals(victim)).isEmpty();
            if (!bodyExists) {
                // Removing through the iterator avoids a ConcurrentModificationException while
                // walking the key set.
                iterator.remove();
            }
        }
    }

    private static String bodyKey(class_3218 world, UUID victim) {
        return worldKey(world) + "|" + victim;
    }

    private static String worldKey(class_3218 world) {
        return world.method_27983().method_29177().toString();
    }
}
