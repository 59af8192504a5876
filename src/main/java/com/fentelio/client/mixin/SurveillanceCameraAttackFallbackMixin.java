/*
 * Before the client's attack handling runs, casts the player's look ray through nearby unbroken
 * surveillance cameras. If one is hit closer than the current crosshair target, its entity id is
 * sent to the server. The hook does nothing while a screen is open, when the player, world or
 * interaction manager is missing, or when the crosshair already targets a camera entity. It never
 * cancels, so the original attack handling still runs afterwards.
 */
package com.fentelio.client.mixin;

import com.fentelio.entity.SurveillanceCameraEntity;
import com.fentelio.util.SurveillanceCameraAttackPayload;

import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3966;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_310.class)
public abstract class SurveillanceCameraAttackFallbackMixin {
	@Inject(method = "method_1536()Z", at = @At("HEAD"))
	private void fentelio$attackWallMountedCamera(CallbackInfoReturnable<Boolean> cir) {
		class_310 client = (class_310) (Object) this;
		if (client.field_1724 == null || client.field_1687 == null || client.field_1761 == null || client.field_1755 != null) {
			return;
		}

		if (client.field_1765 instanceof class_3966 entityHit && entityHit.method_17782() instanceof SurveillanceCameraEntity) {
			return;
		}

		class_243 start = client.field_1724.method_33571();
		double reach = 5.0D;
		class_243 end = start.method_1019(client.field_1724.method_5828(1.0F).method_1029().method_1021(reach));
		// Distances are squared. With a block hit 3 blocks away the limit is 9 + 0.85, so a camera
		// just behind that point still counts; with a miss the limit is the full reach squared,
		// 25.
		double maxDistance = client.field_1765 != null && client.field_1765.method_17783() != class_239.class_240.field_1333
				? start.method_1025(client.field_1765.method_17784()) + 0.85D
				: reach * reach;
		SurveillanceCameraEntity best = null;
		double bestDistance = maxDistance;
		// The search box spans start to end and is grown by 0.55, so cameras just off the ray are
		// collected before the exact test.
		class_238 search = new class_238(start, end).method_1014(0.55D);

		for (SurveillanceCameraEntity camera : client.field_1687.method_8390(SurveillanceCameraEntity.class,
				search, candidate -> !candidate.isBroken())) {
			// Each camera's box is grown by 0.45 before the ray test, widening the area that
			// registers as a hit.
			Optional<class_243> hit = camera.method_5829().method_1014(0.45D).method_992(start, end);
			if (hit.isEmpty()) {
				continue;
			}

			double distance = start.method_1025(hit.get());
			// The strict less-than keeps the nearest camera; when two distances are equal, the
			// first one found stays.
			if (distance < bestDistance) {
				bestDistance = distance;
				best = camera;
			}
		}

		if (best != null) {
			ClientPlayNetworking.send(new SurveillanceCameraAttackPayload(best.method_5628()));
		}
	}
}
