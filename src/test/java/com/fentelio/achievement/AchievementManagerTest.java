/*
 * Tests AchievementManager across its four concerns: titles unlocked at kill time, titles given at
 * round end, a title counted over several rounds, saving to config/fentelio_titles.properties, and
 * the payloads sent to players. Before each test the save file is deleted, and the manager's
 * static maps and loaded flag are reset by reflection, so no test sees another's titles. unlocks()
 * lists AchievementUnlockPayload title ids in the order they were sent, so each list assertion
 * also fixes the order of the unlocks.
 */
package com.fentelio.achievement;

import static com.fentelio.achievement.AchievementRegistry.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.Reader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import com.fentelio.HostTest;
import com.fentelio.item.FenteLioItems;

import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.cca.PlayerPsychoComponent;
import dev.doctor4t.wathe.cca.PlayerShopComponent;
import dev.doctor4t.wathe.game.GameConstants;
import dev.doctor4t.wathe.game.GameConstants.DeathReasons;
import dev.doctor4t.wathe.game.GameFunctions;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AchievementManagerTest extends HostTest {
    private static final Path SAVE = FabricLoader.getInstance().getGameDir().resolve("config/fentelio_titles.properties");

    private static void kill(class_3222 victim, class_3222 killer, class_2960 reason) {
        GameFunctions.killPlayer(victim, true, killer, reason);
    }

    private static List<String> unlocks(class_3222 player) {
        return sent(player, AchievementUnlockPayload.class).stream().map(AchievementUnlockPayload::titleId).toList();
    }

    private static String id(AchievementTitle title) {
        return title.id().toString();
    }

    private static List<String> ids(AchievementTitle... titles) {
        return Arrays.stream(titles).map(AchievementManagerTest::id).toList();
    }

    private static List<String> roundTitles(class_3222 player) {
        return AchievementManager.roundTitles(player.method_5667());
    }

    /**
     * The balance is set to 1000 before each tryBuy, so every entry costing at most 1000 is bought
     * regardless of earlier spending. Entries are shop indices.
     */
    private static void buy(class_3222 player, int... entries) {
        PlayerShopComponent shop = PlayerShopComponent.KEY.get(player);
        for (int entry : entries) {
            shop.setBalance(1000);
            shop.tryBuy(entry);
        }
    }

    /**
     * A missing file yields empty properties, so a check made before the first write sees no key
     * instead of failing.
     */
    private static Properties saved() throws Exception {
        Properties properties = new Properties();
        if (Files.exists(SAVE)) {
            try (Reader reader = Files.newBufferedReader(SAVE)) {
                properties.load(reader);
            }
        }
        return properties;
    }

    @BeforeEach
    void forgetTitles() throws Exception {
        Files.deleteIfExists(SAVE);
        restart();
    }

    /** What a fresh server process has before its first load: nothing but the file. */
    private static void restart() throws Exception {
        // The four names must match static Map fields of AchievementManager. If one is renamed,
        // getDeclaredField throws and every test fails in setup. Clearing the maps and resetting
        // loaded leaves the file as the only source of titles.
        for (String name : new String[] {"UNLOCKED", "ROUND_UNLOCKED", "ROUND", "PROPERTIES"}) {
            Field field = AchievementManager.class.getDeclaredField(name);
            field.setAccessible(true);
            ((Map<?, ?>) field.get(null)).clear();
        }
        Field loaded = AchievementManager.class.getDeclaredField("loaded");
        loaded.setAccessible(true);
        loaded.set(null, false);
    }

    // Job 1: titles at kill time and at round end, in a round run by the host.
    @Test
    void titlesAtKillAndAtRoundEnd() {
        List<class_3222> p = startRound("Vic", "wathe:vigilante", "Kay", "wathe:killer", "Kim", "wathe:killer", "Cid", "wathe:civilian");
        class_3222 vic = p.get(0);
        // Vic's first gun kill on a killer unlocks QUICK_DRAW. The tick that follows puts the
        // second kill in another tick, unlike the same-tick pair that earns TWO_BIRDS in
        // killRules.
        kill(p.get(1), vic, DeathReasons.GUN);
        assertEquals(ids(QUICK_DRAW), unlocks(vic));
        tick(1);
        kill(p.get(2), vic, DeathReasons.GUN);
        assertEquals(ids(QUICK_DRAW, ALERT_GUNNER), unlocks(vic));
        tick(1);
        // With both killers dead, one tick ends the round. Vic's round titles list the two kill
        // titles and then SHERIFF, and Cid has none.
        assertFalse(GameWorldComponent.KEY.get(world()).isRunning());
        assertEquals(ids(QUICK_DRAW, ALERT_GUNNER, SHERIFF), roundTitles(vic));
        assertEquals(List.of(), roundTitles(p.get(3)));
    }

    // Job 1: the cumulative title counts the killer items bought over several rounds.
    @Test
    void cumulativeTitleSpansRounds() {
        class_3222 kit = startRound("Kit", "wathe:killer", "Cy", "wathe:civilian").getFirst();
        // Every entry from 0 to 11 except 5 is bought. By the assertion message, 5 is the scorpion
        // that VERSATILE_KILLER still lacks.
        buy(kit, 0, 1, 2, 3, 4, 6, 7, 8, 9, 10, 11);
        console("stop");
        assertFalse(unlocks(kit).contains(id(VERSATILE_KILLER)), "no scorpion yet");
        startRound("Kit", "wathe:killer", "Cy", "wathe:civilian");
        // The single purchase in the second round completes the set, so the count survives the
        // console stop between rounds.
        buy(kit, 5);
        assertTrue(unlocks(kit).contains(id(VERSATILE_KILLER)));
    }

    // Job 2: the first unlock writes the file; after a restart the titles and items are read back.
    @Test
    void titlesSavedAndReadAfterRestart() throws Exception {
        List<class_3222> p = startRound("Sol", "wathe:killer", "Ned", "wathe:killer");
        String key = "unlocked." + p.get(0).method_5667();
        buy(p.get(0), 0);
        // The purchase alone writes nothing. After one tick the file holds PROFESSIONAL_KILLER and
        // OCTAGON, comma-joined in that order, and wathe:knife as Sol's items.
        assertFalse(saved().containsKey(key));
        tick(1);
        assertEquals(String.join(",", ids(PROFESSIONAL_KILLER, OCTAGON)), saved().getProperty(key));
        assertEquals("wathe:knife", saved().getProperty("items." + p.get(0).method_5667()));

        server.method_3760().leave("Sol");
        server.method_3760().leave("Ned");
        // Both players have left and restart() has emptied memory, so the sync sent when Sol
        // rejoins can only come from the file.
        restart();
        class_3222 sol = join("Sol");
        assertEquals(new AchievementSyncPayload(ids(PROFESSIONAL_KILLER, OCTAGON), List.of()), sent(sol, AchievementSyncPayload.class).getLast());
        // Titles read back are no first unlock again; a newcomer's unlock saves and keeps what was read.
        class_3222 pia = startRound("Sol", "wathe:killer", "Pia", "wathe:killer").get(1);
        tick(1);
        // Sol unlocks nothing, because the titles read back already count. Pia unlocks both, and
        // the write for her unlock must keep Sol's items entry as it was read.
        assertEquals(List.of(), unlocks(sol));
        assertEquals(ids(PROFESSIONAL_KILLER, OCTAGON), unlocks(pia));
        assertEquals("wathe:knife", saved().getProperty("items." + sol.method_5667()));
    }

    // Job 3: titles sent on join and on request, each first unlock, and the round's titles to everyone.
    @Test
    void titlesSentToPlayers() {
        class_3222 ann = join("Ann");
        // Joining sends exactly one sync with two empty lists. A request payload adds a second
        // sync after a tick.
        assertEquals(List.of(new AchievementSyncPayload(List.of(), List.of())), sent(ann, AchievementSyncPayload.class));
        ServerPlayNetworking.receive(ann, new AchievementRequestPayload());
        tick(1);
        assertEquals(2, sent(ann, AchievementSyncPayload.class).size());

        class_3222 bo = startRound("Ann", "wathe:killer", "Bo", "wathe:civilian").get(1);
        kill(bo, ann, DeathReasons.KNIFE);
        // Each first unlock is sent as an unlock payload and also appears in the next sync's
        // unlocked list; Bo, the victim, gets neither.
        assertEquals(ids(INFIGHTING, QUICK_KNIFE), unlocks(ann));
        assertEquals(ids(INFIGHTING, QUICK_KNIFE), sent(ann, AchievementSyncPayload.class).getLast().unlocked());
        assertEquals(List.of(), unlocks(bo));
        tick(1);
        // The map holds only Ann's entry. Yet Ann and Bo each receive exactly one round payload
        // equal to it, so a player without titles still gets the round's titles.
        Map<String, List<String>> round = Map.of(ann.method_5667().toString(), roundTitles(ann));
        assertTrue(roundTitles(ann).containsAll(ids(INFIGHTING, QUICK_KNIFE, ARROGANT_KILLER)));
        assertEquals(List.of(new AchievementRoundPayload(round)), sent(ann, AchievementRoundPayload.class));
        assertEquals(List.of(new AchievementRoundPayload(round)), sent(bo, AchievementRoundPayload.class));
    }

    // Rules: gun titles need a vigilante, non-innocent victims and the first minute; same-tick kills.
    @Test
    void killRules() {
        List<class_3222> p = startRound("Cal", "wathe:civilian", "Val", "wathe:vigilante", "Gus", "wathe:killer",
                "Ka", "wathe:killer", "Kb", "wathe:killer", "Kc", "wathe:killer", "Kd", "wathe:killer", "Ke", "wathe:killer");
        class_3222 cal = p.get(0), val = p.get(1), gus = p.get(2);
        // Cal, a civilian, shoots two killers in the same tick and unlocks TWO_BIRDS and nothing
        // else.
        kill(p.get(3), cal, DeathReasons.GUN);
        kill(p.get(4), cal, DeathReasons.GUN);
        assertEquals(ids(TWO_BIRDS), unlocks(cal));
        kill(p.get(5), val, DeathReasons.KNIFE);
        // One minute and one tick pass after Val's knife kill, so Val's later gun kill on a killer
        // unlocks nothing.
        tick(GameConstants.getInTicks(1, 0) + 1);
        kill(p.get(6), val, DeathReasons.GUN);
        assertEquals(List.of(), unlocks(val));
        // Gus kills two players with grenades in one tick and unlocks only INFIGHTING.
        kill(val, gus, DeathReasons.GRENADE);
        kill(cal, gus, DeathReasons.GRENADE);
        assertEquals(ids(INFIGHTING), unlocks(gus), "no quick knife after a minute, no two birds with grenades");
    }

    // Rules: a hit taken by full psycho armour makes the later kill a super gunner's; weak psycho is fake goods.
    @Test
    void psychoVictimRules() {
        List<class_3222> p = startRound("Cv", "wathe:civilian", "Va", "wathe:vigilante", "Ps", "wathe:killer", "Pw", "wathe:killer");
        class_3222 cv = p.get(0), va = p.get(1), ps = p.get(2), pw = p.get(3);
        for (class_3222 psycho : List.of(ps, pw)) PlayerPsychoComponent.KEY.get(psycho).setPsychoTicks(100);
        PlayerPsychoComponent.KEY.get(ps).setArmour(1);
        // Cv's first knife hit on Ps, who has one armour, leaves Ps alive. The second hit kills,
        // and that kill counts as SUPER_GUNNER even though it is a knife kill.
        kill(ps, cv, DeathReasons.KNIFE);
        assertTrue(GameFunctions.isPlayerAliveAndSurvival(ps));
        kill(ps, cv, DeathReasons.KNIFE);
        // Pw has psycho ticks but no armour. Va's kill of Pw gives Va nothing and gives Pw
        // FAKE_GOODS.
        kill(pw, va, DeathReasons.KNIFE);
        assertEquals(ids(SUPER_GUNNER), unlocks(cv));
        assertEquals(List.of(), unlocks(va));
        assertEquals(List.of(), unlocks(ps));
        assertEquals(ids(FAKE_GOODS), unlocks(pw));
        tick(1);
        assertFalse(roundTitles(cv).contains(id(SHERIFF)), "two players killed non-innocents");
    }

    // Rules: lobby deaths count nothing; a fall with nobody behind it; the killer who leaves nobody alive.
    @Test
    void killerlessDeaths() {
        class_3222 lo = join("Lo");
        kill(lo, null, DeathReasons.FELL_OUT_OF_TRAIN);
        assertEquals(List.of(), unlocks(lo));
        class_3222 ka = startRound("Ka", "wathe:killer", "Lo", "wathe:civilian").getFirst();
        kill(lo, ka, DeathReasons.KNIFE);
        // Ka kills the only civilian and then falls with no killer, which leaves nobody alive.
        // Ka's round titles then include SLIPPED and DEATH_TRAIN, and Lo has none.
        kill(ka, null, DeathReasons.FELL_OUT_OF_TRAIN);
        tick(1);
        assertTrue(roundTitles(ka).containsAll(ids(SLIPPED, DEATH_TRAIN)));
        assertEquals(List.of(), roundTitles(lo));
    }

    // Rules: an innocent who killed two innocents and lost.
    @Test
    void foolishInnocent() {
        List<class_3222> p = startRound("Fo", "wathe:civilian", "Cx", "wathe:civilian", "Cy", "wathe:civilian", "Ki", "wathe:killer");
        class_3222 fo = p.get(0);
        kill(p.get(1), fo, DeathReasons.KNIFE);
        tick(1);
        kill(p.get(2), fo, DeathReasons.KNIFE);
        // Fo has killed two civilians in separate ticks and is then killed, so the killers win.
        // Fo's round titles are exactly INFIGHTING and FOOLISH.
        kill(fo, p.get(3), DeathReasons.KNIFE);
        tick(1);
        assertEquals(ids(INFIGHTING, FOOLISH), roundTitles(fo));
        assertFalse(roundTitles(p.get(3)).contains(id(DEATH_TRAIN)), "the killer is alive");
    }

    // Rules: peaceful sleep needs three good dreams and one of them spent; nightmare begins at the second skill kill.
    @Test
    void dreamTitles() {
        List<class_3222> p = startRound("Ng", "fentelio:nightmare", "Dg", "fentelio:dream_guardian",
                "S1", "wathe:civilian", "S2", "wathe:civilian", "S3", "wathe:civilian", "S4", "wathe:civilian");
        class_3222 ng = p.get(0), dg = p.get(1);
        // The four civilians get distinct class_2338 positions at z = 3*i, that is 6, 9, 12 and
        // 15.
        for (int i = 2; i < 6; i++) p.get(i).method_7269(new class_2338(0, 64, 3 * i));
        tick(GameConstants.getInTicks(0, 5));
        give(dg, FenteLioItems.GOOD_DREAM);
        use(dg);
        // The good dream is used after five seconds, and the first teleport comes five seconds and
        // one tick later. Neither unlocks anything yet.
        tick(GameConstants.getInTicks(0, 5) + 1);
        give(ng, FenteLioItems.NIGHTMARE_TELEPORT);
        use(ng);
        assertEquals(List.of(), unlocks(dg));
        assertFalse(unlocks(ng).contains(id(NIGHTMARE_BEGINS)));
        kill(p.get(5), ng, DeathReasons.KNIFE);
        // The knife attack on S4 fails and S4 stays alive; only at this point does the guardian
        // unlock PEACEFUL_SLEEP.
        assertTrue(GameFunctions.isPlayerAliveAndSurvival(p.get(5)));
        assertEquals(ids(PEACEFUL_SLEEP), unlocks(dg));
        tick(GameConstants.getInTicks(1, 30));
        give(ng, FenteLioItems.NIGHTMARE_TELEPORT);
        use(ng);
        // A minute and a half later, the second teleport unlocks NIGHTMARE_BEGINS.
        assertTrue(unlocks(ng).contains(id(NIGHTMARE_BEGINS)));
    }

    // Rules: an innocent revived by the priest who then kills a non-innocent and wins; the priest is the archangel.
    @Test
    void priestReviveTitles() {
        List<class_3222> p = startRound("Pr", "fentelio:priest", "Vi", "wathe:vigilante", "Cc", "wathe:civilian", "Kx", "wathe:killer");
        class_3222 pr = p.get(0), vi = p.get(1), kx = p.get(3);
        kill(vi, kx, DeathReasons.KNIFE);
        give(pr, FenteLioItems.PRIEST_BIBLE);
        useOn(pr, body(vi));
        // The bible used on Vi's body brings Vi back alive. Vi's gun kill on Kx, and then a tick,
        // close the round with Vi holding UNFINISHED_MISSION and the priest exactly ARCHANGEL.
        assertTrue(GameFunctions.isPlayerAliveAndSurvival(vi));
        kill(kx, vi, DeathReasons.GUN);
        tick(1);
        assertTrue(roundTitles(vi).contains(id(UNFINISHED_MISSION)));
        assertEquals(ids(ARCHANGEL), roundTitles(pr));
    }
}
