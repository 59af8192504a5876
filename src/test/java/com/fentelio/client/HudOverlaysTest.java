package com.fentelio.client;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.fentelio.HostTest;

import dev.doctor4t.wathe.api.WatheRoles;

import net.fabricmc.loader.impl.game.ClientHostTest;

import org.agmas.harpymodloader.Harpymodloader;
import org.junit.jupiter.api.Test;

/** Issue 10, job 3: the HUD overlays, each drawn from what the server sends or syncs during a round. */
class HudOverlaysTest extends HostTest {
    private static final Pattern WHITEOUT = Pattern.compile("fill 0,0 480,270 #([0-9A-F]{2})FFFFFF");
    private static final String STAMINA_FRAME = "fill 153,232 327,243 #A0101010";

    /** The translated text as a frame prints it, quoted. */
    private static String q(String key, Object... args) {
        return '"' + tr(key, args) + '"';
    }

    // A lucifer buys a flashbang, is made a civilian (lucifers are immune), throws it and backs off facing it: the
    // whiteout, fading; resting empty-handed (fatigue) blacks the screen out; then the psychopath's garbled task
    // with his balance, and the sugar dealer's hints.
    @Test
    void flashbangFatigueStaminaPsychopathAndSugarDealer() throws Exception {
        List<String> frames = ClientHostTest.frames(ClientHostTest.client("""
                join Bob
                join Carol
                tp Carol -3 64 3
                setNextGameRole Player fentelio:lucifer
                setNextGameModifier Player fentelio:fatigue
                setNextGameRole Bob wathe:civilian
                setNextGameModifier Bob fentelio:sleepy
                setNextGameRole Carol wathe:killer
                setNextGameModifier Carol fentelio:sleepy
                start
                setCoin Player 500
                key e
                click 232 8
                key escape
                forceSetRole Player wathe:civilian
                look Bob 3
                slot 3
                tick 45
                frame fills
                use
                look Bob 6
                tick 45
                frame fills
                tick 60
                frame fills
                forceSetRole Player fentelio:psychopath
                setCoin Player 200
                tick 2
                frame fills
                forceSetRole Player fentelio:sugar_dealer
                tick 2
                frame
                setCoin Player 100
                look Bob
                frame
                """));
        String tired = q("message.fentelio.fatigue_too_tired");
        // Holding the flashbang: no rest; the civilian's stamina bar is drawn.
        assertFalse(WHITEOUT.matcher(frames.get(0)).find() || frames.get(0).contains(tired), frames.get(0));
        assertTrue(frames.get(0).contains(STAMINA_FRAME), frames.get(0));
        // It went off in front of him: white over the screen, fainter a few seconds later; his hands are empty now.
        Matcher flash = WHITEOUT.matcher(frames.get(1)), later = WHITEOUT.matcher(frames.get(2));
        assertTrue(flash.find() && later.find(), frames.get(1) + frames.get(2));
        assertTrue(Integer.parseInt(later.group(1), 16) < Integer.parseInt(flash.group(1), 16) && Integer.parseInt(flash.group(1), 16) > 0xC0);
        assertTrue(frames.get(1).contains(tired) && frames.get(1).contains("fill 0,0 480,270 #E8000000"), frames.get(1));
        // The psychopath outside psycho mode: the garbled task and his coins; no stamina limit, no bar.
        assertTrue(frames.get(3).contains("text 22,6 \"##%? ERR_TASK_0x1A\"") && frames.get(3).contains("\"200 coins\""), frames.get(3));
        assertFalse(frames.get(3).contains(STAMINA_FRAME), frames.get(3));
        // The sugar dealer's hint: short of coins, then aiming at Bob with enough.
        assertTrue(frames.get(4).contains(q("tip.fentelio.sugar_not_enough_money", 75)), frames.get(4));
        assertTrue(frames.get(5).contains(q("tip.fentelio.sugar_can_use", "G", 75)), frames.get(5));
    }

    // Bob dies of his heart near the killer Carol; Dave, the last innocent, of his fatigue: the death whisper
    // panel lists both bodies; the killers win, and once the stock line has shown, the faction columns replace it.
    @Test
    void deathWhisperPanelAndTheRoundEndColumns() throws Exception {
        List<String> frames = ClientHostTest.frames(ClientHostTest.client("""
                join Bob
                join Carol
                join Dave
                tp Dave 10 64 10
                setNextGameRole Player noellesroles:the_insane_damned_paranoid_killer
                setNextGameModifier Player fentelio:sleepy
                setNextGameRole Bob wathe:civilian
                setNextGameModifier Bob fentelio:heart_disease
                setNextGameRole Carol wathe:killer
                setNextGameModifier Carol fentelio:sleepy
                setNextGameRole Dave wathe:civilian
                setNextGameModifier Dave fentelio:fatigue
                start
                tick 1520
                frame
                tick 100
                frame
                """));
        String whisper = frames.get(0), columns = frames.get(1);
        String civilian = Harpymodloader.getRoleName(WatheRoles.CIVILIAN).getString();
        assertTrue(whisper.contains(q("hud.fentelio.death_whisper.title")), whisper);
        assertTrue(whisper.contains("\"Bob - " + civilian + " - " + tr("death_reason.fentelio.heart_attack") + '"'), whisper);
        assertTrue(whisper.contains("\"Dave - " + civilian + " - "), whisper);
        String innocents = q("commands.fentelio.listroles.innocent");
        assertTrue(whisper.contains(q("game.win.killers")) && !whisper.contains(innocents), whisper);
        assertTrue(columns.contains(q("announcement.win.killer")) && columns.contains(innocents), columns);
        for (String faction : List.of("absolute_neutral", "killer_neutral", "killer")) {
            assertTrue(columns.contains(q("commands.fentelio.listroles." + faction)), columns);
        }
        // The dead are greyed and crossed out.
        assertTrue(columns.contains("\"Bob\" #8A8A8A") && columns.contains("\"Dave\" #8A8A8A")
                && columns.contains("\"Carol\" #FFFFFF"), columns);
        assertEquals(2, columns.split("\"X\" #FF2727").length - 1, columns);
    }
}
