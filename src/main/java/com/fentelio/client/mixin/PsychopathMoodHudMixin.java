/*
 * Adds a task line to the mood HUD after it has been drawn. A psychopath whose psycho ticks are
 * zero or less sees a fixed garbled line. Otherwise, any player with craving ticks left sees the
 * translated sugar craving task. Both lines use the same position at 22, 6, so at most one is
 * drawn per frame.
 */
package com.fentelio.client.mixin;

import com.fentelio.FenteLioRoles;
import com.fentelio.component.SugarPlayerComponent;

import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.cca.PlayerPsychoComponent;
import dev.doctor4t.wathe.client.WatheClient;
import dev.doctor4t.wathe.client.gui.MoodRenderer;
import dev.doctor4t.wathe.game.GameFunctions;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(MoodRenderer.class)
public class PsychopathMoodHudMixin {
    @Inject(method = "renderHud(Lnet/minecraft/class_1657;Lnet/minecraft/class_327;Lnet/minecraft/class_332;Lnet/minecraft/class_9779;)V", at = @At("TAIL"))
    private static void fentelio$renderPsychopathGarbledTask(
            class_1657 player,
            class_327 textRenderer,
            class_332 context,
            class_9779 tickCounter,
            CallbackInfo ci
    ) {
        GameWorldComponent gameWorldComponent = GameWorldComponent.KEY.get(player.method_37908());
        // Nothing is drawn unless a game is running and both the client's own player and the
        // rendered player are alive in survival.
        if (!gameWorldComponent.isRunning() || !WatheClient.isPlayerAliveAndInSurvival() || !GameFunctions.isPlayerAliveAndSurvival(player)) {
            return;
        }

        if (gameWorldComponent.isRole(player, FenteLioRoles.PSYCHOPATH)
                && PlayerPsychoComponent.KEY.get(player).getPsychoTicks() <= 0) {
            context.method_27535(textRenderer, class_2561.method_43470("##%? ERR_TASK_0x1A"), 22, 6, 0xFFFFFFFF);
            // Returning here stops the craving line from being drawn over the garbled one.
            return;
        }

        if (SugarPlayerComponent.KEY.get(player).getCravingTicks() > 0) {
            context.method_27535(textRenderer, class_2561.method_43471("task.fentelio.sugar_craving"), 22, 6, 0xFFFFFFFF);
        }
    }
}
