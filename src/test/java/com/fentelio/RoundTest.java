/*
 * Checks round endings and the mod's effects on kills. Each test starts a round with startRound
 * from name and role pairs, and that call returns the players in the same order, so p.get(i) is
 * the i-th pair. Deaths go through GameFunctions.killPlayer, and tick advances the shared world().
 * Some tests start a second round and keep using the player objects from the first list.
 */
package com.fentelio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.fentelio.component.ShieldPlayerComponent;
import com.fentelio.component.VirusPlayerComponent;
import com.fentelio.entity.SurveillanceCameraEntity;
import com.fentelio.util.SurveillanceCameraType;

import dev.doctor4t.wathe.cca.GameRoundEndComponent;
import dev.doctor4t.wathe.cca.GameTimeComponent;
import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.cca.PlayerMoodComponent;
import dev.doctor4t.wathe.cca.PlayerPsychoComponent;
import dev.doctor4t.wathe.cca.PlayerShopComponent;
import dev.doctor4t.wathe.game.GameConstants.DeathReasons;
import dev.doctor4t.wathe.game.GameFunctions;
import dev.doctor4t.wathe.index.WatheItems;

import net.minecraft.class_1268;
import net.minecraft.class_1294;
import net.minecraft.class_1299;
import net.minecraft.class_1799;
import net.minecraft.class_1934;
import net.minecraft.class_3222;
import net.minecraft.class_5134;

import org.junit.jupiter.api.Test;

class RoundTest extends HostTest {
    /**
     * The result follows the input order, so [true, false, false, false] for Alice, Bob, Carol and
     * Dave means only Alice won.
     */
    private static List<Boolean> winners(List<class_3222> players) {
        GameRoundEndComponent end = GameRoundEndComponent.KEY.get(world());
        return players.stream().map(player -> end.didWin(player.method_5667())).toList();
    }

    @Test
    void soloRolesWinOnlyAsTheLastOneAlive() {
        for (String solo : List.of("psychopath", "virus")) {
            List<class_3222> p = startRound("Alice", solo, "Bob", "killer", "Carol", "civilian", "Dave", "lucifer");
            // Carol's death still leaves the solo role, Bob and Dave alive, so the round has to
            // keep running.
            GameFunctions.killPlayer(p.get(2), true, p.get(1), DeathReasons.KNIFE);
            tick(1);
            assertTrue(GameWorldComponent.KEY.get(world()).isRunning(), solo + " lives among others");
            // Killing Bob and Dave leaves index 0 alone, so after a tick only its entry may be
            // true.
            GameFunctions.killPlayer(p.get(1), true, p.get(0), DeathReasons.BAT);
            GameFunctions.killPlayer(p.get(3), true, p.get(0), FenteLioDeathReasons.VOODOO_MAGIC);
            tick(1);
            assertEquals(List.of(true, false, false, false), winners(p), solo);
        }
    }

    @Test
    void factionsShareTheWin() {
        List<class_3222> p = startRound("Alice", "poison_killer", "Bob", "lucifer", "Carol", "civilian", "Dave", "psychopath", "Eve", "butcher");
        // Alice kills Dave, Carol and Eve, which leaves only her and Bob. The expected [true,
        // true, false, false, false] shows lucifer sharing the poison killer's win and the butcher
        // not sharing it.
        for (int victim : new int[] {3, 2, 4}) GameFunctions.killPlayer(p.get(victim), true, p.get(0), DeathReasons.KNIFE);
        tick(1);
        assertEquals(GameFunctions.WinStatus.KILLERS, GameRoundEndComponent.KEY.get(world()).getWinStatus());
        assertEquals(List.of(true, true, false, false, false), winners(p));
        // The names are the same but Carol is now the vigilante; the existing p stands for the new
        // round's players.
        startRound("Alice", "poison_killer", "Bob", "lucifer", "Carol", "vigilante", "Dave", "psychopath", "Eve", "butcher");
        GameFunctions.killPlayer(p.get(3), true, p.get(2), DeathReasons.GUN);
        // With a remaining time of 1, one tick runs the clock out and gives TIME. The winners are
        // Carol, who shot the psychopath, and Eve, so on a timeout the butcher wins beside the
        // vigilante.
        GameTimeComponent.KEY.get(world()).setTime(1);
        tick(1);
        assertEquals(GameFunctions.WinStatus.TIME, GameRoundEndComponent.KEY.get(world()).getWinStatus());
        assertEquals(List.of(false, false, true, false, true), winners(p));
    }

    @Test
    void roundsStartAndStopWithTheModsPlayerStateWiped() {
        List<class_3222> p = startRound("Alice", "arbalist", "Bob", "civilian");
        ShieldPlayerComponent shield = ShieldPlayerComponent.KEY.get(p.get(1));
        shield.addShield(1);
        tick(1);
        // After stop, Bob's shield is gone and Alice's method_5996(class_5134.field_23719) no
        // longer reports the FenteLio.id("arbalist_speed") modifier.
        console("stop");
        assertFalse(shield.hasAnyShield() || p.get(0).method_5996(class_5134.field_23719).method_6196(FenteLio.id("arbalist_speed")));
        // A shield given between rounds must also be gone once the next round has started.
        shield.addShield(1);
        startRound("Alice", "arbalist", "Bob", "civilian");
        assertFalse(shield.hasAnyShield());
    }

    private static long knivesOnTheGround() {
        // Counts class_1299.field_6052 entities that hold a WatheItems.KNIFE and have method_31481
        // false. Callers compare against an earlier count, so knives already lying around cancel
        // out.
        return world().method_18198(class_1299.field_6052, item -> !item.method_31481() && item.method_6983().method_31574(WatheItems.KNIFE)).size();
    }

    @Test
    void butcherKillsCostMoodAndKnives() {
        List<class_3222> p = startRound("Alice", "killer", "Bob", "butcher", "Carol", "civilian", "Dave", "killer");
        class_3222 killer = p.get(0), butcher = p.get(1);
        PlayerMoodComponent mood = PlayerMoodComponent.KEY.get(butcher);
        // The killer gets two knives, one through method_6122 and one in inventory slot 5. The
        // assertion message calls the first the knife in hand, and only that one may reach the
        // ground.
        killer.method_6122(class_1268.field_5808, new class_1799(WatheItems.KNIFE));
        killer.method_31548().method_5447(5, new class_1799(WatheItems.KNIFE));
        long before = knivesOnTheGround();
        GameFunctions.killPlayer(killer, true, butcher, DeathReasons.KNIFE);
        assertEquals(before + 1, knivesOnTheGround(), "a killer drops only the knife in hand");
        assertEquals(2.0f, mood.getMood(), 1e-4);
        // The message gives -3 for an innocent. From 2.0 that would go below zero, yet the mood
        // must be exactly 0.
        GameFunctions.killPlayer(p.get(2), true, butcher, DeathReasons.KNIFE);
        assertTrue(mood.getMood() == 0 && butcher.method_6059(class_1294.field_5909), "-3 and stunned for an innocent");
        // With knives in slots 3 and 7, the butcher's death must raise the count from before+1 to
        // before+3, so both carried knives drop.
        butcher.method_31548().method_5447(3, new class_1799(WatheItems.KNIFE));
        butcher.method_31548().method_5447(7, new class_1799(WatheItems.KNIFE));
        GameFunctions.killPlayer(butcher, true, p.get(3), DeathReasons.KNIFE);
        assertEquals(before + 3, knivesOnTheGround(), "a dead butcher drops every knife");
    }

    @Test
    void psychopathKillsPayAndStartABriefPsychoMode() {
        List<class_3222> p = startRound("Alice", "psychopath", "Bob", "killer", "Carol", "civilian", "Dave", "civilian");
        class_3222 psychopath = p.get(0);
        PlayerPsychoComponent psycho = PlayerPsychoComponent.KEY.get(psychopath);
        GameFunctions.killPlayer(p.get(2), true, psychopath, DeathReasons.KNIFE);
        assertEquals(List.of(60, 1, 1), List.of(psycho.getPsychoTicks(), psycho.getArmour(), GameWorldComponent.KEY.get(world()).getPsychosActive()));
        assertTrue(psychopath.method_31548().method_55753(stack -> stack.method_31574(WatheItems.BAT)));
        // After two more kills the world still counts one active psycho, so kills made during the
        // mode start no second one.
        GameFunctions.killPlayer(p.get(1), true, psychopath, DeathReasons.KNIFE);
        GameFunctions.killPlayer(p.get(3), true, psychopath, DeathReasons.GUN);
        assertEquals(600, PlayerShopComponent.KEY.get(psychopath).balance);
        assertEquals(0.67f, PlayerMoodComponent.KEY.get(psychopath).getMood(), 1e-4);
        assertEquals(1, GameWorldComponent.KEY.get(world()).getPsychosActive());
    }

    @Test
    void anInfectionDeathPaysTheVirus() {
        List<class_3222> p = startRound("Alice", "virus", "Bob", "civilian", "Carol", "killer", "Dave", "civilian");
        PlayerShopComponent shop = PlayerShopComponent.KEY.get(p.get(0));
        int before = shop.balance;
        // With the arguments 12 and true, Bob is dead within 61 ticks and Alice's balance has
        // grown by exactly 100.
        VirusPlayerComponent.KEY.get(p.get(1)).infect(p.get(0), 12, true);
        tick(61);
        assertFalse(GameFunctions.isPlayerAliveAndSurvival(p.get(1)));
        assertEquals(before + 100, shop.balance);
    }

    @Test
    void priestsMayLoseMoodWhenSomeoneDies() {
        List<class_3222> p = startRound("Alice", "priest", "Bob", "killer", "Carol", "civilian", "Dave", "civilian");
        PlayerMoodComponent priest = PlayerMoodComponent.KEY.get(p.get(0));
        // Carol is killed, then put back with method_7336, until the priest's mood leaves 1f.
        // Stopping at the first change means a single drop of 0.25. At one chance in four per
        // death, 200 misses have odds of 0.75^200, about 1e-25.
        for (int i = 0; i < 200 && priest.getMood() == 1f; i++) {
            GameFunctions.killPlayer(p.get(2), true, p.get(1), DeathReasons.KNIFE);
            p.get(2).method_7336(class_1934.field_9216);
        }
        assertEquals(0.75f, priest.getMood(), "a one-in-four roll per death");
        assertEquals(1f, PlayerMoodComponent.KEY.get(p.get(3)).getMood());
    }

    @Test
    void advancedCamerasShockWhoTheySeeAtAKill() {
        List<class_3222> p = startRound("Alice", "killer", "Bob", "civilian", "Carol", "civilian");
        // An ADVANCED camera is placed with method_5808 at 0, 65.6, 6. On the kill, both the
        // killer and the other civilian must get class_1294.field_5909.
        SurveillanceCameraEntity camera = FenteLioEntities.SURVEILLANCE_CAMERA.method_5883(world());
        camera.method_5808(0, 65.6, 6, 180f, 0f);
        camera.setCameraType(SurveillanceCameraType.ADVANCED);
        world().method_8649(camera);
        GameFunctions.killPlayer(p.get(1), true, p.get(0), DeathReasons.KNIFE);
        assertTrue(p.get(0).method_6059(class_1294.field_5909) && p.get(2).method_6059(class_1294.field_5909));
        camera.method_31472();
    }
}
