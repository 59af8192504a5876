// Stand-in for noellesroles's ExecutionerPlayerComponent: only what this mod calls.
package org.agmas.noellesroles.executioner;

import dev.doctor4t.wathe.api.Role;
import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.game.GameFunctions;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_1657;
import net.minecraft.class_2487;
import net.minecraft.class_7225;

import org.agmas.noellesroles.Noellesroles;
import org.ladysnake.cca.api.v3.component.ComponentKey;
import org.ladysnake.cca.api.v3.component.ComponentRegistry;
import org.ladysnake.cca.api.v3.component.sync.AutoSyncedComponent;

public class ExecutionerPlayerComponent implements AutoSyncedComponent {
    public static final ComponentKey<ExecutionerPlayerComponent> KEY = ComponentRegistry.getOrCreate(Noellesroles.id("executioner"), ExecutionerPlayerComponent.class);

    private final class_1657 player;
    /** The innocent the executioner wants dead; null: none. */
    public UUID target;
    public boolean won;

    public ExecutionerPlayerComponent(class_1657 player) {
        this.player = player;
    }

    /** On becoming executioner: a random other living innocent becomes the target. */
    public void pickTarget() {
        GameWorldComponent game = GameWorldComponent.KEY.get(player.method_37908());
        List<? extends class_1657> innocents = player.method_37908().method_18456().stream().filter(other -> {
            Role role = game.getRole(other);
            return other != player && role != null && role.isInnocent() && GameFunctions.isPlayerAliveAndSurvival(other);
        }).toList();
        target = innocents.isEmpty() ? null : innocents.get((int) (Math.random() * innocents.size())).method_5667();
        won = false;
        sync();
    }

    public void sync() {
        KEY.sync(player);
    }

    @Override
    public void writeToNbt(class_2487 tag, class_7225.class_7874 registryLookup) {
        if (target != null) tag.method_25927("target", target);
        tag.method_10556("won", won);
    }

    @Override
    public void readFromNbt(class_2487 tag, class_7225.class_7874 registryLookup) {
        target = tag.method_25928("target") ? tag.method_25926("target") : null;
        won = tag.method_10577("won");
    }
}
