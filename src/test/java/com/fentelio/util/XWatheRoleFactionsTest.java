/*
 * Checks how roles are sorted into factions. Roles listed in the id tables get their faction from
 * there, whatever their own flags say. A role not listed is put in killer neutral if Harpy's
 * NON_MURDER_ROLES holds it, or else gets its faction from its own innocent and killer flags, with
 * killer taking priority. A null role has no faction.
 */
package com.fentelio.util;

import static com.fentelio.util.XWatheRoleFactions.Faction.ABSOLUTE_NEUTRAL;
import static com.fentelio.util.XWatheRoleFactions.Faction.INNOCENT;
import static com.fentelio.util.XWatheRoleFactions.Faction.KILLER;
import static com.fentelio.util.XWatheRoleFactions.Faction.KILLER_NEUTRAL;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.fentelio.FenteLioRoles;

import dev.doctor4t.wathe.api.Role;

import net.minecraft.class_2960;

import org.agmas.harpymodloader.Harpymodloader;
import org.junit.jupiter.api.Test;

class XWatheRoleFactionsTest {
    private static Role addonRole(String path, boolean innocent, boolean canUseKiller) {
        // Under the addon namespace the role appears in no id table, so only its innocent and
        // canUseKiller flags and Harpy's lists can decide its faction.
        return new Role(class_2960.method_60655("addon", path), 0, innocent, canUseKiller, Role.MoodType.REAL, -1, false);
    }

    @Test
    void modRolesFollowTheIdTables() {
        assertEquals(KILLER, XWatheRoleFactions.faction(FenteLioRoles.POISON_KILLER));
        assertEquals(KILLER, XWatheRoleFactions.faction(FenteLioRoles.NIGHTMARE));
        // Lucifer's own flags say neither killer nor innocent; the table makes it killer neutral.
        assertEquals(KILLER_NEUTRAL, XWatheRoleFactions.faction(FenteLioRoles.LUCIFER));
        assertEquals(ABSOLUTE_NEUTRAL, XWatheRoleFactions.faction(FenteLioRoles.VIRUS));
        assertEquals(INNOCENT, XWatheRoleFactions.faction(FenteLioRoles.OVERSEER));
        assertNull(XWatheRoleFactions.faction(null));
    }

    @Test
    void unlistedRolesFallBackOnHarpyThenTheirFlags() {
        Role both = addonRole("both", true, true);
        // With both flags set, the killer flag wins over innocent.
        assertEquals(KILLER, XWatheRoleFactions.faction(both));
        assertEquals(INNOCENT, XWatheRoleFactions.faction(addonRole("plain", true, false)));
        // With neither flag set, the role is an absolute neutral.
        assertEquals(ABSOLUTE_NEUTRAL, XWatheRoleFactions.faction(addonRole("none", false, false)));
        Harpymodloader.NON_MURDER_ROLES.add(both);
        try {
            assertEquals(KILLER_NEUTRAL, XWatheRoleFactions.faction(both));
        } finally {
            // NON_MURDER_ROLES is a static set shared across tests, so the role is taken out again
            // even if the assertion fails.
            Harpymodloader.NON_MURDER_ROLES.remove(both);
        }
    }
}
