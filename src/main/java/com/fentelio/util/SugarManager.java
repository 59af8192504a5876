/*
 * Server-side rules for a sugar dealer role: force-feeding another player, for a fixed price from
 * the dealer's shop balance, either by the use-entity hook or by SugarForceFeedPayload. It also
 * spawns restricted item drops for buyers and for an arbalist, and clears mood tasks each tick
 * while a player's craving ticks are above zero.
 */
package com.fentelio.util;

import com.fentelio.FenteLioRoles;
import com.fentelio.component.SugarPlayerComponent;
import com.fentelio.item.FenteLioItems;

import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.cca.PlayerMoodComponent;
import dev.doctor4t.wathe.cca.PlayerShopComponent;
import dev.doctor4t.wathe.game.GameFunctions;

import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public final class SugarManager {
    /**
     * Cost taken from the dealer's PlayerShopComponent balance on every successful force-feed
     * attempt.
     */
    public static final int SUGAR_PRICE = 75;

    private SugarManager() {
    }

    public static void init() {
        UseEntityCallback.EVENT.register((player, world, hand, entity, hitResult) -> {
            // Only the call with field_9236 false, hand field_5808 and a class_3222 user goes on;
            // each other case returns field_5811.
            if (world.field_9236 || hand != class_1268.field_5808 || !(player instanceof class_3222 serverPlayer)) {
                return class_1269.field_5811;
            }
            // The user must have method_5715 true and the clicked entity must be a class_1657.
            if (!serverPlayer.method_5715() || !(entity instanceof class_1657 target)) {
                return class_1269.field_5811;
            }
            // The target's consumeSugar result decides the outcome, so the dealer may already have
            // paid while this still returns field_5811.
            return tryForceFeed(serverPlayer, target) ? class_1269.field_5812 : class_1269.field_5811;
        });
    }

    public static boolean dropPurchasedSugar(class_1657 buyer) {
        // On the client side nothing spawns and the caller gets false.
        if (buyer.method_37908().field_9236) {
            return false;
        }

        class_1542 drop = new class_1542(
                buyer.method_37908(),
                buyer.method_23317(),
                buyer.method_23318() + 0.2,
                buyer.method_23321(),
                FenteLioItems.WHITE_SUGAR.method_7854()
        );
        drop.method_6982(10);
        buyer.method_37908().method_8649(drop);
        // Runs after the drop is spawned and passes the buyer's method_5667 id, tying the
        // restriction to that one player.
        RestrictedItemPickup.forbidPlayer(drop, buyer.method_5667());
        return true;
    }

    public static boolean tryForceFeed(class_3222 dealer, class_1657 target) {
        GameWorldComponent gameWorldComponent = GameWorldComponent.KEY.get(dealer.method_37908());
        // These checks fail quietly; a squared distance above 16 means more than 4 blocks apart.
        if (!gameWorldComponent.isRole(dealer, FenteLioRoles.SUGAR_DEALER)
                || !GameFunctions.isPlayerAliveAndSurvival(dealer)
                || !GameFunctions.isPlayerAliveAndSurvival(target)
                || dealer.method_5858(target) > 16.0D) {
            return false;
        }

        SugarPlayerComponent dealerSugar = SugarPlayerComponent.KEY.get(dealer);
        PlayerShopComponent shop = PlayerShopComponent.KEY.get(dealer);
        // Only this failure tells the dealer why; with a balance of 74 it fails, with 75 it
        // passes.
        if (!dealerSugar.canForceFeed() || shop.balance < SUGAR_PRICE) {
            dealer.method_7353(class_2561.method_43471("message.fentelio.sugar_force_failed"), true);
            return false;
        }

        // Payment and cooldown happen before the target consumes, so a balance of 100 becomes 25
        // even if consumeSugar returns false.
        shop.setBalance(shop.balance - SUGAR_PRICE);
        dealerSugar.startForceFeedCooldown();
        return SugarPlayerComponent.KEY.get(target).consumeSugar();
    }

    public static void tick(class_3218 world) {
        for (class_3222 player : world.method_18456()) {
            SugarPlayerComponent component = SugarPlayerComponent.KEY.get(player);
            if (component.getCravingTicks() > 0) {
                // Cleared on every tick while craving lasts, so no mood task survives until
                // craving reaches zero.
                PlayerMoodComponent.KEY.get(player).tasks.clear();
            }
        }
    }

    /**
     * Spawns a single class_1802.field_8107 stack 0.2 above the given entity's position and
     * returns it so the caller can track it.
     */
    public static class_1542 dropRecoverableArrow(class_3222 arbalist, class_1297 near) {
        class_243 pos = near.method_19538();
        class_1542 drop = new class_1542(arbalist.method_37908(), pos.field_1352, pos.field_1351 + 0.2, pos.field_1350,
                new class_1799(class_1802.field_8107));
        drop.method_6982(10);
        arbalist.method_37908().method_8649(drop);
        RestrictedItemPickup.onlyArbalist(drop);
        return drop;
    }
}
