/*
 * Before RoleNameRenderer draws its HUD, raycasts from the local player for another player and
 * stores the result in a public static field named target on a class loaded by name. The hit is
 * written when there is one, and null when not. When that class or field cannot be reached, the
 * reflective write fails quietly and the HUD renders as usual.
 */
package com.fentelio.client.mixin;

import dev.doctor4t.wathe.client.gui.RoleNameRenderer;
import dev.doctor4t.wathe.game.GameFunctions;

import java.lang.reflect.Field;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1657;
import net.minecraft.class_1675;
import net.minecraft.class_239;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3966;
import net.minecraft.class_746;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(value = RoleNameRenderer.class, priority = 3000)
public class ExecutionerHudTargetMixin {
    @Inject(method = "renderHud(Lnet/minecraft/class_327;Lnet/minecraft/class_746;Lnet/minecraft/class_332;" +
            "Lnet/minecraft/class_9779;)V", at = @At("HEAD"))
    private static void fentelio$refreshNoellesExecutionerHudTarget(class_327 renderer,
            class_746 player, class_332 context, class_9779 tickCounter, CallbackInfo ci) {
        // Reach is 8 blocks for players spectating or in creative, and 2 blocks for everyone else.
        float range = GameFunctions.isPlayerSpectatingOrCreative(player) ? 8.0F : 2.0F;
        // The filter keeps only player entities, so other entity types are ignored as targets.
        class_239 hitResult = class_1675.method_49998(player,
                entity -> entity instanceof class_1657, range);
        // Writing null on a miss clears the previous frame's target; without it, the field would
        // keep pointing at a player no longer in view.
        if (hitResult instanceof class_3966 entityHitResult
                && entityHitResult.method_17782() instanceof class_1657 target) {
            setNoellesHudTarget(target);
        } else {
            setNoellesHudTarget(null);
        }
    }

    /**
     * The class and field are looked up again on every call, that is once per HUD render, so
     * nothing is cached between frames.
     */
    private static void setNoellesHudTarget(class_1657 target) {
        try {
            Class<?> clientClass = Class.forName("org.agmas.noellesroles.client.NoellesrolesClient");
            Field targetField = clientClass.getField("target");
            // The null receiver means the field must be static. Missing class or field, access
            // failures and linkage errors are all swallowed.
            targetField.set(null, target);
        } catch (ReflectiveOperationException | LinkageError ignored) {
        }
    }
}
