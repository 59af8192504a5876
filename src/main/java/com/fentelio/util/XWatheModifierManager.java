/*
 * Applies the gameplay modifiers during an active game. A death hook adds penalties for mental
 * collapse and pays refined killers, and a per-world tick enforces each modifier on every living
 * survival player. Fatigue immunity is tracked in three static UUID-keyed collections:
 * updateFatigueImmunity fills them, clearFatigueImmunity trims them per player, tick empties them
 * whenever the game is not active, and isFatigueImmunityActive reads them. Tick counters here
 * count calls to tick, so tick must run once per server tick. After the per-player loop, tick
 * checks whether the last living innocent has fatigue.
 */
package com.fentelio.util;

import com.fentelio.FenteLioDeathReasons;
import com.fentelio.FenteLioModifiers;
import com.fentelio.access.FenteLioMoodAccess;
import com.fentelio.component.ModifierStatePlayerComponent;
import com.fentelio.component.ShieldPlayerComponent;

import dev.doctor4t.wathe.api.Role;
import dev.doctor4t.wathe.api.event.AllowPlayerDeath;
import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.cca.PlayerMoodComponent;
import dev.doctor4t.wathe.cca.PlayerShopComponent;
import dev.doctor4t.wathe.game.GameConstants;
import dev.doctor4t.wathe.game.GameFunctions;
import dev.doctor4t.wathe.index.WatheItems;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1268;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;

public final class XWatheModifierManager {
    /**
     * Number of consecutive sleeping ticks a sleepy player must build up before one shield is
     * granted.
     */
    private static final int SLEEPY_SHIELD_TICKS = GameConstants.getInTicks(1, 0);
    /**
     * Upper bound forced onto a fatigued player's mood each tick; mood below it is left alone.
     */
    private static final float FATIGUE_MOOD_CAP = 0.5F;
    private static final float FATIGUE_SPRINT_MULTIPLIER = 0.5F;
    /**
     * Compared against squared distance so no square root is needed; 0.0001 squared means moving
     * at most 0.01 blocks between two ticks still counts as standing still.
     */
    private static final double FATIGUE_STATIONARY_EPSILON_SQUARED = 0.0001D;
    /**
     * Consecutive still, empty-handed ticks needed before fatigue immunity starts.
     */
    private static final int FATIGUE_IMMUNITY_DELAY_TICKS = GameConstants.getInTicks(0, 2);
    /**
     * These collections live for the whole process and are shared by every world that calls tick,
     * so they are keyed only by player UUID.
     */
    private static final Map<UUID, class_243> LAST_POSITIONS = new HashMap<>();
    private static final Map<UUID, Integer> FATIGUE_STATIONARY_TICKS = new HashMap<>();
    private static final Set<UUID> FATIGUE_IMMUNE_PLAYERS = new HashSet<>();

    private XWatheModifierManager() {
    }

    public static void init() {
        // The listener returns true on every path, so it never cancels a death; it only adds side
        // effects. Heart-attack and sugar-overdose deaths skip both effects.
        AllowPlayerDeath.EVENT.register((victim, killer, deathReason) -> {
            if (deathReason.equals(FenteLioDeathReasons.HEART_ATTACK)
                    || deathReason.equals(FenteLioDeathReasons.SUGAR_OVERDOSE)) {
                return true;
            }
            if (victim instanceof class_3222 victimPlayer && FenteLioModifiers.hasMentalCollapse(victimPlayer)) {
                applyMentalCollapse(victimPlayer, killer);
            }
            // The bounty needs a distinct killer and a victim who still counts as alive and in
            // survival when the hook runs.
            if (killer instanceof class_3222 killerPlayer
                    && victim != killer
                    && FenteLioModifiers.hasRefined(killerPlayer)
                    && GameFunctions.isPlayerAliveAndSurvival(victim)) {
                PlayerShopComponent.KEY.get(killerPlayer).addToBalance(50);
            }
            return true;
        });
    }

    public static void tick(class_3218 world) {
        GameWorldComponent gameWorldComponent = GameWorldComponent.KEY.get(world);
        // Clearing outside an active game stops positions and counters from one round leaking into
        // the next.
        if (gameWorldComponent.getGameStatus() != GameWorldComponent.GameStatus.ACTIVE) {
            LAST_POSITIONS.clear();
            FATIGUE_STATIONARY_TICKS.clear();
            FATIGUE_IMMUNE_PLAYERS.clear();
            return;
        }

        for (class_3222 player : world.method_18456()) {
            // Dead or non-survival players lose all fatigue tracking, so they start from zero if
            // they come back.
            if (!GameFunctions.isPlayerAliveAndSurvival(player)) {
                clearFatigueImmunity(player);
                continue;
            }
            if (FenteLioModifiers.hasAthlete(player)) {
                PriestManager.restoreSprint(player);
            }
            // Checked every tick, so a refined player who loses or drops their knife gets a new
            // one on the next tick.
            if (FenteLioModifiers.hasRefined(player)
                    && !player.method_31548().method_55753(stack -> stack.method_31574(WatheItems.KNIFE))) {
                player.method_7270(WatheItems.KNIFE.method_7854());
            }
            if (FenteLioModifiers.hasSleepy(player)) {
                tickSleepy(player);
            }
            if (FenteLioModifiers.hasFatigue(player)) {
                PlayerMoodComponent mood = PlayerMoodComponent.KEY.get(player);
                if (mood.getMood() > FATIGUE_MOOD_CAP) {
                    mood.setMood(FATIGUE_MOOD_CAP);
                }
                applyFatigueSprintCap(player);
                updateFatigueImmunity(player);
            } else {
                clearFatigueImmunity(player);
            }
        }

        // Runs after the loop, once per tick, even when no player has fatigue.
        killLastFatigueInnocentIfNeeded(world, gameWorldComponent);
    }

    /**
     * Both hands must be empty at query time as well, so picking up an item ends immunity at once
     * instead of one tick later.
     */
    public static boolean isFatigueImmunityActive(class_1657 player) {
        return player != null
                && FenteLioModifiers.hasFatigue(player)
                && player.method_6047().method_7960()
                && player.method_6079().method_7960()
                && FATIGUE_IMMUNE_PLAYERS.contains(player.method_5667());
    }

    public static void applyFatigueSprintCap(class_1657 player) {
        capSprint(player, FATIGUE_SPRINT_MULTIPLIER);
    }

    /**
     * With the count returned by incrementEatenTasks, the effect lasts getInTicks(0, 2 + 2·count):
     * a count of 1 gives getInTicks(0, 4) and a count of 3 gives getInTicks(0, 8). The flags give
     * amplifier 0 with no ambient particles and a visible icon. Mood also rises by 0.25.
     */
    public static void onEatTaskCompleted(class_3222 player) {
        if (!FenteLioModifiers.hasHunger(player)) {
            return;
        }
        ModifierStatePlayerComponent state = ModifierStatePlayerComponent.KEY.get(player);
        int count = state.incrementEatenTasks();
        player.method_6092(new class_1293(class_1294.field_5925, GameConstants.getInTicks(0, 2 + count * 2), 0, false, false, true));
        MoodUtil.addMood(player, 0.25F);
    }

    /**
     * Same duration formula as eating, but two effects are applied with that one duration.
     */
    public static void onDrinkTaskCompleted(class_3222 player) {
        if (!FenteLioModifiers.hasAlcoholic(player)) {
            return;
        }
        ModifierStatePlayerComponent state = ModifierStatePlayerComponent.KEY.get(player);
        int count = state.incrementDrunkTasks();
        int duration = GameConstants.getInTicks(0, 2 + count * 2);
        player.method_6092(new class_1293(class_1294.field_5916, duration, 0, false, false, true));
        player.method_6092(new class_1293(class_1294.field_5925, duration, 0, false, false, true));
    }

    /**
     * The sleep counter resets whenever the player is awake, so the shield needs one unbroken
     * sleep.
     */
    private static void tickSleepy(class_3222 player) {
        ModifierStatePlayerComponent state = ModifierStatePlayerComponent.KEY.get(player);
        if (!player.method_6113()) {
            state.setSleepySleepTicks(0);
            return;
        }
        state.setSleepySleepTicks(state.getSleepySleepTicks() + 1);
        restoreSleepyMoodWithoutIncome(player);
        if (!state.hasSleepyShieldGranted() && state.getSleepySleepTicks() >= SLEEPY_SHIELD_TICKS) {
            ShieldPlayerComponent.KEY.get(player).addShield(1);
            state.setSleepyShieldGranted(true);
            player.method_7353(class_2561.method_43471("message.fentelio.sleepy_shield_granted"), true);
            player.method_5783(class_3417.field_15119, 0.8F, 1.2F);
        } else if (!state.hasSleepyShieldGranted() && player.field_6012 % 20 == 0) {
            // Ceiling division in seconds, with a floor of 1. For example, 21 ticks left gives (21
            // + 19) / 20 = 2, and 1 tick left gives 1 instead of 0.
            int remainingSeconds = Math.max(1, (SLEEPY_SHIELD_TICKS - state.getSleepySleepTicks() + 19) / 20);
            player.method_7353(class_2561.method_43469("message.fentelio.sleepy_shield_countdown", remainingSeconds), true);
        }
    }

    private static void restoreSleepyMoodWithoutIncome(class_3222 player) {
        PlayerMoodComponent mood = PlayerMoodComponent.KEY.get(player);
        // Adds four times MOOD_DRAIN per sleeping tick, up to the player's maximum. The value goes
        // through the raw accessor rather than setMood, so anything setMood does beyond storing
        // the value is skipped.
        float restored = Math.min(MoodUtil.getMaxMood(player), mood.getMood() + GameConstants.MOOD_DRAIN * 4.0F);
        ((FenteLioMoodAccess) mood).fentelio$setRawMood(restored);
    }

    /**
     * Every player in the world loses 0.1 mood, the victim included. Only a killer who is still
     * alive and in survival is punished.
     */
    private static void applyMentalCollapse(class_3222 victim, class_1657 killer) {
        class_3218 world = victim.method_51469();
        for (class_3222 player : world.method_18456()) {
            PlayerMoodComponent mood = PlayerMoodComponent.KEY.get(player);
            mood.setMood(mood.getMood() - 0.1F);
        }

        if (killer instanceof class_3222 killerPlayer && GameFunctions.isPlayerAliveAndSurvival(killerPlayer)) {
            PlayerMoodComponent.KEY.get(killerPlayer).setMood(0.0F);
            class_1799 held = killerPlayer.method_6047();
            if (!held.method_7960()) {
                // The stack is copied before the hand is emptied, so the dropped entity does not
                // share the stack that was just replaced.
                class_1799 dropped = held.method_7972();
                killerPlayer.method_6122(class_1268.field_5808, class_1799.field_8037);
                class_1542 item = new class_1542(world, killerPlayer.method_23317(), killerPlayer.method_23318() + 0.2D, killerPlayer.method_23321(), dropped);
                // The pickup delay of 10 ticks plus the 30-second ban stop the killer from taking
                // the item straight back.
                item.method_6982(10);
                world.method_8649(item);
                RestrictedItemPickup.forbidPlayerFor(item, killerPlayer.method_5667(), GameConstants.getInTicks(0, 30));
            }
        }
    }

    /**
     * On a player's first tracked tick, previous is null, so they cannot count as stationary yet.
     * Each still, empty-handed tick adds one to the counter, and the count is capped at the delay
     * so it cannot grow without bound. For example, with a delay of N, immunity starts on the Nth
     * such tick. Any movement or held item sets the counter to 0 and removes immunity.
     */
    private static void updateFatigueImmunity(class_3222 player) {
        UUID uuid = player.method_5667();
        class_243 current = player.method_19538();
        class_243 previous = LAST_POSITIONS.put(uuid, current);
        boolean emptyHands = player.method_6047().method_7960() && player.method_6079().method_7960();
        boolean stationary = previous != null && previous.method_1025(current) <= FATIGUE_STATIONARY_EPSILON_SQUARED;
        if (emptyHands && stationary) {
            int stationaryTicks = Math.min(
                    FATIGUE_IMMUNITY_DELAY_TICKS,
                    FATIGUE_STATIONARY_TICKS.getOrDefault(uuid, 0) + 1
            );
            FATIGUE_STATIONARY_TICKS.put(uuid, stationaryTicks);
            if (stationaryTicks >= FATIGUE_IMMUNITY_DELAY_TICKS) {
                FATIGUE_IMMUNE_PLAYERS.add(uuid);
            } else {
                FATIGUE_IMMUNE_PLAYERS.remove(uuid);
            }
        } else {
            FATIGUE_STATIONARY_TICKS.put(uuid, 0);
            FATIGUE_IMMUNE_PLAYERS.remove(uuid);
        }
    }

    private static void clearFatigueImmunity(class_3222 player) {
        UUID uuid = player.method_5667();
        LAST_POSITIONS.remove(uuid);
        FATIGUE_STATIONARY_TICKS.remove(uuid);
        FATIGUE_IMMUNE_PLAYERS.remove(uuid);
    }

    /**
     * Returns as soon as a second living innocent is found. The kill happens only when exactly one
     * is left and that player has fatigue; it has no killer and uses the voodoo death reason.
     */
    private static void killLastFatigueInnocentIfNeeded(class_3218 world, GameWorldComponent gameWorldComponent) {
        class_3222 onlyInnocent = null;
        int aliveInnocents = 0;
        for (class_3222 player : world.method_18456()) {
            if (!GameFunctions.isPlayerAliveAndSurvival(player)) {
                continue;
            }
            if (XWatheRoleFactions.isInnocent(gameWorldComponent.getRole(player))) {
                aliveInnocents++;
                onlyInnocent = player;
                if (aliveInnocents > 1) {
                    return;
                }
            }
        }
        if (aliveInnocents == 1 && onlyInnocent != null && FenteLioModifiers.hasFatigue(onlyInnocent)) {
            GameFunctions.killPlayer(onlyInnocent, true, null, FenteLioDeathReasons.VOODOO_MAGIC);
        }
    }

    /**
     * Roles with a negative max sprint time are left uncapped. For example, a max of 200 gives a
     * cap of 100, and a current value of 150 is cut to 100.
     */
    private static void capSprint(class_1657 player, float multiplier) {
        Role role = GameWorldComponent.KEY.get(player.method_37908()).getRole(player);
        if (role == null || role.getMaxSprintTime() < 0) {
            return;
        }
        float cap = role.getMaxSprintTime() * multiplier;
        Class<?> type = player.getClass();
        // Walks from the runtime class up through its superclasses and tries the prefixed name
        // before the plain one. It stops at the first field found; if none is found, nothing
        // changes.
        while (type != null) {
            for (String fieldName : new String[]{"wathe$sprintingTicks", "sprintingTicks"}) {
                try {
                    Field field = type.getDeclaredField(fieldName);
                    field.setAccessible(true);
                    float current = field.getFloat(player);
                    if (current > cap) {
                        field.setFloat(player, cap);
                    }
                    return;
                } catch (ReflectiveOperationException ignored) {
                    // Try the next candidate field name.
                }
            }
            type = type.getSuperclass();
        }
    }
}
