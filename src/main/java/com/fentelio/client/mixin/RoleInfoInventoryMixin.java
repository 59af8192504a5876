/*
 * Draws a text panel in the bottom-left corner of the limited inventory screen after it renders.
 * The panel lists the lines RoleInfoDescriptions.inventoryLines gives for the screen's player,
 * wrapped to a width that follows the screen size.
 */
package com.fentelio.client.mixin;

import com.fentelio.client.RoleInfoDescriptions;

import dev.doctor4t.wathe.client.gui.screen.ingame.LimitedInventoryScreen;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_5481;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(LimitedInventoryScreen.class)
public class RoleInfoInventoryMixin {
    @Inject(method = "method_25394(Lnet/minecraft/class_332;IIF)V", at = @At("TAIL"))
    private void fentelio$renderRoleInfo(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        LimitedInventoryScreen screen = (LimitedInventoryScreen) (Object) this;
        class_327 renderer = class_310.method_1551().field_1772;

        // Half the screen width minus 12, clamped to 120..240; method_51421() = 300 gives min(240,
        // max(120, 138)) = 138.
        int maxWidth = Math.min(240, Math.max(120, context.method_51421() / 2 - 12));
        List<class_5481> wrapped = new ArrayList<>();
        for (class_2561 line : RoleInfoDescriptions.inventoryLines(screen.player)) {
            wrapped.addAll(renderer.method_1728(line, maxWidth));
        }

        // Each wrapped line takes 10 pixels plus 8 of padding; three lines give height 38, so with
        // method_51443() = 240 the text starts at y = 240 - 38 - 8 = 194.
        int height = wrapped.size() * 10 + 8;
        int x = 8;
        int y = context.method_51443() - height - 8;
        context.method_25294(x - 4, y - 4, x + maxWidth + 4, y + height - 2, 0xB0101010);
        // A one-pixel strip in the heading colour runs down the panel's left edge.
        context.method_25294(x - 4, y - 4, x - 3, y + height - 2, 0xFFEBD88A);

        for (int i = 0; i < wrapped.size(); i++) {
            // Only the first wrapped segment uses the gold heading colour, so a long first line
            // shows gold on its first segment only.
            context.method_35720(renderer, wrapped.get(i), x, y + i * 10, i == 0 ? 0xFFEBD88A : 0xFFEFEFEF);
        }
    }
}
