package com.fentelio.component;

import com.fentelio.FenteLio;

import dev.doctor4t.wathe.game.GameConstants;

import net.minecraft.class_1657;
import net.minecraft.class_2487;
import net.minecraft.class_7225;

import org.jetbrains.annotations.NotNull;
import org.ladysnake.cca.api.v3.component.ComponentKey;
import org.ladysnake.cca.api.v3.component.ComponentRegistry;
import org.ladysnake.cca.api.v3.component.sync.AutoSyncedComponent;
import org.ladysnake.cca.api.v3.component.tick.ServerTickingComponent;

/**
 * Marks a player who just drank a cocktail. The mark is only a synced counter that the Bartender's
 * instinct view reads; the player is not set glowing for anyone else.
 */
public class BartenderPlayerComponent implements AutoSyncedComponent, ServerTickingComponent {
    public static final ComponentKey<BartenderPlayerComponent> KEY =
            ComponentRegistry.getOrCreate(FenteLio.id("bartender"), BartenderPlayerComponent.class);

    // Same length as the glow on revived players in PriestManager.
    private static final int GLOW_TICKS = GameConstants.getInTicks(0, 5);

    private final class_1657 player;
    private int glowTicks = 0;

    public BartenderPlayerComponent(class_1657 player) {
        this.player = player;
    }

    public void reset() {
        glowTicks = 0;
        sync();
    }

    /**
     * Every drink restarts the full glow.
     */
    public void startGlow() {
        glowTicks = GLOW_TICKS;
        sync();
    }

    public int getGlowTicks() {
        return glowTicks;
    }

    @Override
    public void serverTick() {
        // Syncs only on ticks where the counter ran, so the last sync carries 0.
        if (glowTicks > 0) {
            glowTicks--;
            sync();
        }
    }

    public void sync() {
        KEY.sync(player);
    }

    @Override
    public void writeToNbt(@NotNull class_2487 tag, class_7225.class_7874 registryLookup) {
        tag.method_10569("glowTicks", glowTicks);
    }

    @Override
    public void readFromNbt(@NotNull class_2487 tag, class_7225.class_7874 registryLookup) {
        glowTicks = tag.method_10545("glowTicks") ? tag.method_10550("glowTicks") : 0;
    }
}
