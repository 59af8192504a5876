/*
 * Holds two psychopath flags: whether the one-time stabilizer was bought and whether the next mood
 * drain should be skipped. buyStabilizer and consumeSkipNextMoodDrain are test-and-set and
 * test-and-clear, and each reports through its return value whether it changed the flag. Both
 * flags are synced on change and kept under their own keys.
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

public class PsychopathPlayerComponent implements AutoSyncedComponent {
    public static final ComponentKey<PsychopathPlayerComponent> KEY =
            ComponentRegistry.getOrCreate(FenteLio.id("psychopath"), PsychopathPlayerComponent.class);

    private final class_1657 player;
    private boolean boughtStabilizer = false;
    private boolean skipNextMoodDrain = false;

    public PsychopathPlayerComponent(class_1657 player) {
        this.player = player;
    }

    public void reset() {
        boughtStabilizer = false;
        skipNextMoodDrain = false;
        sync();
    }

    public boolean hasBoughtStabilizer() {
        return boughtStabilizer;
    }

    /**
     * Succeeds only once per round: the first call returns true and sets the flag, and later calls
     * return false until reset.
     */
    public boolean buyStabilizer() {
        if (boughtStabilizer) {
            return false;
        }
        boughtStabilizer = true;
        sync();
        return true;
    }

    public void setSkipNextMoodDrain(boolean skipNextMoodDrain) {
        this.skipNextMoodDrain = skipNextMoodDrain;
        sync();
    }

    /**
     * Returns true and clears the flag at most once per setSkipNextMoodDrain(true), so one skip
     * covers one drain. A call that finds the flag already clear does not sync.
     */
    public boolean consumeSkipNextMoodDrain() {
        if (!skipNextMoodDrain) {
            return false;
        }
        skipNextMoodDrain = false;
        sync();
        return true;
    }

    public void sync() {
        KEY.sync(player);
    }

    @Override
    public void writeToNbt(@NotNull class_2487 tag, class_7225.class_7874 registryLookup) {
        tag.method_10556("boughtStabilizer", boughtStabilizer);
        tag.method_10556("skipNextMoodDrain", skipNextMoodDrain);
    }

    @Override
    public void readFromNbt(@NotNull class_2487 tag, class_7225.class_7874 registryLookup) {
        boughtStabilizer = tag.method_10577("boughtStabilizer");
        skipNextMoodDrain = tag.method_10577("skipNextMoodDrain");
    }
}
