/*
 * Overrides the colour WatheClient.getInstinctHighlight returns for another player. This happens
 * only while the instinct keybind is held and the local player either passes method_7325 or is in
 * game mode class_1934.field_9219. Without reveal permission from SpectatorRevealManager, the
 * colour is plain white, which hides the role. With it, the colour is the target's role colour
 * from GameWorldComponent.
 */
package com.fentelio.client.mixin;

import com.fentelio.util.SpectatorRevealManager;

import dev.doctor4t.wathe.api.Role;
import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.client.WatheClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1934;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(value = WatheClient.class, priority = 1)
public class FinalSpectatorInstinctMixin {

    /**
     * At RETURN, so Wathe's own result is computed first and is replaced only when every check
     * below passes; otherwise it stands.
     */
    @Inject(method = "getInstinctHighlight(Lnet/minecraft/class_1297;)I", at = @At("RETURN"), cancellable = true)
    private static void fentelio$forceSpectatorInstinctWhite(class_1297 target, CallbackInfoReturnable<Integer> cir) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null || client.field_1724.method_37908() == null) {
            return;
        }

        // A missing keybind or an unheld key leaves the result alone. So does a target that is not
        // a player, is the local player, or itself passes method_7325.
        if (WatheClient.instinctKeybind == null
                || !WatheClient.instinctKeybind.method_1434()
                || !(target instanceof class_1657 player)
                || player == client.field_1724
                || player.method_7325()) {
            return;
        }

        // Proceeds if the local player passes method_7325, or if the interaction manager exists
        // and reports field_9219.
        if (!client.field_1724.method_7325()
                && (client.field_1761 == null
                || client.field_1761.method_2920() != class_1934.field_9219)) {
            return;
        }

        if (!SpectatorRevealManager.canRevealIdentities(client.field_1724)) {
            // White for every qualifying target, so a viewer without reveal rights cannot tell
            // roles apart.
            cir.setReturnValue(0xFFFFFF);
            return;
        }

        GameWorldComponent gameWorld = GameWorldComponent.KEY.get(client.field_1724.method_37908());
        Role role = gameWorld.getRole(player);
        // A player with no assigned role also falls back to white.
        cir.setReturnValue(role == null ? 0xFFFFFF : role.color());
    }
}
