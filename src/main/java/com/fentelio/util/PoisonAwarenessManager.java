/*
 * Warns pharmacist and bartender players during an active game when a poisoned plate or drink tray
 * is near them. tick does nothing except on ticks whose world time is a multiple of ten. On those
 * ticks it scans a 5 by 3 by 5 block box around each living survival player with one of those
 * roles. Pharmacists are told about any poisoned food or drink, bartenders only about drinks,
 * through an overlay message.
 */
package com.fentelio.util;

import com.fentelio.FenteLioRoles;
import com.fentelio.access.FenteLioPoisonedPlate;

import dev.doctor4t.wathe.block.DrinkTrayBlock;
import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.game.GameFunctions;

import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public final class PoisonAwarenessManager {
    private static final int SCAN_INTERVAL_TICKS = 10;
    private static final int SCAN_RADIUS = 2;

    private PoisonAwarenessManager() {
    }

    public static void tick(class_3218 world) {
        if (world.method_8510() % SCAN_INTERVAL_TICKS != 0L) {
            return;
        }

        GameWorldComponent gameWorldComponent = GameWorldComponent.KEY.get(world);
        if (gameWorldComponent.getGameStatus() != GameWorldComponent.GameStatus.ACTIVE) {
            return;
        }

        for (class_3222 player : world.method_18456()) {
            if (!GameFunctions.isPlayerAliveAndSurvival(player)) {
                continue;
            }

            boolean pharmacist = gameWorldComponent.isRole(player, FenteLioRoles.PHARMACIST);
            boolean bartender = gameWorldComponent.isRole(player, FenteLioRoles.BARTENDER);
            if (!pharmacist && !bartender) {
                continue;
            }

            // When bartender is true the scan looks only for drinks, so food plates never trigger
            // a bartender warning.
            PoisonedPlateKind kind = nearbyPoisonedPlate(world, player.method_24515(), bartender);
            if (kind == PoisonedPlateKind.NONE) {
                continue;
            }

            // Pharmacists get one combined message for either kind, while bartenders only reach
            // the drink branch because food was filtered out in the scan.
            if (pharmacist) {
                player.method_7353(class_2561.method_43471("message.fentelio.poisoned_food_or_drink"), true);
            } else if (kind == PoisonedPlateKind.DRINK) {
                player.method_7353(class_2561.method_43471("message.fentelio.poisoned_drink"), true);
            }
        }
    }

    /**
     * Scans every position between the two corners, 75 positions for radius 2, and returns the
     * first poisoned match. A plate counts as DRINK when its block is a DrinkTrayBlock and as FOOD
     * otherwise. With onlyDrinks set, poisoned food plates are skipped, so a drink tray further
     * along can still be found.
     */
    private static PoisonedPlateKind nearbyPoisonedPlate(class_3218 world, class_2338 center, boolean onlyDrinks) {
        for (class_2338 pos : class_2338.method_10097(center.method_10069(-SCAN_RADIUS, -1, -SCAN_RADIUS),
                center.method_10069(SCAN_RADIUS, 1, SCAN_RADIUS))) {
            class_2586 blockEntity = world.method_8321(pos);
            if (!(blockEntity instanceof FenteLioPoisonedPlate plate) || !plate.fentelio$hasPoison()) {
                continue;
            }

            boolean drink = world.method_8320(pos).method_26204() instanceof DrinkTrayBlock;
            if (onlyDrinks && !drink) {
                continue;
            }
            return drink ? PoisonedPlateKind.DRINK : PoisonedPlateKind.FOOD;
        }
        return PoisonedPlateKind.NONE;
    }

    /**
     * NONE means no qualifying poisoned plate was found in the scanned box.
     */
    private enum PoisonedPlateKind {
        NONE,
        FOOD,
        DRINK
    }
}
