// Stand-in for Minecraft's ClientPlayNetworkHandler (class_634): the connection to the integrated server, and the player list.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class class_634 {
    /** Host API: the integrated server's player at the other end. */
    public final class_3222 serverPlayer;
    private final Map<UUID, class_640> playerList = new LinkedHashMap<>();

    public class_634(class_3222 serverPlayer) {
        this.serverPlayer = serverPlayer;
    }

    public class_640 method_2871(UUID uuid) {
        return playerList.get(uuid);
    }

    /** The server's handler takes the packet on the server thread. */
    public void method_52787(class_2596 packet) {
        serverPlayer.method_5682().execute(() -> {
            if (packet instanceof class_2824 interaction) {
                serverPlayer.field_13987.method_12062(interaction);
            } else if (packet instanceof class_2848 command) {
                command.apply(serverPlayer);
            }
        });
    }

    /** Host API (in place of the player-action packet that swaps hands): the server's handler swaps them on its thread. */
    public void swapHands() {
        serverPlayer.method_5682().execute(serverPlayer.field_13987::swapHands);
    }

    /** Host API (in place of the player-list packets): the online players and their game modes. */
    public void updatePlayerList(List<class_3222> players) {
        playerList.keySet().removeIf(uuid -> players.stream().noneMatch(player -> player.method_5667().equals(uuid)));
        for (class_3222 player : players) {
            playerList.computeIfAbsent(player.method_5667(), uuid -> new class_640(player.method_7334())).gameMode = player.field_13974.method_14257();
        }
    }
}
