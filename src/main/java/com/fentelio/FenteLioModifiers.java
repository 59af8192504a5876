/*
 * Restricts and applies the role-dependent Wathe modifiers, and gives living lovers a copy of each
 * other's room key. A ModifierAssigned listener checks each new modifier against the holder's role
 * and withdraws it if forbidden, unless a caller set the thread-local force flag through
 * runForcedModifierAssignment. isModifierAllowedForAssignment applies the same role checks before
 * assignment. A per-world end-of-tick handler records each living player's first room key in a
 * shared static map once per game. It hands lovers marked copies of their partner's key and
 * empties the map once no world has an active game.
 */
package com.fentelio;

import com.fentelio.component.MuteInsightPlayerComponent;
import com.fentelio.util.LoverSupport;
import com.fentelio.util.XWatheRoleFactions;

import dev.doctor4t.wathe.api.Role;
import dev.doctor4t.wathe.api.WatheRoles;
import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.game.GameFunctions;
import dev.doctor4t.wathe.index.WatheItems;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1799;

import org.agmas.harpymodloader.Harpymodloader;
import org.agmas.harpymodloader.component.WorldModifierComponent;
import org.agmas.harpymodloader.config.HarpyModLoaderConfig;
import org.agmas.harpymodloader.events.ModifierAssigned;
import org.agmas.harpymodloader.modifiers.HMLModifiers;
import org.agmas.harpymodloader.modifiers.Modifier;

public final class FenteLioModifiers {
    // When set, assignment restrictions are skipped in the ModifierAssigned handler
    private static final ThreadLocal<Boolean> FORCE_ASSIGNING = ThreadLocal.withInitial(() -> false);
    /**
     * Boolean custom-data entry marking a key stack as a lover copy; findRoomKey skips such
     * stacks, so a copy is never recorded as anyone's original key.
     */
    private static final String LOVER_COPY_KEY = "fentelio_lover_copy";
    // Room name of the first room key each player held during the current game
    private static final Map<UUID, String> LOVER_ORIGINAL_ROOM_KEYS = new HashMap<>();

    /**
     * Registered with a role list of four killer and vigilante roles. The listener still removes
     * it from any role that isMuteForbidden rejects.
     */
    public static final Modifier MUTE = HMLModifiers.registerModifier(new Modifier(FenteLio.id("mute"), 9408399, new ArrayList<>(List.of(
            WatheRoles.KILLER,
            WatheRoles.VIGILANTE,
            FenteLioRoles.POISON_KILLER,
            FenteLioRoles.ARBALIST
    )), null, false, false));
    public static final Modifier PIETY = HMLModifiers.registerModifier(new Modifier(FenteLio.id("piety"), 16245387, null, new ArrayList<>(), false, false));
    public static final Modifier SABOTEUR = HMLModifiers.registerModifier(new Modifier(FenteLio.id("saboteur"), 11758380, null, null, false, false));
    public static final Modifier HEART_DISEASE = HMLModifiers.registerModifier(new Modifier(FenteLio.id("heart_disease"), 12071498, null, null, false, false));

    public static final Modifier HUNGER = HMLModifiers.registerModifier(new Modifier(FenteLio.id("hunger"), 14066245, null, null, false, false));
    public static final Modifier FATIGUE = HMLModifiers.registerModifier(new Modifier(FenteLio.id("fatigue"), 7634060, null, null, false, false));
    public static final Modifier ALCOHOLIC = HMLModifiers.registerModifier(new Modifier(FenteLio.id("alcoholic"), 9064376, null, null, false, false));
    public static final Modifier TALL = HMLModifiers.registerModifier(new Modifier(FenteLio.id("tall"), 10929407, null, null, false, false));
    public static final Modifier SLEEPY = HMLModifiers.registerModifier(new Modifier(FenteLio.id("sleepy"), 11061224, null, null, false, false));
    public static final Modifier ATHLETE = HMLModifiers.registerModifier(new Modifier(FenteLio.id("athlete"), 5817455, null, null, false, false));
    public static final Modifier GLOOMY = HMLModifiers.registerModifier(new Modifier(FenteLio.id("gloomy"), 3289914, null, null, false, false));
    public static final Modifier MENTAL_COLLAPSE = HMLModifiers.registerModifier(new Modifier(FenteLio.id("mental_collapse"), 14231102, null, null, false, false));
    public static final Modifier REFINED = HMLModifiers.registerModifier(new Modifier(FenteLio.id("refined"), 15194289, null, null, false, false));
    public static final Modifier THIEF = HMLModifiers.registerModifier(new Modifier(FenteLio.id("thief"), 11427679, null, null, true, false));

    private FenteLioModifiers() {
    }

    public static void init() {
        disableRemovedModifiers();
        // The branches are exclusive and their order matters. A forced MUTE skips the first branch
        // and still reaches the identity setup. REFINED reaches the knife branch only after the
        // killer-modifier check leaves it in place. PIETY has no branch here; only
        // isModifierAllowedForAssignment rejects it.
        ModifierAssigned.EVENT.register((player, modifier) -> {
            boolean forceAssigning = FORCE_ASSIGNING.get();
            if (!forceAssigning && modifier == MUTE && isMuteForbidden(player)) {
                // The modifier is already recorded when this event fires, so a rejection removes
                // it from the world component and syncs the change.
                WorldModifierComponent.KEY.get(player.method_37908()).getModifiers(player).remove(MUTE);
                WorldModifierComponent.KEY.get(player.method_37908()).sync();
            } else if (modifier == MUTE) {
                MuteInsightPlayerComponent.KEY.get(player).assignKnownIdentities();
            } else if (!forceAssigning && modifier == SABOTEUR && isSaboteurForbidden(player)) {
                WorldModifierComponent.KEY.get(player.method_37908()).getModifiers(player).remove(SABOTEUR);
                WorldModifierComponent.KEY.get(player.method_37908()).sync();
            } else if (!forceAssigning && modifier == HEART_DISEASE && isHeartDiseaseForbidden(player)) {
                WorldModifierComponent.KEY.get(player.method_37908()).getModifiers(player).remove(HEART_DISEASE);
                WorldModifierComponent.KEY.get(player.method_37908()).sync();
            } else if (!forceAssigning && isNewInnocentModifier(modifier) && isInnocentModifierForbidden(player)) {
                WorldModifierComponent.KEY.get(player.method_37908()).getModifiers(player).remove(modifier);
                WorldModifierComponent.KEY.get(player.method_37908()).sync();
            } else if (!forceAssigning && isNewKillerModifier(modifier) && isKillerModifierForbidden(player, modifier)) {
                WorldModifierComponent.KEY.get(player.method_37908()).getModifiers(player).remove(modifier);
                WorldModifierComponent.KEY.get(player.method_37908()).sync();
            } else if (modifier == REFINED) {
                giveRefinedKnife(player);
            }
        });
        // Registered once at init; it runs for every loaded world after each of its ticks.
        ServerTickEvents.END_WORLD_TICK.register(FenteLioModifiers::tickLoverKeys);
    }

    private static void disableRemovedModifiers() {
        // Caps these four modifiers at a maximum of 1 in the loader's table.
        Harpymodloader.MODIFIER_MAX.put(MUTE.identifier(), 1);
        Harpymodloader.MODIFIER_MAX.put(SABOTEUR.identifier(), 1);
        Harpymodloader.MODIFIER_MAX.put(MENTAL_COLLAPSE.identifier(), 1);
        Harpymodloader.MODIFIER_MAX.put(REFINED.identifier(), 1);

        disableRemovedModifier(TALL.identifier());
        disableRemovedModifier(GLOOMY.identifier());
        // The two modifiers from the other mod go through the same disabling as TALL and GLOOMY.
        disableRemovedModifier(net.minecraft.class_2960.method_60655("noellesroles", "guesser"));
        disableRemovedModifier(net.minecraft.class_2960.method_60655("noellesroles", "graverobber"));
    }

    private static void disableRemovedModifier(net.minecraft.class_2960 modifier) {
        // A maximum of 0 blocks the modifier. The disabled list is saved to disk only when the
        // identifier is newly added, so repeated starts leave the config untouched.
        Harpymodloader.MODIFIER_MAX.put(modifier, 0);
        List<String> disabled = HarpyModLoaderConfig.HANDLER.instance().disabledModifiers;
        if (!disabled.contains(modifier.toString())) {
            disabled.add(modifier.toString());
            HarpyModLoaderConfig.HANDLER.save();
        }
    }

    public static boolean hasMute(net.minecraft.class_1657 player) {
        return WorldModifierComponent.KEY.get(player.method_37908()).isModifier(player, MUTE);
    }

    public static boolean hasSaboteur(net.minecraft.class_1657 player) {
        return WorldModifierComponent.KEY.get(player.method_37908()).isModifier(player, SABOTEUR);
    }

    public static boolean hasHeartDisease(net.minecraft.class_1657 player) {
        return WorldModifierComponent.KEY.get(player.method_37908()).isModifier(player, HEART_DISEASE);
    }

    public static boolean hasHunger(net.minecraft.class_1657 player) {
        return WorldModifierComponent.KEY.get(player.method_37908()).isModifier(player, HUNGER);
    }

    public static boolean hasFatigue(net.minecraft.class_1657 player) {
        return WorldModifierComponent.KEY.get(player.method_37908()).isModifier(player, FATIGUE);
    }

    public static boolean hasAlcoholic(net.minecraft.class_1657 player) {
        return WorldModifierComponent.KEY.get(player.method_37908()).isModifier(player, ALCOHOLIC);
    }

    public static boolean hasTall(net.minecraft.class_1657 player) {
        // Always false because TALL is disabled at init and counts as removed.
        return false;
    }

    public static boolean hasSleepy(net.minecraft.class_1657 player) {
        return WorldModifierComponent.KEY.get(player.method_37908()).isModifier(player, SLEEPY);
    }

    public static boolean hasAthlete(net.minecraft.class_1657 player) {
        return WorldModifierComponent.KEY.get(player.method_37908()).isModifier(player, ATHLETE);
    }

    public static boolean hasGloomy(net.minecraft.class_1657 player) {
        return false;
    }

    public static boolean hasMentalCollapse(net.minecraft.class_1657 player) {
        return WorldModifierComponent.KEY.get(player.method_37908()).isModifier(player, MENTAL_COLLAPSE);
    }

    public static boolean hasRefined(net.minecraft.class_1657 player) {
        return WorldModifierComponent.KEY.get(player.method_37908()).isModifier(player, REFINED);
    }

    public static boolean hasThief(net.minecraft.class_1657 player) {
        return WorldModifierComponent.KEY.get(player.method_37908()).isModifier(player, THIEF);
    }

    /**
     * Saves and restores the earlier flag value instead of setting false, so nested forced runs
     * keep the outer bypass. The finally block also restores it when the runnable throws.
     */
    public static void runForcedModifierAssignment(Runnable runnable) {
        boolean previous = FORCE_ASSIGNING.get();
        FORCE_ASSIGNING.set(true);
        try {
            runnable.run();
        } finally {
            FORCE_ASSIGNING.set(previous);
        }
    }

    /**
     * Pre-assignment counterpart to the ModifierAssigned listener. It applies the same role rules
     * in the same order, and also refuses removed modifiers and PIETY outright.
     */
    public static boolean isModifierAllowedForAssignment(net.minecraft.class_1657 player, Modifier modifier) {
        if (isRemovedModifier(modifier)) {
            return false;
        }
        if (modifier == PIETY) {
            return false;
        }
        if (modifier == MUTE) {
            return !isMuteForbidden(player);
        }
        if (modifier == SABOTEUR) {
            return !isSaboteurForbidden(player);
        }
        if (modifier == HEART_DISEASE) {
            return !isHeartDiseaseForbidden(player);
        }
        if (isNewInnocentModifier(modifier)) {
            return !isInnocentModifierForbidden(player);
        }
        if (isNewKillerModifier(modifier)) {
            return !isKillerModifierForbidden(player, modifier);
        }
        return true;
    }

    public static boolean isMuteForbidden(net.minecraft.class_1657 player) {
        GameWorldComponent gameWorldComponent = GameWorldComponent.KEY.get(player.method_37908());
        Role role = gameWorldComponent.getRole(player);
        // A player with no role is refused here, unlike isSaboteurForbidden, which lets a null
        // role through.
        return role == null
                || XWatheRoleFactions.isKiller(role)
                || XWatheRoleFactions.isKillerNeutral(role)
                || XWatheRoleFactions.isAbsoluteNeutral(role)
                || XWatheRoleFactions.isVigilanteLike(role);
    }

    private static boolean isNeutralRole(Role role) {
        return XWatheRoleFactions.isKillerNeutral(role) || XWatheRoleFactions.isAbsoluteNeutral(role);
    }

    private static boolean isSaboteurForbidden(net.minecraft.class_1657 player) {
        Role role = GameWorldComponent.KEY.get(player.method_37908()).getRole(player);
        // Only the two neutral groups are refused; killers, innocents and players without a role
        // may take it.
        return role != null && isNeutralRole(role);
    }

    private static boolean isHeartDiseaseForbidden(net.minecraft.class_1657 player) {
        Role role = GameWorldComponent.KEY.get(player.method_37908()).getRole(player);
        // Only roles that XWatheRoleFactions reports as innocent may keep heart disease.
        return !XWatheRoleFactions.isInnocent(role);
    }

    /**
     * These five modifiers share the innocent-only rule in isInnocentModifierForbidden.
     */
    private static boolean isNewInnocentModifier(Modifier modifier) {
        return modifier == HUNGER
                || modifier == FATIGUE
                || modifier == ALCOHOLIC
                || modifier == SLEEPY
                || modifier == ATHLETE;
    }

    /**
     * Both killer-only modifiers; MENTAL_COLLAPSE adds a headcount condition in
     * isKillerModifierForbidden.
     */
    private static boolean isNewKillerModifier(Modifier modifier) {
        return modifier == MENTAL_COLLAPSE || modifier == REFINED;
    }

    private static boolean isInnocentModifierForbidden(net.minecraft.class_1657 player) {
        Role role = GameWorldComponent.KEY.get(player.method_37908()).getRole(player);
        return !XWatheRoleFactions.isInnocent(role);
    }

    private static boolean isKillerModifierForbidden(net.minecraft.class_1657 player, Modifier modifier) {
        GameWorldComponent gameWorldComponent = GameWorldComponent.KEY.get(player.method_37908());
        Role role = gameWorldComponent.getRole(player);
        // Any non-killer role is refused both killer modifiers.
        if (!XWatheRoleFactions.isKiller(role)) {
            return true;
        }
        // Mental collapse needs at least one other killer in the world
        return modifier == MENTAL_COLLAPSE && countKillerFactionPlayers(gameWorldComponent, player) <= 1;
    }

    public static boolean isRemovedModifier(Modifier modifier) {
        // The identity test covers these registered instances, and the identifier test also
        // catches another Modifier object carrying the same identifier.
        return modifier == TALL
                || modifier == GLOOMY
                || isRemovedModifier(modifier.identifier());
    }

    public static boolean isRemovedModifier(net.minecraft.class_2960 identifier) {
        return identifier.equals(TALL.identifier())
                || identifier.equals(GLOOMY.identifier());
    }

    private static int countKillerFactionPlayers(GameWorldComponent gameWorldComponent, net.minecraft.class_1657 viewer) {
        int count = 0;
        // Counts every player the world lists whose role is a killer, whether that player is alive
        // or not.
        for (net.minecraft.class_1657 player : viewer.method_37908().method_18456()) {
            if (XWatheRoleFactions.isKiller(gameWorldComponent.getRole(player))) {
                count++;
            }
        }
        return count;
    }

    private static void giveRefinedKnife(net.minecraft.class_1657 player) {
        // Gives a knife only when no inventory stack already is one, so repeated REFINED
        // assignments do not stack knives.
        if (!player.method_31548().method_55753(stack -> stack.method_31574(WatheItems.KNIFE))) {
            player.method_7270(WatheItems.KNIFE.method_7854());
        }
    }

    /**
     * Once no world of the server has an active game the cache is emptied, so the next game
     * records fresh original keys and an idle world leaves a running game's keys alone.
     */
    private static void tickLoverKeys(net.minecraft.class_3218 world) {
        GameWorldComponent gameWorldComponent = GameWorldComponent.KEY.get(world);
        // An idle world checks every world of the server first, so one idle world cannot wipe keys
        // a running game still needs.
        if (gameWorldComponent.getGameStatus() != GameWorldComponent.GameStatus.ACTIVE) {
            boolean anyActive = false;
            for (net.minecraft.class_3218 other : world.method_8503().method_3738()) {
                anyActive |= GameWorldComponent.KEY.get(other).getGameStatus() == GameWorldComponent.GameStatus.ACTIVE;
            }
            if (!anyActive) {
                LOVER_ORIGINAL_ROOM_KEYS.clear();
            }
            return;
        }

        // First pass: record all originals before any hand-off, so a partner later in the list
        // already has an entry when an earlier player is served.
        for (net.minecraft.class_3222 player : world.method_18456()) {
            if (!GameFunctions.isPlayerAliveAndSurvival(player)) {
                continue;
            }

            cacheOriginalRoomKey(player);
        }

        // Second pass: only living pairs exchange keys. Because it runs every tick, a receiver who
        // drops the copy gets a new one on the next tick.
        for (net.minecraft.class_3222 player : world.method_18456()) {
            if (!GameFunctions.isPlayerAliveAndSurvival(player)) {
                continue;
            }

            net.minecraft.class_3222 partner = getLoverPartner(world, player);
            if (partner == null || !GameFunctions.isPlayerAliveAndSurvival(partner)) {
                continue;
            }

            givePartnerRoomKey(player, partner);
        }
    }

    private static net.minecraft.class_3222 getLoverPartner(net.minecraft.class_3218 world, net.minecraft.class_3222 player) {
        UUID lover = LoverSupport.getLover(player);
        // An explicit lover UUID is looked up on the server player list, so the partner may be in
        // another world. A null result, such as for an offline partner, is then skipped by the
        // caller.
        if (lover != null) {
            return world.method_8503().method_3760().method_14602(lover);
        }

        // Used only when no lover UUID is recorded.
        return fallbackLoverPartner(world, player);
    }

    private static net.minecraft.class_3222 fallbackLoverPartner(net.minecraft.class_3218 world, net.minecraft.class_3222 player) {
        if (!hasLoverModifier(player)) {
            return null;
        }

        // Returns the first other lover-modified player in the same world. With three or more such
        // players, the pairing follows the world's player order and need not be mutual.
        for (net.minecraft.class_3222 candidate : world.method_18456()) {
            if (candidate != player && hasLoverModifier(candidate)) {
                return candidate;
            }
        }

        return null;
    }

    public static boolean hasLoverModifier(net.minecraft.class_1657 player) {
        // True if any of the player's modifiers passes isLoverModifier.
        for (Modifier modifier : WorldModifierComponent.KEY.get(player.method_37908()).getModifiers(player)) {
            if (isLoverModifier(modifier)) {
                return true;
            }
        }

        return false;
    }

    private static boolean isLoverModifier(Modifier modifier) {
        // The path is lowercased with the root locale, and the test passes for any path containing
        // lover, such as lover or lovers.
        String path = modifier.identifier().method_12832().toLowerCase(java.util.Locale.ROOT);
        return path.equals("lover")
                || path.equals("lovers")
                || path.contains("lover");
    }

    // Hands the receiver a marked copy of the partner's original room key
    private static void givePartnerRoomKey(net.minecraft.class_3222 receiver, net.minecraft.class_3222 partner) {
        if (receiver == partner) {
            return;
        }

        String roomName = LOVER_ORIGINAL_ROOM_KEYS.get(partner.method_5667());
        // Skips the hand-off if the partner has no recorded key or both share one room. It also
        // skips if the receiver already holds any key for that room, a lover copy included, so at
        // most one copy is handed out while one is held.
        if (roomName == null || roomName.equals(LOVER_ORIGINAL_ROOM_KEYS.get(receiver.method_5667())) || hasRoomKey(receiver, roomName)) {
            return;
        }

        // The copy comes from the partner's current non-copy key for the recorded room. If the
        // partner no longer holds it, nothing is given.
        class_1799 partnerKey = findRoomKey(partner, roomName, false);
        if (partnerKey.method_7960()) {
            return;
        }

        class_1799 copy = partnerKey.method_7972();
        // Forced to a single item so a stacked original does not multiply.
        copy.method_7939(1);
        markLoverCopy(copy);
        receiver.method_7270(copy);
    }

    private static void cacheOriginalRoomKey(net.minecraft.class_1657 player) {
        // The first key found stays the original for the whole game. A player without a key yet is
        // retried every tick until one appears.
        if (LOVER_ORIGINAL_ROOM_KEYS.containsKey(player.method_5667())) {
            return;
        }

        // Passing null for the room accepts any room key. The first qualifying slot in inventory
        // order is taken.
        class_1799 key = findRoomKey(player, null, false);
        String roomName = getRoomName(key);
        if (roomName != null) {
            LOVER_ORIGINAL_ROOM_KEYS.put(player.method_5667(), roomName);
        }
    }

    private static class_1799 findRoomKey(net.minecraft.class_1657 player, String roomName, boolean includeLoverCopies) {
        for (int i = 0; i < player.method_31548().method_5439(); i++) {
            class_1799 stack = player.method_31548().method_5438(i);
            String stackRoom = getRoomName(stack);
            // A stack qualifies only if it is a room key, matches the requested room when one is
            // given, and is not a lover copy unless copies are requested.
            if (stackRoom == null || (roomName != null && !roomName.equals(stackRoom)) || (!includeLoverCopies && isLoverCopy(stack))) {
                continue;
            }

            return stack;
        }

        // Returns class_1799.field_8037 when nothing matches; givePartnerRoomKey tests the result
        // with method_7960.
        return class_1799.field_8037;
    }

    private static boolean hasRoomKey(net.minecraft.class_1657 player, String roomName) {
        // Unlike findRoomKey, this counts lover copies too, which is what prevents handing out
        // duplicate copies.
        for (int i = 0; i < player.method_31548().method_5439(); i++) {
            String existingRoom = getRoomName(player.method_31548().method_5438(i));
            if (roomName.equals(existingRoom)) {
                return true;
            }
        }

        return false;
    }

    // Room name taken from the first lore line of a key item
    private static String getRoomName(class_1799 stack) {
        // Only stacks of WatheItems.KEY can carry a room name.
        if (!stack.method_31574(WatheItems.KEY)) {
            return null;
        }

        net.minecraft.class_9290 lore = stack.method_57824(net.minecraft.class_9334.field_49632);
        if (lore == null || lore.comp_2400().isEmpty()) {
            return null;
        }

        net.minecraft.class_2561 line = lore.comp_2400().getFirst();
        String roomName = line.getString();
        // The full line text is returned, so a key whose first lore line reads Room 12 yields Room
        // 12. Any other first line yields null, and such a key is ignored.
        return roomName.startsWith("Room ") ? roomName : null;
    }

    private static void markLoverCopy(class_1799 stack) {
        // Sets the flag inside the stack's custom-data component, keeping whatever other entries
        // it holds.
        net.minecraft.class_9279.method_57452(net.minecraft.class_9334.field_49628, stack, nbt -> nbt.method_10556(LOVER_COPY_KEY, true));
    }

    private static boolean isLoverCopy(class_1799 stack) {
        net.minecraft.class_9279 customData = stack.method_57824(net.minecraft.class_9334.field_49628);
        // A stack with no custom data, or without the flag, counts as an original key.
        return customData != null && customData.method_57461().method_10577(LOVER_COPY_KEY);
    }
}
