/*
 * Hooks both ends of the player tick at mixin priority 20000. At HEAD, an Athlete who is alive in
 * a running game gets sprint restored through PriestManager before the rest of the tick runs. At
 * TAIL, a Fatigue holder who is not an Athlete has the fatigue sprint cap applied after the tick.
 * A player with both modifiers is handled only as an Athlete.
 */
package com.fentelio.mixin;

import com.fentelio.FenteLioModifiers;
import com.fentelio.util.PriestManager;
import com.fentelio.util.XWatheModifierManager;

import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.game.GameFunctions;

import net.minecraft.class_1657;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = class_1657.class, priority = 20000)
public abstract class AthleteSprintMixin {

    @Inject(method = "method_6007()V", at = @At("HEAD"))
    private void fentelio$restoreAthleteSprintBeforeWathe(CallbackInfo ci) {
        class_1657 player = (class_1657) (Object) this;
        GameWorldComponent gameWorldComponent = GameWorldComponent.KEY.get(player.method_37908());
        // A null component, a stopped game, a dead or non-survival player, or a player without
        // Athlete all skip the restore.
        if (gameWorldComponent == null || !gameWorldComponent.isRunning() || !GameFunctions.isPlayerAliveAndSurvival(player)
                || !FenteLioModifiers.hasAthlete(player)) {
            return;
        }

        PriestManager.restoreSprint(player);
    }

    @Inject(method = "method_6007()V", at = @At("TAIL"))
    private void fentelio$capFatigueSprintAfterWathe(CallbackInfo ci) {
        class_1657 player = (class_1657) (Object) this;
        GameWorldComponent gameWorldComponent = GameWorldComponent.KEY.get(player.method_37908());
        // Excluding Athlete here keeps the cap off anyone whose sprint the HEAD hook restored.
        if (gameWorldComponent == null || !gameWorldComponent.isRunning() || !GameFunctions.isPlayerAliveAndSurvival(player)
                || FenteLioModifiers.hasAthlete(player) || !FenteLioModifiers.hasFatigue(player)) {
            return;
        }

        XWatheModifierManager.applyFatigueSprintCap(player);
    }
}
