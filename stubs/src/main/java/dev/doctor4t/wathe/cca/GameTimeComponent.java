// Stand-in for Wathe's GameTimeComponent: the ticks left in the round.
package dev.doctor4t.wathe.cca;

import dev.doctor4t.wathe.Wathe;

import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_7225;

import org.ladysnake.cca.api.v3.component.ComponentKey;
import org.ladysnake.cca.api.v3.component.ComponentRegistry;
import org.ladysnake.cca.api.v3.component.sync.AutoSyncedComponent;

public class GameTimeComponent implements AutoSyncedComponent {
    public static final ComponentKey<GameTimeComponent> KEY = ComponentRegistry.getOrCreate(Wathe.id("time"), GameTimeComponent.class);

    private final class_1937 world;
    private int time;

    public GameTimeComponent(class_1937 world) {
        this.world = world;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
        KEY.sync(world);
    }

    @Override
    public void writeToNbt(class_2487 tag, class_7225.class_7874 registryLookup) {
        tag.method_10569("time", time);
    }

    @Override
    public void readFromNbt(class_2487 tag, class_7225.class_7874 registryLookup) {
        time = tag.method_10550("time");
    }
}
