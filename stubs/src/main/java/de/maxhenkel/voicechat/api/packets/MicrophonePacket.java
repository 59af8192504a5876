// Stand-in for Simple Voice Chat's MicrophonePacket: only what this mod calls.
package de.maxhenkel.voicechat.api.packets;

public interface MicrophonePacket {
    StaticSoundPacket toStaticSoundPacket();

    LocationalSoundPacket.Builder locationalSoundPacketBuilder();
}
