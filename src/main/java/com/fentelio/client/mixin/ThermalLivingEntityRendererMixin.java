/*
 * When SurveillanceTabletClient.shouldRenderThermalHeatLayer allows it for a player, draws a
 * tinted, slightly enlarged second copy of that player's model over the normal one. The hook runs
 * straight after the renderer's own model draw, so the same matrix transforms are still in effect.
 * It reuses the shadowed model field that the draw just used. Non-player entities, and entities
 * for which method_5767 is true, get no extra pass.
 */
package com.fentelio.client.mixin;

import com.fentelio.client.SurveillanceTabletClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1309;
import net.minecraft.class_1921;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_583;
import net.minecraft.class_742;
import net.minecraft.class_922;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_922.class)
public abstract class ThermalLivingEntityRendererMixin<T extends class_1309, M extends class_583<T>> {
	@Shadow
	protected M field_4737;

	/**
	 * Right after the model's own draw, while the renderer's flip, yaw rotation and offset still
	 * apply, so the copy lies over the player.
	 */
	@Inject(method = "method_4054(Lnet/minecraft/class_1309;FFLnet/minecraft/class_4587;Lnet/minecraft/class_4597;I)V",
			at = @At(value = "INVOKE", target = "Lnet/minecraft/class_583;method_2828(Lnet/minecraft/class_4587;Lnet/minecraft/class_4588;III)V", shift = At.Shift.AFTER))
	private void fentelio$renderThermalHeatLayer(T entity, float yaw, float tickDelta, class_4587 matrices,
			class_4597 vertexConsumers, int light, CallbackInfo ci) {
		if (!(entity instanceof class_742 player) || entity.method_5767()
				|| !SurveillanceTabletClient.shouldRenderThermalHeatLayer(player)) {
			return;
		}

		// Push and pop confine the 1.018 scale to this extra draw, so it does not carry into
		// whatever the renderer draws next; the slight upscale puts the copy just outside the base
		// model.
		matrices.method_22903();
		matrices.method_22905(1.018F, 1.018F, 1.018F);
		// The buffer uses the player's skin texture, taken from comp_1626 of method_52814, with
		// the render layer built by class_1921.method_23580.
		class_4588 consumer = vertexConsumers.getBuffer(class_1921.method_23580(player.method_52814().comp_1626()));
		// Passes a constant light value and a constant tint instead of the frame's light argument,
		// so the copy looks the same whatever lighting the player stands in.
		this.field_4737.method_2828(matrices, consumer, 15728880, class_4608.field_21444, 0xCCFFB000);
		matrices.method_22909();
	}
}
