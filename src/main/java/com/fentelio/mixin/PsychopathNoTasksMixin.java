/*
 * Turns off mood tasks for psychopaths by cancelling PlayerMoodComponent.serverTick for them while
 * a game is running and they are alive in survival. Everyone else, and psychopaths outside those
 * conditions, run the normal tick.
 */
package com.fentelio.mixin;

import com.fentelio.FenteLioRoles;

import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.cca.PlayerMoodComponent;
import dev.doctor4t.wathe.game.GameFunctions;

import java.util.Map;

import net.minecraft.class_1657;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(PlayerMoodComponent.class)
public class PsychopathNoTasksMixin {
    @Shadow
    @Final
    private class_1657 player;

    @Shadow
    @Final
    public Map<PlayerMoodComponent.Task, PlayerMoodComponent.TrainTask> tasks;

    @Inject(method = "serverTick()V", at = @At("HEAD"), cancellable = true)
    private void fentelio$disablePsychopathTasks(CallbackInfo ci) {
        GameWorldComponent gameWorldComponent = GameWorldComponent.KEY.get(player.method_37908());
        if (!gameWorldComponent.isRunning() || !GameFunctions.isPlayerAliveAndSurvival(player)) return;

        if (gameWorldComponent.isRole(player, FenteLioRoles.PSYCHOPATH)) {
            // Clearing and syncing only when tasks remain means the sync goes out once, not on
            // every tick.
            if (!tasks.isEmpty()) {
                tasks.clear();
                PlayerMoodComponent.KEY.get(player).sync();
            }
            // Cancelling skips the whole rest of serverTick for this player, not just the task
            // handling.
            ci.cancel();
        }
    }
}
