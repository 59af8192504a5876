/*
 * Checks the poison, shield drink and virus that the mod keeps on Wathe's plate block entities,
 * read by casting a BeveragePlateBlockEntity to FenteLioPoisonedPlate. plate() puts each platter
 * or tray at its own x, so plates in one world stay apart. A player holding an item applies it
 * with useOn, and another player takes and consumes a serving with takeAndConsume before the
 * consumer's components are checked. The last test saves one plate to a tag and loads it into a
 * second entity.
 */
package com.fentelio.access;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.UUID;

import com.fentelio.HostTest;
import com.fentelio.component.PoisonKillerPoisonComponent;
import com.fentelio.component.ShieldPlayerComponent;
import com.fentelio.component.VirusPlayerComponent;
import com.fentelio.item.FenteLioItems;
import com.fentelio.util.PoisonDelivery;

import dev.doctor4t.wathe.block.DrinkTrayBlock;
import dev.doctor4t.wathe.block.FoodPlatterBlock;
import dev.doctor4t.wathe.block_entity.BeveragePlateBlockEntity;
import dev.doctor4t.wathe.index.WatheItems;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_3222;
import net.minecraft.class_4174;
import net.minecraft.class_4970;

import org.junit.jupiter.api.Test;

/** Plates are used and their servings eaten or drunk through the interaction manager, as a client's clicks reach it. */
class FenteLioPoisonedPlateTest extends HostTest {
    /**
     * A test-local serving for platters; trays use WatheItems.COCKTAIL instead.
     */
    private static final class_1792 BREAD = new class_1792(new class_1792.class_1793().method_19265(new class_4174(5, 6f)));

    /** A platter (or a drink tray) holding one kind of serving. */
    private static BeveragePlateBlockEntity plate(int x, boolean tray, class_1792 serving) {
        class_2338 pos = new class_2338(x, 64, 3);
        // A DrinkTrayBlock can be held as a FoodPlatterBlock, so one variable covers both kinds.
        FoodPlatterBlock block = tray ? new DrinkTrayBlock(class_4970.class_2251.method_9637()) : new FoodPlatterBlock(class_4970.class_2251.method_9637());
        world().method_8652(pos, block.method_9564(), 3);
        // The block entity is built from the same default state as the placed block and holds
        // exactly one stack of the serving.
        BeveragePlateBlockEntity plate = new BeveragePlateBlockEntity(pos, block.method_9564());
        plate.getStoredItems().add(new class_1799(serving));
        world().method_8438(plate);
        return plate;
    }

    private static class_1269 useOn(class_3222 player, BeveragePlateBlockEntity plate) {
        return useOn(player, plate.method_11016());
    }

    /** Takes a serving with an empty hand, then eats or drinks it. */
    private static void takeAndConsume(class_3222 player, BeveragePlateBlockEntity plate) {
        // The hand is emptied first so that the click takes a serving, and that click must return
        // class_1269.field_5812. Callers check components only after the 33 ticks.
        player.method_6122(class_1268.field_5808, class_1799.field_8037);
        assertEquals(class_1269.field_5812, useOn(player, plate));
        use(player);
        tick(33);
    }

    @Test
    void platesServeThePoisonShieldAndVirusOnThem() {
        List<class_3222> players = startRound("Alice", "fentelio:poison_killer", "Bob", "wathe:civilian", "Carol", "fentelio:virus",
                "Dave", "fentelio:bartender", "Eve", "wathe:civilian");
        class_3222 alice = players.get(0), bob = players.get(1), carol = players.get(2), dave = players.get(3), eve = players.get(4);
        BeveragePlateBlockEntity platter = plate(3, false, BREAD);
        give(alice, FenteLioItems.NORMAL_POISON);
        // Applying the poison succeeds and leaves Alice's hand empty, so the item is used up.
        assertEquals(class_1269.field_5812, useOn(alice, platter));
        assertTrue(alice.method_6047().method_7960());
        takeAndConsume(bob, platter);
        assertTrue(PoisonKillerPoisonComponent.KEY.get(bob).isPoisoned());
        // One serving uses the poison up: after Bob eats, the plate holds none.
        assertFalse(((FenteLioPoisonedPlate) platter).fentelio$hasPoison());
        // The virus taking a serving leaves its infection for the next taker.
        carol.method_6122(class_1268.field_5808, class_1799.field_8037);
        // Carol only takes a serving and eats nothing. That alone records her as the infector, and
        // Eve is then infected by eating.
        useOn(carol, platter);
        assertEquals(carol.method_5667(), ((FenteLioPoisonedPlate) platter).fentelio$getVirusInfector());
        takeAndConsume(eve, platter);
        assertTrue(VirusPlayerComponent.KEY.get(eve).isInfected());
        // A shield drink poured on a tray reaches whoever drinks from it, curing the poison.
        BeveragePlateBlockEntity tray = plate(5, true, WatheItems.COCKTAIL);
        give(dave, FenteLioItems.SHIELD_DRINK);
        assertEquals(class_1269.field_5812, useOn(dave, tray));
        takeAndConsume(bob, tray);
        // Bob, still poisoned from the platter, drinks the shield-laced cocktail and ends with one
        // shield and no poison.
        assertEquals(1, ShieldPlayerComponent.KEY.get(bob).getShields());
        assertFalse(PoisonKillerPoisonComponent.KEY.get(bob).isPoisoned());
    }

    @Test
    void onePoisonPerPlateAndTheShieldDrinkWashesItOff() {
        List<class_3222> players = startRound("Alice", "fentelio:poison_killer", "Bob", "wathe:civilian", "Carol", "wathe:civilian",
                "Dave", "fentelio:bartender");
        class_3222 alice = players.get(0), bob = players.get(1), carol = players.get(2), dave = players.get(3);
        BeveragePlateBlockEntity tray = plate(7, true, WatheItems.COCKTAIL);
        give(alice, FenteLioItems.NORMAL_POISON);
        useOn(alice, tray);
        give(alice, FenteLioItems.STRONG_POISON);
        // A second poison on a tray that is already poisoned gets class_1269.field_5814, and the
        // strong poison stays in Alice's hand.
        assertEquals(class_1269.field_5814, useOn(alice, tray));
        assertFalse(alice.method_6047().method_7960());
        takeAndConsume(bob, tray);
        assertTrue(PoisonKillerPoisonComponent.KEY.get(bob).isPoisoned());
        // Once Bob has used up the first poison, the tray accepts a new one.
        give(alice, FenteLioItems.NORMAL_POISON);
        useOn(alice, tray);
        give(dave, FenteLioItems.SHIELD_DRINK);
        // Dave's shield drink removes that poison, so Carol ends with one shield and no poison.
        useOn(dave, tray);
        assertFalse(((FenteLioPoisonedPlate) tray).fentelio$hasPoison());
        takeAndConsume(carol, tray);
        assertFalse(PoisonKillerPoisonComponent.KEY.get(carol).isPoisoned());
        assertEquals(1, ShieldPlayerComponent.KEY.get(carol).getShields());
        // A plate Wathe's own poison already holds takes no other.
        BeveragePlateBlockEntity platter = plate(9, false, BREAD);
        // Wathe's own setPoisoner marks the platter. The mod's poison is then refused, and the
        // mod's flag stays false.
        platter.setPoisoner(dave.method_5667());
        give(alice, FenteLioItems.NORMAL_POISON);
        assertEquals(class_1269.field_5814, useOn(alice, platter));
        assertFalse(((FenteLioPoisonedPlate) platter).fentelio$hasPoison());
    }

    @Test
    void plateStateRoundTripsThroughNbt() {
        // No round is started; only the plate and its tag are exercised.
        BeveragePlateBlockEntity saved = plate(11, false, BREAD);
        UUID poisoner = UUID.randomUUID(), infector = UUID.randomUUID();
        FenteLioPoisonedPlate state = (FenteLioPoisonedPlate) saved;
        state.fentelio$setPoison(PoisonDelivery.PoisonType.STRONG, poisoner);
        state.fentelio$setShieldDrink(true);
        state.fentelio$setVirus(infector);
        // A fresh entity with the same position and state receives the saved tag.
        FenteLioPoisonedPlate loaded = (FenteLioPoisonedPlate) new BeveragePlateBlockEntity(saved.method_11016(), saved.method_11010());
        ((BeveragePlateBlockEntity) loaded).method_58690(saved.method_38244(null), null);
        assertEquals(PoisonDelivery.PoisonType.STRONG, loaded.fentelio$getPoisonType());
        assertEquals(poisoner, loaded.fentelio$getPoisoner());
        assertTrue(loaded.fentelio$hasShieldDrink());
        assertEquals(infector, loaded.fentelio$getVirusInfector());
        // Whatever the tag lacks is cleared; a poison without its poisoner is not saved.
        state.fentelio$setPoison(PoisonDelivery.PoisonType.NORMAL, null);
        state.fentelio$setShieldDrink(false);
        state.fentelio$clearVirus();
        ((BeveragePlateBlockEntity) loaded).method_58690(saved.method_38244(null), null);
        // This tag is loaded into the entity that still holds the STRONG values. These checks
        // therefore show that loading clears the fields the tag lacks, rather than leaving the old
        // ones.
        assertFalse(loaded.fentelio$hasPoison() || loaded.fentelio$getPoisonType() != null);
        assertFalse(loaded.fentelio$hasShieldDrink() || loaded.fentelio$hasVirus());
    }
}
