// Stand-in for Wathe's MurderGameMode: killers against passengers; role assignment and the per-tick game loop.
package dev.doctor4t.wathe.game.gamemode;

import dev.doctor4t.wathe.api.Role;
import dev.doctor4t.wathe.api.WatheRoles;
import dev.doctor4t.wathe.cca.GameRoundEndComponent;
import dev.doctor4t.wathe.cca.GameTimeComponent;
import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.cca.PlayerShopComponent;
import dev.doctor4t.wathe.game.GameConstants;
import dev.doctor4t.wathe.game.GameFunctions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.class_3218;
import net.minecraft.class_3222;

public class MurderGameMode {
    public void initializeGame(class_3218 serverWorld, GameWorldComponent gameWorldComponent, List<class_3222> players) {
        assignRoles(serverWorld, gameWorldComponent, players);
        gameWorldComponent.sync();
    }

    /** One killer per six players (at least one), as many vigilantes, civilians for the rest; returns the killer count. */
    protected int assignRoles(class_3218 serverWorld, GameWorldComponent gameWorldComponent, List<class_3222> players) {
        List<class_3222> shuffled = new ArrayList<>(players);
        Collections.shuffle(shuffled);
        int killers = Math.max(1, players.size() / 6);
        for (int i = 0; i < shuffled.size(); i++) {
            gameWorldComponent.addRole(shuffled.get(i), i < killers ? WatheRoles.KILLER : i < 2 * killers ? WatheRoles.VIGILANTE : WatheRoles.CIVILIAN);
        }
        return killers;
    }

    /**
     * Pays killers their passive income, counts down the round and ends it when one side has won:
     * the last one alive is the loose end, no killer left (passengers), no innocent left (killers),
     * or time up. Sides come from the role flags, not canUseKillerFeatures (which pays only).
     */
    public void tickServerGameLoop(class_3218 serverWorld, GameWorldComponent gameWorldComponent) {
        int income = GameConstants.PASSIVE_MONEY_TICKER.apply(serverWorld.method_8510());
        int alive = 0, killers = 0, innocents = 0;
        class_3222 lastAlive = null;
        for (class_3222 player : serverWorld.method_18456()) {
            if (GameFunctions.isPlayerAliveAndSurvival(player)) {
                Role role = gameWorldComponent.getRole(player);
                alive++;
                lastAlive = player;
                killers += role != null && role.canUseKiller() ? 1 : 0;
                innocents += role != null && role.isInnocent() ? 1 : 0;
                if (income > 0 && gameWorldComponent.canUseKillerFeatures(player)) {
                    PlayerShopComponent.KEY.get(player).addToBalance(income);
                }
            }
        }
        GameTimeComponent time = GameTimeComponent.KEY.get(serverWorld);
        time.setTime(time.getTime() - 1);

        GameFunctions.WinStatus status = GameFunctions.WinStatus.NONE;
        if (alive == 1 && gameWorldComponent.isRole(lastAlive, WatheRoles.LOOSE_END)) {
            status = GameFunctions.WinStatus.LOOSE_END;
        } else if (killers == 0) {
            status = GameFunctions.WinStatus.PASSENGERS;
        } else if (innocents == 0) {
            status = GameFunctions.WinStatus.KILLERS;
        } else if (time.getTime() <= 0) {
            status = GameFunctions.WinStatus.TIME;
        }
        if (status != GameFunctions.WinStatus.NONE) {
            GameRoundEndComponent.KEY.get(serverWorld).setRoundEndData(serverWorld.method_18456(), status);
            GameFunctions.stopGame(serverWorld);
        }
    }
}
