// Stand-in for kinswathe's KidnapperComponent: only what this mod calls.
package org.BsXinQin.kinswathe.roles.kidnapper;

import dev.doctor4t.wathe.game.GameConstants;

import net.minecraft.class_1657;
import net.minecraft.class_2487;
import net.minecraft.class_7225;

import org.BsXinQin.kinswathe.KinsWathe;
import org.ladysnake.cca.api.v3.component.ComponentKey;
import org.ladysnake.cca.api.v3.component.ComponentRegistry;
import org.ladysnake.cca.api.v3.component.sync.AutoSyncedComponent;
import org.ladysnake.cca.api.v3.component.tick.ServerTickingComponent;

/** Ticks a kidnapper still controls this player, set by the kidnapper's ability and counted down. */
public class KidnapperComponent implements AutoSyncedComponent, ServerTickingComponent {
    public static final ComponentKey<KidnapperComponent> KEY = ComponentRegistry.getOrCreate(KinsWathe.id("kidnapper"), KidnapperComponent.class);

    private final class_1657 player;
    public int controlTicks;

    public KidnapperComponent(class_1657 player) {
        this.player = player;
    }

    /** A kidnapper takes control of this player for ten seconds. */
    public void kidnap() {
        controlTicks = GameConstants.getInTicks(0, 10);
        KEY.sync(player);
    }

    @Override
    public void serverTick() {
        if (controlTicks > 0 && --controlTicks == 0) KEY.sync(player);
    }

    @Override
    public void writeToNbt(class_2487 tag, class_7225.class_7874 registryLookup) {
        tag.method_10569("controlTicks", controlTicks);
    }

    @Override
    public void readFromNbt(class_2487 tag, class_7225.class_7874 registryLookup) {
        controlTicks = tag.method_10550("controlTicks");
    }
}
