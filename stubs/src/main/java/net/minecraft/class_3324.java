// Stand-in for Minecraft's PlayerManager (class_3324): the connected players; join and leave are the host's.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.server.MinecraftServer;

public class class_3324 {
    private final MinecraftServer server;
    private final List<class_3222> players = new ArrayList<>();

    public class_3324(MinecraftServer server) {
        this.server = server;
    }

    /** An offline player enters the overworld at (0, 64, 0) in adventure mode. */
    public class_3222 join(String name) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        class_3218 world = server.method_30002();
        class_3222 player = new class_3222(server, world, profile);
        player.method_5814(0, 64, 0);
        // Minecraft's PlayerManager gives a joining player a saved or default game mode rather
        // than a fixed one.
        player.method_7336(class_1934.field_9216);
        world.method_8649(player);
        players.add(player);
        // No packets travel here, so there is no packet sender to hand over.
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.field_13987, null, server);
        MinecraftServer.output.accept(name + " joined the game");
        return player;
    }

    public void leave(String name) {
        class_3222 player = method_14566(name);
        if (player != null) {
            ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.field_13987, server);
            players.remove(player);
            player.method_31472();
            MinecraftServer.output.accept(name + " left the game");
        }
    }

    public List<class_3222> method_14571() {
        return players;
    }

    public class_3222 method_14602(UUID uuid) {
        for (class_3222 player : players) {
            if (player.method_5667().equals(uuid)) {
                return player;
            }
        }
        return null;
    }

    public class_3222 method_14566(String name) {
        for (class_3222 player : players) {
            // Names match case-sensitively in this stub, while Minecraft's PlayerManager compares
            // them ignoring case.
            if (player.method_7334().getName().equals(name)) {
                return player;
            }
        }
        return null;
    }
}
