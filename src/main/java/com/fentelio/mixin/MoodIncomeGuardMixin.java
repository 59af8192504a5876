/*
 * Stops mood increases from raising the shop balance unless TaskIncomeGuard allows a
 * task-completion payout. At the head of setMood it records whether the call is a guarded rise for
 * a class_3222 player and, if so, the balance before the call. At the tail, any balance above that
 * snapshot is reset to it. The two injectors share fields, so they rely on HEAD and TAIL of the
 * same call pairing up.
 */
package com.fentelio.mixin;

import com.fentelio.util.TaskIncomeGuard;

import dev.doctor4t.wathe.cca.PlayerMoodComponent;
import dev.doctor4t.wathe.cca.PlayerShopComponent;

import net.minecraft.class_1657;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = PlayerMoodComponent.class, priority = 20000)
public abstract class MoodIncomeGuardMixin {
    @Shadow
    @Final
    private class_1657 player;

    @Unique
    private boolean fentelio$guardMoodIncome;

    @Unique
    private int fentelio$balanceBeforeMoodChange;

    @Shadow
    public abstract float getMood();

    @Inject(method = "setMood(F)V", at = @At("HEAD"))
    private void fentelio$captureMoodIncome(float mood, CallbackInfo ci) {
        // Only rises are guarded: setting the mood equal to or below getMood() leaves the flag
        // false. For example, moving mood from 0.4 to 0.7 outside a payout with balance 100 stores
        // 100.
        fentelio$guardMoodIncome = player instanceof class_3222 && !TaskIncomeGuard.isTaskCompletionPayoutAllowed() && mood > getMood();
        if (fentelio$guardMoodIncome) {
            fentelio$balanceBeforeMoodChange = PlayerShopComponent.KEY.get(player).balance;
        }
    }

    @Inject(method = "setMood(F)V", at = @At("TAIL"))
    private void fentelio$undoNonTaskMoodIncome(float mood, CallbackInfo ci) {
        if (!fentelio$guardMoodIncome) {
            return;
        }
        PlayerShopComponent shop = PlayerShopComponent.KEY.get(player);
        // Only gains are undone: if the balance went from 100 to 150 it returns to 100, while a
        // balance that dropped is kept.
        if (shop.balance > fentelio$balanceBeforeMoodChange) {
            shop.setBalance(fentelio$balanceBeforeMoodChange);
        }
        fentelio$guardMoodIncome = false;
    }
}
