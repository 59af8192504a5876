/*
 * Shows the text lines from the latest DeathWhisperInfoPayload in a HUD panel at the top right.
 * Each payload replaces the lines and restarts a 3000 ms window, and the panel stops drawing once
 * that window has passed or when the list is empty.
 */
package com.fentelio.client;

import com.fentelio.util.DeathWhisperInfoPayload;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_5481;
import net.minecraft.class_9779;

@Environment(EnvType.CLIENT)
public final class DeathWhisperKillerClient {
    private static final List<String> LINES = new ArrayList<>();
    /**
     * Time of the last payload in milliseconds, and the panel hides 3000 ms after it.
     */
    private static long lastUpdateMs;

    private DeathWhisperKillerClient() {
    }

    public static void init() {
        ClientPlayNetworking.registerGlobalReceiver(DeathWhisperInfoPayload.ID, (payload, context) -> context.client().execute(() -> {
            LINES.clear();
            // A blank payload leaves the list empty, which hides the panel, instead of storing a
            // single empty line.
            if (!payload.lines().isBlank()) {
                LINES.addAll(List.of(payload.lines().split("\n")));
            }
            lastUpdateMs = class_156.method_658();
        }));
        HudRenderCallback.EVENT.register(DeathWhisperKillerClient::render);
    }

    private static void render(class_332 context, class_9779 tickCounter) {
        if (LINES.isEmpty() || class_156.method_658() - lastUpdateMs > 3000L) {
            return;
        }
        class_310 client = class_310.method_1551();
        class_327 renderer = client.field_1772;
        int width = 230;
        int x = context.method_51421() - width - 8;
        int y = 92;
        // The box's height allows 14 px for the header plus 24 px per line, which equals a line
        // wrapped into two rows: 2 × 10 + 4.
        context.method_25294(x - 4, y - 4, context.method_51421() - 4, y + 14 + LINES.size() * 24, 0x99000000);
        context.method_27535(renderer, class_2561.method_43471("hud.fentelio.death_whisper.title"), x, y, 0xFFD88AFF);
        y += 14;
        for (String line : LINES) {
            // Each line wraps to the 230 px panel width and takes 10 px per row.
            List<class_5481> wrapped = renderer.method_1728(class_2561.method_43470(line), width);
            for (class_5481 orderedText : wrapped) {
                context.method_35720(renderer, orderedText, x, y, 0xFFEFEFEF);
                y += 10;
            }
            // A 4 px gap separates one payload line from the next.
            y += 4;
        }
    }
}
