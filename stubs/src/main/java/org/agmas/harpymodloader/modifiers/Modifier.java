// Stand-in for Harpy Mod Loader's Modifier: only what this mod calls.
package org.agmas.harpymodloader.modifiers;

import dev.doctor4t.wathe.api.Role;

import java.util.ArrayList;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_5250;

/**
 * A trait given to a player for a round. Null role lists place no limit.
 */
public class Modifier {
    private final class_2960 identifier;
    public final int color;
    private final ArrayList<Role> canOnlyBeAppliedTo;
    private final ArrayList<Role> cannotBeAppliedTo;
    public final boolean killerOnly;
    public final boolean civilianOnly;

    public Modifier(class_2960 identifier, int color, ArrayList<Role> canOnlyBeAppliedTo, ArrayList<Role> cannotBeAppliedTo, boolean killerOnly, boolean civilianOnly) {
        this.identifier = identifier;
        this.color = color;
        this.canOnlyBeAppliedTo = canOnlyBeAppliedTo;
        this.cannotBeAppliedTo = cannotBeAppliedTo;
        this.killerOnly = killerOnly;
        this.civilianOnly = civilianOnly;
    }

    public class_2960 identifier() {
        return identifier;
    }

    public int color() {
        return color;
    }

    public ArrayList<Role> canOnlyBeAppliedTo() {
        return canOnlyBeAppliedTo;
    }

    public ArrayList<Role> cannotBeAppliedTo() {
        return cannotBeAppliedTo;
    }

    public class_5250 getName() {
        return getName(false);
    }

    public class_5250 getName(boolean colored) {
        class_5250 name = class_2561.method_43471("announcement.modifier." + identifier.method_12832());
        return colored ? name.method_54663(color) : name;
    }

    /** Whether a player with that role may get this modifier. */
    public boolean canApplyTo(Role role) {
        return (canOnlyBeAppliedTo == null || canOnlyBeAppliedTo.contains(role))
                && (cannotBeAppliedTo == null || !cannotBeAppliedTo.contains(role))
                && (!killerOnly || role != null && role.canUseKiller())
                && (!civilianOnly || role != null && role.isInnocent());
    }
}
