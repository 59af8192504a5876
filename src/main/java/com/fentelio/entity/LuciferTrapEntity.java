/*
 * A one-shot trap that runs only on the server: each tick it ages, and it removes itself if it has
 * no owner or has outlived MAX_AGE_TICKS. Otherwise it looks for living survival players, other
 * than the owner, whose boxes touch its own. It picks one of them at random, lowers that player's
 * mood by 0.5 (never below zero), stuns them briefly, plays a sound and removes itself. setOwner
 * must be called before the first tick, and owner and age are saved to NBT.
 */
package com.fentelio.entity;

import com.fentelio.util.StunUtil;

import dev.doctor4t.wathe.cca.PlayerMoodComponent;
import dev.doctor4t.wathe.game.GameConstants;
import dev.doctor4t.wathe.game.GameFunctions;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2945;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

public class LuciferTrapEntity extends class_1297 {
    private static final int MAX_AGE_TICKS = GameConstants.getInTicks(5, 0);

    private UUID ownerUuid;
    private int trapAge;

    public LuciferTrapEntity(class_1299<?> type, class_1937 world) {
        super(type, world);
        // No-clip, so the trap ignores block collision.
        field_5960 = true;
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
    }

    @Override
    public void method_5773() {
        super.method_5773();
        if (method_37908().field_9236) return;

        // Because of the post-increment, the check sees the age before it grows: with
        // MAX_AGE_TICKS = N the trap survives ages 0 through N and is removed on the tick it reads
        // N + 1. A missing owner removes it on its very first server tick.
        if (ownerUuid == null || trapAge++ > MAX_AGE_TICKS) {
            method_31472();
            return;
        }

        List<class_3222> targets = method_37908().method_8390(
                class_3222.class,
                method_5829(),
                this::canTrigger
        );
        if (targets.isEmpty()) return;

        // Picks uniformly among every qualifying player, not the nearest.
        class_3222 target = targets.get(method_37908().field_9229.method_43048(targets.size()));
        PlayerMoodComponent moodComponent = PlayerMoodComponent.KEY.get(target);
        moodComponent.setMood(Math.max(0.0f, moodComponent.getMood() - 0.5f));
        StunUtil.stun(target, GameConstants.getInTicks(0, 3));
        method_37908().method_8396(null, method_24515(), class_3417.field_19197, class_3419.field_15248, 0.8f, 0.8f);
        method_31472();
    }

    public void setOwner(UUID ownerUuid) {
        this.ownerUuid = ownerUuid;
    }

    private boolean canTrigger(class_3222 player) {
        return GameFunctions.isPlayerAliveAndSurvival(player) && !player.method_5667().equals(ownerUuid);
    }

    @Override
    protected void method_5749(class_2487 nbt) {
        trapAge = nbt.method_10550("TrapAge");
        if (nbt.method_25928("Owner")) ownerUuid = nbt.method_25926("Owner");
    }

    @Override
    protected void method_5652(class_2487 nbt) {
        nbt.method_10569("TrapAge", trapAge);
        if (ownerUuid != null) nbt.method_25927("Owner", ownerUuid);
    }
}
