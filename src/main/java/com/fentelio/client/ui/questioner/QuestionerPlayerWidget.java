/*
 * A 16x16 button that shows a target player's face over a tool-slot backdrop on the questioner
 * screen. Clicking it stores the target in the static selectedPlayer. QuestionerRoleWidget reads
 * that field to decide whether to show its guess field and which player a guess is sent for. While
 * the local player's questioner component reports a cooldown, clicks do nothing and the button is
 * dimmed, with the remaining seconds drawn over it.
 */
package com.fentelio.client.ui.questioner;

import com.fentelio.component.QuestionerPlayerComponent;

import dev.doctor4t.wathe.client.gui.screen.ingame.LimitedInventoryScreen;
import dev.doctor4t.wathe.util.ShopEntry;

import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1921;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_640;
import net.minecraft.class_7532;

@Environment(EnvType.CLIENT)
public class QuestionerPlayerWidget extends class_4185 {
    /**
     * Shared by every instance and by QuestionerRoleWidget; null means no target is chosen, and it
     * goes back to null once a guess is sent.
     */
    public static UUID selectedPlayer;
    private final UUID targetUuid;
    private final class_640 targetPlayerEntry;

    public QuestionerPlayerWidget(LimitedInventoryScreen screen, int x, int y, UUID targetUuid, class_640 targetPlayerEntry) {
        super(x, y, 16, 16, class_2561.method_43473(), (button) -> {
            // The cooldown is checked at click time, so a click during cooldown leaves any earlier
            // selection as it was.
            if (!QuestionerPlayerComponent.KEY.get(screen.player).hasCooldown()) {
                QuestionerPlayerWidget.selectedPlayer = targetUuid;
            }
        }, field_40754);
        this.targetUuid = targetUuid;
        this.targetPlayerEntry = targetPlayerEntry;
    }

    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        QuestionerPlayerComponent component = QuestionerPlayerComponent.KEY.get(class_310.method_1551().field_1724);
        boolean coolingDown = component.hasCooldown();
        // The tint dims everything drawn until it is reset below; the reset comes before the
        // countdown text so the number is drawn at full color.
        if (coolingDown) {
            context.method_51422(0.35F, 0.35F, 0.35F, 0.75F);
        }

        // The 30x30 backdrop is offset by -7 on each axis so it reaches 7 pixels past the 16-pixel
        // face on every side (7 + 16 + 7 = 30).
        context.method_52706(ShopEntry.Type.TOOL.getTexture(), this.method_46426() - 7, this.method_46427() - 7, 30, 30);
        // Without a list entry, or when its skin texture is missing, a solid square stands in for
        // the face.
        if (this.targetPlayerEntry != null && this.targetPlayerEntry.method_52810().comp_1626() != null) {
            class_7532.method_44443(context, this.targetPlayerEntry.method_52810().comp_1626(), this.method_46426(), this.method_46427(), 16);
        } else {
            context.method_25294(this.method_46426(), this.method_46427(), this.method_46426() + 16, this.method_46427() + 16, -11184811);
        }

        if (coolingDown) {
            context.method_51422(1.0F, 1.0F, 1.0F, 1.0F);
            class_327 renderer = class_310.method_1551().field_1772;
            // The cooldown is counted in ticks; dividing by 20 gives seconds, and the floor of 1
            // makes 15 ticks show "1" rather than "0".
            String seconds = String.valueOf(Math.max(1, component.getCooldown() / 20));
            context.method_51433(renderer, seconds, this.method_46426(), this.method_46427() + 4, -52429, true);
        }

        if (this.method_49606()) {
            drawShopSlotHighlight(context, this.method_46426(), this.method_46427());
            // Shows the player's profile name, or the raw UUID when there is no list entry.
            class_2561 tooltip = class_2561.method_43470(this.targetPlayerEntry == null ? this.targetUuid.toString() : this.targetPlayerEntry.method_2966().getName());
            context.method_51438(class_310.method_1551().field_1772, tooltip, mouseX, mouseY);
        }

    }

    private static void drawShopSlotHighlight(class_332 context, int x, int y) {
        // Three bands: rows 0 to 13 are the full 16 pixels wide, row 14 is 15 wide and row 15 is
        // 14 wide, so the bottom-right corner is cut off.
        int color = -1862287543;
        context.method_51740(class_1921.method_51785(), x, y, x + 16, y + 14, color, color, 0);
        context.method_51740(class_1921.method_51785(), x, y + 14, x + 15, y + 15, color, color, 0);
        context.method_51740(class_1921.method_51785(), x, y + 15, x + 14, y + 16, color, color, 0);
    }
}
