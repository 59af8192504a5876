/*
 * Wraps the game's kill routine with a snapshot taken before it runs and a check after it, so that
 * priest, camera and achievement hooks react only to a real death of a player who was alive and in
 * survival. The HEAD hook stores three flags in thread-locals: alive, psycho active, and psycho
 * active with armour left. The TAIL hook reads and clears them, then tells a hit absorbed by
 * armour apart from a kill. ExecutionerOverrideManager's begin and finish calls wrap every kill,
 * including ones that end early below.
 */
package com.fentelio.mixin;

import com.fentelio.achievement.AchievementManager;
import com.fentelio.util.ExecutionerOverrideManager;
import com.fentelio.util.PriestManager;
import com.fentelio.util.SurveillanceCameraManager;

import dev.doctor4t.wathe.cca.PlayerPsychoComponent;
import dev.doctor4t.wathe.game.GameFunctions;

import net.minecraft.class_1657;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(GameFunctions.class)
public class AchievementKillMixin {

    /**
     * Thread-locals carry state from HEAD to TAIL of the same call. They default to false, so a
     * TAIL with no matching HEAD skips all achievement logic.
     */
    @Unique
    private static final ThreadLocal<Boolean> fentelio$aliveBeforeKill = ThreadLocal.withInitial(() -> false);

    @Unique
    private static final ThreadLocal<Boolean> fentelio$psychoBeforeKill = ThreadLocal.withInitial(() -> false);

    @Unique
    private static final ThreadLocal<Boolean> fentelio$fullPsychoArmourBeforeKill = ThreadLocal.withInitial(() -> false);

    // Remembers the victim's state before the kill runs, read back at TAIL.
    @Inject(method = "killPlayer(Lnet/minecraft/class_1657;ZLnet/minecraft/class_1657;Lnet/minecraft/class_2960;)V", at = @At("HEAD"))
    private static void fentelio$captureAchievementKillState(class_1657 victim, boolean spawnBody, class_1657 killer, class_2960 deathReason, CallbackInfo ci) {
        ExecutionerOverrideManager.beginTargetDeath(victim);
        PlayerPsychoComponent psycho = PlayerPsychoComponent.KEY.get(victim);
        fentelio$aliveBeforeKill.set(GameFunctions.isPlayerAliveAndSurvival(victim));
        fentelio$psychoBeforeKill.set(psycho.getPsychoTicks() > 0);
        // Counts as full armour whenever psycho ticks are above zero and any armour is left, not
        // only at a set amount.
        fentelio$fullPsychoArmourBeforeKill.set(psycho.getPsychoTicks() > 0 && psycho.getArmour() > 0);
    }

    @Inject(method = "killPlayer(Lnet/minecraft/class_1657;ZLnet/minecraft/class_1657;Lnet/minecraft/class_2960;)V", at = @At("TAIL"))
    private static void fentelio$trackAchievementKill(class_1657 victim, boolean spawnBody, class_1657 killer, class_2960 deathReason, CallbackInfo ci) {
        // Runs before the early returns, so every kill that reaches TAIL calls it.
        ExecutionerOverrideManager.finishTargetDeath(victim, killer);
        boolean aliveBefore = fentelio$aliveBeforeKill.get();
        boolean psychoBefore = fentelio$psychoBeforeKill.get();
        boolean fullPsychoArmourBefore = fentelio$fullPsychoArmourBeforeKill.get();
        // Removing the values restores the false default, so a later kill on this thread never
        // reads stale flags.
        fentelio$aliveBeforeKill.remove();
        fentelio$psychoBeforeKill.remove();
        fentelio$fullPsychoArmourBeforeKill.remove();

        // A victim already dead or out of survival before the call produces no priest, camera or
        // achievement event.
        if (!aliveBefore) {
            return;
        }

        // Victim survived: the hit was absorbed by psycho armour.
        if (GameFunctions.isPlayerAliveAndSurvival(victim)) {
            // Hits with no killer don't count, even when armour absorbed them.
            if (fullPsychoArmourBefore && killer != null) {
                AchievementManager.onFullPsychoArmourHit(victim);
            }
            return;
        }

        // Only the priest hook needs a server player. The achievement call gets the psycho state
        // captured before the kill, not the state read now.
        if (victim instanceof class_3222 player) {
            PriestManager.onPlayerKilled(player, deathReason);
        }
        SurveillanceCameraManager.onPlayerKilled(victim, killer);
        AchievementManager.onKill(victim, killer, deathReason, psychoBefore);
    }
}
