// Stand-in for Simple Voice Chat's MicrophonePacketEvent: a speaker's packet before delivery.
package de.maxhenkel.voicechat.api.events;

import de.maxhenkel.voicechat.api.VoicechatConnection;
import de.maxhenkel.voicechat.api.VoicechatServerApi;
import de.maxhenkel.voicechat.api.packets.MicrophonePacket;

public interface MicrophonePacketEvent {
    VoicechatConnection getSenderConnection();

    MicrophonePacket getPacket();

    VoicechatServerApi getVoicechat();

    /** Stops the default delivery. */
    void cancel();
}
