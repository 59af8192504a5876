/*
 * When a crowbar is used on a block on the server, credits the player with an achievement if the
 * target is a door block entity that is not blasted. Runs at HEAD, before the crowbar's own logic,
 * so the credit does not depend on what that logic returns.
 */
package com.fentelio.mixin;

import com.fentelio.achievement.AchievementManager;

import dev.doctor4t.wathe.block_entity.DoorBlockEntity;
import dev.doctor4t.wathe.item.CrowbarItem;

import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1838;
import net.minecraft.class_2586;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(CrowbarItem.class)
public class CrowbarAchievementMixin {

    @Inject(method = "method_7884(Lnet/minecraft/class_1838;)Lnet/minecraft/class_1269;", at = @At("HEAD"))
    private void fentelio$trackCrowbarUse(class_1838 context, CallbackInfoReturnable<class_1269> cir) {
        if (context.method_8045().field_9236) {
            return;
        }

        class_1657 player = context.method_8036();
        // Uses with no player give no one the credit.
        if (player == null) {
            return;
        }

        // The door's block entity may sit in the block below the clicked one.
        class_2586 entity = context.method_8045().method_8321(context.method_8037());
        if (!(entity instanceof DoorBlockEntity)) {
            // Falls back to the block below only when the clicked position holds no door entity.
            entity = context.method_8045().method_8321(context.method_8037().method_10074());
        }

        // A blasted door gives no credit. A null or non-door entity fails the instanceof test.
        if (entity instanceof DoorBlockEntity door && !door.isBlasted()) {
            AchievementManager.onCrowbarUsed(player);
        }
    }
}
