package com.fentelio.util;

import com.fentelio.FenteLioEntities;
import com.fentelio.entity.SurveillanceCameraEntity;

import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.cca.PlayerPsychoComponent;
import dev.doctor4t.wathe.cca.WorldBlackoutComponent;
import dev.doctor4t.wathe.game.GameConstants;
import dev.doctor4t.wathe.game.GameFunctions;
import dev.doctor4t.wathe.index.WatheItems;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1657;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3959;

/**
 * Shock logic for surveillance cameras, run from a per-world tick and a kill hook. Each tick,
 * every ADVANCED camera scans players and shocks when it sees a killer-faction player flagged as
 * suspicious; on a kill by a killer-faction player, every camera that sees killer or victim
 * shocks. A shock stuns every visible player within range and starts a per-camera cooldown.
 * Cooldowns live in two static maps keyed by camera UUID that only count down when tick is called,
 * and an active blackout stops new shocks.
 */
public final class SurveillanceCameraManager {
    /**
     * Compared squared, so a player is in range up to 324 squared blocks, i.e. 18 blocks from the
     * camera.
     */
    private static final double ADVANCED_RANGE = 18.0D;
    /**
     * Minimum cosine between camera look and direction to the player, about a 65 degree half-angle
     * cone.
     */
    private static final double ADVANCED_DOT = 0.42D;
    private static final int SUSPICIOUS_SHOCK_COOLDOWN_TICKS = GameConstants.getInTicks(0, 8);
    private static final int KILL_SHOCK_COOLDOWN_TICKS = GameConstants.getInTicks(1, 0);
    /**
     * Camera UUID to remaining ticks; one map per shock cause, so a kill shock can fire during a
     * suspicion cooldown.
     */
    private static final Map<UUID, Integer> SUSPICIOUS_SHOCK_COOLDOWNS = new HashMap<>();
    private static final Map<UUID, Integer> KILL_SHOCK_COOLDOWNS = new HashMap<>();

    private SurveillanceCameraManager() {
    }

    public static void tick(class_3218 world) {
        // Cooldowns count down before the blackout check, so they keep expiring during a blackout.
        tickCooldowns(SUSPICIOUS_SHOCK_COOLDOWNS);
        tickCooldowns(KILL_SHOCK_COOLDOWNS);

        if (WorldBlackoutComponent.KEY.get(world).isBlackoutActive()) {
            return;
        }

        GameWorldComponent game = GameWorldComponent.KEY.get(world);
        // The always-true predicate lists every camera entity of this type in the world.
        for (SurveillanceCameraEntity camera : world.method_18198(
                FenteLioEntities.SURVEILLANCE_CAMERA,
                ignored -> true
        )) {
            if (camera.getCameraType() != SurveillanceCameraType.ADVANCED) {
                continue;
            }

            for (class_3222 player : world.method_18456()) {
                if (!GameFunctions.isPlayerAliveAndSurvival(player) || !canSee(camera, player)) {
                    continue;
                }
                // The break ends the scan after the first suspicious player, so each camera tries
                // at most one shock per tick.
                if (camera.canShock() && isSuspiciousKiller(game, player)) {
                    shockVisiblePlayers(world, camera, SUSPICIOUS_SHOCK_COOLDOWNS, SUSPICIOUS_SHOCK_COOLDOWN_TICKS);
                    break;
                }
            }
        }
    }

    public static void onPlayerKilled(class_1657 victim, class_1657 killer) {
        // Only a server world with a class_3222 killer qualifies.
        if (!(victim.method_37908() instanceof class_3218 world) || !(killer instanceof class_3222 serverKiller)) {
            return;
        }
        if (WorldBlackoutComponent.KEY.get(world).isBlackoutActive()) {
            return;
        }

        GameWorldComponent game = GameWorldComponent.KEY.get(world);
        if (!XWatheRoleFactions.isKiller(game.getRole(serverKiller)) && !XWatheRoleFactions.isKillerNeutral(game.getRole(serverKiller))) {
            return;
        }

        for (SurveillanceCameraEntity camera : world.method_18198(
                FenteLioEntities.SURVEILLANCE_CAMERA,
                ignored -> true
        )) {
            // Unlike tick, any camera type qualifies here, and seeing either the killer or the
            // victim is enough.
            if (camera.canShock() && (canSee(camera, serverKiller) || canSee(camera, victim))) {
                shockVisiblePlayers(world, camera, KILL_SHOCK_COOLDOWNS, KILL_SHOCK_COOLDOWN_TICKS);
            }
        }
    }

    private static boolean isSuspiciousKiller(GameWorldComponent game, class_3222 player) {
        if (!XWatheRoleFactions.isKiller(game.getRole(player)) && !XWatheRoleFactions.isKillerNeutral(game.getRole(player))) {
            return false;
        }
        // Suspicious means psycho ticks above zero or a grenade in either hand slot.
        return PlayerPsychoComponent.KEY.get(player).getPsychoTicks() > 0
                || player.method_6047().method_31574(WatheItems.GRENADE)
                || player.method_6079().method_31574(WatheItems.GRENADE);
    }

    private static void tickCooldowns(Map<UUID, Integer> cooldowns) {
        // Decrement then remove at zero or less: an entry put at 3 is gone after the third tick.
        cooldowns.replaceAll((uuid, ticks) -> ticks - 1);
        cooldowns.values().removeIf(ticks -> ticks <= 0);
    }

    private static void shockVisiblePlayers(class_3218 world,
                                            SurveillanceCameraEntity camera,
                                            Map<UUID, Integer> cooldowns,
                                            int cooldownTicks) {
        // A camera still cooling down gives no sound, particles or stun.
        if (cooldowns.getOrDefault(camera.method_5667(), 0) > 0) {
            return;
        }
        // Set before any effects, so a later call in the same tick is refused.
        cooldowns.put(camera.method_5667(), cooldownTicks);

        GameWorldComponent game = GameWorldComponent.KEY.get(world);
        class_243 pos = camera.method_19538();
        world.method_43128(
                null,
                pos.field_1352,
                pos.field_1351,
                pos.field_1350,
                class_3417.field_14956,
                class_3419.field_15245,
                1.2F,
                1.6F
        );
        world.method_14199(class_2398.field_29644, pos.field_1352, pos.field_1351, pos.field_1350, 80, 0.4, 0.4, 0.4, 0.2);

        // Box of side 36 centered on the camera, 18 each way; canSee then applies the true
        // distance.
        class_238 area = class_238.method_30048(pos, ADVANCED_RANGE * 2.0D, ADVANCED_RANGE * 2.0D, ADVANCED_RANGE * 2.0D);
        for (class_3222 player : world.method_18456()) {
            if (!GameFunctions.isPlayerAliveAndSurvival(player) || !player.method_5829().method_994(area)
                    || !canSee(camera, player)) {
                continue;
            }

            boolean killer = XWatheRoleFactions.isKiller(game.getRole(player)) || XWatheRoleFactions.isKillerNeutral(game.getRole(player));
            // Killer-faction players get the getInTicks(0, 2) stun, all others getInTicks(0, 1).
            StunUtil.stun(player, killer ? GameConstants.getInTicks(0, 2) : GameConstants.getInTicks(0, 1));
            world.method_14199(
                    class_2398.field_29644,
                    player.method_23317(),
                    player.method_23320(),
                    player.method_23321(),
                    40,
                    0.25,
                    0.45,
                    0.25,
                    0.35
            );
        }
    }

    /**
     * Measures from camera position to the player's eye position: range first, then facing, then a
     * block raycast.
     */
    private static boolean canSee(SurveillanceCameraEntity camera, class_1657 player) {
        class_243 from = camera.method_19538();
        class_243 to = player.method_33571();
        class_243 delta = to.method_1020(from);
        if (delta.method_1027() > ADVANCED_RANGE * ADVANCED_RANGE) {
            return false;
        }

        // A player 60 degrees off the look (cosine 0.5) passes; at 70 degrees (cosine about 0.34)
        // fails.
        if (camera.method_5828(1.0F).method_1029().method_1026(delta.method_1029()) < ADVANCED_DOT) {
            return false;
        }

        // Visible if nothing blocks the line, or the hit lands close to the player's eyes
        class_239 hit = camera.method_37908().method_17742(new class_3959(
                from,
                to,
                class_3959.class_3960.field_17558,
                class_3959.class_242.field_1348,
                camera
        ));
        // A hit within 1 block of the eyes (squared distance below 1) still counts, so the
        // player's own edge blocks don't hide them.
        return hit.method_17783() == class_239.class_240.field_1333 || hit.method_17784().method_1025(to) < 1.0D;
    }
}
