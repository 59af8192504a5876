// Stand-in for Simple Voice Chat's LocationalSoundPacket: audio played from a position.
package de.maxhenkel.voicechat.api.packets;

import de.maxhenkel.voicechat.api.Position;

public interface LocationalSoundPacket {
    interface Builder {
        Builder position(Position position);

        Builder distance(float distance);

        LocationalSoundPacket build();
    }
}
