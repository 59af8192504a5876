/*
 * Holds per-player counters and flags for several round modifiers: eaten and drunk task counts, a
 * sleep tick count, two one-shot sleepy flags and a thief loot cooldown. Every mutator except
 * tickThiefLootCooldown calls sync right after changing state, so the client copy follows each
 * change. The counters only grow until reset clears everything back to zero and false. writeToNbt
 * and readFromNbt carry the same six keys, so a synced or saved tag restores the whole state.
 */
package com.fentelio.component;

import com.fentelio.FenteLio;

import net.minecraft.class_1657;
import net.minecraft.class_2487;
import net.minecraft.class_7225;

import org.jetbrains.annotations.NotNull;
import org.ladysnake.cca.api.v3.component.ComponentKey;
import org.ladysnake.cca.api.v3.component.ComponentRegistry;
import org.ladysnake.cca.api.v3.component.sync.AutoSyncedComponent;

/**
 * Attached per player through KEY; the stored player is used only as the sync target.
 */
public class ModifierStatePlayerComponent implements AutoSyncedComponent {

    public static final ComponentKey<ModifierStatePlayerComponent> KEY =
            ComponentRegistry.getOrCreate(FenteLio.id("modifier_state"), ModifierStatePlayerComponent.class);

    private final class_1657 player;

    private int eatenTasks = 0;
    private int drunkTasks = 0;
    private int sleepySleepTicks = 0;
    private int thiefLootCooldown = 0;
    private boolean sleepyShieldGranted = false;
    private boolean sleepyInitialTaskGiven = false;

    public ModifierStatePlayerComponent(class_1657 player) {
        this.player = player;
    }

    /**
     * Clears all six fields together and sends one sync rather than one per field.
     */
    public void reset() {
        eatenTasks = 0;
        drunkTasks = 0;
        sleepySleepTicks = 0;
        thiefLootCooldown = 0;
        sleepyShieldGranted = false;
        sleepyInitialTaskGiven = false;
        sync();
    }

    /**
     * Returns the count after the increment, so the first call returns 1 and callers can compare
     * the result directly against a threshold.
     */
    public int incrementEatenTasks() {
        eatenTasks++;
        sync();
        return eatenTasks;
    }

    public int incrementDrunkTasks() {
        drunkTasks++;
        sync();
        return drunkTasks;
    }

    public int getSleepySleepTicks() {
        return sleepySleepTicks;
    }

    /**
     * Negative input is clamped to 0, so -5 stores 0 and the value never goes below zero.
     */
    public void setSleepySleepTicks(int sleepySleepTicks) {
        this.sleepySleepTicks = Math.max(0, sleepySleepTicks);
        sync();
    }

    public boolean hasSleepyShieldGranted() {
        return sleepyShieldGranted;
    }

    public void setSleepyShieldGranted(boolean sleepyShieldGranted) {
        this.sleepyShieldGranted = sleepyShieldGranted;
        sync();
    }

    public boolean hasSleepyInitialTaskGiven() {
        return sleepyInitialTaskGiven;
    }

    public void setSleepyInitialTaskGiven(boolean sleepyInitialTaskGiven) {
        this.sleepyInitialTaskGiven = sleepyInitialTaskGiven;
        sync();
    }

    public int getThiefLootCooldown() {
        return thiefLootCooldown;
    }

    /**
     * Same clamping as the sleep ticks: the cooldown is never stored below zero.
     */
    public void setThiefLootCooldown(int thiefLootCooldown) {
        this.thiefLootCooldown = Math.max(0, thiefLootCooldown);
        sync();
    }

    /**
     * Counts down one per call and stops at 0, but does not sync, so clients see the new value
     * only when another call syncs.
     */
    public void tickThiefLootCooldown() {
        if (thiefLootCooldown > 0) {
            thiefLootCooldown--;
        }
    }

    public void sync() {
        KEY.sync(player);
    }

    @Override
    public void writeToNbt(@NotNull class_2487 tag, class_7225.class_7874 registryLookup) {
        tag.method_10569("eatenTasks", eatenTasks);
        tag.method_10569("drunkTasks", drunkTasks);
        tag.method_10569("sleepySleepTicks", sleepySleepTicks);
        tag.method_10569("thiefLootCooldown", thiefLootCooldown);
        tag.method_10556("sleepyShieldGranted", sleepyShieldGranted);
        tag.method_10556("sleepyInitialTaskGiven", sleepyInitialTaskGiven);
    }

    /**
     * Each missing key falls back to 0 or false, so a tag lacking some keys still loads to a fully
     * defined state.
     */
    @Override
    public void readFromNbt(@NotNull class_2487 tag, class_7225.class_7874 registryLookup) {
        eatenTasks = tag.method_10545("eatenTasks") ? tag.method_10550("eatenTasks") : 0;
        drunkTasks = tag.method_10545("drunkTasks") ? tag.method_10550("drunkTasks") : 0;
        sleepySleepTicks = tag.method_10545("sleepySleepTicks") ? tag.method_10550("sleepySleepTicks") : 0;
        thiefLootCooldown = tag.method_10545("thiefLootCooldown") ? tag.method_10550("thiefLootCooldown") : 0;
        sleepyShieldGranted = tag.method_10545("sleepyShieldGranted") && tag.method_10577("sleepyShieldGranted");
        sleepyInitialTaskGiven = tag.method_10545("sleepyInitialTaskGiven") && tag.method_10577("sleepyInitialTaskGiven");
    }
}
