/*
 * Network packet carrying the entity id a virus-gun shot aimed at, plus its server-side handler.
 * Receiver drops the packet unless the sender holds the gun in the main hand, the gun is off
 * cooldown and the sender has the virus role. It then plays the click, checks the hit, infects the
 * target, plays the shot and starts the cooldown.
 */
package com.fentelio.util;

import com.fentelio.FenteLio;
import com.fentelio.FenteLioRoles;
import com.fentelio.component.VirusPlayerComponent;
import com.fentelio.item.FenteLioItems;

import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.game.GameConstants;
import dev.doctor4t.wathe.game.GameFunctions;
import dev.doctor4t.wathe.index.WatheSounds;
import dev.doctor4t.wathe.item.RevolverItem;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2540;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3966;
import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

import org.jetbrains.annotations.NotNull;

public record VirusGunShootPayload(int target) implements class_8710 {
    public static final class_8710.class_9154<VirusGunShootPayload> ID = new class_8710.class_9154<>(FenteLio.id("virus_gun_shoot"));
    /**
     * The target entity id is the packet's only encoded field.
     */
    public static final class_9139<class_2540, VirusGunShootPayload> CODEC = class_9139.method_56434(class_9135.field_49675, VirusGunShootPayload::target, VirusGunShootPayload::new);

    /**
     * Returns the shared ID, so the packet is sent and received under the virus_gun_shoot id.
     */
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }

    public static class Receiver implements ServerPlayNetworking.PlayPayloadHandler<VirusGunShootPayload> {
        @Override
        public void receive(@NotNull VirusGunShootPayload payload, ServerPlayNetworking.@NotNull Context context) {
            class_3222 player = context.player();
            class_1799 stack = player.method_6047();
            // Rejected packets end here silently: no sound plays and no cooldown starts.
            if (!stack.method_31574(FenteLioItems.VIRUS_GUN) || player.method_7357().method_7904(FenteLioItems.VIRUS_GUN)) {
                return;
            }
            GameWorldComponent gameWorldComponent = GameWorldComponent.KEY.get(player.method_37908());
            if (!FenteLioRoles.isRole(gameWorldComponent, player, FenteLioRoles.VIRUS)) {
                return;
            }

            // Pitch is 1.0 + r * 0.1 - 0.05 for a random r from 0 to 1, so it lies between 0.95
            // and 1.05.
            player.method_37908().method_43128(null, player.method_23317(), player.method_23320(), player.method_23321(), WatheSounds.ITEM_REVOLVER_CLICK, class_3419.field_15248, 0.5F, 1.0F + player.method_59922().method_43057() * 0.1F - 0.05F);
            // A hit needs the id to resolve to a player closer than 65 who is alive and in
            // survival, and whom the shooter's own sights, traced here, fall on first. Otherwise
            // the shot misses, but the shoot sound and the cooldown still apply.
            if (player.method_51469().method_8469(payload.target()) instanceof class_1657 target && target.method_5739(player) < 65.0F && GameFunctions.isPlayerAliveAndSurvival(target)
                    && RevolverItem.getGunTarget(player) instanceof class_3966 sight && sight.method_17782() == target) {
                // Unlike concealed delivery, the gun infects with the shooter and a value of 1.
                VirusPlayerComponent.KEY.get(target).infect(player, 1, false);
                player.method_37908().method_43128(null, target.method_23317(), target.method_23320(), target.method_23321(), class_3417.field_14978, class_3419.field_15248, 1.0F, 1.0F);
            }

            // The louder shot sound, with the same pitch spread, plays whether or not the shot
            // hit.
            player.method_37908().method_43128(null, player.method_23317(), player.method_23320(), player.method_23321(), WatheSounds.ITEM_REVOLVER_SHOOT, class_3419.field_15248, 3.0F, 1.0F + player.method_59922().method_43057() * 0.1F - 0.05F);
            // Creative players get no cooldown; others get the gun's entry in ITEM_COOLDOWNS, or 0
            // when it has none.
            if (!player.method_7337()) {
                player.method_7357().method_7906(FenteLioItems.VIRUS_GUN, GameConstants.ITEM_COOLDOWNS.getOrDefault(FenteLioItems.VIRUS_GUN, 0));
            }
        }
    }
}
