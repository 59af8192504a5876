/*
 * Opens the local chat screen from a key press and drops the character event that the same
 * keystroke produces, so the opening key is not typed into the new screen. The key handler sets a
 * static flag when it opens local chat. The character handler, which GLFW fires after the press
 * for the same keystroke, consumes that flag and clears it.
 */
package com.fentelio.client.mixin;

import com.fentelio.client.LocalChatClient;
import com.fentelio.client.LocalChatScreen;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_309;
import net.minecraft.class_310;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_309.class)
public abstract class LocalChatKeyMixin {
    /**
     * Shared by both injections; it is true only between opening local chat and the next character
     * event.
     */
    private static boolean fentelio$suppressOpeningChar;

    @Inject(method = "method_1466(JIIII)V", at = @At("HEAD"), cancellable = true)
    private void fentelio$openLocalChat(long window, int key, int scancode, int action, int modifiers, CallbackInfo ci) {
        // Releases and GLFW repeats are ignored, so holding the key opens the screen only once.
        if (action != GLFW.GLFW_PRESS) {
            return;
        }

        class_310 client = class_310.method_1551();

        // Events from another window, or when local chat is not in use, pass through to the
        // original handler untouched.
        if (client.method_22683() == null || window != client.method_22683().method_4490() || !LocalChatClient.shouldUseLocalChat(client)) {
            return;
        }

        // T opens local chat even when the binding in field_1890 is set to another key. Cancelling
        // stops the original handler from also acting on this press.
        if (key == GLFW.GLFW_KEY_T || client.field_1690.field_1890.method_1417(key, scancode)) {
            LocalChatClient.open(client);
            fentelio$suppressOpeningChar = true;
            ci.cancel();
        }
    }

    @Inject(method = "method_1457(JII)V", at = @At("HEAD"), cancellable = true)
    private void fentelio$suppressLocalChatOpeningChar(long window, int codePoint, int modifiers, CallbackInfo ci) {
        if (!fentelio$suppressOpeningChar) {
            return;
        }

        class_310 client = class_310.method_1551();
        if (client.method_22683() != null
                && window == client.method_22683().method_4490()
                && client.field_1755 instanceof LocalChatScreen) {
            fentelio$suppressOpeningChar = false;
            ci.cancel();
            return;
        }

        // The flag is cleared even when nothing was cancelled, so a stale flag cannot swallow a
        // later character.
        fentelio$suppressOpeningChar = false;
    }
}
