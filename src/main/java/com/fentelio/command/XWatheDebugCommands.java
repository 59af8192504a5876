/*
 * Registers operator debug commands, each needing permission level 2. They force roles, modifiers
 * or coin balances on players during an active game, and queue roles and modifiers per player for
 * the next game. The queues are static per-UUID stacks shared across the server;
 * consumeNextGameRole and consumeNextGameModifier drain them. Most commands have a bare form
 * acting on the executing player via self and a targets form taking a selector. Argument helpers
 * report unknown ids and return null, so handlers return 0 on any failure and otherwise the number
 * of players or pairs affected.
 */
package com.fentelio.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.fentelio.FenteLioModifiers;
import com.fentelio.util.LoverSupport;
import com.fentelio.util.RoundEntityCleanup;
import com.fentelio.util.XWatheRoleAssigner;

import dev.doctor4t.wathe.api.Role;
import dev.doctor4t.wathe.api.WatheRoles;
import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.cca.PlayerShopComponent;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2172;
import net.minecraft.class_2186;
import net.minecraft.class_2232;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

import org.agmas.harpymodloader.component.WorldModifierComponent;
import org.agmas.harpymodloader.events.ModifierAssigned;
import org.agmas.harpymodloader.events.ModifierRemoved;
import org.agmas.harpymodloader.modifiers.HMLModifiers;
import org.agmas.harpymodloader.modifiers.Modifier;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class XWatheDebugCommands {
    /**
     * Each deque is used as a stack: push puts the newest entry on top, so pushing A then B for
     * one player hands out B first, then A. A UUID key stays only while its deque is non-empty,
     * since consume removes emptied deques and clear removes the key outright.
     */
    private static final Map<UUID, Deque<Role>> NEXT_GAME_ROLES = new HashMap<>();
    private static final Map<UUID, Deque<Modifier>> NEXT_GAME_MODIFIERS = new HashMap<>();

    private XWatheDebugCommands() {
    }

    public static void register(@NotNull CommandDispatcher<class_2168> dispatcher) {
        XWatheRoleListCommand.register(dispatcher);

        // From the console the bare form gets an empty list from self, so the handler returns 0
        // without touching anyone; the targets form works from any source.
        dispatcher.register(class_2170.method_9247("forceSetRole")
                .requires(source -> source.method_9259(2))
                        .then(class_2170.method_9244("role", class_2232.method_9441())
                                .suggests((context, builder) -> class_2172.method_9270(roleIds(), builder))
                                .executes(context -> forceSetRole(context.getSource(), self(context.getSource()), role(context))))
                .then(class_2170.method_9244("targets", class_2186.method_9308())
                        .then(class_2170.method_9244("role", class_2232.method_9441())
                                .suggests((context, builder) -> class_2172.method_9270(roleIds(), builder))
                                .executes(context -> forceSetRole(context.getSource(), class_2186.method_9312(context, "targets"), role(context))))));

        // Unlike forceSetRole, queuing needs no active game, because nothing is applied until the
        // stack is consumed.
        dispatcher.register(class_2170.method_9247("setNextGameRole")
                .requires(source -> source.method_9259(2))
                        .then(class_2170.method_9244("role", class_2232.method_9441())
                                .suggests((context, builder) -> class_2172.method_9270(roleIds(), builder))
                                .executes(context -> pushNextGameRole(context.getSource(), self(context.getSource()), role(context))))
                .then(class_2170.method_9244("targets", class_2186.method_9308())
                        .then(class_2170.method_9244("role", class_2232.method_9441())
                                .suggests((context, builder) -> class_2172.method_9270(roleIds(), builder))
                                .executes(context -> pushNextGameRole(context.getSource(), class_2186.method_9312(context, "targets"), role(context))))));

        // The clear commands take no role or modifier argument and drop the whole stack for each
        // target.
        dispatcher.register(class_2170.method_9247("clearNextGameRoleStack")
                .requires(source -> source.method_9259(2))
                        .executes(context -> clearNextGameRoleStack(context.getSource(), self(context.getSource())))
                .then(class_2170.method_9244("targets", class_2186.method_9308())
                        .executes(context -> clearNextGameRoleStack(context.getSource(), class_2186.method_9312(context, "targets")))));

        dispatcher.register(class_2170.method_9247("forceSetModifier")
                .requires(source -> source.method_9259(2))
                .then(class_2170.method_9244("modifier", class_2232.method_9441())
                        .suggests((context, builder) -> class_2172.method_9270(modifierIds(), builder))
                        .executes(context -> forceSetModifier(context.getSource(), self(context.getSource()), modifier(context))))
                .then(class_2170.method_9244("targets", class_2186.method_9308())
                        .then(class_2170.method_9244("modifier", class_2232.method_9441())
                                .suggests((context, builder) -> class_2172.method_9270(modifierIds(), builder))
                                .executes(context -> forceSetModifier(context.getSource(), class_2186.method_9312(context, "targets"), modifier(context))))));

        dispatcher.register(class_2170.method_9247("setNextGameModifier")
                .requires(source -> source.method_9259(2))
                .then(class_2170.method_9244("modifier", class_2232.method_9441())
                        .suggests((context, builder) -> class_2172.method_9270(modifierIds(), builder))
                        .executes(context -> pushNextGameModifier(context.getSource(), self(context.getSource()), modifier(context))))
                .then(class_2170.method_9244("targets", class_2186.method_9308())
                        .then(class_2170.method_9244("modifier", class_2232.method_9441())
                                .suggests((context, builder) -> class_2172.method_9270(modifierIds(), builder))
                                .executes(context -> pushNextGameModifier(context.getSource(), class_2186.method_9312(context, "targets"), modifier(context))))));

        dispatcher.register(class_2170.method_9247("clearNextGameModifierStack")
                .requires(source -> source.method_9259(2))
                .executes(context -> clearNextGameModifierStack(context.getSource(), self(context.getSource())))
                .then(class_2170.method_9244("targets", class_2186.method_9308())
                        .executes(context -> clearNextGameModifierStack(context.getSource(), class_2186.method_9312(context, "targets")))));

        // This command and clearCameras run the same handler under two names.
        dispatcher.register(class_2170.method_9247("clearSurveillanceCameras")
                .requires(source -> source.method_9259(2))
                .executes(context -> clearSurveillanceCameras(context.getSource())));

        dispatcher.register(class_2170.method_9247("clearCameras")
                .requires(source -> source.method_9259(2))
                .executes(context -> clearSurveillanceCameras(context.getSource())));

        // The integer argument is bounded below by 0, so negative balances are rejected at parse
        // time.
        dispatcher.register(class_2170.method_9247("setCoin")
                .requires(source -> source.method_9259(2))
                .then(class_2170.method_9244("amount", IntegerArgumentType.integer(0))
                        .executes(context -> setCoin(context.getSource(), self(context.getSource()), IntegerArgumentType.getInteger(context, "amount"))))
                .then(class_2170.method_9244("targets", class_2186.method_9308())
                        .then(class_2170.method_9244("amount", IntegerArgumentType.integer(0))
                                .executes(context -> setCoin(context.getSource(), class_2186.method_9312(context, "targets"), IntegerArgumentType.getInteger(context, "amount"))))));
    }

    @Nullable
    public static Role consumeNextGameRole(class_3222 player) {
        // A missing key and an empty deque are treated alike and return null, so callers must fall
        // back to normal assignment on null.
        Deque<Role> stack = NEXT_GAME_ROLES.get(player.method_5667());
        if (stack == null || stack.isEmpty()) {
            return null;
        }

        Role role = stack.pop();
        // The emptied deque is removed to keep the map holding only players with pending entries.
        if (stack.isEmpty()) {
            NEXT_GAME_ROLES.remove(player.method_5667());
        }
        return role;
    }

    @Nullable
    public static Modifier consumeNextGameModifier(class_3222 player) {
        Deque<Modifier> stack = NEXT_GAME_MODIFIERS.get(player.method_5667());
        if (stack == null || stack.isEmpty()) {
            return null;
        }

        Modifier modifier = stack.pop();
        if (stack.isEmpty()) {
            NEXT_GAME_MODIFIERS.remove(player.method_5667());
        }
        return modifier;
    }

    private static int forceSetRole(class_2168 source, Collection<class_3222> targets, @Nullable Role role) {
        // Empty targets and an unknown role return before the game check. requireActiveGame
        // rejects the whole batch if any target is outside an active game, so no target is changed
        // partially.
        if (targets.isEmpty() || role == null || !requireActiveGame(source, targets)) {
            return 0;
        }

        for (class_3222 target : targets) {
            XWatheRoleAssigner.forceSetRole(target, role);
        }
        source.method_9226(() -> class_2561.method_43470("Force set " + targets.size() + " player(s) to role " + role.identifier()), true);
        return targets.size();
    }

    private static int pushNextGameRole(class_2168 source, Collection<class_3222> targets, @Nullable Role role) {
        // Pushing the same role twice leaves two entries, consumed over two separate games.
        if (targets.isEmpty() || role == null) {
            return 0;
        }

        for (class_3222 target : targets) {
            NEXT_GAME_ROLES
                    .computeIfAbsent(target.method_5667(), ignored -> new ArrayDeque<>())
                    .push(role);
        }
        source.method_9226(() -> class_2561.method_43470("Pushed next-game role " + role.identifier() + " for " + targets.size() + " player(s)"), true);
        return targets.size();
    }

    private static int clearNextGameRoleStack(class_2168 source, Collection<class_3222> targets) {
        if (targets.isEmpty()) {
            return 0;
        }

        for (class_3222 target : targets) {
            // Removing the key discards every queued entry at once; a player with nothing queued
            // is still counted in the returned size.
            NEXT_GAME_ROLES.remove(target.method_5667());
        }
        source.method_9226(() -> class_2561.method_43470("Cleared next-game role stack for " + targets.size() + " player(s)"), true);
        return targets.size();
    }

    private static int forceSetModifier(class_2168 source, Collection<class_3222> targets, @Nullable Modifier modifier) {
        // The same all-or-nothing active-game check as forceSetRole runs before either branch.
        if (targets.isEmpty() || modifier == null || !requireActiveGame(source, targets)) {
            return 0;
        }

        if (LoverSupport.isStupidExpressLovers(modifier)) {
            // The lovers branch returns its pair count instead of targets.size() and skips the
            // generic feedback below, because it reports each pair itself.
            return forceSetLoversModifier(source, targets, modifier);
        } else {
            for (class_3222 target : targets) {
                replaceCurrentModifier(target, modifier);
            }
        }
        source.method_9226(() -> class_2561.method_43470("Force set " + targets.size() + " player(s) to modifier " + modifier.identifier()), true);
        return targets.size();
    }

    private static int pushNextGameModifier(class_2168 source, Collection<class_3222> targets, @Nullable Modifier modifier) {
        if (targets.isEmpty() || modifier == null) {
            return 0;
        }

        for (class_3222 target : targets) {
            NEXT_GAME_MODIFIERS
                    .computeIfAbsent(target.method_5667(), ignored -> new ArrayDeque<>())
                    .push(modifier);
        }
        source.method_9226(() -> class_2561.method_43470("Pushed next-game modifier " + modifier.identifier() + " for " + targets.size() + " player(s)"), true);
        return targets.size();
    }

    private static int clearNextGameModifierStack(class_2168 source, Collection<class_3222> targets) {
        if (targets.isEmpty()) {
            return 0;
        }

        for (class_3222 target : targets) {
            NEXT_GAME_MODIFIERS.remove(target.method_5667());
        }
        source.method_9226(() -> class_2561.method_43470("Cleared next-game modifier stack for " + targets.size() + " player(s)"), true);
        return targets.size();
    }

    private static int clearSurveillanceCameras(class_2168 source) {
        // The return value is the number of cameras removed, so zero removals yields a command
        // result of 0.
        int removed = RoundEntityCleanup.cleanupCameras(source.method_9211());
        source.method_9226(() -> class_2561.method_43470("Cleared " + removed + " surveillance camera(s)."), true);
        return removed;
    }

    private static int setCoin(class_2168 source, Collection<class_3222> targets, int amount) {
        if (targets.isEmpty()) {
            return 0;
        }
        // The active-game check covers every target before any balance is written, so one inactive
        // target blocks the whole batch.
        if (!requireActiveGame(source, targets)) {
            return 0;
        }
        for (class_3222 target : targets) {
            PlayerShopComponent.KEY.get(target).setBalance(amount);
        }
        source.method_9226(() -> class_2561.method_43470("Set " + targets.size() + " player(s) coin balance to " + amount), true);
        return targets.size();
    }

    /**
     * The public entry point always fires ModifierAssigned; only the lovers path uses the private
     * overload without it.
     */
    public static void replaceCurrentModifier(class_3222 target, Modifier modifier) {
        replaceCurrentModifier(target, modifier, true);
    }

    /**
     * Order matters here. The old modifiers are copied into removed before current.clear(), so
     * each still gets its ModifierRemoved event. The lover pair is cleared first, so removal
     * handlers see it gone. sync runs last, so the final state is sent once.
     */
    private static void replaceCurrentModifier(class_3222 target, Modifier modifier, boolean fireAssignedEvent) {
        if (modifier == null) {
            return;
        }

        WorldModifierComponent component = WorldModifierComponent.KEY.get(target.method_37908());
        ArrayList<Modifier> current = component.getModifiers(target);
        List<Modifier> removed = new ArrayList<>(current);
        LoverSupport.clearLoverPair(target);
        current.clear();
        for (Modifier oldModifier : removed) {
            ModifierRemoved.EVENT.invoker().removeModifier(target, oldModifier);
        }
        component.addModifier(target.method_5667(), modifier);
        if (fireAssignedEvent) {
            // The assigned event is wrapped in FenteLioModifiers.runForcedModifierAssignment
            // rather than invoked directly.
            FenteLioModifiers.runForcedModifierAssignment(() -> ModifierAssigned.EVENT.invoker().assignModifier(target, modifier));
        }
        component.sync();
    }

    private static int forceSetLoversModifier(class_2168 source, Collection<class_3222> targets, Modifier modifier) {
        // paired holds every UUID already handled, whether rejected, chosen as a target or taken
        // as a partner. It is passed to findRandomPartner, and a later target already in it is
        // skipped. For targets A, B, C where A pairs with B, B is skipped and only C is processed
        // next.
        Set<UUID> paired = new HashSet<>();
        int pairs = 0;
        for (class_3222 target : targets) {
            if (paired.contains(target.method_5667())) {
                continue;
            }

            GameWorldComponent gameWorldComponent = GameWorldComponent.KEY.get(target.method_37908());
            // The target is marked before validation, so an invalid or partnerless player is not
            // retried later in the loop.
            paired.add(target.method_5667());
            if (!LoverSupport.isValidLoverPlayer(target, gameWorldComponent)) {
                source.method_9213(class_2561.method_43470("Lover modifier can only be assigned to innocent non-vigilante players: " + target.method_5477().getString()));
                continue;
            }

            class_3222 partner = LoverSupport.findRandomPartner(target, gameWorldComponent, paired);
            if (partner == null) {
                source.method_9213(class_2561.method_43470("No valid lover partner found for " + target.method_5477().getString()));
                continue;
            }

            // Only the target goes through replaceCurrentModifier, without the assigned event; the
            // partner is linked through setLoverPair instead.
            replaceCurrentModifier(target, modifier, false);
            LoverSupport.setLoverPair(target, partner);
            paired.add(partner.method_5667());
            pairs++;
            source.method_9226(() -> class_2561.method_43470("Paired " + target.method_5477().getString() + " with " + partner.method_5477().getString() + " as lovers"), true);
        }
        // The summary line is sent only when at least one pair formed; per-target errors above are
        // the only output otherwise.
        if (pairs > 0) {
            int finalPairs = pairs;
            source.method_9226(() -> class_2561.method_43470("Force set " + finalPairs + " lover pair(s)"), true);
        }
        return pairs;
    }

    private static boolean requireActiveGame(class_2168 source, Collection<class_3222> targets) {
        for (class_3222 target : targets) {
            // The status comes from each target's own world component, so targets spread over
            // several worlds are each checked against their own world.
            if (GameWorldComponent.KEY.get(target.method_37908()).getGameStatus() != GameWorldComponent.GameStatus.ACTIVE) {
                source.method_9213(class_2561.method_43470("forceSetRole/forceSetModifier can only be used during an active game."));
                return false;
            }
        }
        return true;
    }

    private static Collection<class_3222> self(class_2168 source) {
        class_3222 player = source.method_44023();
        if (player == null) {
            source.method_9213(class_2561.method_43470("This form requires a player source. Use the targets form from console."));
            // The empty list makes every handler's isEmpty guard return 0 after this error is
            // shown.
            return List.of();
        }
        return List.of(player);
    }

    @Nullable
    private static Role role(CommandContext<class_2168> context) {
        // The error is reported here, but the null still flows on to the handler, which treats it
        // as failure and returns 0.
        class_2960 id = class_2232.method_9443(context, "role");
        Role role = findRole(id);
        if (role == null) {
            context.getSource().method_9213(class_2561.method_43470("Unknown role: " + id));
        }
        return role;
    }

    @Nullable
    private static Modifier modifier(CommandContext<class_2168> context) {
        class_2960 id = class_2232.method_9443(context, "modifier");
        Modifier modifier = findModifier(id);
        if (modifier == null) {
            context.getSource().method_9213(class_2561.method_43470("Unknown modifier: " + id));
        }
        return modifier;
    }

    @Nullable
    private static Role findRole(class_2960 id) {
        // Lookup runs in two passes: an exact identifier match first, then a path-only match. An
        // id such as wathe:killer wins exactly. A bare killer parses under the default minecraft
        // namespace, fails the first pass, and matches the first role whose path is killer.
        for (Role role : WatheRoles.ROLES) {
            if (role.identifier().equals(id)) {
                return role;
            }
        }
        for (Role role : WatheRoles.ROLES) {
            if (role.identifier().method_12832().equals(id.method_12832())) {
                return role;
            }
        }
        return null;
    }

    /**
     * These suggestions only hint; the role argument still accepts any identifier, and unknown
     * ones are caught by role().
     */
    private static List<class_2960> roleIds() {
        return WatheRoles.ROLES.stream().map(Role::identifier).toList();
    }

    @Nullable
    private static Modifier findModifier(class_2960 id) {
        // Both passes skip modifiers FenteLioModifiers marks as removed. Such a modifier is
        // unknown to these commands even by its exact identifier.
        for (Modifier modifier : HMLModifiers.MODIFIERS) {
            if (!FenteLioModifiers.isRemovedModifier(modifier) && modifier.identifier().equals(id)) {
                return modifier;
            }
        }
        for (Modifier modifier : HMLModifiers.MODIFIERS) {
            if (!FenteLioModifiers.isRemovedModifier(modifier) && modifier.identifier().method_12832().equals(id.method_12832())) {
                return modifier;
            }
        }
        return null;
    }

    private static List<class_2960> modifierIds() {
        // Suggestions apply the same removed-modifier filter as findModifier, so every suggested
        // id resolves.
        return HMLModifiers.MODIFIERS.stream()
                .filter(modifier -> !FenteLioModifiers.isRemovedModifier(modifier))
                .map(Modifier::identifier)
                .toList();
    }
}
