/*
 * Plays dreamwalker rounds on the test host, mostly on the server and once in a running client.
 * Two dream poisons, given a minute, turn the dreamwalker into a nightmare, whose teleport kills a
 * player who has slept long enough. Two weak shields, after 600 ticks, turn it into a dream
 * guardian, whose good dream saves a sleeping player once. The client run checks that the
 * nightmare's shop reaches the screen. The last test checks that an innocent breaking a weak
 * shield stuns and item-locks the shielded player.
 */
package com.fentelio.component;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import com.fentelio.FenteLioRoles;
import com.fentelio.HostTest;
import com.fentelio.item.FenteLioItems;

import dev.doctor4t.wathe.cca.*;
import dev.doctor4t.wathe.game.GameConstants;
import dev.doctor4t.wathe.game.GameFunctions;
import dev.doctor4t.wathe.util.AnnounceWelcomePayload;

import net.fabricmc.loader.impl.game.ClientHostTest;
import net.minecraft.*;

import org.junit.jupiter.api.Test;

/** The dreamwalker line; the stun and item lock when an innocent breaks a weak shield. */
class DreamwalkerPlayerComponentTest extends HostTest {
    // No random modifiers; player i stands at z = 2i facing +z.
    private List<class_3222> round(String... roles) {
        // The teleport uses yaw 0 and x 0.5 for everyone. For example, Eve, the second player,
        // stands at z 2 and looks at Bob at z 4.
        List<class_3222> p = startRound(roles);
        for (int i = 0; i < p.size(); i++) p.get(i).method_5808(0.5, 64, 2 * i, 0, 0);
        return p;
    }

    @Test
    void fakePoisonsTurnTheDreamwalkerIntoANightmareWhoKillsSleepers() {
        List<class_3222> p = round("Alice", "fentelio:poison_killer", "Eve", "fentelio:dreamwalker", "Bob", "wathe:civilian", "Carol", "wathe:civilian");
        class_3222 eve = p.get(1), bob = p.get(2), carol = p.get(3);
        DreamwalkerPlayerComponent dream = DreamwalkerPlayerComponent.KEY.get(eve);
        assertEquals(1, dream.getRequiredCount(), "four players: goal 1, turns at 2");
        // The first poison hits Bob, who is straight ahead. Carol is then moved to z 3, between
        // Eve and Bob, so the second poison hits her.
        give(eve, FenteLioItems.DREAM_POISON);
        use(eve);
        carol.method_5808(0.5, 64, 3, 0, 0);
        give(eve, FenteLioItems.DREAM_POISON);
        use(eve);
        // At 20 ticks per second, 1200 ticks is one minute. The poisons are fake, so Bob lives
        // while the count reaches 2 and Eve becomes the nightmare, holding its teleport and having
        // been sent a welcome payload.
        tick(1200);
        assertEquals(2, dream.getFakePoisonCount());
        assertFalse(bob.method_7325());
        assertTrue(GameWorldComponent.KEY.get(world()).isRole(eve, FenteLioRoles.NIGHTMARE));
        assertTrue(eve.method_6047().method_31574(FenteLioItems.NIGHTMARE_TELEPORT));
        assertTrue(eve.field_13987.sent.stream().anyMatch(AnnounceWelcomePayload.class::isInstance));

        // Bob is put in a bed at 30,64,30. The teleport fails after 20 ticks of sleep and works
        // after 40, killing Bob and landing Eve at x 30.5, with its cooldown started.
        bob.method_7269(new class_2338(30, 64, 30));
        tick(20);
        assertEquals(class_1269.field_5814, use(eve), "asleep for less than two seconds");
        tick(20);
        assertEquals(class_1269.field_5812, use(eve));
        assertTrue(bob.method_7325());
        assertEquals(30.5, eve.method_23317());
        assertTrue(dream.getNightmareCooldown() > 0 && eve.method_7357().method_7904(FenteLioItems.NIGHTMARE_TELEPORT));
    }

    @Test
    void theNightmareBuysFromItsOwnShopInTheClient() throws Exception {
        // The script buys two dream poisons, uses one on Bob and one on Carol, then waits 1300
        // ticks for the role to change on the server before reopening the inventory.
        List<String> frames = ClientHostTest.frames(ClientHostTest.client("""
                join Bob
                join Carol
                join Dan
                setNextGameRole Player fentelio:dreamwalker
                setNextGameRole Bob wathe:civilian
                setNextGameRole Carol wathe:civilian
                setNextGameRole Dan fentelio:poison_killer
                start
                tp Bob 0 64 0
                tp Carol 10 64 0
                setCoin Player 500
                key e
                click 218 10
                click 218 10
                key escape
                slot 1
                look Bob
                use
                slot 2
                look Carol
                use
                tick 1300
                key e
                frame
                click 218 10
                tick 1
                frame
                """));
        // The role changed on the server alone reaches the client: the Nightmare's shop, its firecracker bought.
        assertTrue(frames.get(0).contains("item 1 wathe:grenade") && !frames.get(0).contains("fentelio:dream_poison"), frames.get(0));
        // Only the text from the hud line to the screen line is searched, so the firecracker must
        // be in the hotbar, not just listed in the shop.
        String hotbar = frames.get(1).substring(frames.get(1).indexOf("hud\n"), frames.get(1).indexOf("screen "));
        assertTrue(hotbar.contains("item 1 wathe:firecracker"), frames.get(1));
    }

    @Test
    void weakShieldsTurnTheDreamwalkerIntoAGuardianOfGoodDreams() {
        List<class_3222> p = round("Alice", "fentelio:poison_killer", "Eve", "fentelio:dreamwalker", "Bob", "wathe:civilian", "Carol", "wathe:civilian");
        class_3222 alice = p.get(0), eve = p.get(1), bob = p.get(2), carol = p.get(3);
        // The returned stack is the one Eve holds, so its count shows how many shields were spent.
        class_1799 shields = give(eve, FenteLioItems.DREAM_WEAK_SHIELD);
        shields.method_7939(3);
        assertEquals(class_1269.field_5811, use(eve), "shielding oneself needs sneaking");
        // The second use on Bob is refused, so 2 of the 3 shields remain.
        useOn(eve, bob);
        useOn(eve, bob);
        assertEquals(2, shields.method_7947(), "one weak shield at a time");
        useOn(eve, carol);
        PlayerShopComponent killerShop = PlayerShopComponent.KEY.get(alice);
        // The balance is read one tick before tick 600, so the difference isolates what Alice, the
        // only killer, is paid on that tick.
        tick(599);
        int balance = killerShop.balance;
        tick(1);
        assertEquals(2, DreamwalkerPlayerComponent.KEY.get(eve).getWeakShieldCount());
        assertTrue(GameWorldComponent.KEY.get(world()).isRole(eve, FenteLioRoles.DREAM_GUARDIAN));
        assertTrue(killerShop.balance - balance >= 100, "the last living killer is paid");

        // Both innocents go to bed. After 100 ticks Carol is woken, so only Bob is asleep when the
        // good dream is used.
        bob.method_7269(new class_2338(30, 64, 30));
        carol.method_7269(new class_2338(40, 64, 40));
        tick(100);
        give(eve, FenteLioItems.GOOD_DREAM);
        carol.method_7358(false, false);
        assertEquals(class_1269.field_5812, use(eve));
        // Bob is knifed three times. The first hit, right after the dream, lands while he is
        // invulnerable. The second, 100 ticks later, uses up the dream shield. The third kills
        // him.
        GameFunctions.killPlayer(bob, true, alice, GameConstants.DeathReasons.KNIFE);
        tick(100);
        GameFunctions.killPlayer(bob, true, alice, GameConstants.DeathReasons.KNIFE);
        assertFalse(bob.method_7325(), "invulnerable, then the good dream shield");
        GameFunctions.killPlayer(bob, true, alice, GameConstants.DeathReasons.KNIFE);
        assertTrue(bob.method_7325());
        GameFunctions.killPlayer(carol, true, alice, GameConstants.DeathReasons.KNIFE);
        assertTrue(carol.method_7325(), "awake players get no dream");
    }

    @Test
    void anInnocentBreakingAWeakShieldStunsAndLocksTheShielded() {
        List<class_3222> p = round("Alice", "fentelio:poison_killer", "Eve", "fentelio:dreamwalker", "Bob", "wathe:civilian", "Vera", "wathe:vigilante");
        class_3222 alice = p.get(0), eve = p.get(1), bob = p.get(2);
        give(eve, FenteLioItems.DREAM_WEAK_SHIELD).method_7939(2);
        // Eve sneaks so that the first shield lands on herself. The second shield goes to Bob.
        eve.method_5660(true);
        use(eve);
        useOn(eve, bob);
        // Alice is a killer, so her hit breaks Eve's shield without a stun or a lock, and the
        // count afterwards reads 1.
        GameFunctions.killPlayer(eve, true, alice, GameConstants.DeathReasons.KNIFE);
        assertFalse(eve.method_7325());
        assertFalse(ItemLockPlayerComponent.KEY.get(eve).isLocked(), "a killer's hit brings no stun");
        assertEquals(1, DreamwalkerPlayerComponent.KEY.get(eve).getWeakShieldCount());

        // Vera is an innocent vigilante. Her shot leaves Bob alive but locked, so his item use
        // fails and his use on an entity is dropped, leaving the new shield at 1.
        GameFunctions.killPlayer(bob, true, p.get(3), GameConstants.DeathReasons.GUN);
        assertFalse(bob.method_7325());
        assertTrue(ItemLockPlayerComponent.KEY.get(bob).isLocked());
        class_1799 shield = give(bob, FenteLioItems.DREAM_WEAK_SHIELD);
        assertEquals(class_1269.field_5814, use(bob));
        useOn(bob, p.get(3));
        assertEquals(1, shield.method_7947(), "entity use dropped");
        // While locked, a teleport is undone on the next tick and x stays 0.5. After 200 more
        // ticks the lock has ended, so the same teleport holds and the shield can be used.
        bob.method_5808(9, 64, 9, 0, 0);
        tick(1);
        assertEquals(0.5, bob.method_23317());
        tick(200);
        assertFalse(ItemLockPlayerComponent.KEY.get(bob).isLocked());
        bob.method_5808(9, 64, 9, 0, 0);
        tick(1);
        assertEquals(9, bob.method_23317());
        useOn(bob, p.get(3));
        assertEquals(0, shield.method_7947());
    }
}
