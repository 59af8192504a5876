package com.fentelio.client.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.fentelio.client.ui.questioner.QuestionerRoleWidget;

import dev.doctor4t.wathe.client.gui.screen.ingame.LimitedHandledScreen;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_304;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * While the Questioner widget sets {@code stopClosing}, the first key-binding
 * match in {@code method_25404} is ignored so the screen stays open. The flag
 * is reset whenever the screen closes.
 */
@Environment(EnvType.CLIENT)
@Mixin(LimitedHandledScreen.class)
public class QuestionerScreenDoNotCloseMixin {
    /**
     * Returning false makes this one binding check fail, so that key is not handled as a match.
     * Only the first call (ordinal 0) is affected.
     */
    @WrapOperation(method = "method_25404(III)Z", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_304;method_1417(II)Z", ordinal = 0))
    private boolean fentelio$keepQuestionerInputOpen(class_304 instance, int keyCode, int scanCode, Operation<Boolean> original) {
        if (QuestionerRoleWidget.stopClosing) return false;
        return original.call(instance, keyCode, scanCode);
    }

    @Inject(method = "method_25419()V", at = @At("HEAD"))
    private void fentelio$resetQuestionerClosingFlag(CallbackInfo ci) {
        // Clears the flag at the start of every close so a leftover value cannot hold the next
        // screen open.
        QuestionerRoleWidget.stopClosing = false;
    }
}
