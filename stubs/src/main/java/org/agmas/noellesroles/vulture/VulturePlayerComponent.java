// Stand-in for noellesroles's VulturePlayerComponent: only what this mod calls.
package org.agmas.noellesroles.vulture;

import dev.doctor4t.wathe.api.Role;
import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.entity.PlayerBodyEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1657;
import net.minecraft.class_2487;
import net.minecraft.class_2540;
import net.minecraft.class_7225;
import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

import org.agmas.noellesroles.Noellesroles;
import org.ladysnake.cca.api.v3.component.ComponentKey;
import org.ladysnake.cca.api.v3.component.ComponentRegistry;
import org.ladysnake.cca.api.v3.component.sync.AutoSyncedComponent;

/** A vulture eats bodies; once it has eaten the bodies required it becomes the first of the transform roles. */
public class VulturePlayerComponent implements AutoSyncedComponent {
    public static final ComponentKey<VulturePlayerComponent> KEY = ComponentRegistry.getOrCreate(Noellesroles.id("vulture"), VulturePlayerComponent.class);
    /** Filled by Noellesroles.registerPackets. */
    public static final List<Role> TRANSFORM_ROLES = new ArrayList<>();

    private final class_1657 player;
    public int bodiesRequired;
    public int bodiesEaten;

    public VulturePlayerComponent(class_1657 player) {
        this.player = player;
    }

    /** The vulture's client asked to eat the body with that entity id. */
    public void eat(int bodyId) {
        GameWorldComponent game = GameWorldComponent.KEY.get(player.method_37908());
        if (game.getRole(player) != Noellesroles.VULTURE || !(player.method_37908().method_8469(bodyId) instanceof PlayerBodyEntity body)) return;
        body.method_31472();
        if (++bodiesEaten >= bodiesRequired && !TRANSFORM_ROLES.isEmpty()) {
            game.addRole(player, TRANSFORM_ROLES.getFirst());
            game.sync();
        }
        sync();
    }

    public void sync() {
        KEY.sync(player);
    }

    @Override
    public void writeToNbt(class_2487 tag, class_7225.class_7874 registryLookup) {
        tag.method_10569("bodiesRequired", bodiesRequired);
        tag.method_10569("bodiesEaten", bodiesEaten);
    }

    @Override
    public void readFromNbt(class_2487 tag, class_7225.class_7874 registryLookup) {
        bodiesRequired = tag.method_10550("bodiesRequired");
        bodiesEaten = tag.method_10550("bodiesEaten");
    }

    public record EatPayload(int bodyId) implements class_8710 {
        public static final class_8710.class_9154<EatPayload> ID = new class_8710.class_9154<>(Noellesroles.id("vulture_eat"));
        public static final class_9139<class_2540, EatPayload> CODEC = class_9139.method_56434(class_9135.field_49675, EatPayload::bodyId, EatPayload::new);

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }
}
