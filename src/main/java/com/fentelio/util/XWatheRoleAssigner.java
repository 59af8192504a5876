/*
 * Gives out roles at the start of a game. Forced roles come first, then killer, killer-neutral,
 * absolute-neutral, vigilante and innocent slots are drawn from shuffled pools, and then debug
 * next-game overrides are applied. The results are written into GameWorldComponent and synced, the
 * modded-role event fires, and per-role starting setup runs. Slot counts come from
 * XWatheGameBalance for the player count. A usedRoles map counts how often each non-fallback role
 * was handed out, so special roles appear only once. Selectability combines removed roles, the
 * config's disabled list and ROLE_MAX. forceSetRole repeats the write, notify and setup steps for
 * one player.
 */
package com.fentelio.util;

import com.fentelio.FenteLio;
import com.fentelio.FenteLioRoles;
import com.fentelio.command.XWatheDebugCommands;
import com.fentelio.component.DreamwalkerPlayerComponent;

import dev.doctor4t.wathe.api.Role;
import dev.doctor4t.wathe.api.WatheRoles;
import dev.doctor4t.wathe.cca.GameWorldComponent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.agmas.harpymodloader.Harpymodloader;
import org.agmas.harpymodloader.config.HarpyModLoaderConfig;
import org.agmas.harpymodloader.events.ModdedRoleAssigned;

public final class XWatheRoleAssigner {
    private XWatheRoleAssigner() {
    }

    /**
     * Removed roles are suppressed first, so isSelectable already rejects them when the pools are
     * built. The shuffled copy leaves the caller's list untouched, and each category then takes
     * players from its front. The return value is the number of players who end up as killers.
     */
    public static int assign(class_3218 world, GameWorldComponent gameWorldComponent, List<class_3222> players) {
        suppressRemovedRoles();
        List<class_3222> unassigned = new ArrayList<>(players);
        Collections.shuffle(unassigned);
        Map<UUID, Role> assignments = new HashMap<>();
        // A random boolean decides whether a tier-one neutral slot was rolled for the
        // absolute-neutral count.
        Counts counts = Counts.forPlayerCount(players.size(), world.field_9229.method_43056());
        Map<class_2960, Integer> usedRoles = new HashMap<>();

        // Forced roles are placed before any category and reduce its slot count, so a forced
        // killer takes one of the killer slots.
        applyForcedRoles(unassigned, assignments, counts, usedRoles);

        RolePool killerPool = RolePool.of(XWatheRoleFactions.Faction.KILLER, false);
        RolePool killerNeutralPool = RolePool.of(XWatheRoleFactions.Faction.KILLER_NEUTRAL, false);
        RolePool absoluteNeutralPool = RolePool.of(XWatheRoleFactions.Faction.ABSOLUTE_NEUTRAL, false);
        RolePool innocentPool = RolePool.of(XWatheRoleFactions.Faction.INNOCENT, false);

        assignCategory(unassigned, assignments, counts.killers, killerPool, WatheRoles.KILLER, usedRoles);
        assignCategory(unassigned, assignments, counts.killerNeutrals, killerNeutralPool, WatheRoles.LOOSE_END, usedRoles);
        // With no fallback, this category is skipped entirely when its pool is empty. Unfilled
        // slots leave their players for the innocent pass.
        if (!absoluteNeutralPool.isEmpty()) {
            assignCategory(unassigned, assignments, counts.absoluteNeutrals, absoluteNeutralPool, null, usedRoles);
        }
        assignCategory(unassigned, assignments, counts.vigilantes, RolePool.single(WatheRoles.VIGILANTE), WatheRoles.VIGILANTE, usedRoles);
        // Every player still unassigned goes through the innocent pool. Once all special innocents
        // are used, the rest become civilians.
        assignCategory(unassigned, assignments, unassigned.size(), innocentPool, WatheRoles.CIVILIAN, usedRoles);

        // Overrides run after every draw, so they replace drawn roles without changing counts or
        // usedRoles and skip the selectability checks.
        applyNextGameRoleOverrides(players, assignments);

        for (class_3222 player : players) {
            // Civilian covers any player who somehow has no entry in the map.
            Role role = assignments.getOrDefault(player.method_5667(), WatheRoles.CIVILIAN);
            gameWorldComponent.addRole(player, role);
        }
        // Roles are synced once before any event fires. All notifications finish before any
        // post-assignment setup runs.
        gameWorldComponent.sync();

        for (class_3222 player : players) {
            notifyRoleAssigned(player, gameWorldComponent.getRole(player));
        }
        for (class_3222 player : players) {
            applyPostAssignmentFixes(player, gameWorldComponent.getRole(player), players.size());
        }

        // Killers are counted from the final stored roles, so overrides are included.
        return (int) players.stream().filter(player -> XWatheRoleFactions.isKiller(gameWorldComponent.getRole(player))).count();
    }

    public static void forceSetRole(class_3222 player, Role role) {
        if (role == null) {
            return;
        }
        GameWorldComponent gameWorldComponent = GameWorldComponent.KEY.get(player.method_37908());
        // The old entry is removed before adding. The player count passed to setup is every player
        // in the world, not only those in the game.
        gameWorldComponent.getRoles().remove(player.method_5667());
        gameWorldComponent.addRole(player, role);
        gameWorldComponent.sync();
        notifyRoleAssigned(player, role);
        applyPostAssignmentFixes(player, role, player.method_37908().method_18456().size());
    }

    /**
     * Removed roles get a maximum of 0 and are also added to the in-memory disabled list. The
     * nightmare and dream-guardian roles only get a maximum of 0.
     */
    public static void suppressRemovedRoles() {
        for (class_2960 id : XWatheRoleFactions.removedRoles()) {
            Harpymodloader.setRoleMaximum(id, 0);
            addDisabledRole(id);
        }
        Harpymodloader.setRoleMaximum(FenteLioRoles.NIGHTMARE, 0);
        Harpymodloader.setRoleMaximum(FenteLioRoles.DREAM_GUARDIAN, 0);
    }

    private static void addDisabledRole(class_2960 id) {
        List<String> disabled = HarpyModLoaderConfig.HANDLER.instance().disabled;
        // The contains check keeps the list free of duplicates when this runs every game.
        if (!disabled.contains(id.toString())) {
            disabled.add(id.toString());
        }
    }

    private static void applyForcedRoles(List<class_3222> unassigned, Map<UUID, Role> assignments, Counts counts, Map<class_2960, Integer> usedRoles) {
        // Only players whose forced role is selectable are taken out of the pool. A player with an
        // unselectable forced role is drawn normally.
        unassigned.removeIf(player -> {
            Role role = Harpymodloader.FORCED_MODDED_ROLE_FLIP.get(player.method_5667());
            if (role == null || !isSelectable(role)) {
                return false;
            }
            assignments.put(player.method_5667(), role);
            reserveRole(role, usedRoles);
            counts.consume(role);
            return true;
        });
    }

    /**
     * Takes up to count players from the front of the list. When the pool is exhausted and there
     * is no fallback, the player goes back at the end and the category stops. For example, with
     * count 2 and a single absolute-neutral role, the first player gets it, the second draw
     * returns null, and the second player is returned for later passes.
     */
    private static void assignCategory(List<class_3222> unassigned, Map<UUID, Role> assignments, int count, RolePool pool, Role fallback, Map<class_2960, Integer> usedRoles) {
        for (int i = 0; i < count && !unassigned.isEmpty(); i++) {
            class_3222 player = unassigned.remove(0);
            Role role = pool.draw(usedRoles);
            if (role == null) {
                role = fallback;
            }
            if (role == null) {
                unassigned.add(player);
                return;
            }
            assignments.put(player.method_5667(), role);
            reserveRole(role, usedRoles);
        }
    }

    private static void applyNextGameRoleOverrides(List<class_3222> players, Map<UUID, Role> assignments) {
        for (class_3222 player : players) {
            Role forcedRole = XWatheDebugCommands.consumeNextGameRole(player);
            if (forcedRole != null) {
                assignments.put(player.method_5667(), forcedRole);
            }
        }
    }

    /**
     * Vanilla roles skip the modded-role event.
     */
    private static void notifyRoleAssigned(class_3222 player, Role role) {
        if (role == null || Harpymodloader.VANNILA_ROLES.contains(role)) {
            return;
        }
        ModdedRoleAssigned.EVENT.invoker().assignModdedRole(player, role);
    }

    /**
     * Base fallbacks are never counted, because they have no usage limit.
     */
    private static void reserveRole(Role role, Map<class_2960, Integer> usedRoles) {
        if (role == null || XWatheRoleFactions.isBaseFallback(role)) {
            return;
        }
        usedRoles.merge(role.identifier(), 1, Integer::sum);
    }

    /**
     * A missing ROLE_MAX entry means no limit; a maximum of zero or less makes the role
     * unselectable.
     */
    public static boolean isSelectable(Role role) {
        if (role == null || XWatheRoleFactions.isRemoved(role)) {
            return false;
        }
        if (isDisabled(role.identifier())) {
            return false;
        }
        Integer max = Harpymodloader.ROLE_MAX.get(role.identifier());
        return max == null || max > 0;
    }

    public static boolean isExternalKillerTransformSelectable(Role role) {
        return isSelectable(role) && !XWatheRoleFactions.isBaseFallback(role) && XWatheRoleFactions.isKiller(role) && role.canUseKiller();
    }

    public static boolean isDisabled(class_2960 id) {
        List<String> disabled = HarpyModLoaderConfig.HANDLER.instance().disabled;
        // Matches either the full identifier or its path alone, so disabled entries work with or
        // without a namespace.
        return disabled.contains(id.toString()) || disabled.contains(id.method_12832());
    }

    // Special roles may appear at most once per game; base fallbacks are unlimited.
    private static int specialMaximum(Role role) {
        // A ROLE_MAX of zero or less returns 0, so draw never picks that role. Any positive or
        // missing maximum still returns 1, so a ROLE_MAX of 3 does not allow a second copy.
        if (role == null || XWatheRoleFactions.isBaseFallback(role)) {
            return Integer.MAX_VALUE;
        }
        Integer max = Harpymodloader.ROLE_MAX.get(role.identifier());
        if (max != null && max <= 0) {
            return 0;
        }
        return 1;
    }

    /**
     * Shared starting setup runs for every role. Dreamwalker and the external vulture role then
     * get goals scaled to the player count.
     */
    private static void applyPostAssignmentFixes(class_3222 player, Role role, int playerCount) {
        if (role == null) {
            return;
        }
        FenteLio.applyStartingRoleSetup(player, role, playerCount);
        if (role.identifier().equals(FenteLio.id("dreamwalker"))) {
            DreamwalkerPlayerComponent.KEY.get(player).initializeGoal(playerCount);
        } else if (role.identifier().equals(class_2960.method_60655("noellesroles", "vulture"))) {
            setNoellesVultureRequiredBodies(player, XWatheGameBalance.countRoleTarget(playerCount));
        }
    }

    private static void setNoellesVultureRequiredBodies(class_3222 player, int requiredBodies) {
        try {
            // Every step is resolved by name at runtime: the static KEY is read, then get(Object)
            // is called on it for this player. The count is written only if every lookup succeeds,
            // and sync runs last.
            Class<?> componentClass = Class.forName("org.agmas.noellesroles.vulture.VulturePlayerComponent");
            Field keyField = componentClass.getField("KEY");
            Object key = keyField.get(null);
            Object component = key.getClass().getMethod("get", Object.class).invoke(key, player);
            Field bodiesRequired = componentClass.getField("bodiesRequired");
            bodiesRequired.setInt(component, requiredBodies);
            Method sync = componentClass.getMethod("sync");
            sync.invoke(component);
        } catch (ReflectiveOperationException ignored) {
            // The vulture component is optional; skip when it is not present.
        }
    }

    /**
     * Holds the slots still open for each special category. Forced roles lower these counts before
     * drawing starts.
     */
    private static final class Counts {
        private int killers;
        private int killerNeutrals;
        private int absoluteNeutrals;
        private int vigilantes;

        private static Counts forPlayerCount(int playerCount, boolean rolledTierOneNeutral) {
            Counts counts = new Counts();
            counts.killers = XWatheGameBalance.killerCount(playerCount);
            counts.killerNeutrals = XWatheGameBalance.killerNeutralCount(playerCount);
            counts.absoluteNeutrals = XWatheGameBalance.absoluteNeutralCount(playerCount, rolledTierOneNeutral);
            counts.vigilantes = XWatheGameBalance.vigilanteCount(playerCount);
            return counts;
        }

        /**
         * Counts never go below zero. Innocent roles and any other faction leave the counts
         * unchanged, and the vigilante is matched by identity.
         */
        private void consume(Role role) {
            XWatheRoleFactions.Faction faction = XWatheRoleFactions.faction(role);
            if (faction == XWatheRoleFactions.Faction.KILLER && killers > 0) {
                killers--;
            } else if (faction == XWatheRoleFactions.Faction.KILLER_NEUTRAL && killerNeutrals > 0) {
                killerNeutrals--;
            } else if (faction == XWatheRoleFactions.Faction.ABSOLUTE_NEUTRAL && absoluteNeutrals > 0) {
                absoluteNeutrals--;
            } else if (role == WatheRoles.VIGILANTE && vigilantes > 0) {
                vigilantes--;
            }
        }
    }

    private static final class RolePool {
        private final List<Role> roles;

        private RolePool(List<Role> roles) {
            this.roles = roles;
        }

        /**
         * Roles are deduplicated by identifier and shuffled once, so the draw order stays fixed
         * for the life of the pool. Every call in assign passes false, which leaves base fallbacks
         * out of the faction pools.
         */
        private static RolePool of(XWatheRoleFactions.Faction faction, boolean includeBaseFallbacks) {
            List<Role> roles = new ArrayList<>();
            Set<class_2960> seen = new HashSet<>();
            for (Role role : WatheRoles.ROLES) {
                if (isSelectable(role)
                        && XWatheRoleFactions.faction(role) == faction
                        && (includeBaseFallbacks || !XWatheRoleFactions.isBaseFallback(role))
                        && seen.add(role.identifier())) {
                    roles.add(role);
                }
            }
            Collections.shuffle(roles);
            return new RolePool(roles);
        }

        private static RolePool single(Role role) {
            return new RolePool(new ArrayList<>(List.of(role)));
        }

        /**
         * Returns the first role in pool order that is still under its specialMaximum. Nothing is
         * removed from the pool, so this relies on the caller reserving each drawn role; without
         * that, the same role would come back every time.
         */
        private Role draw(Map<class_2960, Integer> usedRoles) {
            for (Role role : roles) {
                int used = usedRoles.getOrDefault(role.identifier(), 0);
                if (used < specialMaximum(role)) {
                    return role;
                }
            }
            return null;
        }

        private boolean isEmpty() {
            return roles.isEmpty();
        }
    }
}
