/*
 * Counts down a per-player lock timer on the server. isLocked reports true while ticks remain, and
 * each change is synced so clients see the same state.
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
import org.ladysnake.cca.api.v3.component.tick.ServerTickingComponent;

public class ItemLockPlayerComponent implements AutoSyncedComponent, ServerTickingComponent {

    public static final ComponentKey<ItemLockPlayerComponent> KEY = ComponentRegistry.getOrCreate(
            FenteLio.id("item_lock"), ItemLockPlayerComponent.class);

    private final class_1657 player;
    private int lockTicks;

    public ItemLockPlayerComponent(class_1657 player) {
        this.player = player;
    }

    /**
     * Durations of zero or less are ignored, and a shorter lock never cuts a longer one: lock(10)
     * with 40 ticks left keeps 40.
     */
    public void lock(int ticks) {
        if (ticks <= 0) {
            return;
        }
        this.lockTicks = Math.max(this.lockTicks, ticks);
        this.sync();
    }

    public boolean isLocked() {
        return this.lockTicks > 0;
    }

    public void reset() {
        this.lockTicks = 0;
        this.sync();
    }

    @Override
    public void serverTick() {
        // Syncs only while counting down, so an idle lock sends no updates.
        if (this.lockTicks <= 0) {
            return;
        }
        this.lockTicks--;
        this.sync();
    }

    public void sync() {
        KEY.sync(this.player);
    }

    @Override
    public void writeToNbt(@NotNull class_2487 tag, class_7225.@NotNull class_7874 registryLookup) {
        tag.method_10569("LockTicks", this.lockTicks);
    }

    @Override
    public void readFromNbt(@NotNull class_2487 tag, class_7225.@NotNull class_7874 registryLookup) {
        // A missing key reads as 0, which means unlocked.
        this.lockTicks = tag.method_10550("LockTicks");
    }
}
