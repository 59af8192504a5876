// Stand-in for noellesroles's NoellesrolesClient: only what this mod calls, and the executioner's HUD mark.
package org.agmas.noellesroles.client;

import dev.doctor4t.wathe.entity.PlayerBodyEntity;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_1657;
import net.minecraft.class_310;
import net.minecraft.class_746;

import org.agmas.noellesroles.executioner.ExecutionerPlayerComponent;

/** What the player aims at: the executioner HUD's player and the coroner's body. */
public class NoellesrolesClient implements ClientModInitializer {
    public static class_1657 target;
    public static PlayerBodyEntity targetBody;

    /** The executioner's HUD marks the aimed player when it is the executioner's target. */
    @Override
    public void onInitializeClient() {
        HudRenderCallback.EVENT.register((context, tickCounter) -> {
            class_746 player = class_310.method_1551().field_1724;
            if (player != null && target != null && target.method_5667().equals(ExecutionerPlayerComponent.KEY.get(player).target)) {
                context.method_25300(class_310.method_1551().field_1772, "Executioner target", context.method_51421() / 2,
                        context.method_51443() / 2 + 30, 0x7A4B2A);
            }
        });
    }
}
