/*
 * Provides the local chat input screen: one text field along the bottom edge over a dark strip.
 * Pressing Enter hands the field's text to LocalChatClient.send and closes the screen.
 */
package com.fentelio.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public class LocalChatScreen extends class_437 {
    private class_342 input;

    protected LocalChatScreen() {
        super(class_2561.method_43471("screen.fentelio.local_chat"));
    }

    @Override
    protected void method_25426() {
        // The field is inset 8 px on each side and sits 28 px above the bottom, inside the 36 px
        // strip drawn in method_25394.
        this.input = new class_342(this.field_22793, 8, this.field_22790 - 28, this.field_22789 - 16, 20,
                class_2561.method_43471("screen.fentelio.local_chat"));
        // Input is capped at 120 characters.
        this.input.method_1880(120);
        this.input.method_1858(true);
        this.method_37063(this.input);
        this.method_48265(this.input);
        this.input.method_25365(true);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Enter or keypad Enter sends the message.
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            // The screen closes even when the text is blank, because send itself discards empty or
            // whitespace-only text.
            LocalChatClient.send(this.input.method_1882());
            this.method_25419();
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // The strip is filled before super draws the widgets, so the text field appears on top of
        // it.
        context.method_25294(0, this.field_22790 - 36, this.field_22789, this.field_22790, 0xAA000000);
        super.method_25394(context, mouseX, mouseY, delta);
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
