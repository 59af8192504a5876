// Stand-in for Wathe's WatheGameModes: the game modes a round can be started with.
package dev.doctor4t.wathe.api;

import dev.doctor4t.wathe.game.gamemode.MurderGameMode;

import java.util.ArrayList;
import java.util.List;

public final class WatheGameModes {
    /** In registration order; /start uses the last one, so an add-on's mode takes over the base one. */
    public static final List<MurderGameMode> GAME_MODES = new ArrayList<>();
    public static final MurderGameMode MURDER = register(new MurderGameMode());
    /** Wathe's free-roam mode; not registered, so /start never picks it here. */
    public static final MurderGameMode DISCOVERY = new MurderGameMode();

    private WatheGameModes() {
    }

    public static <T extends MurderGameMode> T register(T gameMode) {
        GAME_MODES.add(gameMode);
        return gameMode;
    }
}
