/*
 * While SurveillanceTabletClient.hasRobotNightVision() is true, the lightmap update inside
 * method_3313 treats the player as having night vision at full strength. Two calls are wrapped:
 * the effect check and the strength lookup. When the flag is false, both pass through to the
 * original calls with the same arguments.
 */
package com.fentelio.client.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.fentelio.client.SurveillanceTabletClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1291;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_6880;
import net.minecraft.class_746;
import net.minecraft.class_765;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Environment(EnvType.CLIENT)
@Mixin(class_765.class)
public class SurveillanceTabletNightVisionMixin {
	@WrapOperation(
			method = "method_3313(F)V",
			at = @At(
					value = "INVOKE",
					target = "Lnet/minecraft/class_746;method_6059(Lnet/minecraft/class_6880;)Z"
			)
	)
	private boolean fentelio$useRobotNightVision(class_746 player, class_6880<class_1291> effect,
			Operation<Boolean> original) {
		// Only the check for this one effect is forced true; checks for any other effect still
		// reach the original call.
		if (effect == class_1294.field_5925 && SurveillanceTabletClient.hasRobotNightVision()) {
			return true;
		}
		return original.call(player, effect);
	}

	@WrapOperation(
			method = "method_3313(F)V",
			at = @At(
					value = "INVOKE",
					target = "Lnet/minecraft/class_757;method_3174(Lnet/minecraft/class_1309;F)F"
			)
	)
	private float fentelio$forceRobotNightVisionStrength(class_1309 entity, float tickDelta,
			Operation<Float> original) {
		// Replaces the strength from the wrapped method_3174 call with 1.0F, whatever entity and
		// tick delta it was given.
		if (SurveillanceTabletClient.hasRobotNightVision()) {
			return 1.0F;
		}
		return original.call(entity, tickDelta);
	}
}
