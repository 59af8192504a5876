/*
 * Tracks three timed priest effects on a player: infinite sprint, full mood and glowing. The start
 * methods set the timers, and serverTick counts each one down and reapplies its effect every tick
 * it is active. It syncs only on ticks where a timer ran.
 */
package com.fentelio.component;

import com.fentelio.FenteLio;
import com.fentelio.util.MoodUtil;
import com.fentelio.util.PriestManager;

import net.minecraft.class_1657;
import net.minecraft.class_2487;
import net.minecraft.class_7225;

import org.jetbrains.annotations.NotNull;
import org.ladysnake.cca.api.v3.component.ComponentKey;
import org.ladysnake.cca.api.v3.component.ComponentRegistry;
import org.ladysnake.cca.api.v3.component.sync.AutoSyncedComponent;
import org.ladysnake.cca.api.v3.component.tick.ServerTickingComponent;

public class PriestPlayerComponent implements AutoSyncedComponent, ServerTickingComponent {
    public static final ComponentKey<PriestPlayerComponent> KEY =
            ComponentRegistry.getOrCreate(FenteLio.id("priest"), PriestPlayerComponent.class);

    private final class_1657 player;
    private int infiniteSprintTicks = 0;
    private int fullMoodTicks = 0;
    private int glowTicks = 0;

    public PriestPlayerComponent(class_1657 player) {
        this.player = player;
    }

    public void reset() {
        infiniteSprintTicks = 0;
        fullMoodTicks = 0;
        glowTicks = 0;
        player.method_5834(false);
        sync();
    }

    /**
     * Each timer is raised to the larger of its current and new value rather than added: 100 ticks
     * left plus a new 60 stays 100, and a new 150 makes it 150.
     */
    public void startPriestBlessing(int sprintTicks, int moodTicks) {
        infiniteSprintTicks = Math.max(infiniteSprintTicks, sprintTicks);
        fullMoodTicks = Math.max(fullMoodTicks, moodTicks);
        sync();
    }

    /**
     * Uses the same max rule as the blessing, so a shorter glow never cuts a longer one short.
     */
    public void startGlow(int ticks) {
        glowTicks = Math.max(glowTicks, ticks);
        sync();
    }

    @Override
    public void serverTick() {
        boolean changed = false;
        if (infiniteSprintTicks > 0) {
            infiniteSprintTicks--;
            // Sprint and mood are reapplied every tick, because anything draining them in between
            // is undone on the next tick.
            PriestManager.restoreSprint(player);
            changed = true;
        }
        if (fullMoodTicks > 0) {
            fullMoodTicks--;
            MoodUtil.setFullMood(player);
            changed = true;
        }
        // The tick that lowers glowTicks from 1 to 0 still turns glowing on; the next tick finds 0
        // and turns it off.
        if (glowTicks > 0) {
            glowTicks--;
            player.method_5834(true);
            changed = true;
        } else if (player.method_5851()) {
            player.method_5834(false);
        }
        if (changed) sync();
    }

    public void sync() {
        KEY.sync(player);
    }

    @Override
    public void writeToNbt(@NotNull class_2487 tag, class_7225.class_7874 registryLookup) {
        tag.method_10569("infiniteSprintTicks", infiniteSprintTicks);
        tag.method_10569("fullMoodTicks", fullMoodTicks);
        tag.method_10569("glowTicks", glowTicks);
    }

    @Override
    public void readFromNbt(@NotNull class_2487 tag, class_7225.class_7874 registryLookup) {
        infiniteSprintTicks = tag.method_10545("infiniteSprintTicks") ? tag.method_10550("infiniteSprintTicks") : 0;
        fullMoodTicks = tag.method_10545("fullMoodTicks") ? tag.method_10550("fullMoodTicks") : 0;
        glowTicks = tag.method_10545("glowTicks") ? tag.method_10550("glowTicks") : 0;
    }
}
