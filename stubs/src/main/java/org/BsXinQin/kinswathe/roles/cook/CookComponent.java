// Stand-in for kinswathe's CookComponent: only what this mod calls.
package org.BsXinQin.kinswathe.roles.cook;

import dev.doctor4t.wathe.game.GameConstants;

import net.minecraft.class_1657;
import net.minecraft.class_2487;
import net.minecraft.class_7225;

import org.BsXinQin.kinswathe.KinsWathe;
import org.ladysnake.cca.api.v3.component.ComponentKey;
import org.ladysnake.cca.api.v3.component.ComponentRegistry;
import org.ladysnake.cca.api.v3.component.sync.AutoSyncedComponent;
import org.ladysnake.cca.api.v3.component.tick.ServerTickingComponent;

/** Ticks left since the player last ate; while above zero the cook sees the player glow. */
public class CookComponent implements AutoSyncedComponent, ServerTickingComponent {
    public static final ComponentKey<CookComponent> KEY = ComponentRegistry.getOrCreate(KinsWathe.id("cook"), CookComponent.class);

    private final class_1657 player;
    public int eatTicks;

    public CookComponent(class_1657 player) {
        this.player = player;
    }

    public void ate() {
        eatTicks = GameConstants.getInTicks(0, 10);
        KEY.sync(player);
    }

    @Override
    public void serverTick() {
        if (eatTicks > 0 && --eatTicks == 0) KEY.sync(player);
    }

    @Override
    public void writeToNbt(class_2487 tag, class_7225.class_7874 registryLookup) {
        tag.method_10569("eatTicks", eatTicks);
    }

    @Override
    public void readFromNbt(class_2487 tag, class_7225.class_7874 registryLookup) {
        eatTicks = tag.method_10550("eatTicks");
    }
}
