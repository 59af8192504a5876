/*
 * Tests a full round on the host against the mod's roles. The tests check starting coins and kits,
 * timed incomes and the Lucifer's reset between rounds, the order in which protections are spent
 * against each death reason, role maxima and suppressed roles, and a config entry that a server
 * start re-enables. Role ids without a namespace are passed to startRound as the console accepts
 * them.
 */
package com.fentelio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.fentelio.component.DreamwalkerPlayerComponent;
import com.fentelio.component.ItemLockPlayerComponent;
import com.fentelio.component.ShieldPlayerComponent;
import com.fentelio.item.FenteLioItems;
import com.fentelio.util.XWatheRoleFactions;

import dev.doctor4t.wathe.api.Role;
import dev.doctor4t.wathe.api.WatheRoles;
import dev.doctor4t.wathe.cca.PlayerMoodComponent;
import dev.doctor4t.wathe.cca.PlayerPsychoComponent;
import dev.doctor4t.wathe.cca.PlayerShopComponent;
import dev.doctor4t.wathe.game.GameConstants.DeathReasons;
import dev.doctor4t.wathe.game.GameFunctions;
import dev.doctor4t.wathe.index.WatheItems;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1294;
import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

import org.agmas.harpymodloader.Harpymodloader;
import org.agmas.harpymodloader.config.HarpyModLoaderConfig;
import org.junit.jupiter.api.Test;

class FenteLioTest extends HostTest {
    /**
     * The player's shop balance, read directly from the host's shop component.
     */
    private static int coins(class_3222 player) {
        return PlayerShopComponent.KEY.get(player).balance;
    }

    /**
     * True when any inventory slot holds the item.
     */
    private static boolean has(class_3222 player, class_1792 item) {
        return player.method_31548().method_55753(stack -> stack.method_31574(item));
    }

    @Test
    void everyRoleStartsWithItsBalanceAndKit() {
        List<class_3222> p = startRound("A", "arbalist", "B", "questioner", "C", "poison_killer", "D", "killer", "E", "pharmacist",
                "F", "dreamwalker", "G", "nightmare", "H", "butcher", "I", "sugar_dealer", "J", "psychopath", "K", "lucifer",
                "L", "virus", "M", "vigilante", "N", "priest", "O", "overseer");
        // Starting balances in join order: arbalist 120, psychopath and Lucifer 200, nightmare
        // 150, dreamwalker 50, and 0 for the pharmacist, butcher, sugar dealer and the last three
        // roles.
        assertEquals(List.of(120, 100, 100, 100, 0, 50, 150, 0, 0, 200, 200, 100, 0, 0, 0), p.stream().map(FenteLioTest::coins).toList());
        assertTrue(has(p.get(0), class_1802.field_8107));
        // The butcher (index 7) starts with a mood of 3.0.
        assertEquals(3.0f, PlayerMoodComponent.KEY.get(p.get(7)).getMood());
        assertTrue(has(p.get(10), WatheItems.KNIFE) && has(p.get(10), WatheItems.REVOLVER));
        assertTrue(has(p.get(11), FenteLioItems.VIRUS_REAGENT) && has(p.get(12), WatheItems.REVOLVER) && has(p.get(13), FenteLioItems.PRIEST_BIBLE));
        class_3222 overseer = p.get(14);
        assertTrue(has(overseer, FenteLioItems.SURVEILLANCE_CAMERA) && has(overseer, FenteLioItems.SURVEILLANCE_TABLET));
        // The overseer gets exactly one of the four special camera types on top of the basic
        // camera and tablet.
        assertEquals(1, List.of(FenteLioItems.THERMAL_SURVEILLANCE_CAMERA, FenteLioItems.PORTABLE_SURVEILLANCE_CAMERA,
                FenteLioItems.ADVANCED_SURVEILLANCE_CAMERA, FenteLioItems.PINHOLE_SURVEILLANCE_CAMERA).stream().filter(item -> has(overseer, item)).count());
    }

    @Test
    void timedIncomesPayTheirRolesAndLuciferStartsOverEachRound() {
        List<class_3222> p = startRound("Alice", "killer", "Bob", "arbalist", "Carol", "lucifer", "Dave", "psychopath",
                "Eve", "virus", "Frank", "civilian", "Gina", "civilian");
        // Gina dies first, so one dead player counts toward the Lucifer's income.
        GameFunctions.killPlayer(p.get(6), true, null, FenteLioDeathReasons.HEART_ATTACK);
        // Zeroing Carol's coins through the console is undone by the next tick, which brings the
        // Lucifer back to the 200 it starts with.
        console("setCoin Carol 0");
        tick(1);
        assertEquals(200, coins(p.get(2)));
        tick(199);
        // Lucifer: 10 + 10 per dead player every 10 s. The host's 5 every 10 s skips arbalist, lucifer and virus.
        assertEquals(List.of(105, 120, 220, 205, 105, 0), p.subList(0, 6).stream().map(FenteLioTest::coins).toList());
        // Eight more 10-second periods: the killer gains 8 × 5 for 145, and the Lucifer gains 8 ×
        // 20 for 380.
        tick(1600);
        assertEquals(List.of(145, 155, 380, 245, 145), p.subList(0, 5).stream().map(FenteLioTest::coins).toList());
        console("stop");
        // A new round takes the same online Carol, so p.get(2) is still her, and her zeroed coins
        // return to 200 again.
        startRound("Alice", "killer", "Carol", "lucifer", "Frank", "civilian");
        console("setCoin Carol 0");
        tick(1);
        assertEquals(200, coins(p.get(2)));
    }

    /**
     * Kills through the host and reports whether the victim is still alive in survival, meaning a
     * protection absorbed the kill.
     */
    private static boolean survives(class_3222 victim, class_3222 killer, class_2960 reason) {
        GameFunctions.killPlayer(victim, true, killer, reason);
        return GameFunctions.isPlayerAliveAndSurvival(victim);
    }

    @Test
    void protectionsAreSpentInOrder() {
        List<class_3222> p = startRound("Alice", "killer", "Bob", "civilian", "Carol", "civilian", "Dave", "civilian", "Eve", "lucifer");
        class_3222 killer = p.get(0), bob = p.get(1), carol = p.get(2), dave = p.get(3), lucifer = p.get(4);
        // Outside psycho mode, the Lucifer survives both a knife and poison and gets a status
        // effect instead of dying.
        assertTrue(survives(lucifer, killer, DeathReasons.KNIFE) && survives(lucifer, killer, FenteLioDeathReasons.POISON)
                && lucifer.method_6059(class_1294.field_5909), "stunned instead");
        // Twenty ticks of psycho mode remove that protection, so a knife kills.
        PlayerPsychoComponent.KEY.get(lucifer).setPsychoTicks(20);
        assertFalse(survives(lucifer, killer, DeathReasons.KNIFE));

        ShieldPlayerComponent shield = ShieldPlayerComponent.KEY.get(bob);
        DreamwalkerPlayerComponent.KEY.get(bob).grantGoodDream();
        shield.addShield(1);
        // A fresh good dream makes Bob invulnerable, even to voodoo; after 100 ticks, the knife is
        // taken by the good dream's shield while the basic shield is left.
        assertTrue(survives(bob, killer, FenteLioDeathReasons.VOODOO_MAGIC), "invulnerable");
        tick(100);
        assertTrue(survives(bob, killer, DeathReasons.KNIFE));
        assertEquals(1, shield.getShields(), "the good dream shield goes first");
        // Voodoo then goes through the remaining basic shield and kills Bob.
        assertFalse(survives(bob, killer, FenteLioDeathReasons.VOODOO_MAGIC), "voodoo pierces the basic shield");

        shield = ShieldPlayerComponent.KEY.get(carol);
        shield.addAntidoteShield(1);
        shield.addStimulantShield();
        // Poison uses up the antidote shield and leaves the stimulant shield, which takes the
        // first gunshot; the second gunshot kills.
        assertTrue(survives(carol, killer, DeathReasons.POISON));
        assertEquals(List.of(0, 1), List.of(shield.getAntidoteShields(), shield.getStimulantShields()));
        assertTrue(survives(carol, killer, DeathReasons.GUN));
        assertFalse(survives(carol, killer, DeathReasons.GUN));

        DreamwalkerPlayerComponent.KEY.get(dave).addWeakShield(null);
        ShieldPlayerComponent.KEY.get(dave).addShield(1);
        // A knife from the innocent Bob breaks Dave's weak shield and locks his items; the
        // killer's knife is then absorbed by the basic shield.
        assertTrue(survives(dave, bob, DeathReasons.KNIFE));
        assertTrue(ItemLockPlayerComponent.KEY.get(dave).isLocked(), "broken by an innocent");
        assertTrue(survives(dave, killer, DeathReasons.KNIFE));
        // A heart attack kills even though protections remain.
        assertFalse(survives(dave, killer, FenteLioDeathReasons.HEART_ATTACK), "heart attacks skip protections");
    }

    @Test
    void rolesGetTheirMaximaAndRemovedRolesAreSuppressed() {
        List<Role> mod = WatheRoles.ROLES.stream().filter(role -> role.identifier().method_12836().equals("fentelio")).toList();
        // The mod registers 15 roles, each with a maximum of 1, except the nightmare and dream
        // guardian at 0.
        assertEquals(15, mod.size());
        for (Role role : mod) {
            assertEquals(role == FenteLioRoles.NIGHTMARE || role == FenteLioRoles.DREAM_GUARDIAN ? 0 : 1, Harpymodloader.ROLE_MAX.get(role.identifier()));
        }
        // Exactly these four of the mod's roles are non-murder roles, in registry order.
        assertEquals(List.of(FenteLioRoles.LUCIFER, FenteLioRoles.NIGHTMARE, FenteLioRoles.DREAM_GUARDIAN, FenteLioRoles.VIRUS),
                Harpymodloader.NON_MURDER_ROLES.stream().filter(mod::contains).toList());
        // Every role the mod removes gets a maximum of 0 and is listed as disabled in the loader
        // config.
        for (class_2960 id : XWatheRoleFactions.removedRoles()) {
            assertEquals(0, Harpymodloader.ROLE_MAX.get(id));
            assertTrue(HarpyModLoaderConfig.HANDLER.instance().disabled.contains(id.toString()));
        }
    }

    @Test
    void deathWhisperKillerIsEnabledAtServerStartAndSavedOnlyWhenChanged() throws Exception {
        class_2960 id = class_2960.method_60655("noellesroles", "the_insane_damned_paranoid_killer");
        Path file = FabricLoader.getInstance().getGameDir().resolve("config/harpymodloader.json");
        List<String> disabled = HarpyModLoaderConfig.HANDLER.instance().disabled;
        // The role is disabled under both its full id and its bare path, and the config file is
        // deleted before the server start.
        disabled.add(id.toString());
        disabled.add(id.method_12832());
        Files.deleteIfExists(file);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
        // Server start removes both forms, writes a file without the role, and sets its maximum to
        // 1.
        assertFalse(disabled.contains(id.toString()) || disabled.contains(id.method_12832()));
        assertFalse(Files.readString(file).contains(id.method_12832()));
        assertEquals(1, Harpymodloader.ROLE_MAX.get(id));
        Files.delete(file);
        // A second start with nothing left to change writes no file.
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
        assertFalse(Files.exists(file));
        // Saves the config again so the file exists for the tests after this one.
        HarpyModLoaderConfig.HANDLER.save();
    }
}
