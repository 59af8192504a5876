/*
 * Creates the mod's roles and registers each one with the Wathe role registry through static field
 * initialisers, so every role exists as soon as the class loads. init then sets a per-role maximum
 * through Harpymodloader. It also adds four roles to that loader's NON_MURDER_ROLES collection,
 * which it reaches by reflection. isRole is a role check that accepts either the component's own
 * match or a match on the role identifier.
 */
package com.fentelio;

import dev.doctor4t.wathe.api.Role;
import dev.doctor4t.wathe.api.WatheRoles;
import dev.doctor4t.wathe.cca.GameWorldComponent;

import java.lang.reflect.Field;
import java.util.Collection;

import net.minecraft.class_1657;

import org.agmas.harpymodloader.Harpymodloader;

public final class FenteLioRoles {
    /**
     * The arguments after the colour are innocent, canUseKiller, mood type, max sprint time and
     * canSeeTime. Killer-side roles pass innocent false with -1. Innocent roles such as BARTENDER
     * pass true, false, REAL and the civilian sprint time.
     */
    public static final Role POISON_KILLER = registerRole("poison_killer", 0x2D7D32, false, true, Role.MoodType.FAKE, -1, true);
    public static final Role PSYCHOPATH = registerRole("psychopath", 0x8B1A1A, false, false, Role.MoodType.REAL, -1, true);
    public static final Role ARBALIST = registerRole("arbalist", 0x8E5A2A, false, true, Role.MoodType.FAKE, -1, true);
    public static final Role BARTENDER = registerRole("bartender", 0xD9F1F0, true, false, Role.MoodType.REAL, WatheRoles.CIVILIAN.getMaxSprintTime(), false);
    public static final Role LUCIFER = registerRole("lucifer", 0x6D0000, false, false, Role.MoodType.FAKE, -1, true);
    public static final Role PRIEST = registerRole("priest", 0xF7E28B, true, false, Role.MoodType.REAL, WatheRoles.CIVILIAN.getMaxSprintTime(), false);
    public static final Role PHARMACIST = registerRole("pharmacist", 0xF28C28, true, false, Role.MoodType.REAL, WatheRoles.CIVILIAN.getMaxSprintTime(), false);
    public static final Role BUTCHER = registerRole("butcher", 0x8B0000, true, false, Role.MoodType.REAL, WatheRoles.CIVILIAN.getMaxSprintTime(), false);
    public static final Role SUGAR_DEALER = registerRole("sugar_dealer", 0xF4F0D8, true, false, Role.MoodType.REAL, WatheRoles.CIVILIAN.getMaxSprintTime(), false);
    public static final Role QUESTIONER = registerRole("questioner", 0x7D1F1F, false, true, Role.MoodType.FAKE, -1, true);
    /**
     * DREAMWALKER and VIRUS are neither innocent nor able to use the killer flag, yet they take
     * the civilian sprint time and can see the time. This mix differs from the other non-innocent
     * roles.
     */
    public static final Role DREAMWALKER = registerRole("dreamwalker", 0xD77BFF, false, false, Role.MoodType.FAKE, WatheRoles.CIVILIAN.getMaxSprintTime(), true);
    public static final Role NIGHTMARE = registerRole("nightmare", 0x24002E, false, true, Role.MoodType.FAKE, -1, true);
    public static final Role DREAM_GUARDIAN = registerRole("dream_guardian", 0x91D7FF, true, false, Role.MoodType.REAL, WatheRoles.CIVILIAN.getMaxSprintTime(), false);
    public static final Role OVERSEER = registerRole("overseer", 0x6FA8DC, true, false, Role.MoodType.REAL, WatheRoles.CIVILIAN.getMaxSprintTime(), false);
    public static final Role VIRUS = registerRole("virus", 0x3FAE49, false, false, Role.MoodType.FAKE, WatheRoles.CIVILIAN.getMaxSprintTime(), true);

    private FenteLioRoles() {
    }

    /**
     * Every role gets a maximum of 1 except NIGHTMARE and DREAM_GUARDIAN, which get 0. The call to
     * addToNonMurderRoles comes last and touches only the roles it names.
     */
    public static void init() {
        setMaximum(POISON_KILLER, 1);
        setMaximum(PSYCHOPATH, 1);
        setMaximum(ARBALIST, 1);
        setMaximum(BARTENDER, 1);
        setMaximum(LUCIFER, 1);
        setMaximum(PRIEST, 1);
        setMaximum(PHARMACIST, 1);
        setMaximum(BUTCHER, 1);
        setMaximum(SUGAR_DEALER, 1);
        setMaximum(QUESTIONER, 1);
        setMaximum(DREAMWALKER, 1);
        setMaximum(NIGHTMARE, 0);
        setMaximum(DREAM_GUARDIAN, 0);
        setMaximum(OVERSEER, 1);
        setMaximum(VIRUS, 1);
        addToNonMurderRoles(LUCIFER, NIGHTMARE, DREAM_GUARDIAN, VIRUS);
    }

    /**
     * Reads the public static NON_MURDER_ROLES field; getField only finds public members, and
     * get(null) works only because the field is static. Each listed role is removed where present.
     * When the field is missing or does not hold a Collection, nothing changes.
     */
    private static void removeFromNonMurderRoles(Role... rolesToRemove) {
        try {
            java.lang.reflect.Field field = Harpymodloader.class.getField("NON_MURDER_ROLES");
            Object value = field.get(null);
            if (value instanceof Collection<?>) {
                Collection<?> roles = (Collection<?>) value;
                for (Role role : rolesToRemove) {
                    roles.remove(role);
                }
            }
        } catch (ReflectiveOperationException ignored) {
            // Field not available: leave the role list unchanged.
        }
    }

    /**
     * Works the same way as the remove path but adds roles. The contains check keeps a role from
     * being listed twice when init runs more than once. The cast to Collection<Role> is unchecked
     * because the field's element type is only known at runtime.
     */
    private static void addToNonMurderRoles(Role... rolesToAdd) {
        try {
            java.lang.reflect.Field field = Harpymodloader.class.getField("NON_MURDER_ROLES");
            Object value = field.get(null);
            if (value instanceof Collection<?>) {
                Collection<?> roles = (Collection<?>) value;
                for (Role role : rolesToAdd) {
                    @SuppressWarnings("unchecked")
                    Collection<Role> typedRoles = (Collection<Role>) roles;
                    if (!typedRoles.contains(role)) {
                        typedRoles.add(role);
                    }
                }
            }
        } catch (ReflectiveOperationException ignored) {
            // Same fallback as removeFromNonMurderRoles.
        }
    }

    /**
     * The path is namespaced through FenteLio.id before it reaches the shared registry.
     */
    public static Role registerRole(String path, int color, boolean innocent, boolean canUseKiller, Role.MoodType moodType, int maxSprintTime, boolean canSeeTime) {
        // The Role returned by WatheRoles.registerRole is the value stored in each static field
        // above.
        return WatheRoles.registerRole(new Role(FenteLio.id(path), color, innocent, canUseKiller, moodType, maxSprintTime, canSeeTime));
    }

    public static void setMaximum(Role role, int maximum) {
        Harpymodloader.setRoleMaximum(role, maximum);
    }

    /**
     * Tries the component's own isRole first. If that fails, it compares identifiers, so a
     * different Role instance with the same identifier still counts as a match. A player with no
     * current role yields false.
     */
    public static boolean isRole(GameWorldComponent gameWorldComponent, net.minecraft.class_1657 player, Role role) {
        if (gameWorldComponent.isRole(player, role)) {
            return true;
        }
        Role currentRole = gameWorldComponent.getRole(player);
        return currentRole != null && currentRole.identifier().equals(role.identifier());
    }
}
