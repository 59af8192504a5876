/*
 * Lets a player break open a door through one block-use handler, in either of two ways: with a
 * crowbar that is not cooling down, or bare-handed when the Saboteur modifier applies and mood and
 * stamina are high enough. findDoor resolves the clicked position to the door's block entity, and
 * a door that is already blasted is ignored. canBreakDoor gates the bare-handed path, and
 * consumeDoorBreakCost then takes half the maximum mood and empties the stamina field through
 * StaminaUtil. Doors, cooldowns, mood and stamina change only where world.field_9236 is false, but
 * both sides return field_5812 for an accepted click.
 */
package com.fentelio.util;

import com.fentelio.FenteLioModifiers;
import com.fentelio.achievement.AchievementManager;

import dev.doctor4t.wathe.block_entity.DoorBlockEntity;
import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.cca.PlayerMoodComponent;
import dev.doctor4t.wathe.game.GameConstants;
import dev.doctor4t.wathe.index.WatheItems;
import dev.doctor4t.wathe.index.WatheSounds;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_3222;
import net.minecraft.class_3419;

public final class SaboteurDoorManager {
    private SaboteurDoorManager() {
    }

    public static void init() {
        UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
            // Only the field_5808 hand is handled; any other hand returns field_5811 and leaves
            // the click to other handlers.
            if (hand != class_1268.field_5808) {
                return class_1269.field_5811;
            }

            DoorBlockEntity door = findDoor(world, hitResult.method_17777());
            if (door == null || door.isBlasted()) {
                return class_1269.field_5811;
            }

            // The crowbar path comes first and needs no mood or stamina, only a crowbar off
            // cooldown; one on cooldown falls through to normal handling.
            if (player.method_6047().method_31574(WatheItems.CROWBAR) && !player.method_7357().method_7904(WatheItems.CROWBAR)) {
                if (!world.field_9236) {
                    pryDoorWithCrowbar(player, door);
                }
                return class_1269.field_5812;
            }

            // The bare-handed path needs the Saboteur modifier and an empty held stack, so holding
            // anything other than a usable crowbar ends here.
            if (!FenteLioModifiers.hasSaboteur(player) || !player.method_6047().method_7960()) {
                return class_1269.field_5811;
            }

            if (!canBreakDoor(player)) {
                return class_1269.field_5811;
            }

            // The checks above run on both sides, but only the side where field_9236 is false pays
            // the cost, blasts the door and plays the sound.
            if (!world.field_9236) {
                consumeDoorBreakCost(player);
                door.blast();
                world.method_8396(null, door.method_11016(), WatheSounds.ITEM_CROWBAR_PRY, class_3419.field_15248, 2.5F, 1.0F);
                player.method_23667(hand, true);
            }
            return class_1269.field_5812;
        });
    }

    /**
     * Applies the crowbar's cooldown from GameConstants.ITEM_COOLDOWNS, or 0 ticks if it has no
     * entry, unless method_7337 is true for the player. It then records the use for achievements,
     * blasts the door and swings the field_5808 hand.
     */
    private static void pryDoorWithCrowbar(class_1657 player, DoorBlockEntity door) {
        if (!player.method_7337()) {
            player.method_7357().method_7906(WatheItems.CROWBAR, GameConstants.ITEM_COOLDOWNS.getOrDefault(WatheItems.CROWBAR, 0));
        }
        AchievementManager.onCrowbarUsed(player);
        door.blast();
        player.method_37908().method_8396(null, door.method_11016(), WatheSounds.ITEM_CROWBAR_PRY, class_3419.field_15245, 2.5F, 1.0F);
        player.method_23667(class_1268.field_5808, true);
    }

    // Doors are two blocks tall; the block entity may sit on the block below the clicked one.
    private static DoorBlockEntity findDoor(class_1937 world, class_2338 pos) {
        if (world.method_8321(pos) instanceof DoorBlockEntity door) {
            return door;
        }

        if (world.method_8321(pos.method_10074()) instanceof DoorBlockEntity door) {
            return door;
        }

        return null;
    }

    // Breaking a door needs at least half mood and, for roles with limited sprint, full stamina.
    private static boolean canBreakDoor(class_1657 player) {
        float maxMood = MoodUtil.getMaxMood(player);
        // With a max mood of 1.0 the threshold is 0.5, and the 0.0001 tolerance lets a
        // float-rounded mood such as 0.49995 still pass.
        if (PlayerMoodComponent.KEY.get(player).getMood() + 0.0001F < maxMood * 0.5F) {
            return false;
        }

        var role = GameWorldComponent.KEY.get(player.method_37908()).getRole(player);
        // A null role or a negative getMaxSprintTime skips the stamina check. With a limit of 100,
        // readSprintingTicks must reach 99.99, and a field that cannot be found reads as 0, which
        // fails any positive limit.
        if (role != null && role.getMaxSprintTime() >= 0) {
            return StaminaUtil.readSprintingTicks(player) + 0.01F >= role.getMaxSprintTime();
        }

        return true;
    }

    /**
     * Call only after canBreakDoor has passed. Mood drops by half the maximum, clamped at 0, so
     * 0.8 of 1.0 leaves 0.3. Stamina is set to 0, and a class_3222 player is sent
     * StaminaSyncPayload(0) so the client's value matches.
     */
    private static void consumeDoorBreakCost(class_1657 player) {
        float maxMood = MoodUtil.getMaxMood(player);
        var mood = PlayerMoodComponent.KEY.get(player);
        mood.setMood(Math.max(0.0F, mood.getMood() - maxMood * 0.5F));
        StaminaUtil.setSprintingTicks(player, 0.0F);
        if (player instanceof class_3222 serverPlayer) {
            ServerPlayNetworking.send(serverPlayer, new StaminaSyncPayload(0.0F));
        }
    }
}
