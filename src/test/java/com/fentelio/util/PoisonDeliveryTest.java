/*
 * Runs poison killer rounds to check each way a poison reaches a target: used at close range on
 * the player in front, laid on food and drink plates, or hidden as a scorpion in a bed. It also
 * checks how plain shields, antidote shields, the virus role, the bartender's shield drink and the
 * pharmacist's medicines change the outcome. The round helper lines players up two blocks apart
 * along z, so the facing set for each test decides who is hit. The plate helper builds a serving
 * block entity holding one cocktail for players to take.
 */
package com.fentelio.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import com.fentelio.HostTest;
import com.fentelio.access.FenteLioScorpionBed;
import com.fentelio.achievement.AchievementManager;
import com.fentelio.component.*;
import com.fentelio.item.FenteLioItems;

import dev.doctor4t.wathe.block.*;
import dev.doctor4t.wathe.block_entity.*;
import dev.doctor4t.wathe.cca.PlayerMoodComponent;
import dev.doctor4t.wathe.game.GameConstants;
import dev.doctor4t.wathe.game.GameFunctions;
import dev.doctor4t.wathe.index.WatheItems;

import net.minecraft.*;

import org.junit.jupiter.api.Test;

/** Poisons, the scorpion, the shield drink and the pharmacist's medicines. */
class PoisonDeliveryTest extends HostTest {
    // No random modifiers; player i stands at z = 2i facing +z.
    private List<class_3222> round(String... roles) {
        List<class_3222> p = startRound(roles);
        // With a spacing of 2, each player stands directly in front of the previous one, which the
        // close range uses below depend on.
        for (int i = 0; i < p.size(); i++) p.get(i).method_5808(0.5, 64, 2 * i, 0, 0);
        return p;
    }

    /**
     * The block is set first and a new block entity is then added at the same position, so the
     * entity sits on its block; the stored cocktail is what a later useOn on the plate hands out.
     */
    private static void plate(class_2338 pos, class_2248 block) {
        world().method_8652(pos, block.method_9564(), 3);
        BeveragePlateBlockEntity plate = new BeveragePlateBlockEntity(pos, block.method_9564());
        plate.getStoredItems().add(new class_1799(WatheItems.COCKTAIL));
        world().method_8438(plate);
    }

    /**
     * The translated message must be found in the sent list as an equal object, so the text has to
     * match tr(key) exactly.
     */
    private static boolean got(class_3222 player, String key) {
        return player.field_13987.sent.contains(tr(key));
    }

    @Test
    void closeRangePoisonsHitTheFacedPlayer() {
        List<class_3222> p = round("Alice", "fentelio:poison_killer", "Bob", "wathe:civilian", "Carol", "wathe:civilian", "Dave", "wathe:civilian", "Vic", "fentelio:virus");
        class_3222 alice = p.get(0), bob = p.get(1), carol = p.get(2);
        // Turned to 180, Alice faces away from Bob at z = 2, so the first use finds nobody and
        // keeps the poison.
        alice.method_36456(180);
        class_1799 poison = give(alice, FenteLioItems.NORMAL_POISON);
        assertEquals(class_1269.field_5814, use(alice));
        assertEquals(1, poison.method_7947(), "nobody in front");
        alice.method_36456(0);
        // Facing +z again puts Bob two blocks ahead, so the poison is used up and starts a
        // cooldown on the item.
        assertEquals(class_1269.field_5812, use(alice));
        assertEquals(0, poison.method_7947());
        assertTrue(PoisonKillerPoisonComponent.KEY.get(bob).isPoisoned());
        assertTrue(alice.method_7357().method_7904(FenteLioItems.NORMAL_POISON));
        // Ticks until Bob dies and stops at once when he does; the bound of 1200 ticks only ends a
        // poison that never kills.
        for (int t = 0; t < 1200 && !bob.method_7325(); t++) tick(1);
        assertTrue(bob.method_7325());
        assertTrue(got(bob, "message.fentelio.poison_sick"));
        assertTrue(AchievementManager.roundTitles(alice.method_5667()).contains("fentelio:toxicologist"), "Alice's poison kill");

        // Carol takes Bob's old spot at z = 2, so Alice, still facing +z, now reaches her.
        carol.method_5808(0.5, 64, 2, 0, 0);
        ShieldPlayerComponent shield = ShieldPlayerComponent.KEY.get(carol);
        // With one plain shield and one antidote shield, the fake poison uses neither, the normal
        // poison spends the antidote shield, and of two strong poisons the first spends the plain
        // shield and the second kills.
        shield.addShield(1);
        shield.addAntidoteShield(1);
        give(alice, FenteLioItems.FAKE_POISON);
        use(alice);
        assertTrue(DreamwalkerPlayerComponent.KEY.get(carol).isFakePoisoned());
        give(alice, FenteLioItems.NORMAL_POISON);
        use(alice);
        assertFalse(PoisonKillerPoisonComponent.KEY.get(carol).isPoisoned(), "spends the antidote shield");
        for (int i = 0; i < 2; i++) {
            give(alice, FenteLioItems.STRONG_POISON);
            use(alice);
            assertEquals(i == 1, carol.method_7325(), "the plain shield takes one strong poison");
            tick(60);
        }
        // Vic, the virus at index 4, is moved to the same spot at z = 2, so the next strong poison
        // lands on him.
        p.get(4).method_5808(0.5, 64, 2, 0, 0);
        give(alice, FenteLioItems.STRONG_POISON);
        use(alice);
        assertFalse(p.get(4).method_7325(), "the virus is immune");
    }

    @Test
    void pharmacistAndBartenderSensePoisonedPlates() {
        List<class_3222> p = round("Alice", "fentelio:poison_killer", "Phil", "fentelio:pharmacist", "Dave", "fentelio:bartender");
        class_3222 alice = p.get(0), dave = p.get(2);
        // Food at x = 20 and drink at x = -20 are 40 blocks apart, so a player standing near one
        // does not sense the other.
        class_2338 food = new class_2338(20, 64, 0), drink = new class_2338(-20, 64, 0);
        plate(food, new FoodPlatterBlock(class_4970.class_2251.method_9637()));
        plate(drink, new DrinkTrayBlock(class_4970.class_2251.method_9637()));
        class_1799 poison = give(alice, FenteLioItems.NORMAL_POISON);
        // Of three poisons, one goes on the food plate, a second is refused there, and a third
        // goes on the drink tray while sneaking, leaving 3 - 1 - 1 = 1.
        poison.method_7939(3);
        assertEquals(class_1269.field_5812, useOn(alice, food));
        assertEquals(class_1269.field_5814, useOn(alice, food), "one poison per plate");
        alice.method_5660(true);
        assertEquals(class_1269.field_5812, useOn(alice, drink));
        assertEquals(1, poison.method_7947());

        // Next to the food plate the pharmacist is warned and the bartender is not; moving Dave
        // beside the drink tray then warns him.
        p.get(1).method_5808(21, 64, 1, 0, 0);
        dave.method_5808(20, 64, 1, 0, 0);
        tick(20);
        assertTrue(got(p.get(1), "message.fentelio.poisoned_food_or_drink"));
        assertFalse(got(dave, "message.fentelio.poisoned_drink"), "bartenders sense drinks only");
        dave.method_5808(-20, 64, 1, 0, 0);
        tick(20);
        assertTrue(got(dave, "message.fentelio.poisoned_drink"));
    }

    @Test
    void aScorpionInABedStingsTheSleeperOnce() {
        List<class_3222> p = round("Alice", "fentelio:poison_killer", "Bob", "wathe:civilian");
        class_3222 alice = p.get(0), bob = p.get(1);
        // The foot is the head's neighbour in one direction, and the two halves share every
        // property except the part value set on each.
        class_2338 head = new class_2338(10, 64, 10), foot = head.method_10093(class_2350.field_11035);
        class_2680 state = new TrimmedBedBlock(class_4970.class_2251.method_9637()).method_9564()
                .method_11657(class_2244.field_9967, class_2742.field_12560).method_11657(class_2244.field_11177, class_2350.field_11043);
        world().method_8652(head, state, 3);
        world().method_8652(foot, state.method_11657(class_2244.field_9967, class_2742.field_12557), 3);
        // Only the head gets a block entity, yet the scorpion is placed by clicking the foot and
        // later read from the head's entity, so the foot must lead to it.
        TrimmedBedBlockEntity bed = new TrimmedBedBlockEntity(head, state);
        world().method_8438(bed);

        // Of two scorpions, the first is placed and the second is refused on the same bed, leaving
        // one in hand.
        give(alice, FenteLioItems.SCORPION).method_7939(2);
        alice.method_5660(true);
        assertEquals(class_1269.field_5812, useOn(alice, foot));
        assertEquals(class_1269.field_5814, useOn(alice, head), "one scorpion per bed");
        assertEquals(1, alice.method_6047().method_7947());

        // Bob clicking the head lies him down, which sets off the sting and takes the scorpion out
        // of the bed.
        useOn(bob, head);
        assertTrue(bob.method_6113());
        PoisonKillerPoisonComponent poison = PoisonKillerPoisonComponent.KEY.get(bob);
        assertTrue(poison.isPoisoned());
        assertFalse(((FenteLioScorpionBed) bed).fentelio$hasScorpion());
        // ticksRemaining falling by exactly 41 over 41 ticks shows no second sting reset or
        // extended the poison.
        class_2487 before = new class_2487(), after = new class_2487();
        poison.writeToNbt(before, null);
        tick(41);
        poison.writeToNbt(after, null);
        assertEquals(before.method_10550("ticksRemaining") - 41, after.method_10550("ticksRemaining"), "no second sting");
    }

    @Test
    void theBartendersShieldDrinkShieldsTheDrinker() {
        List<class_3222> p = round("Alice", "fentelio:poison_killer", "Bob", "wathe:civilian", "Dave", "fentelio:bartender");
        class_3222 alice = p.get(0), bob = p.get(1), dave = p.get(2);
        class_2338 pos = new class_2338(5, 64, 5);
        plate(pos, new DrinkTrayBlock(class_4970.class_2251.method_9637()));
        give(dave, FenteLioItems.SHIELD_DRINK);
        // The shield drink goes onto the tray and empties Dave's hand; Bob then takes the cocktail
        // from the tray and drinks it.
        assertEquals(class_1269.field_5812, useOn(dave, pos));
        assertTrue(dave.method_6047().method_7960());
        useOn(bob, pos);
        assertTrue(bob.method_6047().method_31574(WatheItems.COCKTAIL));
        use(bob);
        tick(32);
        assertEquals(1, ShieldPlayerComponent.KEY.get(bob).getShields());
        assertTrue(BartenderPlayerComponent.KEY.get(bob).getGlowTicks() > 0);

        // Alice still faces Bob at z = 2: his single shield absorbs the strong poison, and Dave
        // earns the drinking_fun title for it.
        give(alice, FenteLioItems.STRONG_POISON);
        use(alice);
        assertFalse(bob.method_7325());
        assertEquals(0, ShieldPlayerComponent.KEY.get(bob).getShields());
        assertTrue(AchievementManager.roundTitles(dave.method_5667()).contains("fentelio:drinking_fun"));
    }

    @Test
    void aServingTakenByTheVirusPassesItsInfectionOn() {
        List<class_3222> p = round("Alice", "fentelio:poison_killer", "Vic", "fentelio:virus", "Bob", "wathe:civilian");
        class_2338 pos = new class_2338(5, 64, 5);
        plate(pos, new DrinkTrayBlock(class_4970.class_2251.method_9637()));
        // Vic takes a serving first, and the serving Bob then takes and drinks leaves him with two
        // virus layers.
        p.get(1).method_31548().method_5447(0, class_1799.field_8037);
        useOn(p.get(1), pos);
        useOn(p.get(2), pos);
        use(p.get(2));
        tick(32);
        assertEquals(2, VirusPlayerComponent.KEY.get(p.get(2)).getLayers());
    }

    @Test
    void pharmacistMedicinesOnOneselfAndOnAnother() {
        List<class_3222> p = round("Alice", "fentelio:poison_killer", "Phil", "fentelio:pharmacist", "Bob", "wathe:civilian");
        class_3222 alice = p.get(0), phil = p.get(1), bob = p.get(2);
        // Of two stimulants, the first is used and the second refused while its shield is held;
        // that shield then keeps Phil alive through a knife kill.
        give(phil, FenteLioItems.CARDIAC_STIMULANT).method_7939(2);
        assertEquals(class_1269.field_5812, use(phil));
        assertEquals(class_1269.field_5814, use(phil), "one stimulant shield at a time");
        GameFunctions.killPlayer(phil, true, alice, GameConstants.DeathReasons.KNIFE);
        assertFalse(phil.method_7325());

        // At z = 3 and facing +z, Alice has Bob at z = 4 in front of her rather than Phil at z =
        // 2.
        alice.method_5808(0.5, 64, 3, 0, 0);
        give(alice, FenteLioItems.NORMAL_POISON);
        use(alice);
        give(phil, FenteLioItems.ANTIDOTE);
        // Without sneaking, the antidote stays in Phil's hand. With sneaking, it cures Bob, gives
        // him an antidote shield and uses up the stack.
        useOn(phil, bob);
        assertEquals(1, phil.method_6047().method_7947(), "dosing another needs sneaking");
        phil.method_5660(true);
        useOn(phil, bob);
        assertFalse(PoisonKillerPoisonComponent.KEY.get(bob).isPoisoned());
        assertEquals(1, ShieldPlayerComponent.KEY.get(bob).getAntidoteShields());
        assertTrue(phil.method_6047().method_7960());
        // Phil is still sneaking from the antidote step, so the cod liver oil reaches Bob and
        // gives him the effect checked below.
        give(phil, FenteLioItems.COD_LIVER_OIL);
        useOn(phil, bob);
        assertTrue(bob.method_6059(class_1294.field_5925));

        // With mood at 0.2 and an open eat task, the nutrient solution completes the task on the
        // next tick, and the payout lifts mood past 0.6.
        PlayerMoodComponent mood = PlayerMoodComponent.KEY.get(phil);
        mood.setMood(0.2f);
        mood.tasks.put(PlayerMoodComponent.Task.EAT, new PlayerMoodComponent.EatTask());
        give(phil, FenteLioItems.NUTRIENT_SOLUTION);
        use(phil);
        tick(1);
        assertTrue(mood.getMood() > 0.6f);
    }
}
