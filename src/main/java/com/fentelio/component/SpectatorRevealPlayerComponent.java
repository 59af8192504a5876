/*
 * Holds one per-player flag recording that spectator reveal was turned on by hand, saved to NBT
 * and sent to the client through KEY. enableManually and reset each change the flag and then sync
 * straight away, so callers need no separate sync call.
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
 * Tracks whether a player has manually enabled spectator reveal.
 */
public class SpectatorRevealPlayerComponent implements AutoSyncedComponent {
    /**
     * Key registered under the spectator_reveal id; sync goes through it, and the component is
     * fetched for a player through it.
     */
    public static final ComponentKey<SpectatorRevealPlayerComponent> KEY = ComponentRegistry.getOrCreate(
            FenteLio.id("spectator_reveal"), SpectatorRevealPlayerComponent.class);

    private final class_1657 player;
    private boolean manuallyEnabled;

    public SpectatorRevealPlayerComponent(class_1657 player) {
        this.player = player;
    }

    public boolean isManuallyEnabled() {
        return this.manuallyEnabled;
    }

    public void enableManually() {
        this.manuallyEnabled = true;
        this.sync();
    }

    public void reset() {
        this.manuallyEnabled = false;
        this.sync();
    }

    /**
     * Sends this component's state for the owning player; both mutators call it so the client sees
     * the new flag at once.
     */
    public void sync() {
        KEY.sync(this.player);
    }

    @Override
    public void writeToNbt(@NotNull class_2487 tag, class_7225.class_7874 registryLookup) {
        tag.method_10556("ManuallyEnabled", this.manuallyEnabled);
    }

    @Override
    public void readFromNbt(@NotNull class_2487 tag, class_7225.class_7874 registryLookup) {
        // A tag without the ManuallyEnabled entry leaves the flag false rather than keeping the
        // previous value.
        this.manuallyEnabled = tag.method_10545("ManuallyEnabled") && tag.method_10577("ManuallyEnabled");
    }
}
