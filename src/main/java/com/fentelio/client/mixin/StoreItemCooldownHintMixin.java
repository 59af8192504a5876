/*
 * Overlays a seconds countdown on each shop widget of the limited inventory screen whose item is
 * on cooldown for the local player. After the widget renders, the hook darkens a 16-pixel square
 * at the widget's origin and centres the remaining seconds in it. While the widget is hovered, it
 * also shows a translated tooltip with the same number. The seconds come from the cooldown
 * manager's entry map and current tick, read through an accessor, with the entry's end tick read
 * by reflection.
 */
package com.fentelio.client.mixin;

import dev.doctor4t.wathe.client.gui.screen.ingame.LimitedInventoryScreen;
import dev.doctor4t.wathe.util.ShopEntry;

import java.lang.reflect.Field;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1792;
import net.minecraft.class_1796;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4185;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(LimitedInventoryScreen.StoreItemWidget.class)
public class StoreItemCooldownHintMixin {
	@Shadow
	@Final
	public LimitedInventoryScreen screen;
	@Shadow
	@Final
	public ShopEntry entry;

	@Inject(method = "method_48579(Lnet/minecraft/class_332;IIF)V", at = @At("TAIL"))
	private void fentelio$drawShopCooldownHint(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
		class_310 client = class_310.method_1551();
		if (client.field_1724 == null || this.entry == null) {
			return;
		}

		class_1792 item = this.entry.stack().method_7909();
		class_1796 cooldownManager = client.field_1724.method_7357();
		// Nothing is drawn unless the cooldown manager reports this entry's item as cooling down.
		if (!cooldownManager.method_7904(item)) {
			return;
		}

		int seconds = cooldownSeconds(cooldownManager, item);
		// The mixin instance is the widget itself, so this double cast gives access to its
		// position and hover state as a button.
		class_4185 button = (class_4185) (Object) this;
		class_327 renderer = client.field_1772;
		String text = String.valueOf(seconds);
		context.method_25294(button.method_46426(), button.method_46427(), button.method_46426() + 16,
				button.method_46427() + 16, 0x99000000);
		// Centres the text in the square at left + 8 - width / 2; a string 12 pixels wide starts 2
		// pixels in.
		context.method_25303(renderer, text, button.method_46426() + 8 - renderer.method_1727(text) / 2,
				button.method_46427() + 4, 0xFFFF5555);

		if (button.method_49606()) {
			context.method_51438(renderer, class_2561.method_43469("tooltip.fentelio.shop.cooldown", seconds), mouseX, mouseY);
		}
	}

	/**
	 * Always returns at least 1, so an item that is cooling down never shows zero; a missing map
	 * entry also gives 1.
	 */
	private static int cooldownSeconds(class_1796 cooldownManager, class_1792 item) {
		Object entry = ((ItemCooldownManagerAccessor) cooldownManager).fentelio$getEntries().get(item);
		if (entry == null) {
			return 1;
		}

		int currentTick = ((ItemCooldownManagerAccessor) cooldownManager).fentelio$getTick();
		try {
			// First tries a field named endTick. If the lookup or the read throws, the catch scans
			// every int field of the entry and takes the largest value as the end tick.
			Field endTick = entry.getClass().getDeclaredField("endTick");
			endTick.setAccessible(true);
			return ticksToSeconds(endTick.getInt(entry) - currentTick);
		} catch (ReflectiveOperationException | RuntimeException ignored) {
			int endTick = Integer.MIN_VALUE;
			for (Field field : entry.getClass().getDeclaredFields()) {
				if (field.getType() != Integer.TYPE) {
					continue;
				}
				try {
					field.setAccessible(true);
					endTick = Math.max(endTick, field.getInt(entry));
				} catch (ReflectiveOperationException | RuntimeException ignoredField) {
					// Ignore non-readable or inaccessible fields.
				}
			}
			// MIN_VALUE still present means no int field could be read, so the result falls back
			// to 1 second.
			if (endTick != Integer.MIN_VALUE) {
				return ticksToSeconds(endTick - currentTick);
			}
			return 1;
		}
	}

	private static int ticksToSeconds(int ticks) {
		// Rounds up to whole 20-tick seconds: 21 ticks gives (21 + 19) / 20 = 2, 20 ticks gives 1,
		// and zero or negative ticks give 1.
		return Math.max(1, (Math.max(0, ticks) + 19) / 20);
	}

}
