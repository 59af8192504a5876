/*
 * Checks the lovers' custom win. While the killer still lives no custom winner exists. Once Ann
 * and her partner Ben are the only two left, customWinner names the lovers with their color and
 * both ids, and the round-end component marks only the two of them as winners.
 */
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

import pro.fazeclan.river.stupid_express.StupidExpress;

class XWatheRoundEndUtilTest extends HostTest {
    @Test
    void loversLeftAsTheLastTwoAreTheRoundsOnlyWinners() {
        List<class_3222> p = startRound("Ann", "wathe:civilian", "Ben", "wathe:civilian", "Kim", "wathe:killer", "Vig", "wathe:vigilante");
        class_3222 ann = p.get(0), ben = p.get(1);
        // Ben is named in the expected winner set below, so the modifier on Ann pairs her with
        // him.
        console("forceSetModifier Ann stupid_express:lovers");
        // The vigilante's death leaves Ann, Ben and the killer Kim, which is not yet a lovers'
        // end.
        GameFunctions.killPlayer(p.get(3), true, p.get(2), GameConstants.DeathReasons.KNIFE);
        tick(1);
        assertFalse(XWatheRoundEndUtil.customWinner(world()).present());
        // Ann shoots Kim, leaving the two lovers as the only survivors.
        GameFunctions.killPlayer(p.get(2), true, ann, GameConstants.DeathReasons.GUN);
        tick(1);
        assertEquals(new XWatheRoundEndUtil.CustomWinner("lovers", StupidExpress.LOVERS.color(), Set.of(ann.method_5667(), ben.method_5667())),
                XWatheRoundEndUtil.customWinner(world()));
        GameRoundEndComponent end = GameRoundEndComponent.KEY.get(world());
        // The win flags follow the startRound order: Ann and Ben win, while Kim and the vigilante,
        // already dead, do not.
        assertEquals(List.of(true, true, false, false), p.stream().map(player -> end.didWin(player.method_5667())).toList());
    }
}
