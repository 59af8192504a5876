/*
 * Builds the listRoles chat command, which puts together one message listing registered roles by
 * faction, then roles marked removed, then modifiers not marked removed, and sends it to the
 * caller. execute sets the fixed section order. Each section filters the shared role or modifier
 * registry, sorts it by identifier string and appends lines to the same mutable text. Each entry
 * shows a coloured name, its identifier and an enabled or disabled status. For sources with
 * permission level 2, clicking that status runs a set-enabled command.
 */
package com.fentelio.command;

import com.mojang.brigadier.CommandDispatcher;
import com.fentelio.FenteLioModifiers;
import com.fentelio.util.XWatheRoleAssigner;
import com.fentelio.util.XWatheRoleFactions;

import dev.doctor4t.wathe.api.Role;
import dev.doctor4t.wathe.api.WatheRoles;

import java.util.Comparator;
import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_5250;

import org.agmas.harpymodloader.Harpymodloader;
import org.agmas.harpymodloader.config.HarpyModLoaderConfig;
import org.agmas.harpymodloader.modifiers.HMLModifiers;
import org.agmas.harpymodloader.modifiers.Modifier;

/**
 * Static-only holder; the private constructor keeps it from being instantiated.
 */
public final class XWatheRoleListCommand {
    private XWatheRoleListCommand() {
    }

    /**
     * Registers a bare literal with no arguments and no permission requirement, so any source can
     * run it. Edit rights are checked per entry instead, in roleStatus and appendModifiers.
     */
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170.method_9247("listRoles")
                .executes(context -> execute(context.getSource())));
    }

    private static int execute(class_2168 source) {
        // Saves the loaded config instance before any disabled flags are read from it below.
        HarpyModLoaderConfig.HANDLER.save();

        class_5250 message = class_2561.method_43473()
                .method_10852(class_2561.method_43471("commands.listroles.role.title").method_27692(class_124.field_1065))
                .method_27693("\n");

        // Faction sections appear in this fixed order, and each prints its header even when it has
        // no roles.
        appendCategory(source, message, "commands.fentelio.listroles.killer", XWatheRoleFactions.Faction.KILLER);
        appendCategory(source, message, "commands.fentelio.listroles.killer_neutral", XWatheRoleFactions.Faction.KILLER_NEUTRAL);
        appendCategory(source, message, "commands.fentelio.listroles.absolute_neutral", XWatheRoleFactions.Faction.ABSOLUTE_NEUTRAL);
        appendCategory(source, message, "commands.fentelio.listroles.innocent", XWatheRoleFactions.Faction.INNOCENT);
        appendRemovedCategory(source, message);
        appendModifiers(source, message);

        // Feedback is sent with broadcasting off, so only the caller sees the list; the returned 1
        // is the success count.
        source.method_9226(() -> message, false);
        return 1;
    }

    /**
     * Only roles not marked removed are listed here, so a removed role appears once, under the
     * removed section, whatever its faction.
     */
    private static void appendCategory(
            class_2168 source,
            class_5250 message,
            String titleKey,
            XWatheRoleFactions.Faction faction) {
        message.method_10852(class_2561.method_43471(titleKey).method_27692(class_124.field_1054)).method_27693("\n");

        // Sorting by the full identifier string keeps the order stable between calls; for example
        // a:z sorts before b:a because the namespace is compared first.
        List<Role> roles = WatheRoles.ROLES.stream()
                .filter(role -> !XWatheRoleFactions.isRemoved(role))
                .filter(role -> XWatheRoleFactions.faction(role) == faction)
                .sorted(Comparator.comparing(role -> role.identifier().toString()))
                .toList();
        appendRoles(source, message, roles);
    }

    private static void appendRemovedCategory(class_2168 source, class_5250 message) {
        List<Role> roles = WatheRoles.ROLES.stream()
                .filter(XWatheRoleFactions::isRemoved)
                .sorted(Comparator.comparing(role -> role.identifier().toString()))
                .toList();
        // Unlike the faction sections, the removed header is left out entirely when nothing is
        // marked removed.
        if (roles.isEmpty()) return;

        message.method_10852(class_2561.method_43471("commands.fentelio.listroles.removed").method_27692(class_124.field_1079)).method_27693("\n");
        appendRoles(source, message, roles);
    }

    /**
     * An empty list prints a grey placeholder line instead of entries. Each entry is indented two
     * spaces and ends with its own newline.
     */
    private static void appendRoles(class_2168 source, class_5250 message, List<Role> roles) {
        if (roles.isEmpty()) {
            message.method_10852(class_2561.method_43471("commands.fentelio.listroles.empty").method_27692(class_124.field_1080)).method_27693("\n");
            return;
        }

        for (Role role : roles) {
            message.method_10852(class_2561.method_43470("  "));
            message.method_10852(Harpymodloader.getRoleName(role).method_54663(role.color()));
            message.method_10852(class_2561.method_43470(" (" + role.identifier() + ") ").method_27692(class_124.field_1063));
            message.method_10852(roleStatus(source, role));
            message.method_27693("\n");
        }
    }

    private static class_5250 roleStatus(class_2168 source, Role role) {
        boolean disabledByConfig = XWatheRoleAssigner.isDisabled(role.identifier());
        boolean selectable = XWatheRoleAssigner.isSelectable(role);
        // The command passes the current disabled flag as its last argument: an enabled role
        // yields /setEnabledRole <id> false, and a disabled one yields /setEnabledRole <id> true.
        String command = "/setEnabledRole " + role.identifier() + " " + disabledByConfig;

        class_5250 text = class_2561.method_43471(disabledByConfig
                ? "commands.fentelio.listroles.disabled"
                : "commands.fentelio.listroles.enabled")
                .method_27692(disabledByConfig ? class_124.field_1061 : class_124.field_1060);

        // Click actions are attached only for sources with permission level 2, and never on base
        // fallback roles, which still show their status.
        if (source.method_9259(2) && !XWatheRoleFactions.isBaseFallback(role)) {
            text.method_27694(style -> style.method_10958(new class_2558(class_2558.class_2559.field_11745, command)));
        }

        // The grey unselectable note is added only for roles the config leaves enabled; a disabled
        // role shows just its red status.
        if (!selectable && !disabledByConfig) {
            text.method_10852(class_2561.method_43470(" "));
            text.method_10852(class_2561.method_43471("commands.fentelio.listroles.unselectable").method_27692(class_124.field_1080));
        }

        return text;
    }

    /**
     * Modifiers marked removed are skipped, and no section lists them. A blank line comes before
     * the header to separate it from the roles.
     */
    private static void appendModifiers(class_2168 source, class_5250 message) {
        message.method_27693("\n")
                .method_10852(class_2561.method_43471("commands.listroles.modifier.title").method_27692(class_124.field_1065))
                .method_27693("\n");

        List<Modifier> modifiers = HMLModifiers.MODIFIERS.stream()
                .filter(modifier -> !FenteLioModifiers.isRemovedModifier(modifier))
                .sorted(Comparator.comparing(modifier -> modifier.identifier().toString()))
                .toList();

        for (Modifier modifier : modifiers) {
            boolean disabled = isDisabledModifier(modifier.identifier());
            String command = "/setEnabledModifier " + modifier.identifier() + " " + disabled;
            class_5250 status = class_2561.method_43471(disabled
                    ? "commands.fentelio.listroles.disabled"
                    : "commands.fentelio.listroles.enabled")
                    .method_27692(disabled ? class_124.field_1061 : class_124.field_1060);

            // Unlike roles, every listed modifier gets the click action for sources with
            // permission level 2, with no fallback exception.
            if (source.method_9259(2)) {
                status.method_27694(style -> style.method_10958(new class_2558(class_2558.class_2559.field_11745, command)));
            }

            message.method_10852(class_2561.method_43470("  "));
            message.method_10852(modifier.getName().method_54663(modifier.color));
            message.method_10852(class_2561.method_43470(" (" + modifier.identifier() + ") ").method_27692(class_124.field_1063));
            message.method_10852(status);
            message.method_27693("\n");
        }
    }

    /**
     * Matches either the full identifier or only its path, so for an id ns:speed a config entry of
     * either ns:speed or speed counts as disabled.
     */
    private static boolean isDisabledModifier(class_2960 id) {
        List<String> disabled = HarpyModLoaderConfig.HANDLER.instance().disabledModifiers;
        return disabled.contains(id.toString()) || disabled.contains(id.method_12832());
    }
}
