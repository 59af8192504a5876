// Stand-in for Minecraft's InGameHud (class_329): the HUD: the hotbar and the off hand, the action-bar message, then Fabric's HUD layers.
package net.minecraft;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;

public class class_329 {
    private final class_310 field_2035;
    private class_2561 overlayMessage;
    private int overlayRemaining;

    public class_329(class_310 client) {
        field_2035 = client;
    }

    /** Host API (the game's setOverlayMessage): shown above the hotbar for three seconds. */
    public void setOverlayMessage(class_2561 message) {
        overlayMessage = message;
        overlayRemaining = 60;
    }

    /** Host API. */
    public void tick() {
        if (overlayRemaining > 0) {
            overlayRemaining--;
        }
    }

    public void method_1753(class_332 context, class_9779 tickCounter) {
        class_746 player = field_2035.field_1724;
        int width = context.method_51421();
        int height = context.method_51443();
        if (player != null && !player.method_7325()) {
            class_1661 inventory = player.method_31548();
            context.method_25294(width / 2 - 91, height - 22, width / 2 + 91, height, 0x80000000);
            context.method_25294(width / 2 - 92 + inventory.field_7545 * 20, height - 23, width / 2 - 68 + inventory.field_7545 * 20, height + 1, 0xFFFFFFFF);
            for (int slot = 0; slot < 9; slot++) {
                context.drawItem(inventory.method_5438(slot), width / 2 - 88 + slot * 20, height - 19);
            }
            // The off hand's slot sits left of the hotbar.
            context.drawItem(player.method_6079(), width / 2 - 117, height - 19);
        }
        if (overlayRemaining > 0) {
            context.method_27534(field_2035.field_1772, overlayMessage, width / 2, height - 68, 0xFFFFFF);
        }
        HudRenderCallback.EVENT.invoker().onHudRender(context, tickCounter);
    }
}
