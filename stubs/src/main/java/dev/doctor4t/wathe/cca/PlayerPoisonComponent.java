// Stand-in for Wathe's PlayerPoisonComponent: a poison that kills when its time runs out.
package dev.doctor4t.wathe.cca;

import dev.doctor4t.wathe.Wathe;
import dev.doctor4t.wathe.game.GameConstants;
import dev.doctor4t.wathe.game.GameFunctions;

import net.minecraft.class_1657;
import net.minecraft.class_2487;
import net.minecraft.class_7225;

import org.ladysnake.cca.api.v3.component.ComponentKey;
import org.ladysnake.cca.api.v3.component.ComponentRegistry;
import org.ladysnake.cca.api.v3.component.sync.AutoSyncedComponent;
import org.ladysnake.cca.api.v3.component.tick.ServerTickingComponent;

public class PlayerPoisonComponent implements AutoSyncedComponent, ServerTickingComponent {
    public static final ComponentKey<PlayerPoisonComponent> KEY = ComponentRegistry.getOrCreate(Wathe.id("poison"), PlayerPoisonComponent.class);

    private final class_1657 player;
    /** Ticks until the poison kills; 0 or less: not poisoned. */
    public int poisonTicks;

    public PlayerPoisonComponent(class_1657 player) {
        this.player = player;
    }

    @Override
    public void serverTick() {
        if (poisonTicks > 0 && --poisonTicks == 0) {
            GameFunctions.killPlayer(player, true, null, GameConstants.DeathReasons.POISON);
            sync();
        }
    }

    public void setPoisonTicks(int poisonTicks) {
        this.poisonTicks = poisonTicks;
        sync();
    }

    public void reset() {
        setPoisonTicks(0);
    }

    public void sync() {
        KEY.sync(player);
    }

    @Override
    public void writeToNbt(class_2487 tag, class_7225.class_7874 registryLookup) {
        tag.method_10569("poisonTicks", poisonTicks);
    }

    @Override
    public void readFromNbt(class_2487 tag, class_7225.class_7874 registryLookup) {
        poisonTicks = tag.method_10550("poisonTicks");
    }
}
