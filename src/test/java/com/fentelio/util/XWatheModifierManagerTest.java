/*
 * Checks modifiers from assignment to effect. Timed effects: the refined knife, athlete sprint,
 * arbalist speed and the sleepy shield. A client script checks that only one bed stretch counts
 * toward the sleepy shield. Fatigue, mental collapse and refined are checked on kills. The
 * modifiers dealt at round start are checked, and so are the vetoes run on the assignment event.
 * kept() adds a modifier and fires the event, then reports whether a veto took it back.
 */
package com.fentelio.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.fentelio.FenteLio;
import com.fentelio.FenteLioModifiers;
import com.fentelio.HostTest;
import com.fentelio.component.ShieldPlayerComponent;

import dev.doctor4t.wathe.cca.PlayerMoodComponent;
import dev.doctor4t.wathe.cca.PlayerShopComponent;
import dev.doctor4t.wathe.game.GameConstants.DeathReasons;
import dev.doctor4t.wathe.game.GameFunctions;
import dev.doctor4t.wathe.index.WatheItems;

import net.fabricmc.loader.impl.game.ClientHostTest;
import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1324;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5134;

import org.agmas.harpymodloader.Harpymodloader;
import org.agmas.harpymodloader.component.WorldModifierComponent;
import org.agmas.harpymodloader.events.ModifierAssigned;
import org.agmas.harpymodloader.modifiers.Modifier;
import org.junit.jupiter.api.Test;

/** Modifiers: XWatheModifierAssigner, the FenteLioModifiers vetoes, then their effects. */
class XWatheModifierManagerTest extends HostTest {
    private static boolean hasKnife(class_3222 player) {
        return player.method_31548().method_55753(stack -> stack.method_31574(WatheItems.KNIFE));
    }

    @Test
    void modifiersWorkOverTime() {
        List<class_3222> p = startRound("Alice", "arbalist", "Bob", "civilian", "Carol", "civilian", "Dave", "civilian");
        class_3222 arbalist = p.get(0), athlete = p.get(1), sleepy = p.get(2);
        console("forceSetModifier Alice refined");
        console("forceSetModifier Bob athlete");
        console("forceSetModifier Carol sleepy");
        // Alice's inventory is emptied so that finding a knife one tick later shows the refined
        // modifier gave it back.
        arbalist.method_31548().method_5448();
        athlete.sprintingTicks = 0;
        sleepy.method_7269(new class_2338(5, 64, 5));
        tick(1);
        assertTrue(hasKnife(arbalist), "refined knife comes back");
        // The athlete's sprint meter, set to 0, is back to 200 after one tick.
        assertEquals(200, athlete.sprintingTicks);
        class_1324 speed = arbalist.method_5996(class_5134.field_23719);
        assertTrue(speed.method_6196(FenteLio.id("arbalist_speed")));
        // 1 + 1199 = 1200 ticks give the sleepy Carol her single shield. A countdown of 30 was
        // shown on her action bar on the way.
        tick(1199);
        assertEquals(1, ShieldPlayerComponent.KEY.get(sleepy).getShields());
        assertTrue(output.containsAll(List.of("[Carol action bar] " + tr("message.fentelio.sleepy_shield_countdown", 30),
                "[Carol action bar] " + tr("message.fentelio.sleepy_shield_granted"))));
        // Stopping the game takes the arbalist speed modifier off again.
        console("stop");
        tick(1);
        assertFalse(speed.method_6196(FenteLio.id("arbalist_speed")));
    }

    // In the running client: the sleepy one lies down three times, getting up by sneaking, by being moved and by
    // the round's end; only sleep counts, and a new bed stretch starts the countdown over.
    @Test
    void theSleepyCountsOnlyTheSleepOfOneStretch() throws Exception {
        // Each lie-down teleports Player beside the bed at 3 64 0, facing it, uses it and waits 30
        // ticks asleep.
        String lieDown = "tp Player 3.5 64 2.5 180 45\nuse\ntick 30\n";
        String start = "setNextGameRole Player wathe:civilian\nsetNextGameModifier Player fentelio:sleepy\nsetNextGameRole Bob wathe:killer\nstart\n";
        // Player wakes first by pressing and releasing shift, then by being teleported away, then
        // by the stop. After the restart, 40 ticks are run with Player out of bed.
        String out = ClientHostTest.client("join Bob\nbed 3 64 0\n" + start + lieDown + "key left_shift down\nkey left_shift up\ntick 40\n"
                + lieDown + "tp Player 9 64 9\ntick 40\n" + lieDown + "stop\n" + start + "tick 40\n");
        // Splitting on the 30-tick command gives four pieces: the text before the first sleep,
        // then one per stretch. The awake split gets a trailing prompt appended so its last piece
        // is cut off like the others.
        String[] stretches = out.split("> tick 30\n"), awake = (out + "\n> ").split("> tick 40\n");
        assertEquals(4, stretches.length, out);
        for (int i = 1; i < 4; i++) {
            // Only the output up to the next command prompt belongs to that sleep.
            String asleep = stretches[i].substring(0, stretches[i].indexOf("\n> "));
            // Each stretch shows a fresh countdown from 60, or 59 if a tick has already passed, so
            // no stretch carried the count over.
            assertTrue(asleep.contains(tr("message.fentelio.sleepy_shield_countdown", 60))
                    || asleep.contains(tr("message.fentelio.sleepy_shield_countdown", 59)), asleep);
            String up = awake[i].substring(0, awake[i].indexOf("\n> ") + 1);
            // None of the three waking spells shows anything on Player's action bar.
            assertFalse(up.contains("[Player action bar]"), up);
        }
    }

    @Test
    void fatigueCapsMoodAndSprintGivesStillEmptyHandsImmunityAndKillsTheLastInnocent() {
        List<class_3222> p = startRound("Alice", "killer", "Bob", "civilian", "Carol", "civilian");
        class_3222 killer = p.get(0), tired = p.get(1);
        console("forceSetModifier Bob fatigue");
        // Bob's 200 sprint ticks are halved to 100 by fatigue on the next tick, and his mood is
        // held at 0.5.
        tired.sprintingTicks = 200;
        tick(1);
        assertEquals(0.5f, PlayerMoodComponent.KEY.get(tired).getMood());
        assertEquals(100, tired.sprintingTicks);
        // After 40 ticks standing still with empty hands, Bob survives a knife kill.
        tick(40);
        GameFunctions.killPlayer(tired, true, killer, DeathReasons.KNIFE);
        assertTrue(GameFunctions.isPlayerAliveAndSurvival(tired), "still and empty-handed");
        // A note in his main hand ends the empty-hand immunity. Once Carol dies Bob is the last
        // innocent, and fatigue kills him on the next tick.
        tired.method_6122(class_1268.field_5808, new class_1799(WatheItems.NOTE));
        GameFunctions.killPlayer(p.get(2), true, killer, DeathReasons.KNIFE);
        tick(1);
        assertFalse(GameFunctions.isPlayerAliveAndSurvival(tired), "the last innocent had fatigue");
    }

    @Test
    void mentalCollapseAndRefinedActOnKills() {
        List<class_3222> p = startRound("Alice", "killer", "Bob", "killer", "Carol", "civilian", "Dave", "civilian");
        console("forceSetModifier Alice mental_collapse");
        console("forceSetModifier Bob refined");
        class_3222 collapsing = p.get(0), refined = p.get(1), carol = p.get(2);
        carol.method_6122(class_1268.field_5808, new class_1799(WatheItems.KNIFE));
        // Carol kills Alice, who has mental collapse. Carol's mood drops to 0 and she drops her
        // knife.
        GameFunctions.killPlayer(collapsing, true, carol, DeathReasons.KNIFE);
        assertEquals(0f, PlayerMoodComponent.KEY.get(carol).getMood());
        assertTrue(carol.method_6047().method_7960(), "the killer drops their item");
        // The dropped items are discarded before the refined kill so they cannot be picked up.
        world().method_18198(class_1299.field_6052, item -> true).forEach(class_1297::method_31472);
        assertEquals(0.9f, PlayerMoodComponent.KEY.get(p.get(3)).getMood(), 1e-4);
        GameFunctions.killPlayer(p.get(3), true, refined, DeathReasons.KNIFE);
        // A kill by the refined Bob leaves him a balance of 150.
        assertEquals(150, PlayerShopComponent.KEY.get(refined).balance);
    }

    @Test
    void everyoneGetsOneAllowedModifierAnnouncedOnTheActionBar() {
        // Not startRound: it deals no modifiers.
        List<class_3222> players = new ArrayList<>();
        // Six players take six roles. Carol, the lucifer, is the only one the next loop lets go
        // without a modifier.
        for (String line : List.of("Alice killer", "Bob poison_killer", "Carol lucifer", "Dave civilian", "Eve vigilante", "Frank butcher")) {
            players.add(join(line.split(" ")[0]));
            console("setNextGameRole " + line);
        }
        console("start");
        List<class_2960> dealt = new ArrayList<>();
        for (class_3222 player : players) {
            List<Modifier> own = WorldModifierComponent.KEY.get(world()).getModifiers(player);
            String bar = "[" + player.method_7334().getName() + " action bar] ";
            if (own.isEmpty()) {
                assertTrue(player == players.get(2), "only neutrals fit none");
                assertTrue(output.contains(bar + tr("announcement.no_modifiers")));
                continue;
            }
            Modifier modifier = own.getFirst();
            assertTrue(own.size() == 1 && FenteLioModifiers.isModifierAllowedForAssignment(player, modifier), bar + modifier.identifier());
            assertTrue(output.contains(bar + tr("announcement.modifier") + modifier.getName().getString()));
            dealt.add(modifier.identifier());
        }
        // No modifier is dealt more often than its limit in MODIFIER_MAX, and 9 is taken where no
        // limit is listed.
        dealt.forEach(id -> assertTrue(Collections.frequency(dealt, id) <= Harpymodloader.MODIFIER_MAX.getOrDefault(id, 9), id.toString()));
    }

    private static boolean kept(class_3222 player, Modifier modifier) {
        WorldModifierComponent.KEY.get(world()).addModifier(player.method_5667(), modifier);
        ModifierAssigned.EVENT.invoker().assignModifier(player, modifier);
        // Whether the modifier survives is read after the event, since vetoes run inside
        // assignModifier.
        return WorldModifierComponent.KEY.get(world()).isModifier(player, modifier);
    }

    @Test
    void modifierVetoesUndoWhatTheRolesForbidUnlessForced() {
        List<class_3222> players = startRound("Alice", "killer", "Bob", "civilian", "Carol", "lucifer");
        class_3222 killer = players.get(0), civilian = players.get(1), lucifer = players.get(2);
        assertFalse(kept(killer, FenteLioModifiers.MUTE));
        assertFalse(kept(lucifer, FenteLioModifiers.SABOTEUR));
        assertFalse(kept(killer, FenteLioModifiers.HEART_DISEASE));
        assertFalse(kept(killer, FenteLioModifiers.ATHLETE));
        assertFalse(kept(civilian, FenteLioModifiers.REFINED));
        // A killer is refused mental collapse here because Alice is the only killer.
        assertFalse(kept(killer, FenteLioModifiers.MENTAL_COLLAPSE), "needs a second killer");
        assertTrue(kept(civilian, FenteLioModifiers.MUTE));
        killer.method_31548().method_5448();
        // With an emptied inventory the killer keeps refined and gets the knife back at once.
        assertTrue(kept(killer, FenteLioModifiers.REFINED));
        assertTrue(hasKnife(killer));
        // The console force skips the vetoes, so Carol the lucifer ends up mute.
        console("forceSetModifier Carol mute");
        assertTrue(WorldModifierComponent.KEY.get(world()).isModifier(lucifer, FenteLioModifiers.MUTE));
    }
}
