/*
 * Gives each listed player at most one modifier after clearing the world's modifier list, then
 * syncs the list once. For each player the choice falls from the debug command's next-game
 * modifier, to a forced modifier from the loader's forced map, to a random one. The used map
 * counts assignments per identifier, so per-modifier caps hold across the whole loop. The lover
 * modifier also links the player with a random partner and fires no ModifierAssigned event; every
 * other modifier fires it.
 */
package com.fentelio.util;

import com.fentelio.FenteLioModifiers;
import com.fentelio.command.XWatheDebugCommands;

import dev.doctor4t.wathe.api.Role;
import dev.doctor4t.wathe.cca.GameWorldComponent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.agmas.harpymodloader.Harpymodloader;
import org.agmas.harpymodloader.component.WorldModifierComponent;
import org.agmas.harpymodloader.config.HarpyModLoaderConfig;
import org.agmas.harpymodloader.events.ModifierAssigned;
import org.agmas.harpymodloader.modifiers.HMLModifiers;
import org.agmas.harpymodloader.modifiers.Modifier;

public final class XWatheModifierAssigner {
    private XWatheModifierAssigner() {
    }

    public static void assign(class_3218 world, GameWorldComponent gameWorldComponent, List<class_3222> players) {
        WorldModifierComponent component = WorldModifierComponent.KEY.get(world);
        component.getModifiers().clear();

        Map<class_2960, Integer> used = new HashMap<>();
        // Shuffled once here, and randomModifierFor shuffles its own copy again for each player.
        List<Modifier> modifiers = new ArrayList<>(HMLModifiers.MODIFIERS);
        Collections.shuffle(modifiers);
        for (class_3222 player : players) {
            Modifier modifier = XWatheDebugCommands.consumeNextGameModifier(player);
            boolean debugForced = modifier != null;
            // A debug-chosen modifier skips canAssign, so caps and role rules don't apply to it;
            // only a lover with no valid partner is refused, and the choice then falls back as if
            // none were queued.
            if (debugForced && LoverSupport.isStupidExpressLovers(modifier) && !LoverSupport.hasValidPartner(player, gameWorldComponent, Set.of())) {
                player.method_7353(
                        class_2561.method_43470("Next-game lover modifier was skipped: lovers can only link two innocent non-vigilante players.")
                                .method_27692(class_124.field_1061),
                        true
                );
                modifier = null;
                debugForced = false;
            }
            if (modifier == null) {
                modifier = forcedModifierFor(player, gameWorldComponent, used);
            }
            if (modifier == null) {
                modifier = randomModifierFor(player, gameWorldComponent, modifiers, used);
            }
            // With no modifier the player is told so and gets no entry.
            if (modifier == null) {
                player.method_7353(class_2561.method_43471("announcement.no_modifiers").method_27692(class_124.field_1061), true);
                continue;
            }

            Modifier assignedModifier = modifier;
            if (LoverSupport.isStupidExpressLovers(assignedModifier)) {
                // A partner is drawn afresh; if none is found the player gets nothing and the used
                // count is left alone.
                class_3222 partner = LoverSupport.findRandomPartner(player, gameWorldComponent, Set.of());
                if (partner == null) {
                    player.method_7353(class_2561.method_43470("No valid lover partner found. Lover modifier was skipped.").method_27692(class_124.field_1061), true);
                    continue;
                }
                component.addModifier(player.method_5667(), modifier);
                LoverSupport.setLoverPair(player, partner);
            } else {
                component.addModifier(player.method_5667(), modifier);
            }
            // Counted after adding, so the next player's cap check sees it; debug-chosen modifiers
            // count too.
            used.merge(modifier.identifier(), 1, Integer::sum);

            if (!LoverSupport.isStupidExpressLovers(assignedModifier)) {
                if (debugForced) {
                    // Debug-chosen modifiers fire the event inside runForcedModifierAssignment.
                    FenteLioModifiers.runForcedModifierAssignment(() -> ModifierAssigned.EVENT.invoker().assignModifier(player, assignedModifier));
                } else {
                    ModifierAssigned.EVENT.invoker().assignModifier(player, assignedModifier);
                }
            }
            // Checked after the event fires, so the announcement goes out only while the component
            // still lists a modifier for the player.
            if (!component.getModifiers(player).isEmpty()) {
                player.method_7353(
                        class_2561.method_43471("announcement.modifier").method_27692(class_124.field_1060).method_10852(
                                modifier.getName(false).method_54663(modifier.color())
                        ),
                        true
                );
            }
        }
        // One sync after the loop covers every player's assignment.
        component.sync();
    }

    private static Modifier forcedModifierFor(class_3222 player, GameWorldComponent gameWorldComponent, Map<class_2960, Integer> used) {
        // The first entry, in the map's iteration order, that lists this player and passes
        // canAssign wins.
        for (Map.Entry<Modifier, List<UUID>> entry : Harpymodloader.FORCED_MODDED_MODIFIER.entrySet()) {
            Modifier modifier = entry.getKey();
            if (entry.getValue().contains(player.method_5667()) && canAssign(player, gameWorldComponent, modifier, used)) {
                return modifier;
            }
        }
        return null;
    }

    private static Modifier randomModifierFor(class_3222 player, GameWorldComponent gameWorldComponent, List<Modifier> modifiers, Map<class_2960, Integer> used) {
        List<Modifier> shuffled = new ArrayList<>(modifiers);
        Collections.shuffle(shuffled);
        for (Modifier modifier : shuffled) {
            if (canAssign(player, gameWorldComponent, modifier, used)) {
                return modifier;
            }
        }
        return null;
    }

    /**
     * Rejects null, removed and disabled modifiers, the two noellesroles identifiers below and
     * PIETY, then checks the cap, the role rules, the mod's own allowance and, for lovers, that a
     * partner exists.
     */
    private static boolean canAssign(class_3222 player, GameWorldComponent gameWorldComponent, Modifier modifier, Map<class_2960, Integer> used) {
        if (modifier == null || FenteLioModifiers.isRemovedModifier(modifier) || isDisabled(modifier.identifier())) {
            return false;
        }
        if (modifier.identifier().equals(class_2960.method_60655("noellesroles", "guesser"))
                || modifier.identifier().equals(class_2960.method_60655("noellesroles", "graverobber"))) {
            return false;
        }
        if (modifier == FenteLioModifiers.PIETY) {
            return false;
        }
        Integer max = Harpymodloader.MODIFIER_MAX.get(modifier.identifier());
        // Modifiers with no MODIFIER_MAX entry are uncapped; with a max of 2, a third player is
        // refused once used reaches 2.
        if (max != null && used.getOrDefault(modifier.identifier(), 0) >= max) {
            return false;
        }
        Role role = gameWorldComponent.getRole(player);
        if (!passesHmlRoleRules(role, modifier)) {
            return false;
        }
        if (!FenteLioModifiers.isModifierAllowedForAssignment(player, modifier)) {
            return false;
        }
        return !LoverSupport.isStupidExpressLovers(modifier) || LoverSupport.hasValidPartner(player, gameWorldComponent, Set.of());
    }

    private static boolean passesHmlRoleRules(Role role, Modifier modifier) {
        // A null role passes both list checks, and a null list means no limit.
        if (role != null && modifier.canOnlyBeAppliedTo() != null && !modifier.canOnlyBeAppliedTo().contains(role)) {
            return false;
        }
        if (role != null && modifier.cannotBeAppliedTo() != null && modifier.cannotBeAppliedTo().contains(role)) {
            return false;
        }
        // killerOnly and civilianOnly defer to XWatheRoleFactions for the faction test.
        if (modifier.killerOnly && !XWatheRoleFactions.isKiller(role)) {
            return false;
        }
        return !modifier.civilianOnly || XWatheRoleFactions.isInnocent(role);
    }

    private static boolean isDisabled(class_2960 id) {
        List<String> disabled = HarpyModLoaderConfig.HANDLER.instance().disabledModifiers;
        // An entry matches by full id or by path alone, so "guesser" disables a guesser modifier
        // in any namespace.
        return disabled.contains(id.toString()) || disabled.contains(id.method_12832());
    }
}
