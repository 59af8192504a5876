// Stand-in for Minecraft's ServerWorld (class_3218): the server's world and its tick.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.server.MinecraftServer;

import org.ladysnake.cca.internal.StandInComponents;

public class class_3218 extends class_1937 {
    private final MinecraftServer server;

    public class_3218(MinecraftServer server, class_5321<class_1937> registryKey) {
        super(false, registryKey);
        this.server = server;
    }

    @Override
    public MinecraftServer method_8503() {
        return server;
    }

    /** One tick: time, every entity with its components, then the world's components. */
    public void tick() {
        // Only time, entities and components advance here; Minecraft's ServerWorld tick also runs
        // weather, block ticks and chunk work.
        time++;
        for (class_1297 entity : new ArrayList<>(entities.values())) {
            if (!entity.method_31481()) {
                entity.method_5773();
                StandInComponents.tickServer(entity);
            }
        }
        StandInComponents.tickServer(this);
    }

    @Override
    public List<class_3222> method_18456() {
        return method_18766(player -> true);
    }

    public List<class_3222> method_18766(Predicate<? super class_3222> predicate) {
        List<class_3222> players = new ArrayList<>();
        for (class_1297 entity : entities.values()) {
            if (entity instanceof class_3222 player && predicate.test(player)) {
                players.add(player);
            }
        }
        return players;
    }

    public class_1297 method_14190(UUID uuid) {
        for (class_1297 entity : entities.values()) {
            if (entity.method_5667().equals(uuid)) {
                return entity;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public <T extends class_1297> List<? extends T> method_18198(class_1299<T> type, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (class_1297 entity : entities.values()) {
            if (entity.method_5864() == type && predicate.test((T) entity)) {
                found.add((T) entity);
            }
        }
        return found;
    }

    /** Particles are only drawn; no player is sent any. */
    public <T extends class_2394> int method_14199(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        // Always 0 in this stub, while Minecraft's ServerWorld returns how many players the
        // particles were sent to.
        return 0;
    }
}
