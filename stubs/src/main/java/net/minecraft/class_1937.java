// Stand-in for Minecraft's World (class_1937): entities, block states and block entities kept in maps, time and random.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.server.MinecraftServer;

import org.ladysnake.cca.api.v3.component.ComponentProvider;
import org.ladysnake.cca.internal.StandInComponents;

public abstract class class_1937 implements ComponentProvider {
    private static final class_2680 AIR = new class_2248(class_4970.class_2251.method_9637()).method_9564();

    public final boolean field_9236;
    public final class_5819 field_9229 = class_5819.method_43047();
    private final class_5321<class_1937> registryKey;
    private final class_8109 damageSources = new class_8109();
    protected final Map<Integer, class_1297> entities = new LinkedHashMap<>();
    final Map<class_2338, class_2680> blockStates = new HashMap<>();
    final Map<class_2338, class_2586> blockEntities = new HashMap<>();
    protected long time;

    protected class_1937(boolean isClient, class_5321<class_1937> registryKey) {
        field_9236 = isClient;
        this.registryKey = registryKey;
    }

    public abstract MinecraftServer method_8503();

    public class_5321<class_1937> method_27983() {
        return registryKey;
    }

    public long method_8510() {
        return time;
    }

    public class_5819 method_8409() {
        return field_9229;
    }

    public class_8109 method_48963() {
        return damageSources;
    }

    /**
     * This always returns true and overwrites any entity with the same id, whereas Minecraft's
     * server world refuses an entity it already holds.
     */
    public boolean method_8649(class_1297 entity) {
        entities.put(entity.method_5628(), entity);
        return true;
    }

    void removeEntity(class_1297 entity) {
        if (entities.remove(entity.method_5628()) != null) {
            StandInComponents.forget(entity);
        }
    }

    public class_1297 method_8469(int id) {
        return entities.get(id);
    }

    public abstract List<? extends class_1657> method_18456();

    public class_1657 method_18470(UUID uuid) {
        for (class_1657 player : method_18456()) {
            if (player.method_5667().equals(uuid)) {
                return player;
            }
        }
        return null;
    }

    public List<class_1297> method_8333(class_1297 except, class_238 box, Predicate<? super class_1297> predicate) {
        return method_8390(class_1297.class, box, entity -> entity != except && predicate.test(entity));
    }

    public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (class_1297 entity : entities.values()) {
            if (type.isInstance(entity) && entity.method_5829().method_994(box) && predicate.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    public class_2680 method_8320(class_2338 pos) {
        return blockStates.getOrDefault(pos, AIR);
    }

    /**
     * The flags are ignored and true is always returned, whereas Minecraft returns false for a
     * position outside the world's height.
     */
    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        blockStates.put(pos, state);
        return true;
    }

    public class_2586 method_8321(class_2338 pos) {
        return blockEntities.get(pos);
    }

    public void method_8438(class_2586 blockEntity) {
        blockEntity.field_11863 = this;
        blockEntities.put(blockEntity.method_11016(), blockEntity);
    }

    /** Nothing listens to block changes here. */
    public void method_8413(class_2338 pos, class_2680 oldState, class_2680 newState, int flags) {
    }

    /** Particles are only drawn; the client world records them. */
    public void method_8406(class_2394 particle, double x, double y, double z, double velocityX, double velocityY, double velocityZ) {
    }

    /** Sounds are not played anywhere. */
    public void method_8396(class_1657 except, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch) {
    }

    public void method_43128(class_1657 except, double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch) {
    }

    /** Walks the line in small steps; the first position holding a block state is hit, else a miss at the end. */
    public class_3965 method_17742(class_3959 context) {
        class_243 delta = context.end.method_1020(context.start);
        // This takes twenty samples per block of length, so a line that clips a block's corner
        // between samples can miss it, whereas Minecraft walks every block the line crosses.
        int steps = (int) Math.ceil(Math.sqrt(delta.method_1027()) * 20);
        class_2338 last = blockPos(context.start.field_1352, context.start.field_1351, context.start.field_1350);
        // Sampled mid-step, so a line leaving a block's face (a camera on a wall) does not hit that block.
        for (int i = 0; i < steps; i++) {
            class_243 pos = context.start.method_1019(delta.method_1021((i + 0.5) / steps));
            class_2338 blockPos = blockPos(pos.field_1352, pos.field_1351, pos.field_1350);
            // Any stored state counts as a full cube, air included, whereas Minecraft tests the
            // block's shape.
            if (blockStates.containsKey(blockPos)) {
                // The face the line came in through, the hit on it as the game's is (up when it starts inside the block).
                for (class_2350 face : class_2350.values()) {
                    if (blockPos.method_10093(face).equals(last)) {
                        return new class_3965(new class_243(face.x == 0 ? pos.field_1352 : blockPos.method_10263() + Math.max(0, face.x),
                                face.y == 0 ? pos.field_1351 : blockPos.method_10264() + Math.max(0, face.y),
                                face.z == 0 ? pos.field_1350 : blockPos.method_10260() + Math.max(0, face.z)), face, blockPos, false);
                    }
                }
                return new class_3965(pos, class_2350.field_11036, blockPos, false);
            }
            last = blockPos;
        }
        class_243 end = context.end;
        // A miss faces up here, whereas Minecraft's miss faces from the end back toward the start.
        return class_3965.method_17778(end, class_2350.field_11036, blockPos(end.field_1352, end.field_1351, end.field_1350));
    }

    static class_2338 blockPos(double x, double y, double z) {
        return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }
}
