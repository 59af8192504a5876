// Stand-in for kinswathe's hook into Wathe's store HUD: the hacker sees its coin balance too.
package org.BsXinQin.kinswathe.client.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.client.gui.StoreRenderer;

import net.minecraft.class_1657;

import org.BsXinQin.kinswathe.KinsWathe;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(StoreRenderer.class)
public class StoreRendererMixin {
    @WrapOperation(method = "renderHud", at = @At(value = "INVOKE",
            target = "Ldev/doctor4t/wathe/cca/GameWorldComponent;canUseKillerFeatures(Lnet/minecraft/class_1657;)Z"))
    private static boolean kinswathe$showHackerBalance(GameWorldComponent game, class_1657 player, Operation<Boolean> original) {
        return game.isRole(player, KinsWathe.HACKER) || original.call(game, player);
    }
}
