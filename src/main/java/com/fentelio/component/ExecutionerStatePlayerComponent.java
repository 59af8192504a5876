/*
 * Holds one synced per-player flag marking the player as weakened. setWeakened and reset push each
 * change to clients straight away, and the tick hooks are empty, so only those two calls change
 * the flag.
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
import org.ladysnake.cca.api.v3.component.tick.ClientTickingComponent;
import org.ladysnake.cca.api.v3.component.tick.ServerTickingComponent;

public class ExecutionerStatePlayerComponent implements AutoSyncedComponent, ServerTickingComponent, ClientTickingComponent {

    public static final ComponentKey<ExecutionerStatePlayerComponent> KEY = ComponentRegistry.getOrCreate(FenteLio.id("executioner_state"), ExecutionerStatePlayerComponent.class);

    private final class_1657 player;

    /**
     * False by default and after reset.
     */
    private boolean weakened;

    public ExecutionerStatePlayerComponent(class_1657 player) {
        this.player = player;
    }

    public void reset() {
        this.weakened = false;
        this.sync();
    }

    public boolean isWeakened() {
        return this.weakened;
    }

    public void setWeakened(boolean weakened) {
        this.weakened = weakened;
        this.sync();
    }

    public void sync() {
        KEY.sync(this.player);
    }

    /**
     * Nothing here is timed, so both tick hooks do no work.
     */
    @Override
    public void serverTick() {
    }

    @Override
    public void clientTick() {
    }

    @Override
    public void writeToNbt(@NotNull class_2487 tag, class_7225.class_7874 registryLookup) {
        tag.method_10556("weakened", this.weakened);
    }

    @Override
    public void readFromNbt(@NotNull class_2487 tag, class_7225.class_7874 registryLookup) {
        // A missing key reads as false, which matches the reset state.
        this.weakened = tag.method_10577("weakened");
    }
}
