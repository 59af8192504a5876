/*
 * Tests purchases sent through the store's buy packet on the running host. The tests check role
 * shops by index, host poison and scorpion entries being turned into the mod's items, the ways a
 * purchase is refused, entries with special effects, the Lucifer's locked balance, and purchase
 * counting for titles. Each purchase goes through buy, which sets coins, delivers the packet and
 * runs one tick. It reads the balance back, so a refused purchase shows up as an unchanged
 * balance. Refusals are also counted through the failure message sent to the player.
 */
package com.fentelio;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.UUID;

import com.fentelio.achievement.AchievementManager;
import com.fentelio.achievement.AchievementRegistry;
import com.fentelio.component.ExecutionerStatePlayerComponent;
import com.fentelio.component.VirusPlayerComponent;
import com.fentelio.item.FenteLioItems;

import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.cca.PlayerPsychoComponent;
import dev.doctor4t.wathe.cca.PlayerShopComponent;
import dev.doctor4t.wathe.cca.WorldBlackoutComponent;
import dev.doctor4t.wathe.game.GameConstants;
import dev.doctor4t.wathe.index.WatheItems;
import dev.doctor4t.wathe.util.ShopEntry;
import dev.doctor4t.wathe.util.StoreBuyPayload;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1542;
import net.minecraft.class_1792;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

import org.junit.jupiter.api.Test;

class FenteLioShopsTest extends HostTest {
    /**
     * The message text a refused purchase sends to the buyer; failures counts how often it
     * appears.
     */
    private static final String FAILED = "Purchase Failed";

    /** Sets the coins (unless negative) and sends the store's purchase packet, which the server handles at the end of the tick. */
    private int buy(class_3222 player, int coins, int index) {
        if (coins >= 0) console("setCoin " + player.method_7334().getName() + " " + coins);
        ServerPlayNetworking.receive(player, new StoreBuyPayload(index));
        tick(1);
        // After a refused purchase this equals the coins that were set, which is how the tests
        // tell a sale from a refusal.
        return PlayerShopComponent.KEY.get(player).balance;
    }

    /**
     * Adds up the stack sizes of every inventory slot that holds the item, so stacks split across
     * slots all count.
     */
    private static int count(class_3222 player, class_1792 item) {
        int count = 0;
        for (int slot = 0; slot < player.method_31548().method_5439(); slot++) {
            if (player.method_31548().method_5438(slot).method_31574(item)) count += player.method_31548().method_5438(slot).method_7947();
        }
        return count;
    }

    /**
     * Counts every failure message the player has been sent in this test, so assertions compare
     * running totals and not the result of one purchase.
     */
    private static long failures(class_3222 player) {
        return player.field_13987.sent.stream().filter(FAILED::equals).count();
    }

    @Test
    void everyRoleShopSellsByIndex() {
        String[] roles = {"poison_killer", "psychopath", "arbalist", "bartender", "lucifer", "pharmacist", "butcher",
                "sugar_dealer", "dreamwalker", "nightmare", "dream_guardian", "overseer", "virus"};
        List<List<ShopEntry>> shops = List.of(FenteLioShops.POISON_KILLER_SHOP, FenteLioShops.PSYCHOPATH_SHOP,
                FenteLioShops.ARBALIST_SHOP, FenteLioShops.BARTENDER_SHOP, FenteLioShops.LUCIFER_SHOP,
                FenteLioShops.PHARMACIST_SHOP, FenteLioShops.BUTCHER_SHOP, FenteLioShops.SUGAR_DEALER_SHOP,
                FenteLioShops.DREAMWALKER_SHOP, FenteLioShops.NIGHTMARE_SHOP, FenteLioShops.DREAM_GUARDIAN_SHOP,
                FenteLioShops.OVERSEER_SHOP, FenteLioShops.VIRUS_SHOP);
        // Builds name and role pairs for startRound: for example i = 0 gives "P0" and
        // "fentelio:poison_killer", and i = 12 gives "P12" and "fentelio:virus".
        String[] args = new String[roles.length * 2];
        for (int i = 0; i < roles.length; i++) {
            args[2 * i] = "P" + i;
            args[2 * i + 1] = "fentelio:" + roles[i];
        }
        List<class_3222> players = startRound(args);
        for (int i = 0; i < roles.length; i++) {
            class_3222 player = players.get(i);
            int index = i == 4 ? 1 : 0; // the Lucifer's first entry (weak psycho mode) hands a bat, not its stack
            ShopEntry entry = shops.get(i).get(index);
            int before = count(player, entry.stack().method_7909());
            // The balance after the buy must be 1000 minus the entry's price; a 150-coin entry
            // leaves 850.
            assertEquals(1000 - entry.price(), buy(player, 1000, index), roles[i]);
            // White sugar is dropped at the buyer instead of being put in the inventory, so its
            // count is not checked here.
            if (entry.stack().method_7909() != FenteLioItems.WHITE_SUGAR) {
                assertEquals(before + entry.stack().method_7947(), count(player, entry.stack().method_7909()), roles[i]);
            }
            // Each role's first purchase must not send a single failure message.
            assertEquals(0, failures(player), roles[i]);
        }
    }

    @Test
    void poisonVialAndScorpionEntriesBecomeTheModsItems() {
        List<class_3222> players = startRound("Alice", "wathe:killer", "Bob", "fentelio:nightmare", "Carol", "wathe:civilian");
        class_3222 killer = players.get(0), nightmare = players.get(1);
        // In the host killer's default shop, indexes 4 and 5 each cost 150 and must give the mod's
        // poison and scorpion.
        assertEquals(1000 - 150, buy(killer, 1000, 4));
        assertEquals(1, count(killer, FenteLioItems.NORMAL_POISON));
        assertEquals(1000 - 150, buy(killer, 1000, 5));
        assertEquals(1, count(killer, FenteLioItems.SCORPION));
        // The nightmare's index 2 sells the mod's poison too, at the same 150.
        assertEquals(1000 - 150, buy(nightmare, 1000, 2));
        assertEquals(1, count(nightmare, FenteLioItems.NORMAL_POISON));
        // Neither buyer may end up holding the host's poison vial.
        assertEquals(0, count(killer, WatheItems.POISON_VIAL) + count(nightmare, WatheItems.POISON_VIAL));
    }

    @Test
    void replacementRules() {
        // Looks up the kinswathe poison injector and registers a plain item under that id when the
        // registry lacks it, so the entry below can be built.
        class_2960 injectorId = class_2960.method_60655("kinswathe", "poison_injector");
        class_1792 injector = class_7923.field_41178.method_17966(injectorId)
                .orElseGet(() -> class_2378.method_10230(class_7923.field_41178, injectorId, new class_1792(new class_1792.class_1793())));
        ShopEntry poison = new ShopEntry(injector.method_7854(), 5, ShopEntry.Type.TOOL);
        ShopEntry fake = new ShopEntry(FenteLioItems.FAKE_POISON.method_7854(), 5, ShopEntry.Type.TOOL);
        ShopEntry scorpion = new ShopEntry(WatheItems.SCORPION.method_7854(), 5, ShopEntry.Type.TOOL);
        ShopEntry knife = new ShopEntry(WatheItems.KNIFE.method_7854(), 5, ShopEntry.Type.TOOL);
        // Building a ShopEntry rewrites its contents: the injector becomes the mod's poison and
        // the host scorpion becomes the mod's scorpion, while the mod's fake poison keeps its item
        // and the knife is left alone.
        assertEquals(List.of(FenteLioItems.NORMAL_POISON, FenteLioItems.FAKE_POISON, FenteLioItems.SCORPION, WatheItems.KNIFE),
                List.of(poison.stack().method_7909(), fake.stack().method_7909(), scorpion.stack().method_7909(), knife.stack().method_7909()));
        // The prices are rewritten as well, except for the knife: 150, 50 and 150 replace the 5
        // that was passed in.
        assertEquals(List.of(150, 50, 150, 5), List.of(poison.price(), fake.price(), scorpion.price(), knife.price()));
        // All three poison-like entries are retyped as poison, which is the type the weakened
        // refusal below checks.
        assertEquals(List.of(ShopEntry.Type.POISON, ShopEntry.Type.POISON, ShopEntry.Type.POISON, ShopEntry.Type.TOOL),
                List.of(poison.type(), fake.type(), scorpion.type(), knife.type()));
    }

    @Test
    void refusals() {
        List<class_3222> players = startRound("Alice", "fentelio:poison_killer", "Bob", "fentelio:psychopath", "Carol", "wathe:civilian",
                "Dave", "wathe:killer", "Eve", "fentelio:overseer");
        class_3222 alice = players.get(0), bob = players.get(1), carol = players.get(2), dave = players.get(3), eve = players.get(4);
        // Too few coins, then an index out of the custom shop: the latter is dropped without a word.
        assertEquals(199, buy(alice, 199, 0));
        assertEquals(1, failures(alice));
        // With 500 coins and index 99, the balance stays at 500 and the failure count stays at 1.
        assertEquals(500, buy(alice, 500, 99));
        assertEquals(1, failures(alice));
        // No killer features and no shop of its own.
        assertEquals(500, buy(carol, 500, 0));
        assertEquals(1, failures(carol));
        // The weak psycho mode puts itself on cooldown; the mental stabilizer sells once.
        assertEquals(700, buy(bob, 1000, 3));
        assertEquals(700, buy(bob, -1, 3));
        // The mental stabilizer costs 100 (700 to 600); the second try is refused. Together with
        // the cooldown refusal, that makes two failures.
        assertEquals(600, buy(bob, -1, 12));
        assertEquals(600, buy(bob, -1, 12));
        assertEquals(2, failures(bob));
        // The overseer's reclaim fails while no hacker holds the overseer's cameras.
        assertEquals(500, buy(eve, 500, 6));
        assertEquals(1, failures(eve));
        // Weakened: no poison from the custom or the default shop, other entries still sell.
        ExecutionerStatePlayerComponent.KEY.get(alice).setWeakened(true);
        ExecutionerStatePlayerComponent.KEY.get(dave).setWeakened(true);
        // The poison killer's index 3 and the host killer's index 4 are poison entries, so both
        // are refused while the buyer is weakened.
        assertEquals(500, buy(alice, 500, 3));
        assertEquals(500, buy(dave, 500, 4));
        // A non-poison entry still sells to the weakened poison killer: index 0 costs 200.
        assertEquals(300, buy(alice, 500, 0));
        // Alice now has one refusal for too few coins and one for being weakened; Dave has only
        // the weakened one.
        assertEquals(2, failures(alice));
        assertEquals(1, failures(dave));
        // Refined: psycho mode is refused in the default shop; the same index of a role shop sells.
        console("forceSetModifier Eve fentelio:refined");
        console("forceSetModifier Dave fentelio:refined");
        int cameras = count(eve, FenteLioItems.ADVANCED_SURVEILLANCE_CAMERA);
        // The refined overseer's index 3 sells an advanced camera for 300 (500 to 200), so no new
        // failure is added.
        assertEquals(200, buy(eve, 500, 3));
        assertEquals(cameras + 1, count(eve, FenteLioItems.ADVANCED_SURVEILLANCE_CAMERA));
        // Dave's default-shop index 3 is psycho mode, so a refined killer is refused and keeps all
        // 1000 coins.
        assertEquals(1000, buy(dave, 1000, 3));
        assertEquals(1, failures(eve));
        assertEquals(2, failures(dave));
    }

    @Test
    void specialEntries() {
        List<class_3222> players = startRound("Alice", "fentelio:psychopath", "Bob", "fentelio:nightmare", "Carol", "fentelio:sugar_dealer",
                "Dave", "fentelio:virus", "Eve", "fentelio:poison_killer");
        class_3222 alice = players.get(0), bob = players.get(1), carol = players.get(2), dave = players.get(3), eve = players.get(4);
        GameWorldComponent game = GameWorldComponent.KEY.get(world());
        // Index 3 of the psychopath's shop is weak psycho mode, which starts psycho ticks with no
        // armour and hands a bat.
        buy(alice, 1000, 3);
        PlayerPsychoComponent weak = PlayerPsychoComponent.KEY.get(alice);
        assertTrue(weak.getPsychoTicks() > 0);
        assertEquals(0, weak.getArmour());
        assertEquals(1, count(alice, WatheItems.BAT));
        // The nightmare's index 1 is full psycho mode, with one point of armour; both buyers then
        // count as active psychos.
        buy(bob, 1000, 1);
        PlayerPsychoComponent full = PlayerPsychoComponent.KEY.get(bob);
        assertTrue(full.getPsychoTicks() > 0);
        assertEquals(1, full.getArmour());
        assertEquals(2, game.getPsychosActive());
        // Blackout: the lights go out, and a second one is refused while they are out.
        assertEquals(800, buy(alice, 1000, 10));
        assertTrue(WorldBlackoutComponent.KEY.get(world()).isBlackoutActive());
        assertEquals(1000, buy(eve, 1000, 10));
        assertEquals(1, failures(eve));
        // White sugar is dropped at the buyer, not handed over.
        assertEquals(925, buy(carol, 1000, 0));
        assertEquals(0, count(carol, FenteLioItems.WHITE_SUGAR));
        assertEquals(1, world().method_8390(class_1542.class, carol.method_5829().method_1014(1),
                item -> item.method_6983().method_31574(FenteLioItems.WHITE_SUGAR)).size());
        // Fast reload gives nothing but arms the next reload.
        assertEquals(750, buy(dave, 1000, 1));
        assertTrue(VirusPlayerComponent.KEY.get(dave).consumeFastReload());
    }

    @Test
    void luciferBalanceMovesOnlyThroughItsIncome() {
        class_3222 lucifer = startRound("Alice", "fentelio:lucifer", "Bob", "fentelio:poison_killer", "Carol", "wathe:civilian").getFirst();
        PlayerShopComponent shop = PlayerShopComponent.KEY.get(lucifer);
        int start = shop.balance;
        // A gain and a loss of 100 each, through addToBalance, must leave the Lucifer's balance
        // where it was.
        shop.addToBalance(100);
        shop.addToBalance(-100);
        assertEquals(start, shop.balance);
        // Ten seconds with nobody dead pays the Lucifer's base income of 10 and nothing else.
        tick(GameConstants.getInTicks(0, 10));
        assertEquals(start + 10, shop.balance);
    }

    @Test
    void purchasesCountForTitles() {
        // A new player each run: the titles' item counts are kept across rounds in a file.
        String name = "T" + UUID.randomUUID().toString().substring(0, 8);
        class_3222 buyer = startRound(name, "wathe:killer", "Bob", "wathe:civilian", "Carol", "wathe:civilian").getFirst();
        // One purchase in an earlier round as the host killer, to check that it does not count
        // toward the title.
        buy(buyer, 1000, 3);
        console("stop");
        // Everyone leaves between rounds, so the second startRound joins the same name as a new
        // player.
        for (class_3222 player : List.copyOf(server.method_3760().method_14571())) server.method_3760().leave(player.method_7334().getName());
        buyer = startRound(name, "fentelio:poison_killer", "Bob", "wathe:civilian", "Carol", "wathe:civilian").getFirst();
        String title = AchievementRegistry.VERSATILE_KILLER.id().toString();
        // The title must still be missing before each purchase, so it can appear only once the
        // last entry of the poison killer's shop has been bought.
        for (int index = 0; index < FenteLioShops.POISON_KILLER_SHOP.size(); index++) {
            assertFalse(AchievementManager.roundTitles(buyer.method_5667()).contains(title));
            buy(buyer, 1000, index);
        }
        assertTrue(AchievementManager.roundTitles(buyer.method_5667()).contains(title));
    }
}
