/*
 * Queues a delayed poison on a player after method_7269 and cancels it if method_7358 runs first.
 * When method_7269 returns an Either holding a right value, and the player is a class_3222, a
 * Scheduler task is queued that calls CustomScorpionPoison.bedPoison on that player. The task
 * handle is kept in fentelio$scorpionSleepTask. At its head, method_7358 cancels and clears that
 * handle, so reaching it before the delay ends stops the pending poison.
 */
package com.fentelio.mixin;

import com.mojang.datafixers.util.Either;
import com.fentelio.util.CustomScorpionPoison;

import dev.doctor4t.wathe.util.Scheduler;

import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_3222;
import net.minecraft.class_3902;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1657.class)
public abstract class CustomScorpionSleepMixin extends class_1309 {
    /**
     * Holds the pending task for this player, or null when none is queued. Each new schedule
     * cancels the previous handle first, so repeated calls do not stack two poisons.
     */
    @Unique
    private Scheduler.ScheduledTask fentelio$scorpionSleepTask;

    protected CustomScorpionSleepMixin(class_1299<? extends class_1309> entityType, class_1937 world) {
        super(entityType, world);
    }

    @Inject(method = "method_7358(ZZ)V", at = @At("HEAD"))
    private void fentelio$cancelScorpionSleep(boolean skipSleepTimer, boolean updateSleepingPlayers, CallbackInfo ci) {
        if (this.fentelio$scorpionSleepTask != null) {
            this.fentelio$scorpionSleepTask.cancel();
            this.fentelio$scorpionSleepTask = null;
        }
    }

    @Inject(method = "method_7269(Lnet/minecraft/class_2338;)Lcom/mojang/datafixers/util/Either;", at = @At("TAIL"))
    private void fentelio$scheduleScorpionPoison(class_2338 pos, CallbackInfoReturnable<Either<class_1657.class_1658, class_3902>> cir) {
        class_1657 self = (class_1657) (Object) this;
        if (cir.getReturnValue().right().isPresent() && self instanceof class_3222 serverPlayer) {
            if (this.fentelio$scorpionSleepTask != null) {
                this.fentelio$scorpionSleepTask.cancel();
            }

            // The 40 is the delay handed to Scheduler. The lambda captures serverPlayer, so the
            // poison goes to the player who triggered it.
            this.fentelio$scorpionSleepTask = Scheduler.schedule(() -> CustomScorpionPoison.bedPoison(serverPlayer), 40);
        }
    }
}
