/*
 * Draws a sprint stamina bar near the bottom centre of the HUD, after the HUD's own render method
 * has finished. The render hook hands off to a drawing method. That method returns early if there
 * is no player, if method_7337 or method_7325 is true for the player, if the game component
 * reports no running game, or if the player has no role or the role's max sprint time is negative.
 * The fill is the player's saved "sprintingTicks" divided by the role's max sprint time, and its
 * colour shifts from red to green as the bar fills.
 */
package com.fentelio.client.mixin;

import dev.doctor4t.wathe.api.Role;
import dev.doctor4t.wathe.cca.GameWorldComponent;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2487;
import net.minecraft.class_310;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_746;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_329.class)
public class StaminaHudMixin {
	@Shadow
	@Final
	private class_310 field_2035;

	/**
	 * Injected at TAIL, so the bar is drawn over everything the HUD method has already rendered
	 * that frame.
	 */
	@Inject(method = "method_1753(Lnet/minecraft/class_332;Lnet/minecraft/class_9779;)V", at = @At("TAIL"))
	private void fentelio$renderStableStaminaBar(class_332 context, class_9779 tickCounter, CallbackInfo ci) {
		fentelio$drawStableStaminaBar(context);
	}

	@Unique
	private void fentelio$drawStableStaminaBar(class_332 context) {
		class_746 player = this.field_2035.field_1724;
		if (player == null || player.method_7337() || player.method_7325()) {
			return;
		}

		GameWorldComponent gameWorldComponent = GameWorldComponent.KEY.get(player.method_37908());
		if (!gameWorldComponent.isRunning()) {
			return;
		}

		Role role = gameWorldComponent.getRole(player);
		if (role == null || role.getMaxSprintTime() < 0) {
			return;
		}

		int width = 174;
		int height = 11;
		int fillWidth = 166;
		int fillHeight = 3;
		// Centres the 174-pixel frame: on a screen 400 pixels wide, x = 200 - 87 = 113, and y sits
		// 38 pixels above the bottom edge.
		int x = context.method_51421() / 2 - width / 2;
		int y = context.method_51443() - 38;
		// Insets the fill inside the frame by (174 - 166) / 2 = 4 pixels horizontally and (11 - 3)
		// / 2 = 4 pixels vertically.
		int fillX = x + (width - fillWidth) / 2;
		int fillY = y + (height - fillHeight) / 2;

		context.method_25294(x, y, x + width, y + height, 0xA0101010);
		context.method_25294(x + 1, y + 1, x + width - 1, y + height - 1, 0xB0202020);

		// Math.max keeps the divisor at 1 or more, so a max sprint time of zero cannot divide by
		// zero. The clamp holds the ratio in 0..1 even when the ticks exceed the maximum.
		float ratio = class_3532.method_15363(readSprintingTicks(player) / Math.max(1.0F, role.getMaxSprintTime()), 0.0F, 1.0F);
		int currentFill = Math.round(fillWidth * ratio);
		// At ratio 0.25, red is 255 and green is round(127.5) = 128. At 0.75, red is 128 and green
		// is 255. At 1.0 the fill is pure green.
		int red = ratio > 0.5F ? Math.round(255.0F * (1.0F - ratio) * 2.0F) : 255;
		int green = ratio > 0.5F ? 255 : Math.round(255.0F * ratio * 2.0F);
		int color = 0xFF000000 | red << 16 | green << 8;
		// Skips the fill when the rounded width is zero, which happens for any ratio below about
		// 0.003.
		if (currentFill > 0) {
			context.method_25294(fillX, fillY, fillX + currentFill, fillY + fillHeight, color);
		}
	}

	@Unique
	private static float readSprintingTicks(class_746 player) {
		// Writes the player into a fresh NBT compound and reads its "sprintingTicks" float; this
		// runs on every frame the bar is drawn.
		class_2487 nbt = player.method_5647(new class_2487());
		return nbt.method_10583("sprintingTicks");
	}
}
