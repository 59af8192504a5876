// Stand-in for Cardinal Components' AutoSyncedComponent: synced to the client copy as NBT in a PacketByteBuf.
package org.ladysnake.cca.api.v3.component.sync;

import net.minecraft.class_2487;
import net.minecraft.class_2540;

import org.ladysnake.cca.api.v3.component.Component;

public interface AutoSyncedComponent extends Component {
    default void writeSyncPacket(class_2540 buf) {
        class_2487 tag = new class_2487();
        writeToNbt(tag, null);
        buf.method_10794(tag);
    }

    default void applySyncPacket(class_2540 buf) {
        readFromNbt(buf.method_10798(), null);
    }
}
