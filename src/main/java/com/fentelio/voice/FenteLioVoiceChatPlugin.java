/*
 * Relays microphone audio from a speaker whose game mode matches the constant checked below, and
 * leaves all other speakers to default voice chat delivery unless they are muted. Speakers flagged
 * by FenteLioModifiers.hasMute are silenced completely. Matching speakers reach listeners in the
 * same game mode everywhere as static audio. Listeners flagged by DeathWhisperKillerInfoSync, who
 * must also be alive and in survival, hear them only within the voice chat distance.
 */
package com.fentelio.voice;

import com.fentelio.FenteLio;
import com.fentelio.FenteLioModifiers;
import com.fentelio.util.DeathWhisperKillerInfoSync;

import de.maxhenkel.voicechat.api.VoicechatApi;
import de.maxhenkel.voicechat.api.VoicechatConnection;
import de.maxhenkel.voicechat.api.VoicechatPlugin;
import de.maxhenkel.voicechat.api.VoicechatServerApi;
import de.maxhenkel.voicechat.api.events.EventRegistration;
import de.maxhenkel.voicechat.api.events.MicrophonePacketEvent;
import de.maxhenkel.voicechat.api.packets.LocationalSoundPacket;
import de.maxhenkel.voicechat.api.packets.MicrophonePacket;

import dev.doctor4t.wathe.game.GameFunctions;

import net.minecraft.class_1934;
import net.minecraft.class_3222;

public class FenteLioVoiceChatPlugin implements VoicechatPlugin {

    /**
     * The unique ID of this voice chat plugin.
     */
    @Override
    public String getPluginId() {
        return "fentelio";
    }

    /**
     * Called when the voice chat plugin is initialized.
     */
    @Override
    public void initialize(VoicechatApi api) {
        FenteLio.LOGGER.info("FenteLio voice chat plugin initialized.");
    }

    /**
     * Registers event listeners for voice chat events.
     */
    @Override
    public void registerEvents(EventRegistration registration) {
        registration.registerEvent(MicrophonePacketEvent.class, this::relayDeadVoiceToListeners);
    }

    /**
     * Runs once per microphone packet; its early returns before the loop leave default delivery
     * untouched.
     */
    private void relayDeadVoiceToListeners(MicrophonePacketEvent event) {
        class_3222 speaker = (class_3222) event.getSenderConnection().getPlayer().getPlayer();

        // A muted speaker's packet is cancelled before the game-mode check, so muting applies in
        // every mode.
        if (FenteLioModifiers.hasMute(speaker)) {
            event.cancel();
            return;
        }
        // Only spectators' voice is relayed here; everyone else uses the default handling.
        if (!speaker.field_13974.method_14257().equals(class_1934.field_9219)) {
            return;
        }

        VoicechatServerApi api = event.getVoicechat();
        speaker.method_51469().method_18456().forEach(listener -> {
            // Listeners are compared by ID, which keeps the speaker from hearing their own relayed
            // voice.
            if (listener.method_5667().equals(speaker.method_5667())) {
                return;
            }

            VoicechatConnection connection = api.getConnectionOf(listener.method_5667());
            // A player with no voice chat connection is skipped, since there is nothing to send
            // to.
            if (connection == null) {
                return;
            }

            // Other spectators hear the speaker regardless of position.
            if (listener.field_13974.method_14257().equals(class_1934.field_9219)) {
                // A static packet carries no position or range, so these listeners hear the
                // speaker at any distance; a send failure affects only this listener.
                try {
                    api.sendStaticSoundPacketTo(connection, event.getPacket().toStaticSoundPacket());
                } catch (RuntimeException ignored) {
                    // Drop the packet for this listener.
                }
                return;
            }

            if (!canHearDeadVoice(listener) || !GameFunctions.isPlayerAliveAndSurvival(listener)) {
                return;
            }

            // The relay is dropped when the speaker-to-listener value exceeds the voice chat
            // distance.
            if (speaker.method_5739(listener) > api.getVoiceChatDistance()) {
                return;
            }

            try {
                // The position comes from the listener's own coordinates, so the audio is placed
                // at the listener rather than at the speaker.
                api.sendLocationalSoundPacketTo(connection, event.getPacket()
                        .locationalSoundPacketBuilder()
                        .position(api.createPosition(listener.method_23317(), listener.method_23318(), listener.method_23321()))
                        .distance((float) api.getVoiceChatDistance())
                        .build());
            } catch (RuntimeException ignored) {
                // Drop the packet for this listener.
            }
        });

        // Suppress the default delivery; the audio was relayed above.
        event.cancel();
    }

    private boolean canHearDeadVoice(class_3222 listener) {
        return DeathWhisperKillerInfoSync.isDeathWhisperKiller(listener);
    }
}
