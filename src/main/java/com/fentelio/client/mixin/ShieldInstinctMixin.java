/*
 * Client-side mixin on WatheClient that decides who may use instinct vision and which outline
 * colour each other player gets. The head hook on isInstinctEnabled turns instinct on while the
 * key is held for spectator or creative clients and for killer, killer-neutral, psychopath and
 * virus viewers, otherwise leaving the original check to decide. The head hook on
 * getInstinctHighlight walks a first-match chain over the viewer's role and cancels with a colour,
 * or lets the original run. The return hook then re-imposes spectator, creative and killer
 * colours. Cook glow is read by reflection, with handles cached in static fields.
 */
package com.fentelio.client.mixin;

import com.fentelio.FenteLioModifiers;
import com.fentelio.FenteLioRoles;
import com.fentelio.component.BartenderPlayerComponent;
import com.fentelio.component.DreamwalkerPlayerComponent;
import com.fentelio.component.MuteInsightPlayerComponent;
import com.fentelio.component.PoisonKillerPoisonComponent;
import com.fentelio.component.ShieldPlayerComponent;
import com.fentelio.component.VirusPlayerComponent;
import com.fentelio.util.SpectatorRevealManager;
import com.fentelio.util.XWatheRoleFactions;

import dev.doctor4t.wathe.api.Role;
import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.cca.PlayerMoodComponent;
import dev.doctor4t.wathe.cca.PlayerPoisonComponent;
import dev.doctor4t.wathe.client.WatheClient;
import dev.doctor4t.wathe.game.GameFunctions;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1934;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.agmas.harpymodloader.component.WorldModifierComponent;
import org.agmas.harpymodloader.modifiers.Modifier;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = WatheClient.class, priority = 2000)
@Environment(EnvType.CLIENT)
public class ShieldInstinctMixin {
    /**
     * Highlight colours as 0xRRGGBB with no alpha byte; SPECTATOR_WHITE doubles as the fallback
     * whenever a role is null or an identity is withheld.
     */
    private static final int KILLER_RED = 0xC13838;
    private static final int INNOCENT_GREEN = 0x4EDD35;
    private static final int SHIELD_BLUE = 0x7FD9FF;
    private static final int POISON_PURPLE = 0x8A2BE2;
    private static final int JESTER_MAGENTA = 0xFF56F3;
    private static final int SPECTATOR_WHITE = 0xFFFFFF;
    /**
     * Compared against a squared distance so no square root is needed: 49 means a target 6 blocks
     * away (36) is coloured, while one 8 blocks away (64) gets -1.
     */
    private static final double PSYCHOPATH_INSTINCT_RANGE_SQUARED = 7.0 * 7.0;
    /**
     * Identifiers from other mods, matched only by equals on an identifier, so comparing them
     * needs no class from those mods.
     */
    private static final net.minecraft.class_2960 KINS_COOK_ROLE =
            net.minecraft.class_2960.method_60655("kinswathe", "cook");
    private static final net.minecraft.class_2960 NOELLES_MIMIC_ROLE =
            net.minecraft.class_2960.method_60655("noellesroles", "mimic");
    private static final net.minecraft.class_2960 NOELLES_STEALTH_MODIFIER =
            net.minecraft.class_2960.method_60655("noellesroles", "stealth");
    /**
     * Reflection handles for the cook component, filled lazily by ensureCookReflection and shared
     * by every call of hasCookEatGlow.
     */
    private static Field cookKeyField;
    private static Field cookEatTicksField;
    private static Method componentKeyGetMethod;
    /**
     * Set once any cook lookup throws; from then on hasCookEatGlow returns false without retrying
     * for as long as this class stays loaded.
     */
    private static boolean cookLookupFailed;

    /**
     * Returning without setting a value lets the original method decide, so this hook can only
     * widen access to true, never take it away.
     */
    @Inject(method = "isInstinctEnabled()Z", at = @At("HEAD"), cancellable = true)
    private static void fentelio$allowNeutralInstinct(CallbackInfoReturnable<Boolean> cir) {
        class_310 client = class_310.method_1551();
        // With no player or world (menus, loading) the original rule applies unchanged.
        if (client.field_1724 == null || client.field_1724.method_37908() == null) {
            return;
        }

        // Every grant below needs the instinct key held, so releasing it falls back to the
        // original rule.
        if (!isInstinctKeyPressed()) {
            return;
        }

        // Creative / Spectator players always get instinct vision
        if (isClientSpectator(client) || isClientCreative(client)) {
            cir.setReturnValue(true);
            return;
        }

        GameWorldComponent gameWorldComponent = GameWorldComponent.KEY.get(client.field_1724.method_37908());
        Role viewerRole = gameWorldComponent.getRole(client.field_1724);
        XWatheRoleFactions.Faction faction = XWatheRoleFactions.faction(viewerRole);
        // Checked before any role grant, so a dead or non-survival viewer in a killer role gets no
        // extra access from this hook.
        if (!GameFunctions.isPlayerAliveAndSurvival(client.field_1724)) {
            return;
        }
        // Psychopath and virus are matched by role as well as by faction, so they are granted
        // instinct even when their faction is neither killer nor killer-neutral.
        if (faction == XWatheRoleFactions.Faction.KILLER
                || faction == XWatheRoleFactions.Faction.KILLER_NEUTRAL
                || FenteLioRoles.isRole(gameWorldComponent, client.field_1724, FenteLioRoles.PSYCHOPATH)
                || FenteLioRoles.isRole(gameWorldComponent, client.field_1724, FenteLioRoles.VIRUS)) {
            cir.setReturnValue(true);
        }
    }

    /**
     * Each branch that matches cancels the original with its colour; a viewer matching no branch
     * reaches the end and the original computes the colour.
     */
    @Inject(method = "getInstinctHighlight(Lnet/minecraft/class_1297;)I", at = @At("HEAD"), cancellable = true)
    private static void fentelio$highlightShieldedPlayers(class_1297 target, CallbackInfoReturnable<Integer> cir) {
        class_310 client = class_310.method_1551();
        // Non-player targets and the viewer's own entity are left to the original.
        if (client.field_1724 == null || client.field_1724.method_37908() == null || !(target instanceof class_1657 player) || player == client.field_1724) {
            return;
        }

        GameWorldComponent gameWorldComponent = GameWorldComponent.KEY.get(client.field_1724.method_37908());
        Role viewerRole = gameWorldComponent.getRole(client.field_1724);
        Role targetRole = gameWorldComponent.getRole(player);

        // A spectating target is forced to -1 before any viewer check, so no viewer gets a role
        // colour for it from this hook.
        if (player.method_7325()) {
            cir.setReturnValue(-1);
            cir.cancel();
            return;
        }

        // Creative / Spectator players get instinct vision while the key is held
        if (isClientSpectator(client)) {
            if (isInstinctKeyPressed()) {
                cir.setReturnValue(spectatorVisionColor(client.field_1724, gameWorldComponent, player));
                cir.cancel();
            }
            return;
        }
        // Creative viewers skip the reveal permission check and see each target's true role
        // colour.
        if (isClientCreative(client)) {
            if (isInstinctKeyPressed()) {
                cir.setReturnValue(roleColor(targetRole));
                cir.cancel();
            }
            return;
        }

        // For every remaining viewer, dead, spectating or creative targets get -1.
        if (!GameFunctions.isPlayerAliveAndSurvival(player) || GameFunctions.isPlayerSpectatingOrCreative(player)) {
            cir.setReturnValue(-1);
            cir.cancel();
            return;
        }

        XWatheRoleFactions.Faction viewerFaction = XWatheRoleFactions.faction(viewerRole);
        // isInstinctEnabled passes through the head hook above, so these branches apply while the
        // key grants instinct there or the original rule returns true.
        if (WatheClient.isInstinctEnabled() && viewerFaction == XWatheRoleFactions.Faction.KILLER) {
            cir.setReturnValue(killerVisionColor(gameWorldComponent, player, targetRole));
            cir.cancel();
            return;
        }

        // Killer-neutral viewers see every eligible target in magenta, whatever its role.
        if (WatheClient.isInstinctEnabled() && viewerFaction == XWatheRoleFactions.Faction.KILLER_NEUTRAL) {
            cir.setReturnValue(JESTER_MAGENTA);
            cir.cancel();
            return;
        }

        if (WatheClient.isInstinctEnabled()
                && FenteLioRoles.isRole(gameWorldComponent, client.field_1724, FenteLioRoles.PSYCHOPATH)) {
            // Only targets within seven blocks are coloured; farther ones get -1 instead of
            // whatever the original would give.
            if (client.field_1724.method_5858(player) <= PSYCHOPATH_INSTINCT_RANGE_SQUARED) {
                cir.setReturnValue(getPsychopathInstinctColor(gameWorldComponent, player));
            } else {
                cir.setReturnValue(-1);
            }
            cir.cancel();
            return;
        }

        if (WatheClient.isInstinctEnabled()
                && FenteLioRoles.isRole(gameWorldComponent, client.field_1724, FenteLioRoles.VIRUS)) {
            // Virus viewers colour every target with the viewer's own role colour, not the
            // target's.
            cir.setReturnValue(roleColor(viewerRole));
            cir.cancel();
            return;
        }

        // Mute needs no instinct and is checked before the pharmacist and bartender branches, so a
        // mute viewer sees a role colour only for targets their insight component knows, white for
        // the rest.
        if (FenteLioModifiers.hasMute(client.field_1724)) {
            cir.setReturnValue(muteVisionColor(client.field_1724, player, targetRole));
            cir.cancel();
            return;
        }

        // Pharmacists also count virus symptoms as poison; an unpoisoned target falls through to
        // the later checks.
        if (FenteLioRoles.isRole(gameWorldComponent, client.field_1724, FenteLioRoles.PHARMACIST)
                && isPoisonedForPharmacistVision(player)) {
            cir.setReturnValue(POISON_PURPLE);
            cir.cancel();
            return;
        }

        // Bartenders see poison first, then green while the target's bartender glow timer runs;
        // otherwise control falls through to the cook check.
        if (FenteLioRoles.isRole(gameWorldComponent, client.field_1724, FenteLioRoles.BARTENDER)) {
            if (isPoisonedForVision(player)) {
                cir.setReturnValue(POISON_PURPLE);
                cir.cancel();
                return;
            } else {
                BartenderPlayerComponent bartenderComponent =
                        BartenderPlayerComponent.KEY.get(player);
                if (bartenderComponent.getGlowTicks() > 0) {
                    cir.setReturnValue(INNOCENT_GREEN);
                    cir.cancel();
                    return;
                }
            }
        }

        // Cooks see players with remaining eat ticks in green
        if (isCookRole(viewerRole) && hasCookEatGlow(player)) {
            cir.setReturnValue(INNOCENT_GREEN);
            cir.cancel();
            return;
        }
    }

    // ===== Spectator/Creative instinct override =====
    // At RETURN, while the instinct key is held, override the colour for spectators, creative players and killers.
    @Inject(method = "getInstinctHighlight(Lnet/minecraft/class_1297;)I", at = @At("RETURN"), cancellable = true)
    private static void fentelio$forceSpectatorAndCreativeInstinct(class_1297 target, CallbackInfoReturnable<Integer> cir) {
        class_310 client = class_310.method_1551();
        // Spectating targets are skipped here too, so the -1 the head hook gave them stands.
        if (client.field_1724 == null || client.field_1724.method_37908() == null || !(target instanceof class_1657 player) || player == client.field_1724 || player.method_7325()) {
            return;
        }

        if (!isInstinctKeyPressed()) {
            return;
        }

        GameWorldComponent gameWorldComponent = GameWorldComponent.KEY.get(client.field_1724.method_37908());

        if (isClientSpectator(client)) {
            cir.setReturnValue(spectatorVisionColor(client.field_1724, gameWorldComponent, player));
        } else if (isClientCreative(client)) {
            cir.setReturnValue(roleColor(gameWorldComponent.getRole(player)));
        } else {
            Role viewerRole = gameWorldComponent.getRole(client.field_1724);
            Role targetRole = gameWorldComponent.getRole(player);
            XWatheRoleFactions.Faction viewerFaction = XWatheRoleFactions.faction(viewerRole);
            if (viewerFaction == XWatheRoleFactions.Faction.KILLER) {
                cir.setReturnValue(killerVisionColor(gameWorldComponent, player, targetRole));
            } else if (viewerFaction == XWatheRoleFactions.Faction.KILLER_NEUTRAL) {
                cir.setReturnValue(JESTER_MAGENTA);
            }
        }
    }

    /**
     * Order settles overlaps: stealth hides a target before anything else, Lucifer shows its true
     * role colour before any faction test, and shield outranks poison, so a shielded, poisoned
     * innocent shows blue.
     */
    private static int killerVisionColor(
            GameWorldComponent gameWorldComponent,
            class_1657 target,
            Role targetRole) {
        if (hasStealthModifier(target)) {
            return -1;
        }

        if (isLucifer(gameWorldComponent, target, targetRole)) {
            return roleColor(targetRole);
        }

        // A mimic from the other mod is shown in the same red as a fellow killer.
        if (XWatheRoleFactions.isKiller(targetRole) || isNoellesMimic(targetRole)) {
            return KILLER_RED;
        }

        if (XWatheRoleFactions.isKillerNeutral(targetRole)) {
            return JESTER_MAGENTA;
        }

        ShieldPlayerComponent shieldComponent = ShieldPlayerComponent.KEY.get(target);
        if (shieldComponent.hasAnyShield()) {
            return SHIELD_BLUE;
        }

        if (isPoisonedForVision(target)) {
            return POISON_PURPLE;
        }

        // Psychopath and dreamwalker targets that passed the faction tests still appear as
        // neutrals to killers.
        if (FenteLioRoles.isRole(gameWorldComponent, target, FenteLioRoles.PSYCHOPATH)
                || FenteLioRoles.isRole(gameWorldComponent, target, FenteLioRoles.DREAMWALKER)) {
            return JESTER_MAGENTA;
        }

        return INNOCENT_GREEN;
    }

    /**
     * Uses KILLER_RED and JESTER_MAGENTA. Innocents are split into mood bands:
     * below 0.2, 0.2 to under 0.55, and 0.55 up. For example, a mood of 0.5 gives 0x1FAFAF. Other
     * roles fall back to their role colour.
     */
    private static int getPsychopathInstinctColor(GameWorldComponent gameWorldComponent, class_1657 player) {
        Role role = gameWorldComponent.getRole(player);
        if (XWatheRoleFactions.isKiller(role)) {
            return KILLER_RED;
        }
        if (XWatheRoleFactions.isKillerNeutral(role) || FenteLioRoles.isRole(gameWorldComponent, player, FenteLioRoles.PSYCHOPATH)) {
            return JESTER_MAGENTA;
        }
        // Bands use strict less-than: a mood of 0.1 gives 0x171DC6, and exactly 0.55 already gives
        // INNOCENT_GREEN.
        if (XWatheRoleFactions.isInnocent(role)) {
            float mood = PlayerMoodComponent.KEY.get(player).getMood();
            if (mood < 0.2f) {
                return 0x171DC6;
            }
            if (mood < 0.55f) {
                return 0x1FAFAF;
            }
            return INNOCENT_GREEN;
        }
        // Roles outside all three groups fall back to roleColor, which yields white for a null
        // role.
        return roleColor(role);
    }

    private static int roleColor(Role role) {
        return role == null ? SPECTATOR_WHITE : role.color();
    }

    /**
     * Without reveal permission every target gets the same white, so this spectator cannot tell
     * roles apart.
     */
    private static int spectatorVisionColor(class_1657 viewer, GameWorldComponent gameWorldComponent, class_1657 target) {
        if (!SpectatorRevealManager.canRevealIdentities(viewer)) {
            return SPECTATOR_WHITE;
        }
        return roleColor(gameWorldComponent.getRole(target));
    }

    private static boolean isInstinctKeyPressed() {
        // A null keybind counts as not pressed.
        return WatheClient.instinctKeybind != null && WatheClient.instinctKeybind.method_1434();
    }

    private static boolean isClientSpectator(class_310 client) {
        // Either source suffices: the player's own spectator flag or the interaction manager's
        // current mode matching the spectator constant; isClientCreative mirrors this with the
        // creative check and constant.
        return client.field_1724 != null
                && (client.field_1724.method_7325()
                || (client.field_1761 != null && client.field_1761.method_2920() == class_1934.field_9219));
    }

    private static boolean isClientCreative(class_310 client) {
        return client.field_1724 != null
                && (client.field_1724.method_7337()
                || (client.field_1761 != null && client.field_1761.method_2920() == class_1934.field_9220));
    }

    private static int muteVisionColor(class_1657 viewer, class_1657 target, Role targetRole) {
        // Same null rule as roleColor, but applied only once the viewer's insight component knows
        // the target.
        if (MuteInsightPlayerComponent.KEY.get(viewer).knowsIdentity(target)) {
            return targetRole == null ? SPECTATOR_WHITE : targetRole.color();
        }
        return SPECTATOR_WHITE;
    }

    private static boolean isNoellesMimic(Role role) {
        net.minecraft.class_2960 id = role == null ? null : role.identifier();
        return NOELLES_MIMIC_ROLE.equals(id);
    }

    private static boolean isLucifer(GameWorldComponent gameWorldComponent, class_1657 target, Role role) {
        // Matches through FenteLioRoles.isRole or by the passed role's identifier, so either check
        // alone is enough.
        return FenteLioRoles.isRole(gameWorldComponent, target, FenteLioRoles.LUCIFER)
                || (role != null && FenteLioRoles.LUCIFER.identifier().equals(role.identifier()));
    }

    private static boolean isCookRole(Role role) {
        return role != null && KINS_COOK_ROLE.equals(role.identifier());
    }

    /**
     * Any throw, including a runtime exception from a missing component, latches cookLookupFailed;
     * a non-numeric, zero or negative eatTicks gives false.
     */
    private static boolean hasCookEatGlow(class_1657 target) {
        if (cookLookupFailed) {
            return false;
        }
        try {
            ensureCookReflection();
            Object key = cookKeyField.get(null);
            Object component = componentKeyGetMethod.invoke(key, target);
            Object ticks = cookEatTicksField.get(component);
            return ticks instanceof Number number && number.intValue() > 0;
        } catch (ReflectiveOperationException | LinkageError | RuntimeException e) {
            cookLookupFailed = true;
            return false;
        }
    }

    private static boolean isPoisonedForVision(class_1657 target) {
        // Any one of three sources counts, including a dreamwalker's fake poison, so fake poison
        // looks the same as real poison to these viewers.
        return PoisonKillerPoisonComponent.KEY.get(target).isPoisoned()
                || PlayerPoisonComponent.KEY.get(target).poisonTicks > 0
                || DreamwalkerPlayerComponent.KEY.get(target).isFakePoisoned();
    }

    private static boolean isPoisonedForPharmacistVision(class_1657 target) {
        return isPoisonedForVision(target)
                || VirusPlayerComponent.KEY.get(target).isSymptomatic();
    }

    private static void ensureCookReflection() throws ReflectiveOperationException {
        // All three handles must be set to skip the lookup; get is resolved on KEY's runtime class
        // with an Object parameter, matching how hasCookEatGlow passes a player.
        if (cookKeyField != null && cookEatTicksField != null && componentKeyGetMethod != null) {
            return;
        }

        Class<?> cookComponentClass = Class.forName("org.BsXinQin.kinswathe.roles.cook.CookComponent");
        cookKeyField = cookComponentClass.getField("KEY");
        cookEatTicksField = cookComponentClass.getField("eatTicks");
        Object key = cookKeyField.get(null);
        componentKeyGetMethod = key.getClass().getMethod("get", Object.class);
    }

    private static boolean hasStealthModifier(class_1657 target) {
        // Scans the modifiers the target's world assigns to it and stops at the first stealth
        // identifier; a target with no modifiers yields false.
        WorldModifierComponent modifiers = WorldModifierComponent.KEY.get(target.method_37908());
        for (Modifier modifier : modifiers.getModifiers(target)) {
            if (NOELLES_STEALTH_MODIFIER.equals(modifier.identifier())) {
                return true;
            }
        }
        return false;
    }
}
