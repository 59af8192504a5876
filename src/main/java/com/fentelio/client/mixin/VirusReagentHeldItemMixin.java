/*
 * Stops the held-item renderer from drawing the virus reagent for any living entity other than the
 * local player. The check runs at the head of method_4192 and cancels the whole call, so nothing
 * of that stack is rendered for those entities. The local player's own reagent, and every other
 * item, render as usual.
 */
package com.fentelio.client.mixin;

import com.fentelio.item.FenteLioItems;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1306;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_811;
import net.minecraft.class_989;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_989.class)
public class VirusReagentHeldItemMixin {
	@Inject(
			method = "method_4192(Lnet/minecraft/class_1309;Lnet/minecraft/class_1799;Lnet/minecraft/class_811;Lnet/minecraft/class_1306;Lnet/minecraft/class_4587;Lnet/minecraft/class_4597;I)V",
			at = @At("HEAD"),
			cancellable = true
	)
	private void fentelio$hideVirusReagentFromOtherPlayers(class_1309 entity, class_1799 stack,
			class_811 transformationMode, class_1306 arm, class_4587 matrices,
			class_4597 vertexConsumers, int light, CallbackInfo ci) {
		// The entity is compared by reference with the client's current player, so every other
		// entity, other players included, reaches the cancel.
		if (!stack.method_31574(FenteLioItems.VIRUS_REAGENT) || entity == class_310.method_1551().field_1724) {
			return;
		}

		ci.cancel();
	}
}
