/*
 * Mod entry point that registers content, network payloads, debug commands and server hooks, then
 * runs per-role game rules. On initialization it runs the registries and managers once, in a fixed
 * sequence. A death-veto hook decides, from the death reason, whether the victim's role, dream
 * state or one of several shields cancels the death. An end-of-world-tick hook drives the managers
 * and then pays periodic shop income to Arbalist, Lucifer, Psychopath and Virus players. Static
 * maps keyed by world id hold the income tick counters, and a static UUID set records which
 * Lucifers have already received their starting balance.
 */
package com.fentelio;

import com.fentelio.achievement.AchievementManager;
import com.fentelio.achievement.AchievementRequestPayload;
import com.fentelio.achievement.AchievementRoundPayload;
import com.fentelio.achievement.AchievementSyncPayload;
import com.fentelio.achievement.AchievementUnlockPayload;
import com.fentelio.command.XWatheDebugCommands;
import com.fentelio.component.DreamwalkerPlayerComponent;
import com.fentelio.component.ItemLockPlayerComponent;
import com.fentelio.component.ShieldPlayerComponent;
import com.fentelio.item.FenteLioItems;
import com.fentelio.util.CrossbowArrowRecovery;
import com.fentelio.util.DeathWhisperInfoPayload;
import com.fentelio.util.DeathWhisperKillerInfoSync;
import com.fentelio.util.FlashbangManager;
import com.fentelio.util.FlashbangWhiteoutPayload;
import com.fentelio.util.HeartDiseaseManager;
import com.fentelio.util.LocalChatMessagePayload;
import com.fentelio.util.LocalChatSendPayload;
import com.fentelio.util.ManualItemManager;
import com.fentelio.util.ManualOpenPayload;
import com.fentelio.util.PoisonAwarenessManager;
import com.fentelio.util.PriestManager;
import com.fentelio.util.QuestionerGuessPayload;
import com.fentelio.util.RestrictedItemPickup;
import com.fentelio.util.RoundEntityCleanup;
import com.fentelio.util.SaboteurDoorManager;
import com.fentelio.util.SilentCrossbowShootPayload;
import com.fentelio.util.SpectatorRevealManager;
import com.fentelio.util.SpectatorRevealPayload;
import com.fentelio.util.StaminaSyncPayload;
import com.fentelio.util.StunUtil;
import com.fentelio.util.SugarForceFeedPayload;
import com.fentelio.util.SugarManager;
import com.fentelio.util.SurveillanceCameraAttackPayload;
import com.fentelio.util.SurveillanceCameraManager;
import com.fentelio.util.SurveillanceCameraStatusPayload;
import com.fentelio.util.SurveillanceHackerManager;
import com.fentelio.util.SurveillanceTabletOpenPayload;
import com.fentelio.util.SurveillanceTabletViewingPayload;
import com.fentelio.util.ThiefBodyLoot;
import com.fentelio.util.VirusGunShootPayload;
import com.fentelio.util.VirusManager;
import com.fentelio.util.XWatheModifierManager;
import com.fentelio.util.XWatheRoleAssigner;
import com.fentelio.util.XWatheRoleFactions;

import dev.doctor4t.wathe.api.Role;
import dev.doctor4t.wathe.api.WatheRoles;
import dev.doctor4t.wathe.api.event.AllowPlayerDeath;
import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.cca.PlayerMoodComponent;
import dev.doctor4t.wathe.cca.PlayerPsychoComponent;
import dev.doctor4t.wathe.cca.PlayerShopComponent;
import dev.doctor4t.wathe.game.GameConstants;
import dev.doctor4t.wathe.game.GameFunctions;
import dev.doctor4t.wathe.index.WatheItems;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

import org.agmas.harpymodloader.Harpymodloader;
import org.agmas.harpymodloader.config.HarpyModLoaderConfig;
import org.agmas.harpymodloader.events.ModdedRoleAssigned;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FenteLio implements ModInitializer {
    public static final String MOD_ID = "fentelio";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Starting shop balances handed out in applyStartingRoleSetup. Psychopath and Lucifer both use
     * LUCIFER_STARTING_BALANCE, and Virus uses VIRUS_STARTING_BALANCE, which is declared further
     * down.
     */
    private static final int LUCIFER_STARTING_BALANCE = 200;
    public static final int PHARMACIST_STARTING_BALANCE = 0;
    public static final int DREAMWALKER_STARTING_BALANCE = 50;
    public static final int NIGHTMARE_STARTING_BALANCE = 150;
    public static final int BUTCHER_STARTING_BALANCE = 0;
    public static final int SUGAR_DEALER_STARTING_BALANCE = 0;
    public static final int ARBALIST_STARTING_BALANCE = 120;
    public static final int QUESTIONER_STARTING_BALANCE = 100;
    public static final int DEFAULT_KILLER_STARTING_BALANCE = 100;
    /**
     * Role id from another namespace. enableDeathWhisperKillerByDefault caps this role at one and
     * removes it from the loader's disabled list.
     */
    private static final class_2960 DEATH_WHISPER_KILLER_ID = class_2960.method_60655("noellesroles", "the_insane_damned_paranoid_killer");

    /**
     * Payout period in ticks. The income counters in tickLuciferIncome and tickArbalistIncome pay
     * once a world's counter reaches this value.
     */
    private static final int LUCIFER_INCOME_INTERVAL_TICKS = GameConstants.getInTicks(0, 10);
    private static final int ARBALIST_INCOME_INTERVAL_TICKS = GameConstants.getInTicks(1, 30);
    private static final int ARBALIST_INCOME = 35;
    private static final int VIRUS_STARTING_BALANCE = 100;

    /**
     * Lucifer UUIDs that tickLuciferIncome has already reset to the starting balance. The set is
     * shared by all worlds and is cleared only by resetLuciferEconomy, not when a game ends.
     */
    private static final Set<UUID> LUCIFER_STARTING_BALANCE_APPLIED = new HashSet<>();
    /**
     * Per-world tick counters keyed by dimension id. An entry is removed whenever that world's
     * game is not ACTIVE, so each new game starts counting from zero.
     */
    private static final Map<class_2960, Integer> LUCIFER_INCOME_TICKS = new HashMap<>();
    private static final Map<class_2960, Integer> ARBALIST_INCOME_TICKS = new HashMap<>();
    /**
     * True only while addLuciferIncome is adding to a balance. Code that reacts to balance changes
     * can call isApplyingLuciferIncome to tell this income apart from other deposits.
     */
    private static boolean applyingLuciferIncome;

    public static class_2960 id(String path) {
        return class_2960.method_60655(MOD_ID, path);
    }

    @Override
    public void onInitialize() {
        FenteLioEntities.init();
        FenteLioDataComponentTypes.init();
        FenteLioItems.init();
        FenteLioRoles.init();
        XWatheRoleAssigner.suppressRemovedRoles();
        // Also runs again on SERVER_STARTED, so the role is re-enabled even if the config has
        // changed since the mod loaded.
        enableDeathWhisperKillerByDefault();
        FenteLioModifiers.init();
        FenteLioShops.init();
        ManualItemManager.init();
        CrossbowArrowRecovery.init();
        ThiefBodyLoot.init();
        SpectatorRevealManager.init();
        SaboteurDoorManager.init();
        SugarManager.init();
        registerPayloads();
        AchievementManager.init();
        registerCommands();
        registerEvents();
        XWatheModifierManager.init();
        LOGGER.info("FenteLio initialized.");
    }

    /**
     * Client-to-server payloads register a codec here and, further down, a receiver that the
     * server uses to handle them. Server-to-client payloads only need a codec so the server can
     * encode them.
     */
    private void registerPayloads() {
        PayloadTypeRegistry.playC2S().register(SilentCrossbowShootPayload.ID, SilentCrossbowShootPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(SugarForceFeedPayload.ID, SugarForceFeedPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(LocalChatSendPayload.ID, LocalChatSendPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(QuestionerGuessPayload.ID, QuestionerGuessPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(SpectatorRevealPayload.ID, SpectatorRevealPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(SurveillanceTabletViewingPayload.ID, SurveillanceTabletViewingPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(SurveillanceCameraAttackPayload.ID, SurveillanceCameraAttackPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(AchievementRequestPayload.ID, AchievementRequestPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(VirusGunShootPayload.ID, VirusGunShootPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(FlashbangWhiteoutPayload.ID, FlashbangWhiteoutPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(LocalChatMessagePayload.ID, LocalChatMessagePayload.CODEC);
        PayloadTypeRegistry.playS2C().register(DeathWhisperInfoPayload.ID, DeathWhisperInfoPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(SurveillanceTabletOpenPayload.ID, SurveillanceTabletOpenPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(SurveillanceCameraStatusPayload.ID, SurveillanceCameraStatusPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(AchievementSyncPayload.ID, AchievementSyncPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(AchievementUnlockPayload.ID, AchievementUnlockPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(AchievementRoundPayload.ID, AchievementRoundPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(ManualOpenPayload.ID, ManualOpenPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(StaminaSyncPayload.ID, StaminaSyncPayload.CODEC);

        ServerPlayNetworking.registerGlobalReceiver(SilentCrossbowShootPayload.ID, new SilentCrossbowShootPayload.Receiver());
        ServerPlayNetworking.registerGlobalReceiver(SugarForceFeedPayload.ID, new SugarForceFeedPayload.Receiver());
        ServerPlayNetworking.registerGlobalReceiver(LocalChatSendPayload.ID, new LocalChatSendPayload.Receiver());
        ServerPlayNetworking.registerGlobalReceiver(QuestionerGuessPayload.ID, new QuestionerGuessPayload.Receiver());
        ServerPlayNetworking.registerGlobalReceiver(SpectatorRevealPayload.ID, new SpectatorRevealPayload.Receiver());
        ServerPlayNetworking.registerGlobalReceiver(SurveillanceTabletViewingPayload.ID, new SurveillanceTabletViewingPayload.Receiver());
        ServerPlayNetworking.registerGlobalReceiver(SurveillanceCameraAttackPayload.ID, new SurveillanceCameraAttackPayload.Receiver());
        ServerPlayNetworking.registerGlobalReceiver(VirusGunShootPayload.ID, new VirusGunShootPayload.Receiver());
    }

    private void registerCommands() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
                XWatheDebugCommands.register(dispatcher));
    }

    private void registerEvents() {
        ServerLifecycleEvents.SERVER_STARTED.register(server -> enableDeathWhisperKillerByDefault());

        // Only server-side players get setup. The player count passed on is the number of players
        // in that player's world when the role is assigned, and
        // DreamwalkerPlayerComponent.initializeGoal uses it.
        ModdedRoleAssigned.EVENT.register((player, role) -> {
            if (player instanceof class_3222 serverPlayer) {
                applyStartingRoleSetup(serverPlayer, role, player.method_37908().method_18456().size());
                AchievementManager.onRoleAssigned(serverPlayer, role);
            }
        });

        // Returning false cancels the death and true lets it proceed. The checks run in a fixed
        // order and stop at the first one that applies, so at most one protection is used up per
        // death.
        AllowPlayerDeath.EVENT.register((victim, killer, deathReason) -> {
            // Heart attack, virus infection and magic deaths skip every protection below,
            // including Lucifer immunity and all shields.
            if (deathReason.equals(FenteLioDeathReasons.HEART_ATTACK)
                    || deathReason.equals(FenteLioDeathReasons.VIRUS_INFECTION)
                    || deathReason.equals(FenteLioDeathReasons.MAGIC)) {
                return true;
            }

            GameWorldComponent gameWorldComponent = GameWorldComponent.KEY.get(victim.method_37908());
            // A Lucifer whose psycho ticks are zero or below ignores every damage type in
            // isLuciferBlockedDamage and is stunned briefly instead. Nothing is consumed, so this
            // protection lasts as long as psycho ticks stay at zero or below.
            if (FenteLioRoles.isRole(gameWorldComponent, victim, FenteLioRoles.LUCIFER)) {
                PlayerPsychoComponent psycho = PlayerPsychoComponent.KEY.get(victim);
                if (psycho.getPsychoTicks() <= 0 && isLuciferBlockedDamage(deathReason)) {
                    StunUtil.stun(victim, GameConstants.getInTicks(0, 1));
                    return false;
                }
            }

            // Active fatigue immunity blocks the same set of damage types as Lucifer immunity, but
            // applies a stun.
            if (XWatheModifierManager.isFatigueImmunityActive(victim)
                    && isLuciferBlockedDamage(deathReason)) {
                return false;
            }

            DreamwalkerPlayerComponent dream = DreamwalkerPlayerComponent.KEY.get(victim);
            // Good dream invulnerability is checked first, so it holds even on voodoo deaths,
            // before any weaker shield.
            if (dream.hasGoodDreamInvulnerability()) {
                return false;
            }
            // The weak shield is tried only for knife, gun or poison deaths, because the && skips
            // consumeWeakShield for any other reason. Whether an attacker exists is passed in, and
            // if the attacker is innocent the victim is also stunned and item-locked.
            if (isDreamWeakShieldDamage(deathReason) && dream.consumeWeakShield(shouldCountDreamWeakShield(killer))) {
                if (isInnocentDreamWeakShieldTrigger(gameWorldComponent, killer)) {
                    StunUtil.stun(victim, GameConstants.getInTicks(0, 10));
                    ItemLockPlayerComponent.KEY.get(victim).lock(GameConstants.getInTicks(0, 10));
                }
                return false;
            }
            // The good dream shield covers every reason left except voodoo, including reasons the
            // weak shield did not cover.
            if (!isVoodooMagic(deathReason) && dream.consumeGoodDreamShield()) {
                return false;
            }

            ShieldPlayerComponent shield = ShieldPlayerComponent.KEY.get(victim);
            // The antidote shield answers only poison. The stimulant shield answers anything that
            // is neither poison nor voodoo, so a single death consumes at most one of the two.
            if (isPoisonDamage(deathReason) && shield.consumeAntidoteShield()) {
                return false;
            }
            if (!isPoisonDamage(deathReason) && !isVoodooMagic(deathReason) && shield.consumeStimulantShield()) {
                return false;
            }
            // Voodoo deaths always go through here without touching the base shield. For any other
            // reason the death is cancelled when a base shield is consumed. Example: a gun death
            // with only a base shield has consumeShield return true, the hook returns false, and
            // the victim survives.
            return isVoodooMagic(deathReason) || !shield.consumeShield();
        });

        // Runs for every server world after each tick. The managers run first, and the four income
        // passes run last.
        ServerTickEvents.END_WORLD_TICK.register(world -> {
            FlashbangManager.tick(world);
            CrossbowArrowRecovery.tick(world);
            ThiefBodyLoot.tick(world);
            RestrictedItemPickup.tick(world);
            HeartDiseaseManager.tick(world);
            PoisonAwarenessManager.tick(world);
            SugarManager.tick(world);
            DeathWhisperKillerInfoSync.tick(world);
            VirusManager.tick(world);
            XWatheModifierManager.tick(world);
            RoundEntityCleanup.tick(world);
            SurveillanceCameraManager.tick(world);
            SurveillanceHackerManager.tick(world);
            tickArbalistIncome(world);
            tickLuciferIncome(world);
            tickPsychopathIncome(world);
            tickVirusIncome(world);
        });
    }

    /**
     * The role maximum is set to one on every call. The config is saved only when a disabled entry
     * was actually removed, so repeated calls don't rewrite an unchanged file.
     */
    private static void enableDeathWhisperKillerByDefault() {
        Harpymodloader.setRoleMaximum(DEATH_WHISPER_KILLER_ID, 1);
        // Non-short-circuit so both the full id and the bare path are removed.
        if (HarpyModLoaderConfig.HANDLER.instance().disabled.remove(DEATH_WHISPER_KILLER_ID.toString())
                | HarpyModLoaderConfig.HANDLER.instance().disabled.remove(DEATH_WHISPER_KILLER_ID.method_12832())) {
            HarpyModLoaderConfig.HANDLER.save();
        }
    }

    /**
     * After this runs, the next active tick treats every Lucifer as new and resets its balance to
     * the starting value. Arbalist counters are not touched here.
     */
    public static void resetLuciferEconomy() {
        LUCIFER_STARTING_BALANCE_APPLIED.clear();
        LUCIFER_INCOME_TICKS.clear();
    }

    /**
     * Overwrites the balance instead of adding to it, so anything gained or spent before this call
     * is replaced.
     */
    public static void setLuciferStartingBalance(class_3222 player) {
        PlayerShopComponent.KEY.get(player).setBalance(LUCIFER_STARTING_BALANCE);
    }

    /**
     * The else-if chain sets at most one starting balance, matching the first role that fits. The
     * final branch covers any other killer-faction role that can use killer features. A null role
     * does nothing.
     */
    public static void applyStartingRoleSetup(class_3222 player, Role role, int playerCount) {
        if (role == null) return;

        PlayerShopComponent shop = PlayerShopComponent.KEY.get(player);
        if (role == FenteLioRoles.ARBALIST) {
            shop.setBalance(ARBALIST_STARTING_BALANCE);
            giveStartingArrow(player);
        } else if (role == FenteLioRoles.QUESTIONER) {
            shop.setBalance(QUESTIONER_STARTING_BALANCE);
        } else if (role == FenteLioRoles.POISON_KILLER || role == WatheRoles.KILLER) {
            shop.setBalance(DEFAULT_KILLER_STARTING_BALANCE);
        } else if (role == FenteLioRoles.PHARMACIST) {
            shop.setBalance(PHARMACIST_STARTING_BALANCE);
        } else if (role == FenteLioRoles.DREAMWALKER) {
            shop.setBalance(DREAMWALKER_STARTING_BALANCE);
            DreamwalkerPlayerComponent.KEY.get(player).initializeGoal(playerCount);
        } else if (role == FenteLioRoles.NIGHTMARE) {
            shop.setBalance(NIGHTMARE_STARTING_BALANCE);
        } else if (role == FenteLioRoles.BUTCHER) {
            shop.setBalance(BUTCHER_STARTING_BALANCE);
            PlayerMoodComponent.KEY.get(player).setMood(3.0f);
        } else if (role == FenteLioRoles.SUGAR_DEALER) {
            shop.setBalance(SUGAR_DEALER_STARTING_BALANCE);
        } else if (role == FenteLioRoles.PSYCHOPATH || role == FenteLioRoles.LUCIFER) {
            shop.setBalance(LUCIFER_STARTING_BALANCE);
        } else if (XWatheRoleFactions.isKiller(role) && role.canUseKiller()) {
            shop.setBalance(DEFAULT_KILLER_STARTING_BALANCE);
        }

        // These item grants are separate if blocks, so they run in addition to whatever balance
        // the chain set. Each grant is skipped when the player already holds the item.
        if (role == WatheRoles.VIGILANTE) {
            giveItemIfMissing(player, WatheItems.REVOLVER);
        }
        if (role == FenteLioRoles.PRIEST) {
            PriestManager.giveBible(player);
        }
        if (role == FenteLioRoles.OVERSEER) {
            giveItemIfMissing(player, FenteLioItems.SURVEILLANCE_CAMERA);
            giveRandomOverseerAdvancedCameraIfMissing(player);
            giveItemIfMissing(player, FenteLioItems.SURVEILLANCE_TABLET);
        }
        if (role == FenteLioRoles.VIRUS) {
            // Set after the chain, so a Virus ends with this balance even if one of the branches
            // above also set one.
            shop.setBalance(VIRUS_STARTING_BALANCE);
            giveItemIfMissing(player, FenteLioItems.VIRUS_REAGENT);
        }
        if (role == FenteLioRoles.LUCIFER) {
            // Gives the fake knife and fake revolver from another namespace when they are
            // registered, and otherwise the real knife and revolver.
            giveItemIfMissing(player, getOptionalItem("noellesroles", "fake_knife", WatheItems.KNIFE));
            giveItemIfMissing(player, getOptionalItem("noellesroles", "fake_revolver", WatheItems.REVOLVER));
        }
    }

    /**
     * Pays each living Lucifer 10 plus 10 per player in the world who is not alive in survival.
     * For example, with 3 such players each payout is 40. The counter advances on every active
     * tick, whether or not a Lucifer is present.
     */
    private static void tickLuciferIncome(class_3218 world) {
        GameWorldComponent gameWorldComponent = GameWorldComponent.KEY.get(world);
        if (gameWorldComponent.getGameStatus() != GameWorldComponent.GameStatus.ACTIVE) {
            LUCIFER_INCOME_TICKS.remove(world.method_27983().method_29177());
            return;
        }

        int deadPlayers = (int) world.method_18456().stream()
                .filter(player -> !GameFunctions.isPlayerAliveAndSurvival(player))
                .count();
        int income = 10 + 10 * deadPlayers;
        class_2960 worldId = world.method_27983().method_29177();
        // The counter counts up to the interval, then stores 0 on the tick that pays. For example,
        // with an interval of N the payout happens on ticks N, 2N and so on after the game becomes
        // active.
        int incomeTicks = LUCIFER_INCOME_TICKS.getOrDefault(worldId, 0) + 1;
        boolean shouldPayIncome = incomeTicks >= LUCIFER_INCOME_INTERVAL_TICKS;
        LUCIFER_INCOME_TICKS.put(worldId, shouldPayIncome ? 0 : incomeTicks);

        for (class_3222 player : world.method_18456()) {
            if (!FenteLioRoles.isRole(gameWorldComponent, player, FenteLioRoles.LUCIFER)) continue;

            UUID uuid = player.method_5667();
            // add returns true only the first time a UUID is seen, so the starting balance is
            // reset once per Lucifer until resetLuciferEconomy clears the set. Dead Lucifers also
            // get this reset, but they are not paid income.
            if (LUCIFER_STARTING_BALANCE_APPLIED.add(uuid)) {
                setLuciferStartingBalance(player);
            }

            if (shouldPayIncome && GameFunctions.isPlayerAliveAndSurvival(player)) {
                addLuciferIncome(player, income);
            }
        }
    }

    /**
     * The finally block clears the flag even if addToBalance throws, so later deposits are never
     * reported as Lucifer income.
     */
    private static void addLuciferIncome(class_3222 player, int income) {
        applyingLuciferIncome = true;
        try {
            PlayerShopComponent.KEY.get(player).addToBalance(income);
        } finally {
            applyingLuciferIncome = false;
        }
    }

    public static boolean isApplyingLuciferIncome() {
        return applyingLuciferIncome;
    }

    /**
     * Uses the same counter pattern as Lucifer income. On each payout tick, every Arbalist who is
     * alive in survival gets a flat ARBALIST_INCOME, and players with other roles or who are dead
     * are skipped.
     */
    private static void tickArbalistIncome(class_3218 world) {
        GameWorldComponent gameWorldComponent = GameWorldComponent.KEY.get(world);
        class_2960 worldId = world.method_27983().method_29177();
        if (gameWorldComponent.getGameStatus() != GameWorldComponent.GameStatus.ACTIVE) {
            ARBALIST_INCOME_TICKS.remove(worldId);
            return;
        }

        int incomeTicks = ARBALIST_INCOME_TICKS.getOrDefault(worldId, 0) + 1;
        boolean shouldPayIncome = incomeTicks >= ARBALIST_INCOME_INTERVAL_TICKS;
        ARBALIST_INCOME_TICKS.put(worldId, shouldPayIncome ? 0 : incomeTicks);
        if (!shouldPayIncome) return;

        for (class_3222 player : world.method_18456()) {
            if (!gameWorldComponent.isRole(player, FenteLioRoles.ARBALIST)) continue;
            if (!GameFunctions.isPlayerAliveAndSurvival(player)) continue;
            PlayerShopComponent.KEY.get(player).addToBalance(ARBALIST_INCOME);
        }
    }

    /**
     * PASSIVE_MONEY_TICKER, applied to the world's time value, decides the amount each tick.
     * Nothing is paid when it returns zero or less, so pay follows the game's own passive income
     * schedule rather than a counter kept here.
     */
    private static void tickPsychopathIncome(class_3218 world) {
        GameWorldComponent gameWorldComponent = GameWorldComponent.KEY.get(world);
        if (gameWorldComponent.getGameStatus() != GameWorldComponent.GameStatus.ACTIVE) return;

        int income = GameConstants.PASSIVE_MONEY_TICKER.apply(world.method_8510());
        if (income <= 0) return;
        for (class_3222 player : world.method_18456()) {
            if (!gameWorldComponent.isRole(player, FenteLioRoles.PSYCHOPATH)) continue;
            if (!GameFunctions.isPlayerAliveAndSurvival(player)) continue;
            PlayerShopComponent.KEY.get(player).addToBalance(income);
        }
    }

    /**
     * Uses the same rule as Psychopath income, applied to living Virus players.
     */
    private static void tickVirusIncome(class_3218 world) {
        GameWorldComponent gameWorldComponent = GameWorldComponent.KEY.get(world);
        if (gameWorldComponent.getGameStatus() != GameWorldComponent.GameStatus.ACTIVE) return;

        int income = GameConstants.PASSIVE_MONEY_TICKER.apply(world.method_8510());
        if (income <= 0) return;
        for (class_3222 player : world.method_18456()) {
            if (!gameWorldComponent.isRole(player, FenteLioRoles.VIRUS)) continue;
            if (!GameFunctions.isPlayerAliveAndSurvival(player)) continue;
            PlayerShopComponent.KEY.get(player).addToBalance(income);
        }
    }

    /**
     * Compares only the path, so a voodoo reason from any namespace matches.
     */
    public static boolean isVoodooMagic(class_2960 deathReason) {
        return deathReason.method_12832().equals("voodoo") || deathReason.method_12832().equals("voodoo_magic");
    }

    /**
     * Covers the game's own poison reason plus any reason FenteLioDeathReasons classes as poison.
     */
    private static boolean isPoisonDamage(class_2960 deathReason) {
        return deathReason.equals(GameConstants.DeathReasons.POISON) || FenteLioDeathReasons.isPoison(deathReason);
    }

    /**
     * Limits the dream weak shield to knife, gun and poison deaths.
     */
    private static boolean isDreamWeakShieldDamage(class_2960 deathReason) {
        return deathReason.equals(GameConstants.DeathReasons.KNIFE)
                || deathReason.equals(GameConstants.DeathReasons.GUN)
                || isPoisonDamage(deathReason);
    }

    /**
     * Passed to consumeWeakShield as its argument. It is false for deaths that have no attacking
     * player.
     */
    private static boolean shouldCountDreamWeakShield(class_1657 attacker) {
        return attacker != null;
    }

    private static boolean isInnocentDreamWeakShieldTrigger(GameWorldComponent gameWorldComponent, class_1657 attacker) {
        return attacker != null && XWatheRoleFactions.isInnocent(gameWorldComponent.getRole(attacker));
    }

    /**
     * The damage set that Lucifer immunity and fatigue immunity block. It includes the game's bat
     * reason, the crossbow bolt, and any reason that matches isBluntDamage.
     */
    private static boolean isLuciferBlockedDamage(class_2960 deathReason) {
        return deathReason.equals(GameConstants.DeathReasons.KNIFE)
                || deathReason.equals(GameConstants.DeathReasons.GUN)
                || deathReason.equals(GameConstants.DeathReasons.BAT)
                || deathReason.equals(GameConstants.DeathReasons.GRENADE)
                || isBluntDamage(deathReason)
                || isPoisonDamage(deathReason)
                || deathReason.equals(FenteLioDeathReasons.CROSSBOW_BOLT);
    }

    /**
     * The fragments are matched as substrings anywhere in the path, in any namespace, so any path
     * that merely contains "hit" or "pan" counts as blunt.
     */
    private static boolean isBluntDamage(class_2960 deathReason) {
        String path = deathReason.method_12832();
        return path.contains("bat") || path.contains("blunt") || path.contains("club")
                || path.contains("pan") || path.contains("bonk") || path.contains("hit");
    }

    /**
     * True only when the player's current role id is exactly the robot role in the kinswathe
     * namespace. It is false when the player has no role.
     */
    public static boolean isRobot(class_1657 player) {
        Role role = GameWorldComponent.KEY.get(player.method_37908()).getRole(player);
        return role != null
                && role.identifier().method_12836().equals("kinswathe")
                && role.identifier().method_12832().equals("robot");
    }

    /**
     * Looks the id up in the item registry and returns the fallback when that item is not
     * registered.
     */
    private static class_1792 getOptionalItem(String namespace, String path, class_1792 fallback) {
        return class_7923.field_41178.method_17966(class_2960.method_60655(namespace, path)).orElse(fallback);
    }

    /**
     * If the player already holds any of the four advanced cameras, nothing is given. Otherwise
     * one is picked by the world's random generator, with an index from 0 to 3.
     */
    private static void giveRandomOverseerAdvancedCameraIfMissing(class_1657 player) {
        class_1792[] cameras = new class_1792[]{
                FenteLioItems.THERMAL_SURVEILLANCE_CAMERA,
                FenteLioItems.PORTABLE_SURVEILLANCE_CAMERA,
                FenteLioItems.ADVANCED_SURVEILLANCE_CAMERA,
                FenteLioItems.PINHOLE_SURVEILLANCE_CAMERA
        };
        for (class_1792 camera : cameras) {
            if (player.method_31548().method_55753(stack -> stack.method_31574(camera))) return;
        }
        player.method_7270(new class_1799(cameras[player.method_37908().field_9229.method_43048(cameras.length)]));
    }

    /**
     * Goes through giveItemIfMissing, so a player who already holds this item gets nothing.
     */
    public static void giveStartingArrow(class_1657 player) {
        giveItemIfMissing(player, class_1802.field_8107);
    }

    /**
     * Adds a single item only when no inventory stack already matches it. This keeps repeated role
     * setup from piling up duplicate starting items.
     */
    private static void giveItemIfMissing(class_1657 player, class_1792 item) {
        if (!player.method_31548().method_55753(stack -> stack.method_31574(item))) {
            player.method_7270(new class_1799(item));
        }
    }
}
