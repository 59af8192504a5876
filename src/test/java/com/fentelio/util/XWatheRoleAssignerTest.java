/*
 * Checks role dealing. A 19-player round fills tier 5 with each special role drawn once before the
 * base fallbacks. A forced role takes a slot of its tier, and innocent roles disabled in the
 * config give way to civilians. Next-game roles are popped from a per-player stack, newest first.
 * Tier and neutral counts grow with the player count. announced collects every role passed to
 * ModdedRoleAssigned so it can be compared with the dealt roles.
 */
package com.fentelio.util;

import static com.fentelio.util.XWatheRoleFactions.Faction.ABSOLUTE_NEUTRAL;
import static com.fentelio.util.XWatheRoleFactions.Faction.INNOCENT;
import static com.fentelio.util.XWatheRoleFactions.Faction.KILLER;
import static com.fentelio.util.XWatheRoleFactions.Faction.KILLER_NEUTRAL;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import com.fentelio.FenteLioRoles;
import com.fentelio.HostTest;

import dev.doctor4t.wathe.api.Role;
import dev.doctor4t.wathe.api.WatheRoles;
import dev.doctor4t.wathe.cca.GameWorldComponent;

import net.minecraft.class_3222;

import org.agmas.harpymodloader.Harpymodloader;
import org.agmas.harpymodloader.config.HarpyModLoaderConfig;
import org.agmas.harpymodloader.events.ModdedRoleAssigned;
import org.junit.jupiter.api.Test;

class XWatheRoleAssignerTest extends HostTest {
    /**
     * Static and filled by a listener registered once for the class, so it builds up across tests;
     * the 19-player test clears it first.
     */
    private static final List<Role> announced = new ArrayList<>();

    static {
        ModdedRoleAssigned.EVENT.register((player, role) -> announced.add(role));
    }

    private List<Role> roles(int players) {
        // Players already joined by the test, such as Alice, are dealt roles too, because the
        // roles are read from every player in the world.
        for (int i = 0; i < players; i++) join("P" + i);
        console("start");
        GameWorldComponent game = GameWorldComponent.KEY.get(world());
        return world().method_18456().stream().map(game::getRole).toList();
    }

    private static Map<Object, Long> count(List<Role> roles, Function<Role, Object> by) {
        return roles.stream().collect(Collectors.groupingBy(by, Collectors.counting()));
    }

    /** Different roles of that faction that can be drawn, other mods' too. */
    private static long specials(XWatheRoleFactions.Faction faction) {
        return WatheRoles.ROLES.stream().filter(role -> XWatheRoleAssigner.isSelectable(role) && !XWatheRoleFactions.isBaseFallback(role)
                && XWatheRoleFactions.faction(role) == faction).map(Role::identifier).distinct().count();
    }

    @Test
    void nineteenPlayersFillEveryTierWithEachSpecialRoleOnceThenFallbacks() {
        announced.clear();
        List<Role> roles = roles(19);
        // Tier 5: 5 killers, 4 killer neutrals, 4 absolute neutrals (no fallback), 5 vigilantes, innocents.
        long neutrals = Math.min(4, specials(ABSOLUTE_NEUTRAL)), innocents = 19 - 5 - 4 - neutrals;
        assertEquals(Map.of(KILLER, 5L, KILLER_NEUTRAL, 4L, ABSOLUTE_NEUTRAL, neutrals, INNOCENT, innocents),
                count(roles, XWatheRoleFactions::faction));
        Map<Object, Long> byRole = count(roles, role -> role);
        // Killer slots left over after each special killer is drawn once go to the base killer,
        // and never fewer than zero.
        assertEquals(Math.max(0, 5 - specials(KILLER)), byRole.getOrDefault(WatheRoles.KILLER, 0L));
        assertEquals(Math.max(0, 4 - specials(KILLER_NEUTRAL)), byRole.getOrDefault(WatheRoles.LOOSE_END, 0L));
        assertEquals(5L, byRole.get(WatheRoles.VIGILANTE));
        // Civilians fill what the five vigilantes and the special innocents leave of the innocent
        // slots.
        assertEquals(Math.max(0, innocents - 5 - specials(INNOCENT)), byRole.getOrDefault(WatheRoles.CIVILIAN, 0L));
        byRole.forEach((role, n) -> assertTrue(XWatheRoleFactions.isBaseFallback((Role) role) || n == 1, role + " x" + n));
        List<Role> modded = new ArrayList<>(roles);
        // What remains after the vanilla roles are removed must match the roles announced by
        // ModdedRoleAssigned, one each.
        modded.removeAll(Harpymodloader.VANNILA_ROLES);
        assertTrue(modded.size() == announced.size() && announced.containsAll(modded), "one event per modded role");
    }

    @Test
    void forcedRolesUseUpTheirTierAndDisabledInnocentsFallBackToCivilians() {
        List<String> disabled = HarpyModLoaderConfig.HANDLER.instance().disabled;
        List<String> innocents = WatheRoles.ROLES.stream().filter(role -> XWatheRoleFactions.isInnocent(role)
                && !XWatheRoleFactions.isBaseFallback(role)).map(role -> role.identifier().toString()).toList();
        disabled.addAll(innocents);
        class_3222 alice = join("Alice");
        // Alice's next-game stack is cleared so it cannot override the forced flip.
        console("clearNextGameRoleStack Alice");
        Harpymodloader.FORCED_MODDED_ROLE_FLIP.put(alice.method_5667(), FenteLioRoles.QUESTIONER);
        try {
            // Alice plus four joins make five players: one killer, one killer neutral, Alice's
            // forced questioner, and two left to split between absolute neutrals and civilians.
            List<Role> roles = roles(4);
            assertEquals(FenteLioRoles.QUESTIONER, GameWorldComponent.KEY.get(world()).getRole(alice));
            Map<Object, Long> factions = count(roles, XWatheRoleFactions::faction);
            assertEquals(List.of(1L, 1L), List.of(factions.get(KILLER), factions.get(KILLER_NEUTRAL)));
            assertEquals(2 - factions.getOrDefault(ABSOLUTE_NEUTRAL, 0L), count(roles, role -> role).get(WatheRoles.CIVILIAN));
        } finally {
            disabled.removeAll(innocents);
            Harpymodloader.FORCED_MODDED_ROLE_FLIP.clear();
        }
    }

    @Test
    void nextGameRolesComeOffTheStackLastFirst() {
        class_3222 alice = join("Alice");
        join("Bob");
        console("setNextGameRole Alice butcher");
        // virus is pushed last, so the first start pops it and the next start gets butcher.
        console("setNextGameRole Alice virus");
        GameWorldComponent game = GameWorldComponent.KEY.get(world());
        console("start");
        assertEquals(FenteLioRoles.VIRUS, game.getRole(alice));
        console("stop");
        console("start");
        assertEquals(FenteLioRoles.BUTCHER, game.getRole(alice));
    }

    @Test
    void tiersGrowEveryThreePlayersFromTen() {
        // A tier starts at 10, 13 and 16 players, so 9 and below stay at tier 1.
        assertEquals(List.of(1, 1, 2, 2, 3, 4), Stream.of(4, 9, 10, 12, 13, 16).map(XWatheGameBalance::playerTier).toList());
        assertEquals(List.of(1, 1, 2, 3), Stream.of(9, 12, 13, 16).map(XWatheGameBalance::killerNeutralCount).toList());
        // 9 players get no absolute neutral without the flag and one with it; at 13 players they
        // get two.
        assertEquals(List.of(0, 1, 2), List.of(XWatheGameBalance.absoluteNeutralCount(9, false),
                XWatheGameBalance.absoluteNeutralCount(9, true), XWatheGameBalance.absoluteNeutralCount(13, true)));
    }
}
