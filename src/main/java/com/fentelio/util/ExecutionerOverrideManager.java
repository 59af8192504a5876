/*
 * Turns an executioner whose target dies into a killer-side role. beginTargetDeath runs before a
 * death is processed. On the server it records each living executioner whose target is the victim,
 * then points that executioner's target at themselves. finishTargetDeath runs afterwards: it
 * restores the recorded target if the victim survived, or transforms the executioner if the victim
 * died. Each begin pushes one list onto a thread-local stack and each finish pops one, so the two
 * calls must pair up on the same thread. The executioner component belongs to another mod and is
 * reached only through reflection, with its failures swallowed.
 */
package com.fentelio.util;

import com.fentelio.FenteLio;
import com.fentelio.FenteLioShops;
import com.fentelio.component.ExecutionerStatePlayerComponent;
import com.fentelio.item.FenteLioItems;

import dev.doctor4t.wathe.api.Role;
import dev.doctor4t.wathe.api.WatheRoles;
import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.cca.PlayerPoisonComponent;
import dev.doctor4t.wathe.cca.PlayerShopComponent;
import dev.doctor4t.wathe.client.gui.RoleAnnouncementTexts;
import dev.doctor4t.wathe.game.GameConstants;
import dev.doctor4t.wathe.game.GameFunctions;
import dev.doctor4t.wathe.index.WatheItems;
import dev.doctor4t.wathe.util.AnnounceWelcomePayload;
import dev.doctor4t.wathe.util.ShopEntry;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

import org.agmas.harpymodloader.Harpymodloader;
import org.agmas.harpymodloader.events.ModdedRoleAssigned;

public final class ExecutionerOverrideManager {

    /**
     * isExecutioner compares a role's identifier against this value.
     */
    public static final class_2960 EXECUTIONER_ID = class_2960.method_60655("noellesroles", "executioner");

    /**
     * Balance set after transformation: the weakened amount applies when the victim was killed by
     * a player with killer features, the normal amount otherwise.
     */
    private static final int WEAKENED_REWARD = 100;
    private static final int NORMAL_REWARD = 200;
    /**
     * Cooldown applied to every collected item when the transformation is weakened, computed as
     * GameConstants.getInTicks(2, 0).
     */
    private static final int WEAKENED_ITEM_COOLDOWN = GameConstants.getInTicks(2, 0);

    /**
     * A stack rather than one slot gives each nested begin/finish pair its own list, for example a
     * death that starts while another is still being processed.
     */
    private static final ThreadLocal<ArrayDeque<List<PendingExecutioner>>> PENDING_TARGET_DEATHS =
            ThreadLocal.withInitial(ArrayDeque::new);

    private ExecutionerOverrideManager() {
    }

    public static void beginTargetDeath(class_1657 victim) {
        List<PendingExecutioner> pending = new ArrayList<>();
        // On a client world an empty list is still pushed, so the matching finishTargetDeath pops
        // an entry and the stack stays balanced.
        if (victim.method_37908().field_9236) {
            PENDING_TARGET_DEATHS.get().push(pending);
            return;
        }

        GameWorldComponent gameWorldComponent = GameWorldComponent.KEY.get(victim.method_37908());
        for (class_1657 player : victim.method_37908().method_18456()) {
            if (!(player instanceof class_3222 executioner)) {
                continue;
            }
            if (!GameFunctions.isPlayerAliveAndSurvival(executioner) || !isExecutioner(gameWorldComponent.getRole(executioner))) {
                continue;
            }

            UUID target = getExecutionerTarget(executioner);
            // Compared on the victim's UUID, so a null or unreadable target never matches.
            if (victim.method_5667().equals(target)) {
                pending.add(new PendingExecutioner(executioner.method_5667(), target));
                // While the death runs, the executioner no longer has the victim as target; the
                // original target is kept in the pending record so it can be restored.
                setExecutionerTarget(executioner, executioner.method_5667());
            }
        }
        PENDING_TARGET_DEATHS.get().push(pending);
    }

    public static void finishTargetDeath(class_1657 victim, class_1657 killer) {
        ArrayDeque<List<PendingExecutioner>> stack = PENDING_TARGET_DEATHS.get();
        if (stack.isEmpty()) {
            return;
        }

        // Popped before the client and empty checks so that every finish consumes exactly the
        // entry its begin pushed.
        List<PendingExecutioner> pending = stack.pop();
        if (pending.isEmpty() || victim.method_37908().field_9236) {
            return;
        }

        // Checked after the death has been processed. If the death did not take effect, the victim
        // is still alive and in survival, and each recorded target is restored.
        boolean victimDied = !GameFunctions.isPlayerAliveAndSurvival(victim);
        GameWorldComponent gameWorldComponent = GameWorldComponent.KEY.get(victim.method_37908());
        // Weakened only when there is a killer and that killer can use killer features; a null
        // killer gives the full reward.
        boolean killedByKiller = killer != null && gameWorldComponent.canUseKillerFeatures(killer);
        for (PendingExecutioner pendingExecutioner : pending) {
            // Executioners are looked up by UUID among online players; one not found is skipped.
            class_3222 executioner = victim.method_5682().method_3760().method_14602(pendingExecutioner.executionerUuid());
            if (executioner == null) {
                continue;
            }
            if (!victimDied) {
                setExecutionerTarget(executioner, pendingExecutioner.originalTarget());
                continue;
            }
            transformExecutioner(executioner, gameWorldComponent, killedByKiller);
        }
    }

    public static void reset(class_3222 player) {
        ExecutionerStatePlayerComponent.KEY.get(player).reset();
    }

    private static void transformExecutioner(class_3222 executioner, GameWorldComponent gameWorldComponent, boolean weakened) {
        // Checked again because the executioner may have died or changed role while the death was
        // being processed.
        if (!GameFunctions.isPlayerAliveAndSurvival(executioner) || !isExecutioner(gameWorldComponent.getRole(executioner))) {
            return;
        }

        // Sets the external component's won flag before the role is replaced.
        setExecutionerWon(executioner, true);
        Role role = randomKillerRole();
        gameWorldComponent.addRole(executioner, role);
        // Sync so clients receive the new role before the setup and the announcement below.
        gameWorldComponent.sync();

        // Only roles outside the vanilla set fire the modded-role event.
        if (!Harpymodloader.VANNILA_ROLES.contains(role)) {
            ModdedRoleAssigned.EVENT.invoker().assignModdedRole(executioner, role);
        }

        FenteLio.applyStartingRoleSetup(executioner, role, executioner.method_37908().method_18456().size());
        // Overwrites the balance rather than adding to it.
        PlayerShopComponent.KEY.get(executioner).setBalance(weakened ? WEAKENED_REWARD : NORMAL_REWARD);
        PlayerPoisonComponent.KEY.get(executioner).reset();
        ExecutionerStatePlayerComponent.KEY.get(executioner).setWeakened(weakened);
        if (weakened) {
            applyWeakenedCooldown(executioner);
        }
        announceRole(executioner, gameWorldComponent, role);
    }

    /**
     * Keeps the roles XWatheRoleAssigner marks as selectable, shuffles them and takes the first,
     * which is a uniform random pick. An empty selection falls back to the plain killer role.
     */
    private static Role randomKillerRole() {
        List<Role> roles = new ArrayList<>();
        for (Role role : WatheRoles.ROLES) {
            if (XWatheRoleAssigner.isExternalKillerTransformSelectable(role)) {
                roles.add(role);
            }
        }
        if (roles.isEmpty()) {
            return WatheRoles.KILLER;
        }
        Collections.shuffle(roles);
        return roles.getFirst();
    }

    /**
     * Gathers a fixed item list, every killer shop's items, the optional shop and everything in
     * the inventory. The set removes duplicates, so each item gets one cooldown call.
     */
    private static void applyWeakenedCooldown(class_3222 player) {
        Set<class_1792> items = new HashSet<>();
        items.add(WatheItems.KNIFE);
        items.add(WatheItems.REVOLVER);
        items.add(WatheItems.DERRINGER);
        items.add(WatheItems.GRENADE);
        items.add(WatheItems.BAT);
        items.add(WatheItems.LOCKPICK);
        items.add(WatheItems.CROWBAR);
        items.add(WatheItems.BODY_BAG);
        items.add(WatheItems.BLACKOUT);
        items.add(WatheItems.PSYCHO_MODE);
        items.add(WatheItems.POISON_VIAL);
        items.add(WatheItems.SCORPION);
        items.add(FenteLioItems.SILENT_CROSSBOW);
        items.add(FenteLioItems.STRONG_POISON);
        items.add(FenteLioItems.NORMAL_POISON);
        items.add(FenteLioItems.SCORPION);
        items.add(FenteLioItems.WEAK_PSYCHO_MODE);
        items.add(FenteLioItems.FAKE_POISON);
        items.add(FenteLioItems.DREAM_POISON);
        items.add(FenteLioItems.NIGHTMARE_TELEPORT);
        items.add(FenteLioItems.LUCIFER_TRAP);
        addShopItems(items, GameConstants.SHOP_ENTRIES);
        addShopItems(items, FenteLioShops.POISON_KILLER_SHOP);
        addShopItems(items, FenteLioShops.PSYCHOPATH_SHOP);
        addShopItems(items, FenteLioShops.ARBALIST_SHOP);
        addShopItems(items, FenteLioShops.LUCIFER_SHOP);
        addShopItems(items, FenteLioShops.NIGHTMARE_SHOP);
        addOptionalNoellesShopItems(items);

        // Walks every inventory slot, so items the player already holds get the cooldown even if
        // no shop sells them.
        for (int i = 0; i < player.method_31548().method_5439(); i++) {
            class_1799 stack = player.method_31548().method_5438(i);
            if (!stack.method_7960()) {
                items.add(stack.method_7909());
            }
        }

        for (class_1792 item : items) {
            player.method_7357().method_7906(item, WEAKENED_ITEM_COOLDOWN);
        }
    }

    private static void addShopItems(Set<class_1792> items, List<ShopEntry> entries) {
        for (ShopEntry entry : entries) {
            items.add(entry.stack().method_7909());
        }
    }

    /**
     * Reads a static list from the other mod by reflection. A missing class or field ends in the
     * caught exceptions and adds nothing, and entries that are not ShopEntry are ignored.
     */
    private static void addOptionalNoellesShopItems(Set<class_1792> items) {
        try {
            Class<?> noelles = Class.forName("org.agmas.noellesroles.Noellesroles");
            Field shopField = noelles.getField("FRAMING_ROLES_SHOP");
            Object shop = shopField.get(null);
            if (shop instanceof List<?> entries) {
                for (Object entry : entries) {
                    if (entry instanceof ShopEntry shopEntry) {
                        items.add(shopEntry.stack().method_7909());
                    }
                }
            }
        } catch (ReflectiveOperationException | LinkageError ignored) {
            // Noellesroles is optional, the vanilla and XWR shops still receive cooldowns.
        }
    }

    /**
     * Vanilla roles are looked up in the announcement list directly and modded roles through their
     * generated announcement. An unknown role falls back to the killer index. If that is missing
     * too, no packet is sent; otherwise the payload carries the index and the killer team size.
     */
    private static void announceRole(class_3222 player, GameWorldComponent gameWorldComponent, Role role) {
        Object announcement = Harpymodloader.VANNILA_ROLES.contains(role)
                ? role
                : Harpymodloader.autogeneratedAnnouncements.get(role);
        int roleIndex = RoleAnnouncementTexts.ROLE_ANNOUNCEMENT_TEXTS.indexOf(announcement);
        if (roleIndex < 0) {
            roleIndex = RoleAnnouncementTexts.ROLE_ANNOUNCEMENT_TEXTS.indexOf(WatheRoles.KILLER);
        }

        if (roleIndex >= 0) {
            ServerPlayNetworking.send(player, new AnnounceWelcomePayload(
                    roleIndex,
                    gameWorldComponent.getAllKillerTeamPlayers().size(),
                    0
            ));
        }
    }

    private static boolean isExecutioner(Role role) {
        return role != null && EXECUTIONER_ID.equals(role.identifier());
    }

    /**
     * Reads the public field target by reflection. Any failure, or a value that is not a UUID,
     * returns null.
     */
    private static UUID getExecutionerTarget(class_1657 player) {
        try {
            Object component = getExecutionerComponent(player);
            Field targetField = component.getClass().getField("target");
            Object target = targetField.get(component);
            return target instanceof UUID uuid ? uuid : null;
        } catch (ReflectiveOperationException | LinkageError | RuntimeException ignored) {
            return null;
        }
    }

    /**
     * Writes the target field, then invokes sync so the change reaches clients. RuntimeException
     * is caught too, covering a null component or a value of the wrong type.
     */
    private static void setExecutionerTarget(class_1657 player, UUID target) {
        try {
            Object component = getExecutionerComponent(player);
            component.getClass().getField("target").set(component, target);
            syncExecutionerComponent(component);
        } catch (ReflectiveOperationException | LinkageError | RuntimeException ignored) {
            // Optional integration; transformation should still continue if the component shape changes.
        }
    }

    /**
     * Same pattern as setExecutionerTarget, but for the boolean field won.
     */
    private static void setExecutionerWon(class_1657 player, boolean won) {
        try {
            Object component = getExecutionerComponent(player);
            component.getClass().getField("won").setBoolean(component, won);
            syncExecutionerComponent(component);
        } catch (ReflectiveOperationException | LinkageError | RuntimeException ignored) {
            // Optional integration; transformation should still continue if the component shape changes.
        }
    }

    /**
     * Resolves the component through the class's static KEY field and calls its get(Object) method
     * with the player.
     */
    private static Object getExecutionerComponent(class_1657 player) throws ReflectiveOperationException {
        Class<?> componentClass = Class.forName("org.agmas.noellesroles.executioner.ExecutionerPlayerComponent");
        Field keyField = componentClass.getField("KEY");
        Object key = keyField.get(null);
        Method get = key.getClass().getMethod("get", Object.class);
        return get.invoke(key, player);
    }

    private static void syncExecutionerComponent(Object component) throws ReflectiveOperationException {
        Method sync = component.getClass().getMethod("sync");
        sync.invoke(component);
    }

    /**
     * Pairs an executioner with the target it had before being pointed at itself.
     */
    private record PendingExecutioner(UUID executionerUuid, UUID originalTarget) {
    }
}
