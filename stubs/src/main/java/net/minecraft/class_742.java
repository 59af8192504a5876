// Stand-in for Minecraft's AbstractClientPlayerEntity (class_742): a player as the client sees it, in the game mode the server reports.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_742 extends class_1657 {
    /** Host API: the game mode the server reports. */
    public class_1934 gameMode = class_1934.field_9216;

    public class_742(class_638 world, GameProfile profile) {
        super(world, profile);
    }

    @Override
    public boolean method_7325() {
        return gameMode == class_1934.field_9219;
    }

    @Override
    public boolean method_7337() {
        return gameMode == class_1934.field_9220;
    }

    public class_8685 method_52814() {
        return class_8685.DEFAULT;
    }
}
