/*
 * Tracks per-player statistics through a round and awards titles, keeping every title a player has
 * ever unlocked in a properties file in the game's config folder. startRound clears the per-round
 * maps and seeds a RoundStats for each listed player. The on* hooks update those stats during play
 * and award titles as soon as a condition holds. onRoundEnd checks the end-of-round conditions and
 * sends everyone the round's titles. All state is static, so every world and caller shares one set
 * of round maps and one save file.
 */
package com.fentelio.achievement;

import com.fentelio.FenteLio;
import com.fentelio.FenteLioDeathReasons;
import com.fentelio.FenteLioModifiers;
import com.fentelio.FenteLioRoles;
import com.fentelio.item.FenteLioItems;
import com.fentelio.util.LoverSupport;
import com.fentelio.util.XWatheRoleFactions;

import dev.doctor4t.wathe.api.Role;
import dev.doctor4t.wathe.api.WatheRoles;
import dev.doctor4t.wathe.cca.GameRoundEndComponent;
import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.cca.PlayerPsychoComponent;
import dev.doctor4t.wathe.game.GameConstants;
import dev.doctor4t.wathe.game.GameFunctions;
import dev.doctor4t.wathe.index.WatheItems;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

import org.jetbrains.annotations.Nullable;

public final class AchievementManager {
	/**
	 * One file holds two kinds of entries, unlocked.<uuid> and items.<uuid>, each a comma-joined
	 * list.
	 */
	private static final Path SAVE_PATH = FabricLoader.getInstance().getGameDir().resolve("config").resolve("fentelio_titles.properties");
	/**
	 * Every title id a player has ever earned, kept across rounds; load merges the file into it
	 * and save writes it back. The insertion-ordered sets keep unlock order in the sync payload.
	 */
	private static final Map<UUID, Set<String>> UNLOCKED = new HashMap<>();
	/**
	 * Titles earned this round, including ones the player already owned before; startRound clears
	 * it and broadcastRound sends it.
	 */
	private static final Map<UUID, Set<String>> ROUND_UNLOCKED = new HashMap<>();
	/**
	 * Per-round stats by player UUID; stats() creates entries lazily, so hooks for players missing
	 * from startRound's list still work.
	 */
	private static final Map<UUID, RoundStats> ROUND = new HashMap<>();
	/**
	 * Item keys in itemKey's lower-cased form, compared with the items.<uuid> list for
	 * VERSATILE_KILLER: every killer item is required, plus at least one item from the poison set
	 * and one from the scorpion set.
	 */
	private static final Set<String> CUMULATIVE_KILLER_ITEMS = new HashSet<>();
	private static final Set<String> CUMULATIVE_POISON_ITEMS = new HashSet<>();
	private static final Set<String> CUMULATIVE_SCORPION_ITEMS = new HashSet<>();
	/**
	 * Tick at startRound; elapsed time is measured from here for windows such as getInTicks(1, 0).
	 */
	private static long roundStartTime;
	/**
	 * Player count at round start; the round-end thresholds use it even if players leave later.
	 */
	private static int roundPlayerCount;
	/**
	 * True once the file has been read or found missing; save does nothing while false.
	 */
	private static boolean loaded;
	/**
	 * In-memory copy of the whole save file, including the items.* entries that never go into
	 * UNLOCKED.
	 */
	private static final Properties PROPERTIES = new Properties();

	static {
		// Filled once when the class loads, through the same itemKey used for recorded items, so
		// the strings match.
		CUMULATIVE_KILLER_ITEMS.add(itemKey(WatheItems.KNIFE));
		CUMULATIVE_KILLER_ITEMS.add(itemKey(WatheItems.REVOLVER));
		CUMULATIVE_KILLER_ITEMS.add(itemKey(WatheItems.GRENADE));
		CUMULATIVE_KILLER_ITEMS.add(itemKey(WatheItems.PSYCHO_MODE));
		CUMULATIVE_KILLER_ITEMS.add(itemKey(WatheItems.FIRECRACKER));
		CUMULATIVE_KILLER_ITEMS.add(itemKey(WatheItems.LOCKPICK));
		CUMULATIVE_KILLER_ITEMS.add(itemKey(WatheItems.CROWBAR));
		CUMULATIVE_KILLER_ITEMS.add(itemKey(WatheItems.BODY_BAG));
		CUMULATIVE_KILLER_ITEMS.add(itemKey(WatheItems.BLACKOUT));
		CUMULATIVE_KILLER_ITEMS.add(itemKey(WatheItems.NOTE));

		CUMULATIVE_POISON_ITEMS.add(itemKey(WatheItems.POISON_VIAL));
		CUMULATIVE_POISON_ITEMS.add(itemKey(FenteLioItems.NORMAL_POISON));
		CUMULATIVE_POISON_ITEMS.add(itemKey(FenteLioItems.STRONG_POISON));

		CUMULATIVE_SCORPION_ITEMS.add(itemKey(WatheItems.SCORPION));
		CUMULATIVE_SCORPION_ITEMS.add(itemKey(FenteLioItems.SCORPION));
	}

	private AchievementManager() {
	}

	/**
	 * Registers titles and reads the file, then pushes a player's full and round title lists on
	 * join and whenever a client sends AchievementRequestPayload.
	 */
	public static void init() {
		AchievementRegistry.init();
		load();
		ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> sync(handler.field_14140));
		ServerPlayNetworking.registerGlobalReceiver(AchievementRequestPayload.ID, (payload, context) -> sync(context.player()));
	}

	/**
	 * The maps are cleared before seeding so counters start at zero and last round's titles are
	 * not reported again. Role, lover modifier and lover partner are snapshots from round start;
	 * countKillersAtStart and completesRomanticStory read them later. Because ROUND_UNLOCKED was
	 * just cleared, each sync here sends an empty round list.
	 */
	public static void startRound(class_3218 world, List<class_3222> players) {
		roundStartTime = world.method_8510();
		roundPlayerCount = players.size();
		ROUND_UNLOCKED.clear();
		ROUND.clear();
		for (class_3222 player : players) {
			RoundStats stats = new RoundStats();
			stats.role = GameWorldComponent.KEY.get(world).getRole(player);
			stats.startedAsLover = FenteLioModifiers.hasLoverModifier(player);
			stats.loverPartner = LoverSupport.getLover(player);
			ROUND.put(player.method_5667(), stats);
			sync(player);
		}
	}

	/**
	 * Overwrites the role snapshot, creating the entry if startRound did not see this player;
	 * countKillersAtStart reads this value.
	 */
	public static void onRoleAssigned(class_3222 player, Role role) {
		ROUND.computeIfAbsent(player.method_5667(), ignored -> new RoundStats()).role = role;
	}

	/**
	 * The flag stays set for the rest of the round. onKill uses it to separate a full-armour
	 * psycho death from a weak one.
	 */
	public static void onFullPsychoArmourHit(class_1657 victim) {
		stats(victim.method_5667()).hadFullPsychoArmour = true;
	}

	/**
	 * Counts only on a server world while the game status is ACTIVE. Victim titles that need no
	 * killer are checked first. After a null killer or a self-kill the method returns, so those
	 * deaths add no kill counts.
	 */
	public static void onKill(class_1657 victim, @Nullable class_1657 killer, class_2960 deathReason, boolean victimWasPsychoAtHit) {
		if (!(victim.method_37908() instanceof class_3218 world)) return;
		GameWorldComponent game = GameWorldComponent.KEY.get(world);
		if (game.getGameStatus() != GameWorldComponent.GameStatus.ACTIVE) return;

		UUID victimUuid = victim.method_5667();
		RoundStats victimStats = stats(victimUuid);
		victimStats.dead = true;
		victimStats.deathReason = deathReason;
		// A weak psycho death is being psycho at the hit without having had full armour at any
		// point this round.
		victimStats.diedInWeakPsycho = victimWasPsychoAtHit && !victimStats.hadFullPsychoArmour;

		if (FenteLioModifiers.hasSleepy(victim) && killer == null && FenteLio.isVoodooMagic(deathReason)) {
			award(victimUuid, AchievementRegistry.DESPERATE, world);
		}
		if (killer == null && deathReason.equals(GameConstants.DeathReasons.FELL_OUT_OF_TRAIN)) {
			award(victimUuid, AchievementRegistry.SLIPPED, world);
		}
		if (killer == null || killer == victim) return;

		UUID killerUuid = killer.method_5667();
		RoundStats killerStats = stats(killerUuid);
		Role killerRole = game.getRole(killer);
		Role victimRole = game.getRole(victim);
		XWatheRoleFactions.Faction killerFaction = XWatheRoleFactions.faction(killerRole);
		XWatheRoleFactions.Faction victimFaction = XWatheRoleFactions.faction(victimRole);
		// Ticks since startRound; the one-minute windows below compare against getInTicks(1, 0).
		long elapsed = world.method_8510() - roundStartTime;

		boolean victimInnocent = victimFaction == XWatheRoleFactions.Faction.INNOCENT;
		// A role with no faction counts as neither innocent nor non-innocent, so such a kill only
		// raises kills and the same-tick count.
		boolean victimNonInnocent = victimFaction != null && victimFaction != XWatheRoleFactions.Faction.INNOCENT;

		killerStats.kills++;
		// Kills landing on the same tick count toward a multi-kill
		long killTick = world.method_8510();
		// Example: two kills on tick 500 give counts 1 then 2, and a kill on tick 501 resets it to
		// 1. lastKillTick starts at -1, so the first kill never matches.
		if (killerStats.lastKillTick == killTick) {
			killerStats.sameTickKillCount++;
		} else {
			killerStats.sameTickKillCount = 1;
		}
		killerStats.lastKillTick = killTick;

		if (victimInnocent) {
			killerStats.innocentKills++;
			award(killerUuid, AchievementRegistry.INFIGHTING, world);
			// QUICK_KNIFE: a KILLER-faction player kills an innocent within the first minute.
			if (isKillerFaction(killerFaction) && elapsed <= GameConstants.getInTicks(1, 0)) {
				award(killerUuid, AchievementRegistry.QUICK_KNIFE, world);
			}
		}
		if (victimNonInnocent) {
			killerStats.nonInnocentKills++;
			// Only kills made after the revive set this flag; UNFINISHED_MISSION and ARCHANGEL
			// need it at round end.
			if (killerStats.revivedByPriest) {
				killerStats.killedNonInnocentAfterPriestRevive = true;
			}
		}
		if (victimFaction == XWatheRoleFactions.Faction.KILLER) killerStats.killerKills++;
		if (victimFaction == XWatheRoleFactions.Faction.KILLER_NEUTRAL) {
			killerStats.killerNeutralKills++;
			if (isKillerFaction(killerFaction)) award(killerUuid, AchievementRegistry.TRUST_COLLAPSE, world);
		}
		// The sum of this counter over all players decides OCTAGON at round end, which needs zero
		// such kills.
		if (isKillerFaction(killerFaction)) killerStats.killerFactionActiveKills++;

		if (deathReason.equals(GameConstants.DeathReasons.GUN)) {
			killerStats.gunKills++;
			if (victimNonInnocent) {
				killerStats.nonInnocentGunKills++;
			}
			// ALERT_GUNNER needs a vigilante's second or later gun kill of a non-innocent.
			// QUICK_DRAW needs a vigilante's gun kill of a non-innocent within the first minute.
			if (killerRole == WatheRoles.VIGILANTE || XWatheRoleFactions.isInnocent(killerRole)) {
				if (victimNonInnocent && killerStats.nonInnocentGunKills >= 2 && killerRole == WatheRoles.VIGILANTE) {
					award(killerUuid, AchievementRegistry.ALERT_GUNNER, world);
				}
				if (victimNonInnocent && elapsed <= GameConstants.getInTicks(1, 0) && killerRole == WatheRoles.VIGILANTE) {
					award(killerUuid, AchievementRegistry.QUICK_DRAW, world);
				}
			}
		}
		// Only ARBALIST crossbow kills count. The fifth and every later one call award, which
		// saves and notifies only the first time.
		if (deathReason.equals(FenteLioDeathReasons.CROSSBOW_BOLT) && killerRole == FenteLioRoles.ARBALIST) {
			killerStats.crossbowKills++;
			if (killerStats.crossbowKills >= 5) award(killerUuid, AchievementRegistry.SILENT_KILLER, world);
		}
		if (deathReason.equals(GameConstants.DeathReasons.GRENADE)) killerStats.grenadeKills++;
		if (deathReason.equals(GameConstants.DeathReasons.KNIFE)) killerStats.knifeKills++;
		if (FenteLioDeathReasons.isPoison(deathReason)) {
			killerStats.poisonKills++;
			award(killerUuid, AchievementRegistry.TOXICOLOGIST, world);
		}
		// The killer counts as psycho if its psycho ticks are above zero at the moment of this
		// kill.
		if (PlayerPsychoComponent.KEY.get(killer).getPsychoTicks() > 0) {
			killerStats.psychoKills++;
			if (victimInnocent) killerStats.psychoInnocentKills++;
		}

		// SUPER_GUNNER goes to the killer of a psycho victim who had full armour; a weak psycho
		// victim instead gets FAKE_GOODS just below.
		if (victimWasPsychoAtHit && victimStats.hadFullPsychoArmour) {
			award(killerUuid, AchievementRegistry.SUPER_GUNNER, world);
		}
		if (victimStats.diedInWeakPsycho) {
			award(victimUuid, AchievementRegistry.FAKE_GOODS, world);
		}
		// TWO_BIRDS: the second or later kill by one killer on the same tick. Only this kill's
		// reason is checked against grenade and bat.
		if (killerStats.sameTickKillCount >= 2 && !deathReason.equals(GameConstants.DeathReasons.GRENADE) && !deathReason.equals(GameConstants.DeathReasons.BAT)) {
			award(killerUuid, AchievementRegistry.TWO_BIRDS, world);
		}
	}

	/**
	 * NIGHTMARE_BEGINS from the second nightmare-skill kill in the round.
	 */
	public static void onNightmareSkillKill(class_3222 player) {
		RoundStats stats = stats(player.method_5667());
		stats.nightmareSkillKills++;
		if (stats.nightmareSkillKills >= 2) award(player.method_5667(), AchievementRegistry.NIGHTMARE_BEGINS, player.method_51469());
	}

	/**
	 * PEACEFUL_SLEEP needs at least three grants and at least one trigger on the same RoundStats,
	 * in either order. This method and onGoodDreamTriggered each test it, so whichever event
	 * completes the condition awards it. Example: grant 2, trigger 1, grant 1 gives a total of 3
	 * with a trigger, so the award happens here.
	 */
	public static void onGoodDreamGranted(class_3222 guardian, int count) {
		RoundStats stats = stats(guardian.method_5667());
		stats.goodDreamGranted += count;
		if (stats.goodDreamGranted >= 3 && stats.goodDreamTriggered > 0) {
			award(guardian.method_5667(), AchievementRegistry.PEACEFUL_SLEEP, guardian.method_51469());
		}
	}

	public static void onGoodDreamTriggered(class_3218 world, UUID owner) {
		RoundStats stats = stats(owner);
		stats.goodDreamTriggered++;
		if (stats.goodDreamGranted >= 3) award(owner, AchievementRegistry.PEACEFUL_SLEEP, world);
	}

	/**
	 * Stores the giver on the target's stats, so a later shield trigger for the target credits
	 * DRINKING_FUN to that bartender. A second grant replaces the first owner. Givers that are not
	 * class_3222 are ignored.
	 */
	public static void onBartenderShieldGranted(class_1657 bartender, class_1657 target) {
		if (!(bartender instanceof class_3222 serverPlayer)) return;
		stats(target.method_5667()).bartenderShieldOwner = bartender.method_5667();
		sync(serverPlayer);
	}

	/**
	 * hadTriggeredShield is also read by completesRomanticStory.
	 */
	public static void onAnyShieldTriggered(class_1657 shielded) {
		if (!(shielded.method_37908() instanceof class_3218 world)) return;
		RoundStats stats = stats(shielded.method_5667());
		stats.hadTriggeredShield = true;
		if (stats.bartenderShieldOwner != null) award(stats.bartenderShieldOwner, AchievementRegistry.DRINKING_FUN, world);
	}

	/**
	 * Marks the revived player and remembers the priest. When originalInnocent is set, the revived
	 * player joins the priest's revivedGoodPlayers, which ARCHANGEL checks at round end.
	 */
	public static void onPriestRevive(class_3222 priest, class_3222 revived, boolean originalInnocent) {
		RoundStats revivedStats = stats(revived.method_5667());
		revivedStats.revivedByPriest = true;
		revivedStats.priestReviver = priest.method_5667();
		if (originalInnocent) {
			stats(priest.method_5667()).revivedGoodPlayers.add(revived.method_5667());
		}
	}

	/**
	 * Any item is recorded, not only the tracked ones. The round flags feed TRUE_VERSATILE_KILLER,
	 * and the stored per-player list feeds VERSATILE_KILLER across rounds.
	 */
	public static void onItemUsed(class_1657 player, class_1792 item) {
		if (!(player instanceof class_3222 serverPlayer)) return;
		RoundStats stats = stats(player.method_5667());
		String key = itemKey(item);
		stats.roundKillerItems.add(key);
		if (item == FenteLioItems.NORMAL_POISON || item == FenteLioItems.STRONG_POISON || item == WatheItems.POISON_VIAL) stats.usedPoison = true;
		if (item == FenteLioItems.SCORPION || item == WatheItems.SCORPION) stats.usedScorpion = true;
		if (item == WatheItems.PSYCHO_MODE || item == FenteLioItems.WEAK_PSYCHO_MODE) stats.usedPsycho = true;
		addCumulativeItem(serverPlayer, key);
	}

	/**
	 * A purchase first counts as a use. Buying BLACKOUT marks every player in the world, and in
	 * this code boughtLockpick is set only here.
	 */
	public static void onShopBuy(class_1657 player, class_1792 item) {
		onItemUsed(player, item);
		RoundStats stats = stats(player.method_5667());
		if (item == WatheItems.LOCKPICK) stats.boughtLockpick = true;
		if (item == WatheItems.BLACKOUT && player.method_37908() instanceof class_3218 world) onBlackoutExperienced(world);
	}

	/**
	 * Sets usedCrowbar, then records the crowbar as a used item.
	 */
	public static void onCrowbarUsed(class_1657 player) {
		stats(player.method_5667()).usedCrowbar = true;
		onItemUsed(player, WatheItems.CROWBAR);
	}

	/**
	 * Marks every player now in the world, not only round participants; stats() adds any missing
	 * entries.
	 */
	public static void onBlackoutExperienced(class_3218 world) {
		for (class_3222 player : world.method_18456()) {
			stats(player.method_5667()).experiencedBlackout = true;
		}
	}

	/**
	 * If no player is alive and in survival by isPlayerAliveAndSurvival, every player with a
	 * killer role gets DEATH_TRAIN.
	 */
	public static void onRoundEnd(class_3218 world, List<GameRoundEndComponent.RoundEndData> players, GameFunctions.WinStatus winStatus) {
		GameWorldComponent game = GameWorldComponent.KEY.get(world);
		int alive = 0;
		for (class_3222 player : world.method_18456()) {
			if (GameFunctions.isPlayerAliveAndSurvival(player)) alive++;
		}
		if (alive == 0) {
			for (class_3222 player : world.method_18456()) {
				if (XWatheRoleFactions.isKiller(game.getRole(player))) award(player.method_5667(), AchievementRegistry.DEATH_TRAIN, world);
			}
		}

		long elapsed = world.method_8510() - roundStartTime;
		Set<UUID> winners = winners(world, winStatus);
		// soleNonInnocentKiller means something only when nonInnocentKillers ends at 1; otherwise
		// it holds whichever such player the map yielded last.
		int nonInnocentKillers = 0;
		UUID soleNonInnocentKiller = null;
		int killerActiveKills = 0;
		for (Map.Entry<UUID, RoundStats> entry : ROUND.entrySet()) {
			RoundStats stats = entry.getValue();
			if (stats.nonInnocentKills > 0) {
				nonInnocentKillers++;
				soleNonInnocentKiller = entry.getKey();
			}
			killerActiveKills += stats.killerFactionActiveKills;
		}

		for (class_3222 player : world.method_18456()) {
			UUID uuid = player.method_5667();
			RoundStats stats = stats(uuid);
			Role role = game.getRole(player);
			XWatheRoleFactions.Faction faction = XWatheRoleFactions.faction(role);
			boolean won = winners.contains(uuid);
			// Half of the starting count, rounded up, with a minimum of 1: 7 players give 4, 6
			// give 3, and 0 give 1.
			int half = Math.max(1, (roundPlayerCount + 1) / 2);

			if (isKillerFaction(faction) && stats.kills >= half) award(uuid, AchievementRegistry.ARROGANT_KILLER, world);
			if (stats.grenadeKills >= half) award(uuid, AchievementRegistry.EXPLOSION_KING, world);
			if (stats.poisonKills >= half) award(uuid, AchievementRegistry.DANGER_EVERYWHERE, world);
			// countInnocents counts players whose role is innocent at round end, with a minimum of
			// 1, so at least one psycho innocent kill is always needed.
			if (stats.psychoInnocentKills >= countInnocents(world)) award(uuid, AchievementRegistry.ABSOLUTE_PSYCHO, world);
			if (won && nonInnocentKillers == 1 && uuid.equals(soleNonInnocentKiller)) award(uuid, AchievementRegistry.SHERIFF, world);
			// TRUE_PSYCHO needs kills at least equal to the starting count minus one: with 8
			// players, 7 kills.
			if (won && isKillerFaction(faction) && stats.kills >= Math.max(0, roundPlayerCount - 1)) award(uuid, AchievementRegistry.TRUE_PSYCHO, world);
			if (!won && XWatheRoleFactions.isInnocent(role) && stats.innocentKills >= 2) award(uuid, AchievementRegistry.FOOLISH, world);
			// Both titles in this block need a win within three minutes of round start.
			if (won && elapsed <= GameConstants.getInTicks(3, 0)) {
				if (faction == XWatheRoleFactions.Faction.KILLER) award(uuid, AchievementRegistry.PROFESSIONAL_KILLER, world);
				if (roundPlayerCount > 12 && (faction == XWatheRoleFactions.Faction.KILLER || faction == XWatheRoleFactions.Faction.KILLER_NEUTRAL)) award(uuid, AchievementRegistry.KILLER_TEAM, world);
			}
			if (won && stats.revivedByPriest && stats.killedNonInnocentAfterPriestRevive) {
				award(uuid, AchievementRegistry.UNFINISHED_MISSION, world);
				// ARCHANGEL goes to the reviving priest only if that priest recorded this player
				// as originally innocent.
				if (stats.priestReviver != null && stats(stats.priestReviver).revivedGoodPlayers.contains(uuid)) award(stats.priestReviver, AchievementRegistry.ARCHANGEL, world);
			}
			if (won && role == FenteLioRoles.DREAMWALKER) award(uuid, AchievementRegistry.CONFUSED, world);
			// The target is the number of killer roles in the start snapshots, at least 1.
			if (won && role == FenteLioRoles.BUTCHER && stats.killerKills >= countKillersAtStart()) award(uuid, AchievementRegistry.LAST_SUPPER, world);
			// The partner gets ROMANTIC_STORY as well, whether or not the partner is among the
			// winners.
			if (won && completesRomanticStory(uuid, stats)) {
				award(uuid, AchievementRegistry.ROMANTIC_STORY, world);
				if (stats.loverPartner != null) award(stats.loverPartner, AchievementRegistry.ROMANTIC_STORY, world);
			}
			if (won && XWatheRoleFactions.isKiller(role) && killerActiveKills == 0) award(uuid, AchievementRegistry.OCTAGON, world);
			// All eight conditions come from this round's stats alone, unlike VERSATILE_KILLER,
			// which uses the stored item list.
			if (stats.usedPoison && stats.usedScorpion && stats.usedPsycho && stats.boughtLockpick
					&& stats.usedCrowbar && stats.experiencedBlackout && stats.grenadeKills > 0 && hasKnifeKill(stats)) {
				award(uuid, AchievementRegistry.TRUE_VERSATILE_KILLER, world);
			}
		}
		// Sends the round titles only after every award above has added to ROUND_UNLOCKED.
		broadcastRound(world);
	}

	/**
	 * Returns this round's title ids in unlock order, or an empty list for an unknown player;
	 * Stream.toList gives an unmodifiable list.
	 */
	public static List<String> roundTitles(UUID uuid) {
		return ROUND_UNLOCKED.getOrDefault(uuid, Set.of()).stream().toList();
	}

	/**
	 * Calls load first so titles stored in the file are included even before any award.
	 */
	public static void sync(class_3222 player) {
		load();
		ServerPlayNetworking.send(player, new AchievementSyncPayload(new ArrayList<>(UNLOCKED.getOrDefault(player.method_5667(), Set.of())), new ArrayList<>(ROUND_UNLOCKED.getOrDefault(player.method_5667(), Set.of()))));
	}

	/**
	 * A title is always added to the round set, but only a first-ever unlock saves the file, sends
	 * the unlock payload and syncs. A player who is not online gets nothing now and sees the title
	 * on the next sync.
	 */
	private static void award(UUID uuid, AchievementTitle title, class_3218 world) {
		load();
		Set<String> unlocked = UNLOCKED.computeIfAbsent(uuid, ignored -> new LinkedHashSet<>());
		boolean first = unlocked.add(title.id().toString());
		ROUND_UNLOCKED.computeIfAbsent(uuid, ignored -> new LinkedHashSet<>()).add(title.id().toString());
		if (first) {
			save();
			class_3222 player = world.method_8503().method_3760().method_14602(uuid);
			if (player != null) {
				ServerPlayNetworking.send(player, new AchievementUnlockPayload(title.id().toString()));
				sync(player);
			}
		}
	}

	// Items used are remembered per player across rounds in the save file
	private static void addCumulativeItem(class_3222 player, String key) {
		// The stored list is split on commas, and the blank entry that splitting an unset property
		// produces is dropped. The file is written only when the key is new.
		load();
		String propertyKey = "items." + player.method_5667();
		Set<String> items = new LinkedHashSet<>(List.of(PROPERTIES.getProperty(propertyKey, "").split(",")));
		items.remove("");
		if (items.add(key)) {
			PROPERTIES.setProperty(propertyKey, String.join(",", items));
			save();
		}
		// Checked on every use, even when the item was already known; award ignores repeats.
		if (hasVersatileKillerItems(items)) award(player.method_5667(), AchievementRegistry.VERSATILE_KILLER, player.method_51469());
	}

	private static void load() {
		if (loaded) return;
		// Set before reading, so a missing file is never retried. A file that cannot be read is
		// read again on the next call, and save leaves it alone until then.
		loaded = true;
		if (Files.exists(SAVE_PATH)) {
			try (InputStream input = Files.newInputStream(SAVE_PATH)) {
				PROPERTIES.load(input);
			} catch (IOException ignored) {
				loaded = false;
			}
		}
		// Only unlocked.<uuid> keys feed UNLOCKED, and keys with a malformed UUID are skipped. The
		// items.* keys stay in PROPERTIES for addCumulativeItem.
		for (String key : PROPERTIES.stringPropertyNames()) {
			if (!key.startsWith("unlocked.")) continue;
			UUID uuid = parseUuid(key.substring("unlocked.".length()));
			if (uuid == null) continue;
			Set<String> values = new LinkedHashSet<>(List.of(PROPERTIES.getProperty(key, "").split(",")));
			values.remove("");
			// Merged, so titles won while the file could not be read are kept.
			UNLOCKED.computeIfAbsent(uuid, ignored -> new LinkedHashSet<>()).addAll(values);
		}
	}

	private static void save() {
		// A file that could not be read is not overwritten with what is known without it.
		if (!loaded) return;
		// Each UNLOCKED set is copied into PROPERTIES, then the whole file is rewritten, items.*
		// keys included. A write error is swallowed and the in-memory state stays as it is.
		try {
			Files.createDirectories(SAVE_PATH.getParent());
			for (Map.Entry<UUID, Set<String>> entry : UNLOCKED.entrySet()) {
				PROPERTIES.setProperty("unlocked." + entry.getKey(), String.join(",", entry.getValue()));
			}
			try (OutputStream output = Files.newOutputStream(SAVE_PATH)) {
				PROPERTIES.store(output, "FenteLio titles");
			}
		} catch (IOException ignored) {
		}
	}

	/**
	 * One payload with every player's round titles goes to each player in the world, followed by
	 * that player's own sync.
	 */
	private static void broadcastRound(class_3218 world) {
		Map<UUID, List<String>> data = new HashMap<>();
		for (Map.Entry<UUID, Set<String>> entry : ROUND_UNLOCKED.entrySet()) {
			data.put(entry.getKey(), new ArrayList<>(entry.getValue()));
		}
		AchievementRoundPayload payload = AchievementRoundPayload.fromUuidMap(data);
		for (class_3222 player : world.method_18456()) {
			ServerPlayNetworking.send(player, payload);
			sync(player);
		}
	}

	/**
	 * Winners are the players now in the world for whom GameRoundEndComponent.didWin is true.
	 */
	private static Set<UUID> winners(class_3218 world, GameFunctions.WinStatus winStatus) {
		Set<UUID> winners = new HashSet<>();
		GameRoundEndComponent roundEnd = GameRoundEndComponent.KEY.get(world);
		for (class_3222 player : world.method_18456()) {
			if (roundEnd.didWin(player.method_5667())) winners.add(player.method_5667());
		}
		return winners;
	}

	/**
	 * Counts by the roles held at call time, with a minimum of 1.
	 */
	private static int countInnocents(class_3218 world) {
		GameWorldComponent game = GameWorldComponent.KEY.get(world);
		int count = 0;
		for (class_3222 player : world.method_18456()) {
			if (XWatheRoleFactions.isInnocent(game.getRole(player))) count++;
		}
		return Math.max(1, count);
	}

	/**
	 * Counts killer roles from the round snapshots rather than from the world, with a minimum of
	 * 1.
	 */
	private static int countKillersAtStart() {
		int count = 0;
		for (RoundStats stats : ROUND.values()) {
			if (XWatheRoleFactions.isKiller(stats.role)) count++;
		}
		return Math.max(1, count);
	}

	private static boolean hasKnifeKill(RoundStats stats) {
		return stats.knifeKills > 0;
	}

	private static boolean hasVersatileKillerItems(Set<String> items) {
		return items.containsAll(CUMULATIVE_KILLER_ITEMS)
				&& containsAny(items, CUMULATIVE_POISON_ITEMS)
				&& containsAny(items, CUMULATIVE_SCORPION_ITEMS);
	}

	private static boolean containsAny(Set<String> items, Set<String> candidates) {
		for (String candidate : candidates) {
			if (items.contains(candidate)) return true;
		}
		return false;
	}

	/**
	 * Both players must have started as lovers and been revived by a priest. Then one must have a
	 * non-innocent kill while the other had a shield trigger. The partner is looked up in ROUND,
	 * so a partner no longer in the world still counts.
	 */
	private static boolean completesRomanticStory(UUID uuid, RoundStats stats) {
		if (!stats.startedAsLover || !stats.revivedByPriest || stats.loverPartner == null) return false;
		RoundStats partner = ROUND.get(stats.loverPartner);
		if (partner == null || !partner.startedAsLover || !partner.revivedByPriest) return false;
		return stats.nonInnocentKills > 0 && partner.hadTriggeredShield
				|| partner.nonInnocentKills > 0 && stats.hadTriggeredShield;
	}

	/**
	 * Matches only KILLER, not KILLER_NEUTRAL; a null faction gives false.
	 */
	private static boolean isKillerFaction(@Nullable XWatheRoleFactions.Faction faction) {
		return faction == XWatheRoleFactions.Faction.KILLER;
	}

	/**
	 * Lazily creates zeroed stats, so every hook can be called for any UUID at any time.
	 */
	private static RoundStats stats(UUID uuid) {
		return ROUND.computeIfAbsent(uuid, ignored -> new RoundStats());
	}

	/**
	 * Lower-cased so keys match those stored in items.* and the cumulative sets.
	 */
	private static String itemKey(class_1792 item) {
		class_2960 id = class_7923.field_41178.method_10221(item);
		return id.toString().toLowerCase(Locale.ROOT);
	}

	/**
	 * Returns null for text that is not a UUID, so load skips bad keys instead of failing.
	 */
	@Nullable
	private static UUID parseUuid(String value) {
		try {
			return UUID.fromString(value);
		} catch (IllegalArgumentException ignored) {
			return null;
		}
	}

	/**
	 * Mutable counters and flags for one player in one round; each starts at zero, false or null,
	 * except lastKillTick, which starts at -1.
	 */
	private static final class RoundStats {
		private Role role;
		private boolean dead;
		private class_2960 deathReason;
		private int kills;
		private int innocentKills;
		private int nonInnocentKills;
		private int killerKills;
		private int killerNeutralKills;
		private int killerFactionActiveKills;
		private int gunKills;
		private int nonInnocentGunKills;
		private int crossbowKills;
		private int knifeKills;
		private int grenadeKills;
		private int poisonKills;
		private int psychoKills;
		private int psychoInnocentKills;
		private int nightmareSkillKills;
		private int goodDreamGranted;
		private int goodDreamTriggered;
		private long lastKillTick = -1L;
		private int sameTickKillCount;
		private boolean revivedByPriest;
		private boolean killedNonInnocentAfterPriestRevive;
		private boolean diedInWeakPsycho;
		private boolean hadFullPsychoArmour;
		private boolean startedAsLover;
		private UUID loverPartner;
		private boolean hadTriggeredShield;
		private boolean usedPoison;
		private boolean usedScorpion;
		private boolean usedPsycho;
		private boolean boughtLockpick;
		private boolean usedCrowbar;
		private boolean experiencedBlackout;
		private UUID priestReviver;
		private UUID bartenderShieldOwner;
		private final Set<UUID> revivedGoodPlayers = new HashSet<>();
		private final Set<String> roundKillerItems = new HashSet<>();
	}
}
