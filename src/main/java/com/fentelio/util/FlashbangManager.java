/*
 * Throws flashbangs as item entities showing the thrown grenade and detonates them from a
 * per-world tick. throwFlashbang spawns the entity and records it in one static list shared by all
 * worlds. tick, called for each server world, advances only that world's entries and drops those
 * whose entity is gone. It explodes an entry once the entity is on the ground or the fuse has run
 * out. The explosion plays effects, locks nearby players' items, stuns those who are not killers,
 * and sends each a whiteout payload scaled by how directly they face the blast.
 */
package com.fentelio.util;

import com.fentelio.FenteLio;
import com.fentelio.FenteLioRoles;
import com.fentelio.component.ItemLockPlayerComponent;

import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.game.GameConstants;
import dev.doctor4t.wathe.game.GameFunctions;
import dev.doctor4t.wathe.index.WatheItems;
import dev.doctor4t.wathe.index.WatheParticles;
import dev.doctor4t.wathe.index.WatheSounds;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1297;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2392;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3419;

public final class FlashbangManager {

    /**
     * Distance in blocks, compared as a square (64) against squared distances.
     */
    private static final double RADIUS = 8.0;
    private static final int WHITEOUT_TICKS = GameConstants.getInTicks(0, 5);
    /**
     * Raw ticks, unlike the other durations, which go through getInTicks.
     */
    private static final int ITEM_LOCK_TICKS = 10;
    private static final int FUSE_TICKS = GameConstants.getInTicks(0, 2);

    /**
     * Each entry records its world as a dimension id string, so one list serves every world.
     */
    private static final List<ThrownFlashbang> FLASHBANGS = new ArrayList<>();

    private FlashbangManager() {
    }

    public static void throwFlashbang(class_1937 world, class_1657 user, class_1799 stack) {
        // Spawned just below eye height.
        class_1542 entity = new class_1542(world, user.method_23317(), user.method_23320() - 0.1, user.method_23321(), WatheItems.THROWN_GRENADE.method_7854());
        class_243 direction = user.method_5828(1.0F);
        // Thrown at 0.55 along the look direction, plus 0.1 upward.
        entity.method_18800(direction.field_1352 * 0.55, direction.field_1351 * 0.55 + 0.1, direction.field_1350 * 0.55);
        entity.method_6982(Short.MAX_VALUE);
        world.method_8649(entity);
        FLASHBANGS.add(new ThrownFlashbang(world.method_27983().method_29177().toString(), entity.method_5667(), user.method_5667()));

        // Creative players keep the stack.
        if (!user.method_7337()) {
            stack.method_7934(1);
        }
    }

    public static void tick(class_3218 world) {
        Iterator<ThrownFlashbang> iterator = FLASHBANGS.iterator();
        while (iterator.hasNext()) {
            ThrownFlashbang flashbang = iterator.next();
            // Entries from other worlds are skipped untouched, so their age only advances in their
            // own world's tick.
            if (!flashbang.worldKey.equals(world.method_27983().method_29177().toString())) {
                continue;
            }

            class_1297 entity = world.method_14190(flashbang.entityUuid);
            // Age is increased before the entity check, but an entry without a matching entity is
            // removed right away.
            flashbang.age++;
            if (!(entity instanceof class_1542 itemEntity)) {
                iterator.remove();
                continue;
            }

            // Explodes on landing or when the fuse ends, whichever comes first; a throw still in
            // the air explodes at the fuse tick.
            if (itemEntity.method_24828() || flashbang.age >= FUSE_TICKS) {
                explode(world, itemEntity.method_19538(), flashbang.owner);
                itemEntity.method_31472();
                iterator.remove();
            }
        }
    }

    private static void explode(class_3218 world, class_243 pos, UUID owner) {
        // Pitch varies randomly within about ±0.05 of 1.0.
        world.method_43128(null, pos.field_1352, pos.field_1351, pos.field_1350, WatheSounds.ITEM_GRENADE_EXPLODE, class_3419.field_15248, 5.0F, 1.0F + world.field_9229.method_43057() * 0.1F - 0.05F);
        world.method_14199(WatheParticles.BIG_EXPLOSION, pos.field_1352, pos.field_1351 + 0.1, pos.field_1350, 1, 0.0, 0.0, 0.0, 0.0);
        world.method_14199(class_2398.field_11251, pos.field_1352, pos.field_1351 + 0.1, pos.field_1350, 100, 0.0, 0.0, 0.0, 0.2);
        world.method_14199(new class_2392(class_2398.field_11218, WatheItems.THROWN_GRENADE.method_7854()), pos.field_1352, pos.field_1351 + 0.1, pos.field_1350, 100, 0.0, 0.0, 0.0, 1.0);

        GameWorldComponent gameWorldComponent = GameWorldComponent.KEY.get(world);
        for (class_3222 player : world.method_18766(
                serverPlayer -> serverPlayer.method_19538().method_1025(pos) <= RADIUS * RADIUS && GameFunctions.isPlayerAliveAndSurvival(serverPlayer)
        )) {
            // Robots and Lucifer players are unaffected.
            if (FenteLio.isRobot(player) || gameWorldComponent.isRole(player, FenteLioRoles.LUCIFER)) {
                continue;
            }

            ItemLockPlayerComponent.KEY.get(player).lock(ITEM_LOCK_TICKS);
            // Killer-faction players still get the item lock and the whiteout, but no stun.
            if (!XWatheRoleFactions.isKiller(gameWorldComponent.getRole(player))) {
                StunUtil.stun(player, GameConstants.getInTicks(0, 2));
            }

            int intensity = getWhiteoutIntensity(player, pos);
            if (intensity > 0) {
                ServerPlayNetworking.send(player, new FlashbangWhiteoutPayload(intensity, WHITEOUT_TICKS));
            }
        }
    }

    /**
     * Takes the dot product of the look vector with the direction from the eyes to a point 0.4
     * above the blast. A result of zero or less (beside or behind) gives 0 and no packet.
     * Otherwise it is scaled to 1000; for example, 60° off-axis gives 0.5, which becomes 500.
     */
    private static int getWhiteoutIntensity(class_1657 player, class_243 explosionPos) {
        class_243 toExplosion = explosionPos.method_1031(0.0, 0.4, 0.0).method_1020(player.method_33571()).method_1029();
        double facing = player.method_5828(1.0F).method_1029().method_1026(toExplosion);
        if (facing <= 0.0) {
            return 0;
        }
        return (int) Math.round(Math.min(1.0, facing) * 1000.0);
    }

    /**
     * The worlds key, entity and owner are fixed. age counts the ticks this world has processed
     * the entry.
     */
    private static final class ThrownFlashbang {
        private final String worldKey;
        private final UUID entityUuid;
        private final UUID owner;
        private int age;

        private ThrownFlashbang(String worldKey, UUID entityUuid, UUID owner) {
            this.worldKey = worldKey;
            this.entityUuid = entityUuid;
            this.owner = owner;
        }
    }
}
