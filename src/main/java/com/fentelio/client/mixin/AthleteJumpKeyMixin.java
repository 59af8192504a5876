/*
 * Lets a player with the athlete modifier count as pressing the binding stored in
 * client.field_1690.field_1903 even when class_304's own state says otherwise. The return values
 * of method_1434 and method_1436 are ORed with one shared check. That check reads the physical key
 * straight from GLFW, so a held key still counts when the binding's tracked state is false.
 */
package com.fentelio.client.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.fentelio.FenteLioModifiers;

import dev.doctor4t.wathe.client.WatheClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_304;
import net.minecraft.class_310;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;

@Environment(EnvType.CLIENT)
@Mixin(value = class_304.class, priority = 2500)
public abstract class AthleteJumpKeyMixin {
    /**
     * Used to test whether this instance matches the client's stored jump binding, so other
     * bindings pass through unchanged.
     */
    @Shadow
    public abstract boolean method_1435(class_304 other);

    /**
     * True only when all of these hold: a local player exists, no screen is open, Wathe reports
     * the player alive and in survival, this binding matches client.field_1690.field_1903, the
     * player has the athlete modifier, and the bound key is physically down.
     */
    @Unique
    private boolean fentelio$athleteJumpAllowed() {
        class_310 client = class_310.method_1551();
        return client.field_1724 != null
                && client.field_1755 == null
                && WatheClient.isPlayerAliveAndInSurvival()
                && this.method_1435(client.field_1690.field_1903)
                && FenteLioModifiers.hasAthlete(client.field_1724)
                && InputUtilShim.isActuallyPressed((class_304) (Object) this);
    }

    @ModifyReturnValue(method = "method_1434()Z", at = @At("RETURN"))
    private boolean fentelio$allowAthleteJumpPressed(boolean original) {
        // The OR can only turn false into true; it never hides a real press. The second query
        // below gets the same treatment, so both report the press.
        return original || fentelio$athleteJumpAllowed();
    }

    @ModifyReturnValue(method = "method_1436()Z", at = @At("RETURN"))
    private boolean fentelio$allowAthleteJumpWasPressed(boolean original) {
        return original || fentelio$athleteJumpAllowed();
    }

    @Environment(EnvType.CLIENT)
    private static final class InputUtilShim {
        /**
         * Reads the key code through KeyBindingAccessor and asks GLFW about the window handle
         * directly. A null window gives false.
         */
        private static boolean isActuallyPressed(class_304 keyBinding) {
            class_310 client = class_310.method_1551();
            return client.method_22683() != null
                    && GLFW.glfwGetKey(client.method_22683().method_4490(),
                    ((KeyBindingAccessor) keyBinding).fentelio$getBoundKey().method_1444())
                    == GLFW.GLFW_PRESS;
        }
    }
}
