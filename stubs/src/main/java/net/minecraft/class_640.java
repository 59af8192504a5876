// Stand-in for Minecraft's PlayerListEntry (class_640): a player on the client's player list.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_640 {
    private final GameProfile profile;
    /** Host API: the game mode the server reports. */
    public class_1934 gameMode;

    public class_640(GameProfile profile) {
        this.profile = profile;
    }

    public GameProfile method_2966() {
        return profile;
    }

    public class_8685 method_52810() {
        return class_8685.DEFAULT;
    }
}
