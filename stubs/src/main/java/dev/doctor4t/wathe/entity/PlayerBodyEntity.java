// Stand-in for Wathe's PlayerBodyEntity: the body a killed player leaves behind.
package dev.doctor4t.wathe.entity;

import java.util.UUID;

import net.minecraft.class_1309;
import net.minecraft.class_1299;
import net.minecraft.class_1937;

public class PlayerBodyEntity extends class_1309 {
    private UUID playerUuid;

    public PlayerBodyEntity(class_1299<? extends PlayerBodyEntity> type, class_1937 world) {
        super(type, world);
    }

    public UUID getPlayerUuid() {
        return playerUuid;
    }

    public void setPlayerUuid(UUID playerUuid) {
        this.playerUuid = playerUuid;
    }
}
