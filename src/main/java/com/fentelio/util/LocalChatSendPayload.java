/*
 * Carries a chat line from a client to the server, where Receiver filters it and relays it to
 * players within RANGE as a LocalChatMessagePayload. The receiver sanitizes the text first. It
 * then rejects speakers who are not in the required game mode or not alive, who are muted, or who
 * are kidnapped, checked in that order. Muted and kidnapped speakers get a translated overlay
 * message; other rejected input is dropped silently.
 */
package com.fentelio.util;

import com.fentelio.FenteLio;
import com.fentelio.FenteLioModifiers;

import dev.doctor4t.wathe.game.GameFunctions;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1934;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

import org.jetbrains.annotations.NotNull;

public record LocalChatSendPayload(String message) implements class_8710 {
    /**
     * Longer messages are truncated to this many characters rather than rejected.
     */
    private static final int MAX_LENGTH = 120;
    private static final double RANGE = 8.0;

    public static final class_8710.class_9154<LocalChatSendPayload> ID =
            new class_8710.class_9154<>(FenteLio.id("local_chat_send"));

    public static final class_9139<class_2540, LocalChatSendPayload> CODEC = class_9139.method_56434(
            class_9135.field_48554, LocalChatSendPayload::message,
            LocalChatSendPayload::new
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }

    public static class Receiver implements ServerPlayNetworking.PlayPayloadHandler<LocalChatSendPayload> {
        @Override
        public void receive(@NotNull LocalChatSendPayload payload, ServerPlayNetworking.@NotNull Context context) {
            class_3222 speaker = context.player();
            String message = sanitize(payload.message());
            if (message.isEmpty()) {
                return;
            }

            // Only alive speakers in this one game mode may talk; anyone else is ignored without
            // feedback.
            if (speaker.field_13974.method_14257() != class_1934.field_9216
                    || !GameFunctions.isPlayerAliveAndSurvival(speaker)) {
                return;
            }
            if (FenteLioModifiers.hasMute(speaker)) {
                speaker.method_7353(class_2561.method_43471("message.fentelio.local_chat.muted"), true);
                return;
            }
            if (KidnapperControlAccess.isKidnapped(speaker)) {
                speaker.method_7353(class_2561.method_43471("message.fentelio.local_chat.kidnapped"), true);
                return;
            }

            LocalChatMessagePayload outgoing = new LocalChatMessagePayload(
                    speaker.method_5845(),
                    speaker.method_7334().getName(),
                    message
            );
            // Comparing squared distances avoids a square root; with RANGE 8.0 the limit is 64.0,
            // so a listener at squared distance exactly 64.0 still receives the message.
            double maxDistanceSquared = RANGE * RANGE;
            // The speaker is among the players of their own world at distance zero, so the speaker
            // also receives their own message.
            for (class_3222 listener : speaker.method_51469().method_18456()) {
                if (listener.method_5858(speaker) <= maxDistanceSquared) {
                    ServerPlayNetworking.send(listener, outgoing);
                }
            }
        }

        private static String sanitize(String message) {
            // Line breaks become spaces before trimming, so a message made only of newlines ends
            // up empty and is dropped, and null also becomes empty. For example, 130 characters
            // left after trimming are cut to the first 120.
            String trimmed = message == null ? "" : message.replace('\n', ' ').replace('\r', ' ').trim();
            return trimmed.length() > MAX_LENGTH ? trimmed.substring(0, MAX_LENGTH) : trimmed;
        }
    }
}
