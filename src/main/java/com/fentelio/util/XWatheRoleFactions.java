/*
 * Maps a Wathe Role to one of four factions, first by looking its identifier up in fixed sets of
 * known roles from several mods and this addon, then, for roles in none of those sets, by checking
 * Harpymodloader's non-murder collection and the role's own flags. The four is* predicates all go
 * through faction, so changing the lookup order changes every one of them. A separate set of
 * disabled role ids is exposed through isRemoved and removedRoles, and faction never consults it.
 * The remaining helpers test a role against the built-in WatheRoles constants or by a substring
 * match.
 */
package com.fentelio.util;

import com.fentelio.FenteLio;

import dev.doctor4t.wathe.api.Role;
import dev.doctor4t.wathe.api.WatheRoles;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import net.minecraft.class_2960;

import org.agmas.harpymodloader.Harpymodloader;

/**
 * Shared source of truth for role faction behavior.
 */
public final class XWatheRoleFactions {

    /**
     * Faction as decided by faction; a null role gets null instead of a constant.
     */
    public enum Faction {
        KILLER,
        KILLER_NEUTRAL,
        ABSOLUTE_NEUTRAL,
        INNOCENT
    }

    /**
     * Explicit id lists take priority over the role's own flags: a role listed here is KILLER even
     * if canUseKiller returns false. An id placed in more than one set gets the faction of
     * whichever set faction checks first.
     */
    private static final Set<class_2960> KILLERS = ids(
            id("wathe", "killer"),
            id("noellesroles", "morphling"),
            id("noellesroles", "swapper"),
            id("noellesroles", "phantom"),
            id("noellesroles", "recon"),
            id("noellesroles", "the_insane_damned_paranoid_killer"),
            id("kinswathe", "bodymaker"),
            id("kinswathe", "cleaner"),
            id("kinswathe", "hunter"),
            id("kinswathe", "kidnapper"),
            id("stupid_express", "avaricious"),
            id("stupid_express", "necromancer"),
            FenteLio.id("poison_killer"),
            FenteLio.id("arbalist"),
            FenteLio.id("questioner"),
            FenteLio.id("nightmare")
    );

    private static final Set<class_2960> KILLER_NEUTRALS = ids(
            id("wathe", "loose_end"),
            id("noellesroles", "jester"),
            id("noellesroles", "executioner"),
            id("noellesroles", "vulture"),
            id("kinswathe", "hacker"),
            FenteLio.id("lucifer")
    );

    private static final Set<class_2960> ABSOLUTE_NEUTRALS = ids(
            id("kinswathe", "licensed_villain"),
            id("stupid_express", "amnesiac"),
            id("stupid_express", "arsonist"),
            FenteLio.id("psychopath"),
            FenteLio.id("dreamwalker"),
            FenteLio.id("virus")
    );

    private static final Set<class_2960> INNOCENTS = ids(
            id("wathe", "civilian"),
            id("wathe", "vigilante"),
            id("wathe", "discovery_civilian"),
            id("noellesroles", "conductor"),
            id("noellesroles", "awesome_binglus"),
            id("noellesroles", "noisemaker"),
            id("noellesroles", "voodoo"),
            id("noellesroles", "trapper"),
            id("noellesroles", "coroner"),
            id("noellesroles", "recaller"),
            id("noellesroles", "better_vigilante"),
            id("noellesroles", "mimic"),
            id("kinswathe", "bellringer"),
            id("kinswathe", "cook"),
            id("kinswathe", "detective"),
            id("kinswathe", "judge"),
            id("kinswathe", "robot"),
            id("kinswathe", "technician"),
            FenteLio.id("bartender"),
            FenteLio.id("priest"),
            FenteLio.id("pharmacist"),
            FenteLio.id("butcher"),
            FenteLio.id("sugar_dealer"),
            FenteLio.id("dream_guardian"),
            FenteLio.id("overseer")
    );

    // Disabled roles.
    private static final Set<class_2960> REMOVED_ROLES = ids(
            id("kinswathe", "dreamer"),
            id("kinswathe", "drugmaker"),
            id("kinswathe", "physician"),
            id("noellesroles", "bartender"),
            id("noellesroles", "infected")
    );

    private XWatheRoleFactions() {
    }

    public static Faction faction(Role role) {
        if (role == null) {
            return null;
        }
        // The fixed sets are checked in the order KILLERS, KILLER_NEUTRALS, ABSOLUTE_NEUTRALS,
        // INNOCENTS, so the first set holding the id wins.
        class_2960 id = role.identifier();
        if (KILLERS.contains(id)) {
            return Faction.KILLER;
        }
        if (KILLER_NEUTRALS.contains(id)) {
            return Faction.KILLER_NEUTRAL;
        }
        if (ABSOLUTE_NEUTRALS.contains(id)) {
            return Faction.ABSOLUTE_NEUTRAL;
        }
        if (INNOCENTS.contains(id)) {
            return Faction.INNOCENT;
        }

        // Only ids found in none of the sets reach these fallbacks. NON_MURDER_ROLES is tested
        // before canUseKiller, so a role in that collection for which canUseKiller is true still
        // comes out KILLER_NEUTRAL.
        if (Harpymodloader.NON_MURDER_ROLES.contains(role)) {
            return Faction.KILLER_NEUTRAL;
        }
        if (role.canUseKiller()) {
            return Faction.KILLER;
        }
        if (role.isInnocent()) {
            return Faction.INNOCENT;
        }
        // A role that matches nothing, including one where canUseKiller and isInnocent are both
        // false, lands here rather than in INNOCENT.
        return Faction.ABSOLUTE_NEUTRAL;
    }

    /**
     * For a null role faction returns null, so this predicate and the three below all return
     * false.
     */
    public static boolean isKiller(Role role) {
        return faction(role) == Faction.KILLER;
    }

    public static boolean isKillerNeutral(Role role) {
        return faction(role) == Faction.KILLER_NEUTRAL;
    }

    public static boolean isAbsoluteNeutral(Role role) {
        return faction(role) == Faction.ABSOLUTE_NEUTRAL;
    }

    public static boolean isInnocent(Role role) {
        return faction(role) == Faction.INNOCENT;
    }

    // -------- removed (disabled) roles --------

    public static boolean isRemoved(Role role) {
        // Only the identifier is compared, so any Role instance with a removed identifier counts;
        // faction still assigns such roles a faction.
        return role != null && REMOVED_ROLES.contains(role.identifier());
    }

    public static boolean isRemoved(class_2960 id) {
        return REMOVED_ROLES.contains(id);
    }

    /**
     * Returns the same set that both isRemoved overloads read, not a copy, so a change made
     * through it changes their answers.
     */
    public static Set<class_2960> removedRoles() {
        return REMOVED_ROLES;
    }

    // -------- vanilla Wathe fallback roles --------

    /** The built-in Wathe roles. */
    public static boolean isBaseFallback(Role role) {
        // Uses reference equality with the WatheRoles constants, so only those exact instances
        // match, not other Role objects that share an identifier.
        return role == WatheRoles.KILLER
                || role == WatheRoles.CIVILIAN
                || role == WatheRoles.VIGILANTE
                || role == WatheRoles.LOOSE_END
                || role == WatheRoles.DISCOVERY_CIVILIAN;
    }

    // -------- vigilante-like roles --------

    /** Vigilante and any role whose id path contains "vigilante". */
    public static boolean isVigilanteLike(Role role) {
        if (role == null) {
            return false;
        }
        // Lowercasing with Locale.ROOT makes the substring test case-insensitive regardless of the
        // default locale, so a returned string holding VIGILANTE in any casing still matches.
        String path = role.identifier().method_12832().toLowerCase(Locale.ROOT);
        return role == WatheRoles.VIGILANTE || path.contains("vigilante");
    }

    private static class_2960 id(String namespace, String path) {
        return class_2960.method_60655(namespace, path);
    }

    /**
     * Duplicate ids collapse into a single entry; the result is a plain mutable HashSet.
     */
    private static Set<class_2960> ids(class_2960... ids) {
        Set<class_2960> set = new HashSet<>();
        for (class_2960 id : ids) {
            set.add(id);
        }
        return set;
    }
}
