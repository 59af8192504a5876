// Stand-in for Wathe's WorldBlackoutComponent: a timed blackout of the train's lights.
package dev.doctor4t.wathe.cca;

import dev.doctor4t.wathe.Wathe;
import dev.doctor4t.wathe.game.GameConstants;

import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_7225;

import org.ladysnake.cca.api.v3.component.ComponentKey;
import org.ladysnake.cca.api.v3.component.ComponentRegistry;
import org.ladysnake.cca.api.v3.component.sync.AutoSyncedComponent;
import org.ladysnake.cca.api.v3.component.tick.ServerTickingComponent;

public class WorldBlackoutComponent implements AutoSyncedComponent, ServerTickingComponent {
    public static final ComponentKey<WorldBlackoutComponent> KEY = ComponentRegistry.getOrCreate(Wathe.id("blackout"), WorldBlackoutComponent.class);

    private final class_1937 world;
    private int ticks;

    public WorldBlackoutComponent(class_1937 world) {
        this.world = world;
    }

    public boolean isBlackoutActive() {
        return ticks > 0;
    }

    /** False while a blackout is already on. */
    public boolean triggerBlackout() {
        if (isBlackoutActive()) {
            return false;
        }
        ticks = GameConstants.getInTicks(0, 20);
        KEY.sync(world);
        return true;
    }

    @Override
    public void serverTick() {
        if (ticks > 0 && --ticks == 0) {
            KEY.sync(world);
        }
    }

    @Override
    public void writeToNbt(class_2487 tag, class_7225.class_7874 registryLookup) {
        tag.method_10569("ticks", ticks);
    }

    @Override
    public void readFromNbt(class_2487 tag, class_7225.class_7874 registryLookup) {
        ticks = tag.method_10550("ticks");
    }
}
