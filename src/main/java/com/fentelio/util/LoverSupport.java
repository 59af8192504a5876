/*
 * Reads and writes a player's lover UUID in an optional lovers component reached by reflection,
 * and picks random eligible partners. load() resolves the component class, its KEY and the
 * getLover, setLover and sync methods. getComponent then fetches a player's component through that
 * key; if any step fails, readers return null and writers do nothing. Pairing first clears both
 * players' existing links, including the back-links held by their former partners, before linking
 * the two to each other.
 */
package com.fentelio.util;

import dev.doctor4t.wathe.api.Role;
import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.game.GameFunctions;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1657;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

import org.agmas.harpymodloader.modifiers.Modifier;
import org.jetbrains.annotations.Nullable;

/**
 * Optional Stupid Express lovers integration without compile-time dependency on the add-on.
 */
public final class LoverSupport {
    /**
     * Sentinel value the component may hold for no lover; getLover reports it as null, the same as
     * a missing or non-UUID value.
     */
    private static final UUID EMPTY_LOVER = UUID.fromString("4bdab31c-279a-4123-acac-9830ac57f5ff");

    private static Class<?> loversComponentClass;
    private static Object loversComponentKey;
    private static Method keyGetMethod;
    private static Method getLoverMethod;
    private static Method setLoverMethod;
    private static Method syncMethod;
    /**
     * Together with loversComponentClass this separates three states: not yet tried, loaded and
     * failed.
     */
    private static boolean triedLoading;

    private LoverSupport() {
    }

    public static boolean isLover(class_1657 player) {
        return getLover(player) != null;
    }

    @Nullable
    public static UUID getLover(class_1657 player) {
        Object component = getComponent(player);
        if (component == null) {
            return null;
        }

        try {
            Object value = getLoverMethod.invoke(component);
            if (!(value instanceof UUID uuid) || EMPTY_LOVER.equals(uuid)) {
                return null;
            }
            return uuid;
        } catch (ReflectiveOperationException ignored) {
            return null;
        }
    }

    public static void clearLover(class_1657 player) {
        setLover(player, null);
    }

    public static void clearLoverPair(class_1657 player) {
        // The partner is read before clearing, because afterwards getLover returns null.
        UUID partnerUuid = getLover(player);
        clearLover(player);
        // Only a server-side player can look up the partner through the server's player list; for
        // any other player, only their own side is cleared.
        if (partnerUuid == null || !(player instanceof class_3222 serverPlayer)) {
            return;
        }

        class_3222 partner = serverPlayer.method_5682().method_3760().method_14602(partnerUuid);
        if (partner == null) {
            return;
        }

        // The back-link check means a partner who already points at someone else keeps that link.
        if (player.method_5667().equals(getLover(partner))) {
            clearLover(partner);
        }
    }

    /**
     * Old pairs are dissolved first: if first was linked to C, C's link back to first is cleared,
     * so no one-sided link to first is left behind.
     */
    public static void setLoverPair(class_3222 first, class_3222 second) {
        clearLoverPair(first);
        clearLoverPair(second);
        setLover(first, second.method_5667());
        setLover(second, first.method_5667());
    }

    public static void setLover(class_1657 player, @Nullable UUID lover) {
        Object component = getComponent(player);
        if (component == null) {
            return;
        }

        try {
            // A null lover clears the link; sync is invoked after every set, and reflective
            // failures from either call are swallowed.
            setLoverMethod.invoke(component, lover);
            syncMethod.invoke(component);
        } catch (ReflectiveOperationException ignored) {
        }
    }

    /**
     * Matches a modifier only by its identifier, comparing namespace and path exactly.
     */
    public static boolean isStupidExpressLovers(@Nullable Modifier modifier) {
        if (modifier == null) {
            return false;
        }

        class_2960 id = modifier.identifier();
        return id.method_12836().equals("stupid_express") && id.method_12832().equals("lovers");
    }

    /**
     * Candidates are other players in the same world who are not in excluded and who pass
     * isValidLoverPlayer, and the player must qualify too. Shuffling and taking the first gives a
     * random pick, or null when no candidate remains.
     */
    @Nullable
    public static class_3222 findRandomPartner(class_3222 player,
                                               GameWorldComponent gameWorldComponent,
                                               Set<UUID> excluded) {
        if (!isValidLoverPlayer(player, gameWorldComponent)) {
            return null;
        }

        List<class_3222> candidates = new ArrayList<>();
        for (class_3222 candidate : player.method_51469().method_18456()) {
            if (candidate == player || excluded.contains(candidate.method_5667()) || !isValidLoverPlayer(candidate, gameWorldComponent)) {
                continue;
            }
            candidates.add(candidate);
        }

        Collections.shuffle(candidates);
        return candidates.isEmpty() ? null : candidates.getFirst();
    }

    /**
     * Runs the full candidate search, shuffle included, just to test whether any partner exists.
     */
    public static boolean hasValidPartner(class_3222 player,
                                          GameWorldComponent gameWorldComponent,
                                          Set<UUID> excluded) {
        return findRandomPartner(player, gameWorldComponent, excluded) != null;
    }

    /**
     * Eligible players are alive and in survival according to GameFunctions, have a role, and that
     * role is innocent but not vigilante-like.
     */
    public static boolean isValidLoverPlayer(class_3222 player, GameWorldComponent gameWorldComponent) {
        if (!GameFunctions.isPlayerAliveAndSurvival(player)) {
            return false;
        }

        Role role = gameWorldComponent.getRole(player);
        return role != null && XWatheRoleFactions.isInnocent(role) && !XWatheRoleFactions.isVigilanteLike(role);
    }

    @Nullable
    private static Object getComponent(class_1657 player) {
        if (!load()) {
            return null;
        }

        try {
            return keyGetMethod.invoke(loversComponentKey, player);
        } catch (ReflectiveOperationException ignored) {
            return null;
        }
    }

    /**
     * Success is recognised by a non-null class and failure by triedLoading, so after the first
     * attempt the result is reused.
     */
    private static boolean load() {
        if (loversComponentClass != null) {
            return true;
        }
        if (triedLoading) {
            return false;
        }

        triedLoading = true;
        try {
            loversComponentClass = Class.forName("pro.fazeclan.river.stupid_express.modifier.lovers.cca.LoversComponent");
            Field keyField = loversComponentClass.getField("KEY");
            loversComponentKey = keyField.get(null);
            keyGetMethod = loversComponentKey.getClass().getMethod("get", Object.class);
            getLoverMethod = loversComponentClass.getMethod("getLover");
            setLoverMethod = loversComponentClass.getMethod("setLover", UUID.class);
            syncMethod = loversComponentClass.getMethod("sync");
            return true;
        } catch (ReflectiveOperationException ignored) {
            // All handles are reset so a partial lookup cannot leave load() reporting success
            // while some methods are missing.
            loversComponentClass = null;
            loversComponentKey = null;
            keyGetMethod = null;
            getLoverMethod = null;
            setLoverMethod = null;
            syncMethod = null;
            return false;
        }
    }
}
