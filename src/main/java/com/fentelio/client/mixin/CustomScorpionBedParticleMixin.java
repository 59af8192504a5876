/*
 * Each client tick of a trimmed bed block entity, may spawn one poison particle at the bed when
 * the bed carries a scorpion. Only a local player who is a killer, or for whom the CanSeePoison
 * event reports visible, sees it. The injection is at HEAD and never cancels, so the bed's normal
 * client tick still runs afterwards.
 */
package com.fentelio.client.mixin;

import com.fentelio.access.FenteLioScorpionBed;

import dev.doctor4t.wathe.api.event.CanSeePoison;
import dev.doctor4t.wathe.block_entity.TrimmedBedBlockEntity;
import dev.doctor4t.wathe.client.WatheClient;
import dev.doctor4t.wathe.index.WatheParticles;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(TrimmedBedBlockEntity.class)
public class CustomScorpionBedParticleMixin {

    @Inject(method = "clientTick(Lnet/minecraft/class_1937;Lnet/minecraft/class_2338;Lnet/minecraft/class_2680;Lnet/minecraft/class_2586;)V", at = @At("HEAD"))
    private static void fentelio$tickCustomScorpionParticles(class_1937 world, class_2338 pos, class_2680 state, class_2586 blockEntity, CallbackInfo ci) {
        // Either condition is enough; the event call is skipped for killers because of
        // short-circuiting.
        if (!WatheClient.isKiller()
                && !CanSeePoison.EVENT.invoker().visible(class_310.method_1551().field_1724)) {
            return;
        }

        // Block entities that don't implement FenteLioScorpionBed, or do but report no scorpion,
        // get no particles.
        if (!(blockEntity instanceof FenteLioScorpionBed scorpionBed) || !scorpionBed.fentelio$hasScorpion()) {
            return;
        }

        // Only draws of 17 and above reach the spawn, so particles appear on a minority of ticks
        // instead of every tick.
        if (world.method_8409().method_39332(0, 20) < 17) {
            return;
        }

        // Offsetting each block coordinate by 0.5 centres the particle in the block. Only the
        // middle velocity argument is nonzero (0.05), giving slow drift along that axis.
        world.method_8406(
                WatheParticles.POISON,
                pos.method_10263() + 0.5F,
                pos.method_10264() + 0.5F,
                pos.method_10260() + 0.5F,
                0.0,
                0.05000000074505806,
                0.0
        );
    }
}
