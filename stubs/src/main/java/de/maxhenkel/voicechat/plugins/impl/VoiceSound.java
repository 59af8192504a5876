// Stand-in for Simple Voice Chat's sound packets: who spoke, the audio, and where it plays from (null: static).
package de.maxhenkel.voicechat.plugins.impl;

import java.util.UUID;

import de.maxhenkel.voicechat.api.Position;
import de.maxhenkel.voicechat.api.packets.LocationalSoundPacket;
import de.maxhenkel.voicechat.api.packets.StaticSoundPacket;

/** Immutable, so it doubles as its own locational builder. */
public record VoiceSound(UUID sender, byte[] audio, Position position, float distance)
        implements StaticSoundPacket, LocationalSoundPacket, LocationalSoundPacket.Builder {
    @Override
    public LocationalSoundPacket.Builder position(Position position) {
        return new VoiceSound(sender, audio, position, distance);
    }

    @Override
    public LocationalSoundPacket.Builder distance(float distance) {
        return new VoiceSound(sender, audio, position, distance);
    }

    @Override
    public LocationalSoundPacket build() {
        return this;
    }
}
