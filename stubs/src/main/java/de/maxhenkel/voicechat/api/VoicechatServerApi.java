// Stand-in for Simple Voice Chat's VoicechatServerApi: only what this mod calls.
package de.maxhenkel.voicechat.api;

import java.util.UUID;

import de.maxhenkel.voicechat.api.packets.LocationalSoundPacket;
import de.maxhenkel.voicechat.api.packets.StaticSoundPacket;

/**
 * Declares fewer calls than the real Simple Voice Chat server interface.
 */
public interface VoicechatServerApi extends VoicechatApi {
    VoicechatConnection getConnectionOf(UUID player);

    void sendStaticSoundPacketTo(VoicechatConnection connection, StaticSoundPacket packet);

    void sendLocationalSoundPacketTo(VoicechatConnection connection, LocationalSoundPacket packet);

    double getVoiceChatDistance();
}
