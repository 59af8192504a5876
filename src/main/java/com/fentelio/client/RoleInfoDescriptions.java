/*
 * Builds translated texts that describe a player's role, faction, win condition, ability and
 * modifiers, for inventory lines and the HUD summary. All keys sit under role_info.fentelio. A
 * role- or modifier-specific key is used when the current language has it. Otherwise the text
 * falls back to a faction-based or generic default. A null role maps to the matching ".none" key.
 */
package com.fentelio.client;

import com.fentelio.FenteLioModifiers;
import com.fentelio.util.XWatheRoleFactions;

import dev.doctor4t.wathe.api.Role;
import dev.doctor4t.wathe.cca.GameWorldComponent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1657;
import net.minecraft.class_2477;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_5250;

import org.agmas.harpymodloader.Harpymodloader;
import org.agmas.harpymodloader.component.WorldModifierComponent;
import org.agmas.harpymodloader.modifiers.Modifier;

@Environment(EnvType.CLIENT)
public final class RoleInfoDescriptions {
    private static final String PREFIX = "role_info.fentelio.";

    private RoleInfoDescriptions() {
    }

    /**
     * Only the killer, killer-neutral and absolute-neutral factions get their own key. Every other
     * faction value is shown as innocent.
     */
    public static class_2561 faction(Role role) {
        if (role == null) {
            return class_2561.method_43471(PREFIX + "faction.none");
        }
        var faction = XWatheRoleFactions.faction(role);
        if (faction == XWatheRoleFactions.Faction.KILLER) {
            return class_2561.method_43471(PREFIX + "faction.killer");
        }
        if (faction == XWatheRoleFactions.Faction.KILLER_NEUTRAL) {
            return class_2561.method_43471(PREFIX + "faction.killer_neutral");
        }
        if (faction == XWatheRoleFactions.Faction.ABSOLUTE_NEUTRAL) {
            return class_2561.method_43471(PREFIX + "faction.absolute_neutral");
        }
        return class_2561.method_43471(PREFIX + "faction.innocent");
    }

    public static class_2561 winCondition(Role role) {
        if (role == null) {
            return class_2561.method_43471(PREFIX + "win.none");
        }
        // For example, an id "mod:Spy" produces "role_info.fentelio.role.mod.spy.win", since key()
        // lowercases the id.
        String specificKey = roleKey(role.identifier(), "win");
        // The lookup uses the currently loaded language, so which text appears can change when the
        // language changes.
        if (hasTranslation(specificKey)) {
            return class_2561.method_43471(specificKey);
        }

        var faction = XWatheRoleFactions.faction(role);
        if (faction == XWatheRoleFactions.Faction.KILLER) {
            return class_2561.method_43471(PREFIX + "win.default_killer");
        }
        if (faction == XWatheRoleFactions.Faction.KILLER_NEUTRAL) {
            return class_2561.method_43471(PREFIX + "win.default_killer_neutral");
        }
        if (faction == XWatheRoleFactions.Faction.ABSOLUTE_NEUTRAL) {
            return class_2561.method_43471(PREFIX + "win.default_neutral");
        }
        return class_2561.method_43471(PREFIX + "win.default_innocent");
    }

    public static class_2561 ability(Role role) {
        if (role == null) {
            return class_2561.method_43471(PREFIX + "ability.none");
        }
        String specificKey = roleKey(role.identifier(), "ability");
        // Unlike the win condition, ability has no per-faction fallback: a missing specific key
        // always gives ability.default.
        return class_2561.method_43471(hasTranslation(specificKey) ? specificKey : PREFIX + "ability.default");
    }

    public static class_2561 modifierAbility(Modifier modifier) {
        String specificKey = modifierKey(modifier.identifier(), "ability");
        return class_2561.method_43471(hasTranslation(specificKey) ? specificKey : PREFIX + "modifier.ability.default");
    }

    public static class_2561 roleName(Role role) {
        return role == null ? class_2561.method_43471(PREFIX + "role.none") : Harpymodloader.getRoleName(role);
    }

    public static List<Modifier> modifiers(class_1657 player) {
        // Modifiers that FenteLioModifiers marks as removed are left out. The result is a fresh,
        // mutable ArrayList.
        return WorldModifierComponent.KEY.get(player.method_37908()).getModifiers(player).stream()
                .filter(modifier -> !FenteLioModifiers.isRemovedModifier(modifier))
                .collect(Collectors.toCollection(ArrayList::new));
    }

    public static class_2561 modifierSummary(class_1657 player) {
        List<Modifier> modifiers = modifiers(player);
        if (modifiers.isEmpty()) {
            return class_2561.method_43471(PREFIX + "modifier.none");
        }

        // The separator is resolved to a plain string once and placed only between entries. For
        // example, three modifiers give A, sep, B, sep, C.
        String separator = class_2561.method_43471(PREFIX + "modifier.separator").getString();
        class_5250 joined = class_2561.method_43473();
        for (int i = 0; i < modifiers.size(); i++) {
            Modifier modifier = modifiers.get(i);
            if (i > 0) {
                joined.method_10852(class_2561.method_43470(separator));
            }
            // Each entry combines the modifier's name with its ability text, using the
            // modifier.entry format.
            joined.method_10852(class_2561.method_43469(PREFIX + "modifier.entry", modifier.getName(), modifierAbility(modifier)));
        }
        return class_2561.method_43469(PREFIX + "modifier.list", joined);
    }

    public static List<class_2561> inventoryLines(class_1657 player) {
        // The lines come in a fixed order: role, faction, win, ability, then the modifier summary.
        // If getRole returns null, each helper shows its ".none" text.
        GameWorldComponent game = GameWorldComponent.KEY.get(player.method_37908());
        Role role = game.getRole(player);
        List<class_2561> lines = new ArrayList<>();
        lines.add(class_2561.method_43469(PREFIX + "inventory.role", roleName(role)));
        lines.add(class_2561.method_43469(PREFIX + "inventory.faction", faction(role)));
        lines.add(class_2561.method_43469(PREFIX + "inventory.win", winCondition(role)));
        lines.add(class_2561.method_43469(PREFIX + "inventory.ability", ability(role)));
        lines.add(modifierSummary(player));
        return lines;
    }

    private static String roleKey(class_2960 id, String suffix) {
        return PREFIX + "role." + key(id) + "." + suffix;
    }

    private static String modifierKey(class_2960 id, String suffix) {
        return PREFIX + "modifier." + key(id) + "." + suffix;
    }

    private static String key(class_2960 id) {
        // Namespace and path are joined with a dot and lowercased with Locale.ROOT, so the key
        // does not depend on the system locale.
        return (id.method_12836() + "." + id.method_12832()).toLowerCase(Locale.ROOT);
    }

    private static boolean hasTranslation(String key) {
        return class_2477.method_10517().method_4678(key);
    }
}
