/*
 * A camera entity that either stays where it was placed, facing a horizontal side, or follows an
 * attached player's eye position and rotation each server tick, removing itself once that player
 * can't be found. Side, type and durability are tracked data, so clients see them; the owner and
 * the attached player are server fields kept only in NBT. Player hits wear durability down, taking
 * two hits for ADVANCED and one otherwise. repair() restores it, and every hit that lands on an
 * unbroken camera reports the new status to SurveillanceHackerManager.
 */
package com.fentelio.entity;

import com.fentelio.util.SurveillanceCameraType;
import com.fentelio.util.SurveillanceHackerManager;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2350;
import net.minecraft.class_2487;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;

public class SurveillanceCameraEntity extends class_1297 {
    /**
     * All three keys hold ints: the side as a direction id, the type as an enum ordinal, and the
     * hits the camera has left.
     */
    private static final class_2940<Integer> ATTACHED_SIDE =
            class_2945.method_12791(SurveillanceCameraEntity.class, class_2943.field_13327);
    private static final class_2940<Integer> CAMERA_TYPE =
            class_2945.method_12791(SurveillanceCameraEntity.class, class_2943.field_13327);
    private static final class_2940<Integer> DURABILITY =
            class_2945.method_12791(SurveillanceCameraEntity.class, class_2943.field_13327);

    private UUID ownerUuid;
    private UUID attachedPlayerUuid;

    public SurveillanceCameraEntity(class_1299<?> type, class_1937 world) {
        super(type, world);
        // No-clip and no gravity keep the camera where it is placed or where each tick puts it.
        field_5960 = true;
        method_5875(true);
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        builder.method_56912(ATTACHED_SIDE, class_2350.field_11043.method_10146());
        builder.method_56912(CAMERA_TYPE, SurveillanceCameraType.NORMAL.ordinal());
        // A fresh camera is NORMAL with durability 1, the same value setCameraType and repair give
        // any non-ADVANCED type.
        builder.method_56912(DURABILITY, 1);
    }

    @Override
    public void method_5773() {
        super.method_5773();
        // Velocity is zeroed on both sides so nothing drifts the camera between position updates.
        method_18800(0, 0, 0);
        if (method_37908().field_9236 || attachedPlayerUuid == null) return;
        // The lookup covers only this server world, so a player who is not in it counts as gone
        // and the camera is discarded.
        class_1297 entity = ((class_3218) method_37908()).method_14190(attachedPlayerUuid);
        if (entity instanceof class_1657 player && !player.method_31481()) {
            // Placed at eye height rather than at the feet, with yaw and pitch copied so the view
            // matches the player's.
            method_5814(player.method_23317(), player.method_23320(), player.method_23321());
            method_36456(player.method_36454());
            method_36457(player.method_36455());
        } else {
            method_31472();
        }
    }

    public void setOwner(UUID ownerUuid) {
        this.ownerUuid = ownerUuid;
    }

    public boolean isOwner(UUID uuid) {
        return ownerUuid != null && ownerUuid.equals(uuid);
    }

    public void setAttachedPlayer(UUID uuid) {
        this.attachedPlayerUuid = uuid;
    }

    public Optional<UUID> getAttachedPlayer() {
        return Optional.ofNullable(attachedPlayerUuid);
    }

    public void setCameraType(SurveillanceCameraType type) {
        field_6011.method_12778(CAMERA_TYPE, type.ordinal());
        // Changing the type also resets durability to that type's full value: 2 for ADVANCED, 1
        // for any other.
        field_6011.method_12778(DURABILITY, type == SurveillanceCameraType.ADVANCED ? 2 : 1);
    }

    public SurveillanceCameraType getCameraType() {
        return SurveillanceCameraType.byId(field_6011.method_12789(CAMERA_TYPE));
    }

    public int getDurability() {
        return field_6011.method_12789(DURABILITY);
    }

    public boolean isBroken() {
        return getDurability() <= 0;
    }

    public void repair() {
        field_6011.method_12778(DURABILITY, getCameraType() == SurveillanceCameraType.ADVANCED ? 2 : 1);
    }

    public boolean canShock() {
        // Only an undamaged ADVANCED camera qualifies; one hit drops it to 1 and disables this
        // until repair.
        return getCameraType() == SurveillanceCameraType.ADVANCED && getDurability() >= 2;
    }

    @Override
    public boolean method_5732() {
        return true;
    }

    @Override
    public boolean method_5863() {
        return true;
    }

    @Override
    public boolean method_5698(class_1297 attacker) {
        if (attacker instanceof class_1657) {
            // Player melee is routed into method_5643 with a player-attack source so it goes
            // through the durability logic; returning true marks the attack as already handled.
            method_5643(attacker.method_48923().method_48802((class_1657) attacker), 1.0f);
            return true;
        }
        return super.method_5698(attacker);
    }

    public void setAttachedSide(class_2350 side) {
        field_6011.method_12778(ATTACHED_SIDE, side.method_10146());
    }

    public class_2350 getAttachedSide() {
        class_2350 side = class_2350.method_10143(field_6011.method_12789(ATTACHED_SIDE));
        // Only horizontal sides are valid attachment sides.
        return side.method_10166().method_10179() ? side : class_2350.field_11043;
    }

    @Override
    public boolean method_5643(class_1282 source, float amount) {
        class_1297 attacker = source.method_5529();
        if (attacker instanceof class_1657) {
            // A broken camera absorbs further hits with no change and no status notification.
            if (isBroken()) return true;
            // Trace: an ADVANCED camera goes from 2 to 1 on the first hit, then from 1 to 0
            // through the else branch; any other type goes straight to 0.
            if (getCameraType() == SurveillanceCameraType.ADVANCED && getDurability() > 1) {
                field_6011.method_12778(DURABILITY, getDurability() - 1);
            } else {
                field_6011.method_12778(DURABILITY, 0);
            }
            if (method_37908() instanceof class_3218 serverWorld) {
                SurveillanceHackerManager.notifyCameraStatus(serverWorld, this);
            }
            return true;
        }
        // Damage without a player attacker is refused, so other sources never break the camera.
        return false;
    }

    @Override
    protected void method_5749(class_2487 nbt) {
        if (nbt.method_25928("Owner")) ownerUuid = nbt.method_25926("Owner");
        if (nbt.method_25928("AttachedPlayer")) attachedPlayerUuid = nbt.method_25926("AttachedPlayer");
        if (nbt.method_10545("AttachedSide")) setAttachedSide(class_2350.method_10143(nbt.method_10550("AttachedSide")));
        // Type and durability are restored as raw ints with no range check, while the side goes
        // through setAttachedSide.
        if (nbt.method_10545("CameraType")) field_6011.method_12778(CAMERA_TYPE, nbt.method_10550("CameraType"));
        if (nbt.method_10545("Durability")) field_6011.method_12778(DURABILITY, nbt.method_10550("Durability"));
    }

    @Override
    protected void method_5652(class_2487 nbt) {
        if (ownerUuid != null) nbt.method_25927("Owner", ownerUuid);
        if (attachedPlayerUuid != null) nbt.method_25927("AttachedPlayer", attachedPlayerUuid);
        // Written through getAttachedSide, so a vertical side is saved back as NORTH.
        nbt.method_10569("AttachedSide", getAttachedSide().method_10146());
        nbt.method_10569("CameraType", getCameraType().ordinal());
        nbt.method_10569("Durability", getDurability());
    }
}
