/*
 * Runs the priest role. It hands out the bible, lowers living priests' mood when someone dies, and
 * revives bodies. reviveFromBible first checks that the user is a priest or in creative mode, the
 * body is intact and its player is online and dead. It then restores that player and possibly a
 * lover partner, each through revivePlayer. The revived player's role depends on their original
 * faction, and the priest is either killed or blessed. restoreSprint refills a player's sprint
 * meter by reflection.
 */
package com.fentelio.util;

import com.fentelio.FenteLioDeathReasons;
import com.fentelio.FenteLioModifiers;
import com.fentelio.FenteLioRoles;
import com.fentelio.achievement.AchievementManager;
import com.fentelio.component.HardStunPlayerComponent;
import com.fentelio.component.PoisonKillerPoisonComponent;
import com.fentelio.component.PriestPlayerComponent;
import com.fentelio.component.ShieldPlayerComponent;
import com.fentelio.item.FenteLioItems;

import dev.doctor4t.wathe.api.Role;
import dev.doctor4t.wathe.api.WatheRoles;
import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.cca.PlayerMoodComponent;
import dev.doctor4t.wathe.cca.PlayerPoisonComponent;
import dev.doctor4t.wathe.cca.PlayerPsychoComponent;
import dev.doctor4t.wathe.cca.PlayerShopComponent;
import dev.doctor4t.wathe.compat.TrainVoicePlugin;
import dev.doctor4t.wathe.entity.PlayerBodyEntity;
import dev.doctor4t.wathe.game.GameConstants;
import dev.doctor4t.wathe.game.GameFunctions;
import dev.doctor4t.wathe.index.WatheEntities;

import java.lang.reflect.Field;
import java.util.UUID;

import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1934;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

import org.agmas.harpymodloader.component.WorldModifierComponent;
import org.agmas.harpymodloader.events.ModdedRoleAssigned;

public final class PriestManager {
    /**
     * Each death gives every other living priest a 1-in-4 chance, from nextInt(4) == 0, of losing
     * 0.25 mood.
     */
    private static final int PRIEST_DEATH_MOOD_DROP_CHANCE = 4;
    private static final float PRIEST_DEATH_MOOD_DROP = 0.25F;

    private PriestManager() {
    }

    public static void giveBible(class_1657 player) {
        // The bible is given only if the inventory does not already hold one.
        if (!player.method_31548().method_55753(stack -> stack.method_31574(FenteLioItems.PRIEST_BIBLE))) {
            player.method_7270(new class_1799(FenteLioItems.PRIEST_BIBLE));
        }
    }

    public static void onPlayerKilled(class_3222 victim, class_2960 deathReason) {
        // Returns early if the victim still counts as alive and in survival, so only real deaths
        // count.
        if (GameFunctions.isPlayerAliveAndSurvival(victim)) {
            return;
        }

        final class_3218 world = victim.method_51469();
        final GameWorldComponent gameWorldComponent = GameWorldComponent.KEY.get(world);
        if (gameWorldComponent.getGameStatus() != GameWorldComponent.GameStatus.ACTIVE) {
            return;
        }

        for (final class_3222 priest : world.method_18456()) {
            if (priest != victim
                    && GameFunctions.isPlayerAliveAndSurvival(priest)
                    && gameWorldComponent.isRole(priest, FenteLioRoles.PRIEST)
                    && world.field_9229.method_43048(PRIEST_DEATH_MOOD_DROP_CHANCE) == 0) {
                final PlayerMoodComponent mood = PlayerMoodComponent.KEY.get(priest);
                // Mood is clamped at zero: with 0.1 mood the drop gives max(0, -0.15) = 0.
                mood.setMood(Math.max(0.0F, mood.getMood() - PRIEST_DEATH_MOOD_DROP));
            }
        }
    }

    public static boolean reviveFromBible(class_1657 user, PlayerBodyEntity body) {
        if (!(user instanceof class_3222 priest)) {
            return false;
        }

        final class_3218 world = priest.method_51469();
        final GameWorldComponent gameWorldComponent = GameWorldComponent.KEY.get(world);
        final boolean isPriest = gameWorldComponent.isRole(priest, FenteLioRoles.PRIEST);
        // Creative players may revive without the priest role. Only a real priest is killed or
        // blessed afterward.
        final boolean creativeOverride = priest.method_7337();
        if (!isPriest && !creativeOverride) {
            return false;
        }

        if (SpectatorRevealManager.isDissipated(body)) {
            SpectatorRevealManager.sendDissipatedMessage(priest);
            return false;
        }

        final class_3222 revived = world.method_8503().method_3760().method_14602(body.getPlayerUuid());
        // The body's player must be online and not alive in survival; otherwise nothing is
        // revived.
        if (revived == null || GameFunctions.isPlayerAliveAndSurvival(revived)) {
            return false;
        }

        // The role and lover partner are read before revivePlayer, because it replaces the role,
        // clears the lover pair and strips modifiers.
        final Role originalRole = gameWorldComponent.getRole(revived);
        final UUID partnerUuid = findLoverPartnerUuid(world, revived);
        PlayerBodyEntity partnerBody = partnerUuid == null ? null : findBodyForPlayer(world, partnerUuid, body);
        if (partnerBody == null && partnerUuid == null && FenteLioModifiers.hasLoverModifier(revived)) {
            // Fallback used only for a lover whose partner is not known; a known partner who
            // left no body (alive, say) brings no one else back. It takes the first body, in
            // entity scan order, of any online player with the lover modifier other than the
            // revived one.
            partnerBody = findAnyLoverPartnerBody(world, revived.method_5667(), body);
        }
        final XWatheRoleFactions.Faction originalFaction = XWatheRoleFactions.faction(originalRole);
        final boolean wasKiller = originalFaction == XWatheRoleFactions.Faction.KILLER;
        final boolean wasNeutral = originalFaction == XWatheRoleFactions.Faction.KILLER_NEUTRAL
                || originalFaction == XWatheRoleFactions.Faction.ABSOLUTE_NEUTRAL;
        // Any faction other than killer or the two neutral ones counts as innocent here.
        final boolean wasInnocent = !wasKiller && !wasNeutral;

        // A revived killer becomes a random innocent role, and a real priest dies for it.
        if (wasKiller) {
            final Role replacementRole = randomInnocentRole(world, revived);
            revivePlayer(world, revived, body, replacementRole);
            AchievementManager.onPriestRevive(priest, revived, false);
            if (isPriest) {
                killPriest(priest);
            }
        } else {
            // A neutral returns as a civilian with one shield, and the priest gets neither a
            // shield nor a blessing.
            if (wasNeutral) {
                revivePlayer(world, revived, body, WatheRoles.CIVILIAN);
                AchievementManager.onPriestRevive(priest, revived, false);
                ShieldPlayerComponent.KEY.get(revived).addShield(1);
            } else {
                // An innocent keeps their role, or becomes a civilian if the role was null. A real
                // priest gets a shield and the blessing.
                revivePlayer(world, revived, body, originalRole == null ? WatheRoles.CIVILIAN : originalRole);
                AchievementManager.onPriestRevive(priest, revived, wasInnocent);
                if (isPriest) {
                    ShieldPlayerComponent.KEY.get(priest).addShield(1);
                    PriestPlayerComponent.KEY.get(priest).startPriestBlessing(BLESSING_SPRINT_TICKS, BLESSING_MOOD_TICKS);
                }
            }
        }

        // The partner is revived even after the priest has died in the killer branch. The partner
        // always returns as a civilian with one shield, whatever their faction.
        if (partnerBody != null && !SpectatorRevealManager.isDissipated(partnerBody)) {
            final class_3222 partner = world.method_8503().method_3760().method_14602(partnerBody.getPlayerUuid());
            if (partner != null && !GameFunctions.isPlayerAliveAndSurvival(partner)) {
                final Role partnerOriginalRole = gameWorldComponent.getRole(partner);
                final XWatheRoleFactions.Faction partnerFaction = XWatheRoleFactions.faction(partnerOriginalRole);
                revivePlayer(world, partner, partnerBody, WatheRoles.CIVILIAN);
                // For the achievement, the partner counts as innocent only when their faction is
                // exactly INNOCENT, a narrower test than wasInnocent.
                AchievementManager.onPriestRevive(priest, partner, partnerFaction == XWatheRoleFactions.Faction.INNOCENT);
                ShieldPlayerComponent.KEY.get(partner).addShield(1);
            }
        }
        return true;
    }

    private static void revivePlayer(class_3218 world, class_3222 player, PlayerBodyEntity body, Role role) {
        // The position is read before the body is discarded and is then used for the teleport and
        // the sound.
        final class_243 pos = body.method_19538();
        body.method_31472();

        // The player is teleported to the body's spot, facing the same way, then healed to full
        // health with status effects cleared.
        player.method_14251(world, pos.field_1352, pos.field_1351, pos.field_1350, body.method_36454(), body.method_36455());
        player.method_7336(class_1934.field_9216);
        TrainVoicePlugin.resetPlayer(player.method_5667());
        player.method_6033(player.method_6063());
        player.method_6012();

        // State is reset after the role is added, and the modded role event fires last, once role,
        // state and modifiers are in place.
        GameWorldComponent.KEY.get(world).addRole(player, role);
        resetPlayerState(player);
        replaceModifiersAfterRevive(world, player);
        PriestPlayerComponent.KEY.get(player).startGlow(REVIVED_GLOW_TICKS);

        world.method_43128(null, pos.field_1352, pos.field_1351 + 0.5, pos.field_1350,
                class_3417.field_15119, class_3419.field_15248, 0.8F, 1.2F);
        ModdedRoleAssigned.EVENT.invoker().assignModdedRole(player, role);
    }

    /**
     * Clears mood, poison, psycho, shop, killer-poison and hard-stun state, and ends any lover
     * pairing.
     */
    private static void resetPlayerState(class_3222 player) {
        PlayerMoodComponent.KEY.get(player).reset();
        PlayerPoisonComponent.KEY.get(player).reset();
        PlayerPsychoComponent.KEY.get(player).reset();
        PlayerShopComponent.KEY.get(player).reset();
        PoisonKillerPoisonComponent.KEY.get(player).reset();
        HardStunPlayerComponent.KEY.get(player).reset();
        LoverSupport.clearLoverPair(player);
    }

    /**
     * Every existing modifier is removed and only PIETY is given. The change is synced so that
     * clients see it.
     */
    public static void replaceModifiersAfterRevive(class_3218 world, class_1657 player) {
        WorldModifierComponent component = WorldModifierComponent.KEY.get(player.method_37908());
        component.getModifiers(player).clear();
        component.addModifier(player.method_5667(), FenteLioModifiers.PIETY);
        component.sync();
    }

    /**
     * Counts players in this world who are alive in survival and whose role counts as a killer.
     */
    public static int aliveKillerCount(class_3218 world) {
        final GameWorldComponent gameWorldComponent = GameWorldComponent.KEY.get(world);
        int count = 0;
        for (final class_3222 player : world.method_18456()) {
            if (GameFunctions.isPlayerAliveAndSurvival(player) && XWatheRoleFactions.isKiller(gameWorldComponent.getRole(player))) {
                count++;
            }
        }
        return count;
    }

    private static void killPriest(class_3222 priest) {
        GameFunctions.killPlayer(priest, true, null, FenteLioDeathReasons.VOODOO_MAGIC);
    }

    /**
     * Picks from innocent roles that are not removed, excluding PRIEST, DREAM_GUARDIAN and
     * DISCOVERY_CIVILIAN, and falls back to CIVILIAN when none remain.
     */
    private static Role randomInnocentRole(class_3218 world, class_3222 player) {
        final java.util.List<Role> candidates = new java.util.ArrayList<>();
        for (final Role role : WatheRoles.ROLES) {
            if (XWatheRoleFactions.isInnocent(role)
                    && !XWatheRoleFactions.isRemoved(role)
                    && role != FenteLioRoles.PRIEST
                    && role != FenteLioRoles.DREAM_GUARDIAN
                    && role != WatheRoles.DISCOVERY_CIVILIAN) {
                candidates.add(role);
            }
        }
        if (candidates.isEmpty()) {
            return WatheRoles.CIVILIAN;
        }
        return candidates.get(world.field_9229.method_43048(candidates.size()));
    }

    /**
     * Uses the recorded lover if there is one. Otherwise it pairs players with the lover modifier
     * in world player order, first with second and third with fourth. With [A, B, C], A and B are
     * paired and C gets null.
     */
    private static UUID findLoverPartnerUuid(class_3218 world, class_3222 revived) {
        final UUID actualLover = LoverSupport.getLover(revived);
        if (actualLover != null) {
            return actualLover;
        }

        final UUID revivedUuid = revived.method_5667();
        if (!FenteLioModifiers.hasLoverModifier(revived)) {
            return null;
        }

        final java.util.List<UUID> lovers = new java.util.ArrayList<>();
        for (class_3222 player : world.method_18456()) {
            if (FenteLioModifiers.hasLoverModifier(player)) {
                lovers.add(player.method_5667());
            }
        }
        for (int i = 0; i + 1 < lovers.size(); i += 2) {
            final UUID first = lovers.get(i);
            final UUID second = lovers.get(i + 1);
            if (first.equals(revivedUuid)) {
                return second;
            }
            if (second.equals(revivedUuid)) {
                return first;
            }
        }
        return null;
    }

    private static PlayerBodyEntity findBodyForPlayer(class_3218 world, UUID playerUuid, PlayerBodyEntity ignoredBody) {
        // Returns the first body of that player other than the one being revived, or null.
        for (PlayerBodyEntity body : world.method_18198(WatheEntities.PLAYER_BODY, candidate -> true)) {
            if (body != ignoredBody && body.getPlayerUuid().equals(playerUuid)) {
                return body;
            }
        }
        return null;
    }

    private static PlayerBodyEntity findAnyLoverPartnerBody(class_3218 world, UUID revivedUuid, PlayerBodyEntity revivedBody) {
        for (PlayerBodyEntity body : world.method_18198(WatheEntities.PLAYER_BODY, candidate -> true)) {
            final UUID uuid = body.getPlayerUuid();
            final class_3222 player = world.method_8503().method_3760().method_14602(uuid);
            if (body != revivedBody && !uuid.equals(revivedUuid) && player != null && FenteLioModifiers.hasLoverModifier(player)) {
                return body;
            }
        }
        return null;
    }

    public static void restoreSprint(class_1657 player) {
        final GameWorldComponent gameWorldComponent = GameWorldComponent.KEY.get(player.method_37908());
        final Role role = gameWorldComponent.getRole(player);
        // Roles with no role or a negative max sprint time are left untouched.
        if (role == null || role.getMaxSprintTime() < 0) {
            return;
        }

        // Walks up from the runtime class and tries both field names on each class. It stops at
        // the first field it can set, and does nothing if neither name exists anywhere.
        for (Class<?> type = player.getClass(); type != null; type = type.getSuperclass()) {
            for (final String fieldName : new String[]{"wathe$sprintingTicks", "sprintingTicks"}) {
                try {
                    final Field field = type.getDeclaredField(fieldName);
                    field.setAccessible(true);
                    field.setFloat(player, role.getMaxSprintTime());
                    return;
                } catch (ReflectiveOperationException ignored) {
                    // Try the next field name, then the superclass.
                }
            }
        }
    }

    /**
     * Used by startPriestBlessing and startGlow as tick counts from getInTicks.
     */
    private static final int BLESSING_SPRINT_TICKS = GameConstants.getInTicks(0, 10);
    private static final int BLESSING_MOOD_TICKS = GameConstants.getInTicks(0, 30);
    private static final int REVIVED_GLOW_TICKS = GameConstants.getInTicks(0, 5);
}
