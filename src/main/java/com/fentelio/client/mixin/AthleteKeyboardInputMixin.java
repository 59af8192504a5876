/*
 * After class_743's method_3129 finishes, sets field_3904 to true for a player with the athlete
 * modifier who physically holds the key bound to client.field_1690.field_1903, whatever the method
 * computed.
 */
package com.fentelio.client.mixin;

import com.fentelio.FenteLioModifiers;

import dev.doctor4t.wathe.client.WatheClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_743;
import net.minecraft.class_744;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(value = class_743.class, priority = 2500)
public abstract class AthleteKeyboardInputMixin extends class_744 {
    /**
     * At TAIL, so this write comes after the method's own assignment and is not overwritten by it
     * in the same call.
     */
    @Inject(method = "method_3129(ZF)V", at = @At("TAIL"))
    private void fentelio$allowAthleteJump(boolean slowDown, float slowDownFactor, CallbackInfo ci) {
        class_310 client = class_310.method_1551();
        // With no player, a screen open (its keys are typing), or a player who is not alive in
        // survival, the input is left as the game computed it.
        if (client.field_1724 == null || client.field_1755 != null || !WatheClient.isPlayerAliveAndInSurvival()) {
            return;
        }
        if (FenteLioModifiers.hasAthlete(client.field_1724)
                && isPhysicallyPressed(client.field_1690.field_1903)) {
            // Only ever sets true; when the condition fails, the computed value stays.
            this.field_3904 = true;
        }
    }

    /**
     * Asks GLFW directly for the bound key's state in the client window, the same check as in
     * AthleteJumpKeyMixin.
     */
    private static boolean isPhysicallyPressed(class_304 keyBinding) {
        class_310 client = class_310.method_1551();
        return client.method_22683() != null
                && GLFW.glfwGetKey(client.method_22683().method_4490(),
                ((KeyBindingAccessor) keyBinding).fentelio$getBoundKey().method_1444()) == GLFW.GLFW_PRESS;
    }
}
