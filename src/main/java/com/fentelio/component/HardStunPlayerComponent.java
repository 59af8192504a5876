/*
 * Pins a player's horizontal position for a number of ticks. stun records the X and Z to hold.
 * Each server tick then zeroes horizontal velocity and moves the player back to that spot at their
 * current height, until the counter runs out and the stored point is cleared.
 */
package com.fentelio.component;

import com.fentelio.FenteLio;

import net.minecraft.class_1657;
import net.minecraft.class_2487;
import net.minecraft.class_3222;
import net.minecraft.class_7225;

import org.jetbrains.annotations.NotNull;
import org.ladysnake.cca.api.v3.component.ComponentKey;
import org.ladysnake.cca.api.v3.component.ComponentRegistry;
import org.ladysnake.cca.api.v3.component.sync.AutoSyncedComponent;
import org.ladysnake.cca.api.v3.component.tick.ServerTickingComponent;

public class HardStunPlayerComponent implements AutoSyncedComponent, ServerTickingComponent {

    public static final ComponentKey<HardStunPlayerComponent> KEY = ComponentRegistry.getOrCreate(
            FenteLio.id("hard_stun"), HardStunPlayerComponent.class);

    private final class_1657 player;
    private int stunTicks;
    private double lockX;
    private double lockZ;

    public HardStunPlayerComponent(class_1657 player) {
        this.player = player;
    }

    public void stun(int ticks) {
        if (ticks <= 0) {
            return;
        }
        // Only a fresh stun records the lock point, so extending a running stun keeps the original
        // spot.
        if (this.stunTicks <= 0) {
            this.lockX = this.player.method_23317();
            this.lockZ = this.player.method_23321();
        }
        // The longer duration wins: stun(20) with 30 ticks left keeps 30.
        this.stunTicks = Math.max(this.stunTicks, ticks);
        this.sync();
    }

    public void reset() {
        this.stunTicks = 0;
        this.lockX = 0.0;
        this.lockZ = 0.0;
        this.sync();
    }

    @Override
    public void serverTick() {
        if (this.stunTicks <= 0) {
            return;
        }

        // Vertical velocity is kept, so falling and jumping continue while horizontal movement
        // stops.
        this.player.method_18800(0.0, this.player.method_18798().field_1351, 0.0);
        if (this.player instanceof class_3222 serverPlayer) {
            serverPlayer.method_5859(this.lockX, serverPlayer.method_23318(), this.lockZ);
        }
        this.stunTicks--;
        // The lock point is cleared on the tick the stun ends.
        if (this.stunTicks <= 0) {
            this.lockX = 0.0;
            this.lockZ = 0.0;
        }
        this.sync();
    }

    public void sync() {
        KEY.sync(this.player);
    }

    @Override
    public void writeToNbt(@NotNull class_2487 tag, class_7225.@NotNull class_7874 registryLookup) {
        tag.method_10569("StunTicks", this.stunTicks);
        tag.method_10549("LockX", this.lockX);
        tag.method_10549("LockZ", this.lockZ);
    }

    @Override
    public void readFromNbt(@NotNull class_2487 tag, class_7225.@NotNull class_7874 registryLookup) {
        // Missing keys read as 0, which means not stunned.
        this.stunTicks = tag.method_10550("StunTicks");
        this.lockX = tag.method_10574("LockX");
        this.lockZ = tag.method_10574("LockZ");
    }
}
