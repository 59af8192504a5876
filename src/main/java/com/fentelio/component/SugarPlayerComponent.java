/*
 * Counts the sugar doses each player takes and runs their timed effects from the server tick.
 * consumeSugar raises the dose count and sets stamina, night vision and possibly a craving.
 * serverTick then counts the stamina, craving and force-feed timers down by one each, calling
 * PriestManager.restoreSprint while stamina lasts and emptying the mood task list while a craving
 * lasts. The force-feed cooldown is started only through startForceFeedCooldown and tested with
 * canForceFeed. Each state change is saved to NBT and synced, and reset zeroes all four counters.
 */
package com.fentelio.component;

import com.fentelio.FenteLio;
import com.fentelio.FenteLioDeathReasons;
import com.fentelio.util.PriestManager;

import dev.doctor4t.wathe.cca.PlayerMoodComponent;
import dev.doctor4t.wathe.game.GameConstants;
import dev.doctor4t.wathe.game.GameFunctions;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1657;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_7225;

import org.jetbrains.annotations.NotNull;
import org.ladysnake.cca.api.v3.component.ComponentKey;
import org.ladysnake.cca.api.v3.component.ComponentRegistry;
import org.ladysnake.cca.api.v3.component.sync.AutoSyncedComponent;
import org.ladysnake.cca.api.v3.component.tick.ServerTickingComponent;

/**
 * Tracks sugar doses taken by a player and drives their effects server-side: stamina, night vision,
 * cravings, the force-feed cooldown and death by {@link FenteLioDeathReasons#SUGAR_OVERDOSE}
 * on the third dose.
 */
public class SugarPlayerComponent implements AutoSyncedComponent, ServerTickingComponent {
    public static final ComponentKey<SugarPlayerComponent> KEY = ComponentRegistry.getOrCreate(
            FenteLio.id("sugar"), SugarPlayerComponent.class);

    /**
     * Public so callers can compare against or display the full cooldown length, 45 seconds in
     * ticks.
     */
    public static final int FORCE_FEED_COOLDOWN_TICKS = GameConstants.getInTicks(0, 45);

    private static final int CRAVING_TICKS = GameConstants.getInTicks(0, 30);

    private final class_1657 player;

    /**
     * Dose count; it rises on each accepted consumeSugar call and drops back only through reset or
     * an NBT load.
     */
    private int sugarDoses;
    private int staminaTicks;
    private int cravingTicks;
    private int forceFeedCooldown;

    public SugarPlayerComponent(class_1657 player) {
        this.player = player;
    }

    public void reset() {
        this.sugarDoses = 0;
        this.staminaTicks = 0;
        this.cravingTicks = 0;
        this.forceFeedCooldown = 0;
        this.sync();
    }

    /** Applies the effect of one more dose; the third dose is fatal. */
    public boolean consumeSugar() {
        // A dose is refused while the world flag field_9236 is set or the player is not alive in
        // survival; false tells the caller nothing was taken.
        if (player.method_37908().field_9236 || !GameFunctions.isPlayerAliveAndSurvival(player)) {
            return false;
        }

        this.sugarDoses++;
        // The first two accepted doses apply effects and the third kills, as 0→1→2 and then 2→3.
        // The kill runs only for a class_3222 instance, but true is returned and state synced
        // either way. The count stays at 3 or more, so any later accepted call also lands here
        // until reset.
        if (this.sugarDoses >= 3) {
            if (player instanceof class_3222 serverPlayer) {
                GameFunctions.killPlayer(serverPlayer, true, null, FenteLioDeathReasons.SUGAR_OVERDOSE);
            }
            this.sync();
            return true;
        }

        // First dose: 10s of stamina, second dose: 5s.
        int staminaDuration = this.sugarDoses == 1 ? GameConstants.getInTicks(0, 10) : GameConstants.getInTicks(0, 5);
        // Max keeps a longer remaining timer. A second dose while more than 5s of stamina remains
        // does not shorten it.
        this.staminaTicks = Math.max(this.staminaTicks, staminaDuration);
        // First dose: 10s of night vision, second dose: 50s.
        int nightVisionTicks = this.sugarDoses == 1 ? GameConstants.getInTicks(0, 10) : GameConstants.getInTicks(0, 50);
        player.method_6092(new class_1293(
                class_1294.field_5925, nightVisionTicks, 0, false, false, true));

        // From the second dose on, a random boolean decides whether a craving starts. Max again
        // avoids cutting short a running craving, and the message is sent only when the roll
        // succeeds.
        if (this.sugarDoses >= 2 && player.method_59922().method_43056()) {
            this.cravingTicks = Math.max(this.cravingTicks, CRAVING_TICKS);
            player.method_7353(class_2561.method_43471("message.fentelio.sugar_craving"), true);
        }

        this.sync();
        return true;
    }

    public boolean canForceFeed() {
        // Zero or below counts as ready; serverTick stops decrementing at 0.
        return this.forceFeedCooldown <= 0;
    }

    public void startForceFeedCooldown() {
        this.forceFeedCooldown = FORCE_FEED_COOLDOWN_TICKS;
        this.sync();
    }

    public int getForceFeedCooldown() {
        return this.forceFeedCooldown;
    }

    public int getCravingTicks() {
        return this.cravingTicks;
    }

    @Override
    public void serverTick() {
        // Sync runs only when a counter moved, so a player with no active timers sends nothing on
        // a tick.
        boolean changed = false;

        if (this.staminaTicks > 0) {
            this.staminaTicks--;
            // Sprint is restored on every tick that stamina remains, including the tick that
            // brings it to 0.
            PriestManager.restoreSprint(player);
            changed = true;
        }

        if (this.cravingTicks > 0) {
            this.cravingTicks--;
            // While craving, the player's mood tasks are cleared.
            PlayerMoodComponent.KEY.get(player).tasks.clear();
            changed = true;
        }

        if (this.forceFeedCooldown > 0) {
            // Counts down from FORCE_FEED_COOLDOWN_TICKS to 0, after which canForceFeed returns
            // true.
            this.forceFeedCooldown--;
            changed = true;
        }

        if (changed) {
            this.sync();
        }
    }

    public void sync() {
        KEY.sync(this.player);
    }

    @Override
    public void writeToNbt(@NotNull class_2487 tag, class_7225.class_7874 registryLookup) {
        tag.method_10569("sugarDoses", this.sugarDoses);
        tag.method_10569("staminaTicks", this.staminaTicks);
        tag.method_10569("cravingTicks", this.cravingTicks);
        tag.method_10569("forceFeedCooldown", this.forceFeedCooldown);
    }

    @Override
    public void readFromNbt(@NotNull class_2487 tag, class_7225.class_7874 registryLookup) {
        // Missing entries default to 0, so a tag without them loads as a clean state.
        this.sugarDoses = tag.method_10545("sugarDoses") ? tag.method_10550("sugarDoses") : 0;
        this.staminaTicks = tag.method_10545("staminaTicks") ? tag.method_10550("staminaTicks") : 0;
        this.cravingTicks = tag.method_10545("cravingTicks") ? tag.method_10550("cravingTicks") : 0;
        this.forceFeedCooldown = tag.method_10545("forceFeedCooldown") ? tag.method_10550("forceFeedCooldown") : 0;
    }
}
