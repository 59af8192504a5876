/*
 * Draws a white full-screen flash whose strength and length come from FlashbangWhiteoutPayload.
 * The payload's intensity arrives in thousandths and feeds trigger, the tick handler counts
 * ticksLeft down, and render fades the alpha by the square root of the remaining fraction.
 */
package com.fentelio.client;

import com.fentelio.util.FlashbangWhiteoutPayload;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_9779;

@Environment(EnvType.CLIENT)
public final class FlashbangWhiteoutClient {
    private static int ticksLeft;
    /**
     * Starting at 1 keeps getProgress's divisor nonzero before any flash.
     */
    private static int totalTicks = 1;
    private static float intensity;

    private FlashbangWhiteoutClient() {
    }

    public static void init() {
        ClientPlayNetworking.registerGlobalReceiver(FlashbangWhiteoutPayload.ID, (payload, context) -> context.client().execute(() -> {
            // The payload's intensity is divided by 1000, so a value of 500 becomes 0.5.
            trigger(payload.intensity() / 1000.0f, payload.ticks());
        }));

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (ticksLeft > 0) {
                ticksLeft--;
            }
        });
        HudRenderCallback.EVENT.register(FlashbangWhiteoutClient::render);
    }

    private static void trigger(float newIntensity, int ticks) {
        // A flash with zero or negative intensity or duration is ignored and leaves the current
        // flash untouched.
        if (newIntensity <= 0.0f || ticks <= 0) {
            return;
        }
        // The stored intensity takes the larger of the new value (capped at 1) and the current
        // flash's remaining strength. For example, a flash of 0.8 at half progress is worth 0.4,
        // so a new 0.3 flash keeps 0.4.
        intensity = Math.max(intensity * getProgress(), Math.min(1.0f, newIntensity));
        ticksLeft = Math.max(ticksLeft, ticks);
        // totalTicks always takes the new duration while ticksLeft keeps the longer one. For
        // example, with 60 ticks left and a new 20-tick flash, progress stays at 1 until ticksLeft
        // drops below 20.
        totalTicks = Math.max(1, ticks);
    }

    private static void render(class_332 context, class_9779 tickCounter) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null || ticksLeft <= 0) {
            return;
        }

        // The square root slows the early fade, so a quarter of the time left still gives half
        // strength.
        float fade = (float) Math.sqrt(getProgress());
        // Intensity is scaled by 1.25 and capped at 1, so 0.8 or more starts fully opaque, while
        // 0.5 starts at 0.625 × 255 = 159.
        int alpha = (int) (255 * Math.min(1.0f, intensity * 1.25f) * fade);
        if (alpha <= 0) {
            return;
        }

        context.method_25294(
                0,
                0,
                client.method_22683().method_4486(),
                client.method_22683().method_4502(),
                (alpha << 24) | 0xFFFFFF
        );
    }

    private static float getProgress() {
        // Gives the fraction of the flash remaining, clamped to at most 1 when ticksLeft exceeds
        // totalTicks.
        return Math.min(1.0f, ticksLeft / (float) Math.max(1, totalTicks));
    }
}
