/*
 * Keeps manual items across method_5448 on class_1661. At HEAD, ManualItemManager.savedManuals
 * captures them for a class_3222 owner. At TAIL, restoreManuals puts them back and the saved list
 * is dropped. Owners that are not class_3222 are left untouched.
 */
package com.fentelio.mixin;

import com.fentelio.util.ManualItemManager;

import java.util.List;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1661.class)
public class ManualItemInventoryClearMixin {
    @Shadow
    @Final
    public class_1657 field_7546;

    @Unique
    private List<class_1799> fentelio$savedManuals;

    @Inject(method = "method_5448()V", at = @At("HEAD"))
    private void fentelio$saveManuals(CallbackInfo ci) {
        if (this.field_7546 instanceof class_3222 serverPlayer) {
            this.fentelio$savedManuals = ManualItemManager.savedManuals(serverPlayer);
        }
    }

    @Inject(method = "method_5448()V", at = @At("TAIL"))
    private void fentelio$restoreManuals(CallbackInfo ci) {
        if (this.field_7546 instanceof class_3222 serverPlayer && this.fentelio$savedManuals != null) {
            ManualItemManager.restoreManuals(serverPlayer, this.fentelio$savedManuals);
            this.fentelio$savedManuals = null;
        }
    }
}
