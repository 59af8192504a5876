/*
 * Handles the client side of local chat. The server sends message payloads; each is stored in a
 * shared list of at most five entries, with the time it arrived. Every HUD frame, each stored
 * message is drawn with a head icon, wrapped text and an alpha that fades with age. Outgoing text
 * is trimmed and sent as a LocalChatSendPayload. open() checks mute, then kidnapped, before it
 * shows the input screen. The list is changed only inside client-thread tasks and the HUD render
 * callback, which keeps edits and iteration on one thread.
 */
package com.fentelio.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.fentelio.FenteLioModifiers;
import com.fentelio.util.KidnapperControlAccess;
import com.fentelio.util.LocalChatMessagePayload;
import com.fentelio.util.LocalChatSendPayload;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_156;
import net.minecraft.class_1934;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_5481;
import net.minecraft.class_640;
import net.minecraft.class_7532;
import net.minecraft.class_9779;

@Environment(EnvType.CLIENT)
public final class LocalChatClient {
    /**
     * A message stays fully opaque for 6000 ms and fades over the next 1000 ms, so render drops it
     * 7000 ms after it arrives.
     */
    private static final int FULL_DISPLAY_MS = 6_000;
    private static final int FADE_MS = 1_000;
    private static final int MAX_MESSAGES = 5;
    /**
     * Oldest entry first, since new messages are appended and trimming removes from the front.
     */
    private static final List<Message> MESSAGES = new ArrayList<>();

    private LocalChatClient() {
    }

    public static void init() {
        ClientPlayNetworking.registerGlobalReceiver(LocalChatMessagePayload.ID, (payload, context) ->
                context.client().execute(() -> {
                    // A malformed UUID string becomes null. The message is still kept, and
                    // drawHead shows a grey square for it.
                    var speakerUuid = parseUuid(payload.speakerUuid());
                    // The timestamp comes from the same clock render uses as now, so age is simply
                    // the difference between them.
                    MESSAGES.add(new Message(speakerUuid, payload.speakerName(), payload.message(), class_156.method_658()));
                    // Keep only the most recent messages.
                    while (MESSAGES.size() > MAX_MESSAGES) {
                        // For example, when a sixth message arrives, the oldest one is removed and
                        // the size goes back to five.
                        MESSAGES.removeFirst();
                    }
                }));
        HudRenderCallback.EVENT.register(LocalChatClient::render);
    }

    public static boolean shouldUseLocalChat(class_310 client) {
        // Local chat applies only when field_1724 and field_1761 exist, field_1755 is null, and
        // field_1761's mode equals class_1934.field_9216.
        return client.field_1724 != null
                && client.field_1761 != null
                && client.field_1755 == null
                && client.field_1761.method_2920() == class_1934.field_9216;
    }

    public static void open(class_310 client) {
        // Mute is checked before kidnapped. Either check shows its own translated message through
        // method_7353 and returns without opening the screen.
        if (client.field_1724 != null && FenteLioModifiers.hasMute(client.field_1724)) {
            client.field_1724.method_7353(class_2561.method_43471("message.fentelio.local_chat.muted"), true);
            return;
        }
        if (client.field_1724 != null && KidnapperControlAccess.isKidnapped(client.field_1724)) {
            client.field_1724.method_7353(class_2561.method_43471("message.fentelio.local_chat.kidnapped"), true);
            return;
        }
        client.method_1507(new LocalChatScreen());
    }

    public static void send(String message) {
        // Null or whitespace-only input sends nothing. For example, "  hi " goes out as "hi".
        String trimmed = message == null ? "" : message.trim();
        if (!trimmed.isEmpty()) {
            ClientPlayNetworking.send(new LocalChatSendPayload(trimmed));
        }
    }

    private static void render(class_332 context, class_9779 tickCounter) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null || MESSAGES.isEmpty()) {
            return;
        }

        long now = class_156.method_658();
        // Messages expire here even if no new message arrives. Anything older than 7000 ms is
        // removed before drawing.
        MESSAGES.removeIf(message -> now - message.createdAtMs > FULL_DISPLAY_MS + FADE_MS);

        class_327 textRenderer = client.field_1772;
        // The stack starts 58 px above mid-screen but never higher than y=42. For example, a
        // height of 240 gives 62, while a height of 160 gives 22, which is raised to 42.
        int y = Math.max(42, context.method_51443() / 2 - 58);

        for (Message message : MESSAGES) {
            int alpha = alpha(message, now);
            if (alpha <= 0) {
                continue;
            }

            class_2561 text = class_2561.method_43470(message.name + ": " + message.text);
            // Text wraps at 168 px. Starting at x=30, that ends at 198, inside the background that
            // ends at x=204.
            List<class_5481> lines = textRenderer.method_1728(text, 168);
            int lineHeight = 10;
            // Each block is at least 18 px tall so the 16 px head fits. For example, three lines
            // give 3*10+4 = 34.
            int height = Math.max(18, lines.size() * lineHeight + 4);

            // The background's alpha is scaled to a maximum of 110. A fully visible message gives
            // 110; alpha 128 mid-fade gives 128*110/255 = 55.
            context.method_25294(6, y - 3, 204, y + height + 3, argb(alpha * 110 / 255, 0x000000));
            drawHead(context, client, message.uuid, 10, y, alpha);

            int textX = 30;
            for (int i = 0; i < lines.size(); i++) {
                context.method_35720(textRenderer, lines.get(i), textX, y + i * lineHeight, argb(alpha, 0xFFFFFF));
            }

            // Fully faded messages hit the continue above, so they take no space. Visible ones
            // stack downward with a 6 px gap.
            y += height + 6;
        }
    }

    private static void drawHead(class_332 context, class_310 client, UUID uuid, int x, int y, int alpha) {
        // A grey placeholder is drawn when there is no UUID, no field_3944, or, below, no
        // player-list entry for that UUID.
        if (uuid == null || client.field_1724 == null || client.field_1724.field_3944 == null) {
            context.method_25294(x, y, x + 16, y + 16, argb(alpha, 0x555555));
            return;
        }

        class_640 entry = client.field_1724.field_3944.method_2871(uuid);
        if (entry == null) {
            context.method_25294(x, y, x + 16, y + 16, argb(alpha, 0x555555));
            return;
        }

        // The alpha goes into the shader colour to fade the head. It is reset straight after so
        // later draws are not left translucent.
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, alpha / 255.0F);
        class_7532.method_44443(context, entry.method_52810().comp_1626(), x, y, 16);
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
    }

    // Fully opaque for FULL_DISPLAY_MS, then fades out linearly over FADE_MS.
    private static int alpha(Message message, long now) {
        // For example, at age 6500 the result is 255 - (500*255/1000) = 255 - 127 = 128. From age
        // 7000 on, it reaches 0.
        long age = now - message.createdAtMs;
        if (age <= FULL_DISPLAY_MS) {
            return 255;
        }
        return Math.max(0, (int) (255 - ((age - FULL_DISPLAY_MS) * 255 / FADE_MS)));
    }

    private static int argb(int alpha, int rgb) {
        // Alpha is clamped into 0..255 and shifted into the top byte, and rgb is masked to 24
        // bits. For example, argb(300, 0xFFFFFF) gives 0xFFFFFFFF.
        return (Math.max(0, Math.min(255, alpha)) << 24) | (rgb & 0xFFFFFF);
    }

    private static UUID parseUuid(String value) {
        try {
            return UUID.fromString(value);
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }

    @Environment(EnvType.CLIENT)
    private record Message(UUID uuid, String name, String text, long createdAtMs) {
    }
}
