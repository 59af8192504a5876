// Stand-in for Minecraft's ClientWorld (class_638): the client's copy of the server's world, kept in step by the host in place of packets.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dev.doctor4t.wathe.entity.PlayerBodyEntity;

import net.minecraft.server.MinecraftServer;

import org.ladysnake.cca.internal.StandInComponents;

public class class_638 extends class_1937 {
    private final class_310 client;
    /** Host API: particles added since the last frame. */
    public final List<String> particles = new ArrayList<>();
    /** The glowing flag each copy was last sent: as the game's tracked data, it is sent only when it changes on the server. */
    private final Map<Integer, Boolean> glowingSent = new HashMap<>();

    public class_638(class_310 client, class_5321<class_1937> registryKey) {
        super(true, registryKey);
        this.client = client;
    }

    /** The client has no server. */
    @Override
    public MinecraftServer method_8503() {
        return null;
    }

    @Override
    public List<class_742> method_18456() {
        List<class_742> players = new ArrayList<>();
        for (class_1297 entity : entities.values()) {
            if (entity instanceof class_742 player) {
                players.add(player);
            }
        }
        return players;
    }

    @Override
    public void method_8406(class_2394 particle, double x, double y, double z, double velocityX, double velocityY, double velocityZ) {
        particles.add(String.format("particle %s %.2f,%.2f,%.2f", particle, x, y, z));
    }

    /** Host API: every entity of the client world. */
    public List<class_1297> entities() {
        return List.copyOf(entities.values());
    }

    /**
     * Host API: brings the copies in line with the server's world. A new server entity gets a copy with its id
     * (players other than the local one a class_742; other kinds made by their type), whose synced components
     * are then sent over; a copy whose entity is gone is dropped; every copy takes its entity's state, and its
     * glowing flag when that changed on the server. Blocks and block entities are copied.
     */
    public void follow(class_3218 server) {
        time = server.method_8510();
        blockStates.clear();
        blockStates.putAll(server.blockStates);
        // Each block entity gets a copy of its kind, which loads the server one's data (the game's block entity update).
        server.blockEntities.forEach((pos, entity) ->
                blockEntities.computeIfAbsent(pos, p -> copyOf(entity)).method_58690(entity.method_38244(null), null));
        for (class_1297 entity : List.copyOf(server.entities.values())) {
            class_1297 copy = entities.get(entity.method_5628());
            if (copy == null) {
                copy = entity instanceof class_3222 player ? (client.field_1724.method_5667().equals(player.method_5667()) ? client.field_1724 : new class_742(this, player.method_7334()))
                        : entity.method_5864().factory == null ? null : entity.method_5864().method_5883(this);
                if (copy == null) {
                    continue;
                }
                copy.setId(entity.method_5628());
                copy.uuid = entity.uuid;
                method_8649(copy);
                copyState(entity, copy);
                StandInComponents.syncAll(entity);
            } else {
                copyState(entity, copy);
            }
            if (!Boolean.valueOf(entity.method_5851()).equals(glowingSent.put(entity.method_5628(), entity.method_5851()))) {
                copy.method_5834(entity.method_5851());
            }
        }
        for (class_1297 copy : entities()) {
            if (server.method_8469(copy.method_5628()) == null) {
                removeEntity(copy);
                glowingSent.remove(copy.method_5628());
            }
        }
    }

    private class_2586 copyOf(class_2586 entity) {
        try {
            class_2586 copy = entity.getClass().getConstructor(class_2338.class, class_2680.class)
                    .newInstance(entity.method_11016(), entity.method_11010());
            copy.field_11863 = this;
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void copyState(class_1297 from, class_1297 to) {
        to.method_5808(from.method_23317(), from.method_23318(), from.method_23321(), from.method_36454(), from.method_36455());
        to.method_18799(from.method_18798());
        to.method_5660(from.method_5715());
        to.method_5728(from.method_5624());
        to.field_6012 = from.field_6012;
        from.field_6011.copyTo(to.field_6011);
        if (from instanceof class_1309 living && to instanceof class_1309 copy) {
            copy.method_6033(living.method_6032());
            living.copyEffectsTo(copy);
        }
        if (from instanceof PlayerBodyEntity body && to instanceof PlayerBodyEntity copy) {
            copy.setPlayerUuid(body.getPlayerUuid());
        }
        if (from instanceof class_3222 player && to instanceof class_742 copy) {
            copy.gameMode = player.field_13974.method_14257();
            class_1661 inventory = copy.method_31548();
            for (int slot = 0; slot < inventory.method_5439(); slot++) {
                inventory.method_5447(slot, player.method_31548().method_5438(slot).method_7972());
            }
            inventory.field_7545 = player.method_31548().field_7545;
            player.method_7357().copyTo(copy.method_7357());
        }
    }
}
