/*
 * Blacks out the screen with a "too tired" message once the player has stood still long enough
 * under fatigue. tick counts consecutive ticks without movement while canBecomeImmune holds, and
 * it resets the count whenever that check fails. render shows the overlay only when the same check
 * passes and the count has reached IMMUNITY_DELAY_TICKS. The conditions are a running game, a live
 * survival player with fatigue, and both method_6047 and method_6079 stacks empty.
 */
package com.fentelio.client;

import com.fentelio.FenteLioModifiers;

import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.client.WatheClient;
import dev.doctor4t.wathe.game.GameConstants;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_9779;

@Environment(EnvType.CLIENT)
public final class FatigueImmunityOverlayClient {
    /**
     * The threshold is a squared distance, so any move of up to 0.01 blocks within one tick counts
     * as standing still.
     */
    private static final double STATIONARY_EPSILON_SQUARED = 0.0001;
    /**
     * The count stops at this value, so it cannot keep growing while the player stays still.
     */
    private static final int IMMUNITY_DELAY_TICKS = GameConstants.getInTicks(0, 2);

    private static class_243 lastPosition;
    private static int stationaryTicks;

    private FatigueImmunityOverlayClient() {
    }

    public static void init() {
        ClientTickEvents.END_CLIENT_TICK.register(FatigueImmunityOverlayClient::tick);
        HudRenderCallback.EVENT.register(FatigueImmunityOverlayClient::render);
    }

    private static void tick(class_310 client) {
        if (!canBecomeImmune(client)) {
            // reset clears lastPosition, so the count restarts from zero when the conditions
            // return.
            reset();
            return;
        }

        class_243 current = client.field_1724.method_19538();
        // When lastPosition is null, the branch counts the tick as movement. Each tick is compared
        // to the previous tick's position rather than to a fixed start point.
        if (lastPosition != null && lastPosition.method_1025(current) <= STATIONARY_EPSILON_SQUARED) {
            stationaryTicks = Math.min(IMMUNITY_DELAY_TICKS, stationaryTicks + 1);
        } else {
            stationaryTicks = 0;
        }

        lastPosition = current;
    }

    private static void render(class_332 context, class_9779 tickCounter) {
        class_310 client = class_310.method_1551();
        if (!isImmunityActive(client)) {
            return;
        }

        int width = context.method_51421();
        int height = context.method_51443();
        // A nearly opaque black fill covers the whole screen.
        context.method_25294(0, 0, width, height, 0xE8000000);

        class_327 renderer = client.field_1772;
        class_2561 text = class_2561.method_43471("message.fentelio.fatigue_too_tired");
        // The transform is pushed, moved to the screen centre and scaled by 2, so the text drawn
        // with negative half-size offsets sits centred. It is popped afterwards so the scale does
        // not affect other HUD drawing.
        context.method_51448().method_22903();
        context.method_51448().method_46416(width / 2.0F, height / 2.0F, 0.0F);
        context.method_51448().method_22905(2.0F, 2.0F, 1.0F);
        context.method_27535(renderer, text, -renderer.method_27525(text) / 2, -renderer.field_2000 / 2, 0xFFEDEDED);
        context.method_51448().method_22909();
    }

    private static boolean isImmunityActive(class_310 client) {
        // canBecomeImmune is checked again here, so the overlay disappears on the first frame the
        // conditions fail, even before the next tick resets the count.
        return canBecomeImmune(client) && stationaryTicks >= IMMUNITY_DELAY_TICKS;
    }

    private static boolean canBecomeImmune(class_310 client) {
        if (client.field_1724 == null
                || client.field_1687 == null
                || !WatheClient.isPlayerAliveAndInSurvival()) {
            return false;
        }

        GameWorldComponent game = GameWorldComponent.KEY.get(client.field_1724.method_37908());
        return game.isRunning()
                && FenteLioModifiers.hasFatigue(client.field_1724)
                && client.field_1724.method_6047().method_7960()
                && client.field_1724.method_6079().method_7960();
    }

    private static void reset() {
        lastPosition = null;
        stationaryTicks = 0;
    }
}
