// Stand-in for Wathe's GameRoundEndComponent: who played the last round, as what, and who won.
package dev.doctor4t.wathe.cca;

import com.mojang.authlib.GameProfile;

import dev.doctor4t.wathe.Wathe;
import dev.doctor4t.wathe.api.Role;
import dev.doctor4t.wathe.api.WatheRoles;
import dev.doctor4t.wathe.client.gui.RoleAnnouncementTexts;
import dev.doctor4t.wathe.game.GameFunctions;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_3222;
import net.minecraft.class_7225;

import org.ladysnake.cca.api.v3.component.ComponentKey;
import org.ladysnake.cca.api.v3.component.ComponentRegistry;
import org.ladysnake.cca.api.v3.component.sync.AutoSyncedComponent;

/**
 * At a round's end, setRoundEndData maps each player's role to an announcement text and then
 * syncs: VIGILANTE and LOOSE_END keep their own, a role that canUseKiller maps to KILLER, and any
 * other role, null included, maps to CIVILIAN. didWin uses only that text and the death flag, and
 * gives false for an unrecorded UUID.
 */
public class GameRoundEndComponent implements AutoSyncedComponent {
    public static final ComponentKey<GameRoundEndComponent> KEY = ComponentRegistry.getOrCreate(Wathe.id("round_end"), GameRoundEndComponent.class);

    private final class_1937 world;
    private final List<RoundEndData> players = new ArrayList<>();
    private GameFunctions.WinStatus winStatus = GameFunctions.WinStatus.NONE;

    public GameRoundEndComponent(class_1937 world) {
        this.world = world;
    }

    public void setRoundEndData(List<class_3222> serverPlayers, GameFunctions.WinStatus winStatus) {
        GameWorldComponent game = GameWorldComponent.KEY.get(world);
        players.clear();
        for (class_3222 player : serverPlayers) {
            players.add(new RoundEndData(player.method_7334(), textFor(game.getRole(player)), !GameFunctions.isPlayerAliveAndSurvival(player)));
        }
        this.winStatus = winStatus;
        sync();
    }

    private static RoleAnnouncementTexts.RoleAnnouncementText textFor(Role role) {
        if (role == WatheRoles.VIGILANTE) return RoleAnnouncementTexts.VIGILANTE;
        if (role == WatheRoles.LOOSE_END) return RoleAnnouncementTexts.LOOSE_END;
        return role != null && role.canUseKiller() ? RoleAnnouncementTexts.KILLER : RoleAnnouncementTexts.CIVILIAN;
    }

    /** Killers win a KILLERS round, passengers a PASSENGERS or TIME round, the surviving loose end a LOOSE_END round. */
    public boolean didWin(UUID uuid) {
        for (RoundEndData data : players) {
            if (data.player().getId().equals(uuid)) {
                return switch (winStatus) {
                    case KILLERS -> data.role() == RoleAnnouncementTexts.KILLER;
                    case PASSENGERS, TIME -> data.role() == RoleAnnouncementTexts.CIVILIAN || data.role() == RoleAnnouncementTexts.VIGILANTE;
                    case LOOSE_END -> data.role() == RoleAnnouncementTexts.LOOSE_END && !data.wasDead();
                    case NONE -> false;
                };
            }
        }
        return false;
    }

    public List<RoundEndData> getPlayers() {
        return players;
    }

    public GameFunctions.WinStatus getWinStatus() {
        return winStatus;
    }

    public void sync() {
        KEY.sync(world);
    }

    @Override
    public void writeToNbt(class_2487 tag, class_7225.class_7874 registryLookup) {
        tag.method_10582("winStatus", winStatus.name());
        class_2499 list = new class_2499();
        for (RoundEndData data : players) {
            class_2487 entry = new class_2487();
            entry.method_25927("uuid", data.player().getId());
            entry.method_10582("name", data.player().getName());
            // The role is saved as its index in ROLE_ANNOUNCEMENT_TEXTS and read back with get, so
            // reordering that list changes loaded roles.
            entry.method_10569("role", RoleAnnouncementTexts.ROLE_ANNOUNCEMENT_TEXTS.indexOf(data.role()));
            entry.method_10556("wasDead", data.wasDead());
            list.add(entry);
        }
        tag.method_10566("players", list);
    }

    @Override
    public void readFromNbt(class_2487 tag, class_7225.class_7874 registryLookup) {
        winStatus = GameFunctions.WinStatus.valueOf(tag.method_10558("winStatus"));
        players.clear();
        class_2499 list = tag.method_10554("players", 10);
        for (int i = 0; i < list.size(); i++) {
            class_2487 entry = list.method_10602(i);
            players.add(new RoundEndData(new GameProfile(entry.method_25926("uuid"), entry.method_10558("name")),
                    RoleAnnouncementTexts.ROLE_ANNOUNCEMENT_TEXTS.get(entry.method_10550("role")), entry.method_10577("wasDead")));
        }
    }

    public record RoundEndData(GameProfile player, RoleAnnouncementTexts.RoleAnnouncementText role, boolean wasDead) {
    }
}
