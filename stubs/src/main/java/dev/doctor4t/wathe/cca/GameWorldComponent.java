// Stand-in for Wathe's GameWorldComponent: the round's status, game mode and roles; its tick runs the game loop.
package dev.doctor4t.wathe.cca;

import dev.doctor4t.wathe.Wathe;
import dev.doctor4t.wathe.api.Role;
import dev.doctor4t.wathe.api.WatheRoles;
import dev.doctor4t.wathe.game.gamemode.MurderGameMode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_3218;
import net.minecraft.class_7225;

import org.ladysnake.cca.api.v3.component.ComponentKey;
import org.ladysnake.cca.api.v3.component.ComponentRegistry;
import org.ladysnake.cca.api.v3.component.sync.AutoSyncedComponent;
import org.ladysnake.cca.api.v3.component.tick.ServerTickingComponent;

public class GameWorldComponent implements AutoSyncedComponent, ServerTickingComponent {
    public static final ComponentKey<GameWorldComponent> KEY = ComponentRegistry.getOrCreate(Wathe.id("game"), GameWorldComponent.class);

    private final class_1937 world;
    private final Map<UUID, Role> roles = new HashMap<>();
    private GameStatus gameStatus = GameStatus.INACTIVE;
    private MurderGameMode gameMode;
    private int psychosActive;

    public GameWorldComponent(class_1937 world) {
        this.world = world;
    }

    /** Runs the game loop while a round runs; the state goes to the clients on its own once a second. */
    @Override
    public void serverTick() {
        if (isRunning() && gameMode != null && world instanceof class_3218 serverWorld) {
            gameMode.tickServerGameLoop(serverWorld, this);
        }
        if (world.method_8510() % 20 == 0) {
            sync();
        }
    }

    public GameStatus getGameStatus() {
        return gameStatus;
    }

    public void setGameStatus(GameStatus gameStatus) {
        this.gameStatus = gameStatus;
    }

    public boolean isRunning() {
        return gameStatus == GameStatus.ACTIVE;
    }

    public MurderGameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(MurderGameMode gameMode) {
        this.gameMode = gameMode;
    }

    public Map<UUID, Role> getRoles() {
        return roles;
    }

    public void addRole(class_1657 player, Role role) {
        roles.put(player.method_5667(), role);
    }

    public Role getRole(class_1657 player) {
        return roles.get(player.method_5667());
    }

    public boolean isRole(class_1657 player, Role role) {
        return getRole(player) == role;
    }

    /** Killer roles use the shop, the passive income and the killers' tools. */
    public boolean canUseKillerFeatures(class_1657 player) {
        Role role = getRole(player);
        return role != null && role.canUseKiller();
    }

    public List<UUID> getAllKillerTeamPlayers() {
        return roles.entrySet().stream().filter(entry -> entry.getValue().canUseKiller()).map(Map.Entry::getKey).toList();
    }

    public int getPsychosActive() {
        return psychosActive;
    }

    public void setPsychosActive(int psychosActive) {
        this.psychosActive = psychosActive;
        sync();
    }

    public void sync() {
        KEY.sync(world);
    }

    @Override
    public void writeToNbt(class_2487 tag, class_7225.class_7874 registryLookup) {
        tag.method_10582("status", gameStatus.name());
        tag.method_10569("psychosActive", psychosActive);
        class_2499 list = new class_2499();
        roles.forEach((uuid, role) -> {
            class_2487 entry = new class_2487();
            entry.method_25927("uuid", uuid);
            entry.method_10582("role", role.identifier().toString());
            list.add(entry);
        });
        tag.method_10566("roles", list);
    }

    @Override
    public void readFromNbt(class_2487 tag, class_7225.class_7874 registryLookup) {
        gameStatus = GameStatus.valueOf(tag.method_10558("status"));
        psychosActive = tag.method_10550("psychosActive");
        roles.clear();
        class_2499 list = tag.method_10554("roles", 10);
        for (int i = 0; i < list.size(); i++) {
            class_2487 entry = list.method_10602(i);
            String id = entry.method_10558("role");
            WatheRoles.ROLES.stream().filter(role -> role.identifier().toString().equals(id)).findFirst()
                    .ifPresent(role -> roles.put(entry.method_25926("uuid"), role));
        }
    }

    public enum GameStatus {
        INACTIVE, ACTIVE
    }
}
