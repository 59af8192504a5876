// Stand-in for kinswathe's PlayerEffectComponent: only what this mod calls.
package org.BsXinQin.kinswathe.component;

import net.minecraft.class_1657;
import net.minecraft.class_2487;
import net.minecraft.class_7225;

import org.BsXinQin.kinswathe.KinsWathe;
import org.ladysnake.cca.api.v3.component.ComponentKey;
import org.ladysnake.cca.api.v3.component.ComponentRegistry;
import org.ladysnake.cca.api.v3.component.sync.AutoSyncedComponent;
import org.ladysnake.cca.api.v3.component.tick.ServerTickingComponent;

/** kinswathe's timed effects on a player; here only the stun, counted down each tick. */
public class PlayerEffectComponent implements AutoSyncedComponent, ServerTickingComponent {
    public static final ComponentKey<PlayerEffectComponent> KEY = ComponentRegistry.getOrCreate(KinsWathe.id("player_effect"), PlayerEffectComponent.class);

    private final class_1657 player;
    public int stunTicks;

    public PlayerEffectComponent(class_1657 player) {
        this.player = player;
    }

    public void setStunTicks(int stunTicks) {
        this.stunTicks = stunTicks;
        KEY.sync(player);
    }

    @Override
    public void serverTick() {
        if (stunTicks > 0 && --stunTicks == 0) KEY.sync(player);
    }

    @Override
    public void writeToNbt(class_2487 tag, class_7225.class_7874 registryLookup) {
        tag.method_10569("stunTicks", stunTicks);
    }

    @Override
    public void readFromNbt(class_2487 tag, class_7225.class_7874 registryLookup) {
        stunTicks = tag.method_10550("stunTicks");
    }
}
