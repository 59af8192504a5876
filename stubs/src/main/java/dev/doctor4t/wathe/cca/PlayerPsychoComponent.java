// Stand-in for Wathe's PlayerPsychoComponent: a player's psycho mode time and armour.
package dev.doctor4t.wathe.cca;

import dev.doctor4t.wathe.Wathe;

import net.minecraft.class_1657;
import net.minecraft.class_2487;
import net.minecraft.class_7225;

import org.ladysnake.cca.api.v3.component.ComponentKey;
import org.ladysnake.cca.api.v3.component.ComponentRegistry;
import org.ladysnake.cca.api.v3.component.sync.AutoSyncedComponent;
import org.ladysnake.cca.api.v3.component.tick.ServerTickingComponent;

public class PlayerPsychoComponent implements AutoSyncedComponent, ServerTickingComponent {
    public static final ComponentKey<PlayerPsychoComponent> KEY = ComponentRegistry.getOrCreate(Wathe.id("psycho"), PlayerPsychoComponent.class);

    private final class_1657 player;
    private int psychoTicks;
    /** Hits psycho mode still absorbs (see GameFunctions.killPlayer). */
    private int armour;

    public PlayerPsychoComponent(class_1657 player) {
        this.player = player;
    }

    /** When psycho mode runs out, the armour goes and the world counts one psycho fewer. */
    @Override
    public void serverTick() {
        if (psychoTicks > 0 && --psychoTicks == 0) {
            armour = 0;
            GameWorldComponent game = GameWorldComponent.KEY.get(player.method_37908());
            game.setPsychosActive(Math.max(0, game.getPsychosActive() - 1));
            sync();
        }
    }

    public int getPsychoTicks() {
        return psychoTicks;
    }

    public void setPsychoTicks(int psychoTicks) {
        this.psychoTicks = psychoTicks;
        sync();
    }

    public int getArmour() {
        return armour;
    }

    public void setArmour(int armour) {
        this.armour = armour;
        sync();
    }

    public void reset() {
        psychoTicks = 0;
        armour = 0;
        sync();
    }

    public void sync() {
        KEY.sync(player);
    }

    @Override
    public void writeToNbt(class_2487 tag, class_7225.class_7874 registryLookup) {
        tag.method_10569("psychoTicks", psychoTicks);
        tag.method_10569("armour", armour);
    }

    @Override
    public void readFromNbt(class_2487 tag, class_7225.class_7874 registryLookup) {
        psychoTicks = tag.method_10550("psychoTicks");
        armour = tag.method_10550("armour");
    }
}
