package com.fentelio.util;

import static org.junit.jupiter.api.Assertions.*;

import com.fentelio.HostTest;

import dev.doctor4t.wathe.cca.GameRoundEndComponent;
import dev.doctor4t.wathe.game.GameConstants;
import dev.doctor4t.wathe.game.GameFunctions;

import java.util.List;
import java.util.Set;

import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

import pro.fazeclan.river.stupid_express.cca.CustomWinnerComponent;

class XWatheRoundEndUtilTest extends HostTest {
    @Test
    void stupidExpressCustomWinnersOverrideTheFactionWin() {
        List<class_3222> p = startRound("Ann", "wathe:civilian", "Ben", "wathe:civilian", "Kim", "wathe:killer");
        class_3222 ann = p.get(0), ben = p.get(1);
        CustomWinnerComponent custom = CustomWinnerComponent.KEY.get(world());
        custom.setCustomWinner("lovers", 0xFF69B4, List.of(ben));
        try {
            assertEquals(new XWatheRoundEndUtil.CustomWinner("lovers", 0xFF69B4, Set.of(ben.method_5667())), XWatheRoundEndUtil.customWinner(world()));
            GameFunctions.killPlayer(p.get(2), true, ann, GameConstants.DeathReasons.GUN);
            tick(1);
            GameRoundEndComponent end = GameRoundEndComponent.KEY.get(world());
            assertEquals(GameFunctions.WinStatus.PASSENGERS, end.getWinStatus());
            assertTrue(end.didWin(ben.method_5667()));
            assertFalse(end.didWin(ann.method_5667()));
        } finally {
            custom.setCustomWinner(null, 0, List.of());
        }
        assertFalse(XWatheRoundEndUtil.customWinner(world()).present());
    }
}
