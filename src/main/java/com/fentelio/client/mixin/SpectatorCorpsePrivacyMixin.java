/*
 * Client mixin on the role-name HUD renderer that limits what spectators learn from players and
 * bodies. It wraps the renderer's first entity raycast so spectators without reveal permission aim
 * at no entity, and after the HUD is drawn it shows spectators one line below the crosshair: a
 * grey note for a dissipated body, or the death time and reason only when the body is their own.
 * Each spectator frame also clears another role mod's stored target body. That mod's fields are
 * read and written by reflection, with failures ignored, so the hooks keep working when it is
 * absent.
 */
package com.fentelio.client.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.fentelio.util.SpectatorRevealManager;

import dev.doctor4t.wathe.client.gui.RoleNameRenderer;
import dev.doctor4t.wathe.entity.PlayerBodyEntity;

import java.lang.reflect.Field;
import java.util.function.Predicate;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_1675;
import net.minecraft.class_1934;
import net.minecraft.class_239;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3965;
import net.minecraft.class_3966;
import net.minecraft.class_746;
import net.minecraft.class_9779;

import org.jetbrains.annotations.NotNull;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = RoleNameRenderer.class, priority = 2000)
@Environment(EnvType.CLIENT)
public class SpectatorCorpsePrivacyMixin {
    @WrapOperation(
            method = "renderHud(Lnet/minecraft/class_327;Lnet/minecraft/class_746;Lnet/minecraft/class_332;Lnet/minecraft/class_9779;)V",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/class_1675;method_49998(Lnet/minecraft/class_1297;Ljava/util/function/Predicate;D)Lnet/minecraft/class_239;",
                    ordinal = 0
            )
    )
    private static class_239 fentelio$hidePlayerIdentityFromSpectators(
            class_1297 viewer,
            Predicate<class_1297> predicate,
            double maxDistance,
            Operation<class_239> original) {
        // Returning a miss built at the viewer's own position means the renderer finds no entity
        // to label; every other viewer gets the normal raycast.
        if (viewer instanceof class_746 player
                && fentelio$isSpectator(player)
                && !SpectatorRevealManager.canRevealIdentities(player)) {
            return class_3965.method_17778(
                    viewer.method_19538(),
                    viewer.method_5735(),
                    viewer.method_24515());
        }
        return original.call(viewer, predicate, maxDistance);
    }

    @Inject(
            method = "renderHud(Lnet/minecraft/class_327;Lnet/minecraft/class_746;Lnet/minecraft/class_332;Lnet/minecraft/class_9779;)V",
            at = @At("TAIL")
    )
    private static void fentelio$onlyShowOwnCorpseDeathReason(
            net.minecraft.class_327 renderer,
            @NotNull class_746 player,
            net.minecraft.class_332 context,
            net.minecraft.class_9779 tickCounter,
            CallbackInfo ci) {
        if (!fentelio$isSpectator(player)) {
            return;
        }

        // A separate raycast up to 8 blocks that accepts only bodies, unaffected by the wrapped
        // one above.
        PlayerBodyEntity body = fentelio$targetBody(player);
        // Cleared before the null check, so the other mod's stored body is reset on every
        // spectator frame even when no body is aimed at.
        fentelio$clearNoellesTargetBody();
        if (body == null) {
            return;
        }

        // A dissipated body shows only the grey note, even to its owner.
        if (SpectatorRevealManager.isDissipated(body)) {
            fentelio$drawCorpseLine(renderer, context,
                    class_2561.method_43471("message.fentelio.corpse_dissipated"),
                    0xFFB0B0B0);
            return;
        }

        // Bodies of other players show nothing, keeping their death cause hidden from spectators.
        if (!body.getPlayerUuid().equals(player.method_5667())) {
            return;
        }

        net.minecraft.class_2960 deathReason = fentelio$readDeathReason(body);
        // The time is the body's tick counter divided by 20, so 600 ticks reads 30; the reason
        // becomes a key such as death_reason.wathe.generic.
        class_2561 text = class_2561
                .method_43469("hud.coroner.death_info", body.field_6012 / 20)
                .method_10852(class_2561.method_43471(
                        "death_reason." + deathReason.method_12836() + "." + deathReason.method_12832()));
        fentelio$drawCorpseLine(renderer, context, text, 0xFFFF0000);
    }

    @Unique
    private static void fentelio$drawCorpseLine(
            net.minecraft.class_327 renderer,
            net.minecraft.class_332 context,
            class_2561 text,
            int color) {
        // Push and pop keep the translate and scale local; drawing at x = -width/2 centres the
        // text on the screen middle, 6 pixels down plus 32 scaled units (19.2 pixels).
        context.method_51448().method_22903();
        context.method_51448().method_46416(context.method_51421() / 2.0F, context.method_51443() / 2.0F + 6.0F, 0.0F);
        context.method_51448().method_22905(0.6F, 0.6F, 1.0F);
        context.method_27535(renderer, text, -renderer.method_27525(text) / 2, 32, color);
        context.method_51448().method_22909();
    }

    @Unique
    private static PlayerBodyEntity fentelio$targetBody(class_746 player) {
        class_239 hitResult = class_1675.method_49998(player, entity -> entity instanceof PlayerBodyEntity, 8.0D);
        if (hitResult instanceof class_3966 entityHitResult
                && entityHitResult.method_17782() instanceof PlayerBodyEntity body) {
            return body;
        }
        return null;
    }

    @Unique
    private static net.minecraft.class_2960 fentelio$readDeathReason(PlayerBodyEntity body) {
        // Resolved by reflection on every call with no caching; a missing class or field, or a
        // value that is not an identifier, falls back to wathe:generic.
        try {
            Class<?> componentClass = Class.forName("org.agmas.noellesroles.coroner.BodyDeathReasonComponent");
            Object key = componentClass.getField("KEY").get(null);
            Object component = key.getClass().getMethod("get", Object.class).invoke(key, body);
            Object value = componentClass.getField("deathReason").get(component);
            if (value instanceof net.minecraft.class_2960 id) {
                return id;
            }
        } catch (ReflectiveOperationException | LinkageError ignored) {
        }
        return net.minecraft.class_2960.method_60655("wathe", "generic");
    }

    @Unique
    private static boolean fentelio$isSpectator(class_746 player) {
        class_310 client = class_310.method_1551();
        // && binds tighter than ||, so this is true when the player reports spectator, or when it
        // is the client's own player and the interaction manager's mode matches the spectator
        // constant.
        return player.method_7325()
                || client.field_1724 == player
                && client.field_1761 != null
                && client.field_1761.method_2920() == class_1934.field_9219;
    }

    @Unique
    private static void fentelio$clearNoellesTargetBody() {
        // Sets the other mod's static targetBody to null; if the class or field is absent, the
        // error is ignored.
        try {
            Class<?> clientClass = Class.forName("org.agmas.noellesroles.client.NoellesrolesClient");
            Field field = clientClass.getField("targetBody");
            field.set(null, null);
        } catch (ReflectiveOperationException | LinkageError ignored) {
        }
    }
}
