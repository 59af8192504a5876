/*
 * Adjusts the role overlay drawn by RoleNameRenderer.renderHud in three places. Two wrappers
 * replace the first and second canUseKillerFeatures calls in that method, and each can only turn a
 * false result into true. The tail injection draws an extra label just below the screen centre. It
 * does so when the viewer has the Mute modifier and its MuteInsightPlayerComponent knows the
 * looked-at player's identity. The label takes the role from GameWorldComponent and the modifiers
 * from WorldModifierComponent.
 */
package com.fentelio.client.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.fentelio.FenteLioModifiers;
import com.fentelio.component.MuteInsightPlayerComponent;
import com.fentelio.util.XWatheRoleFactions;

import dev.doctor4t.wathe.api.Role;
import dev.doctor4t.wathe.api.WatheRoles;
import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.client.gui.RoleNameRenderer;
import dev.doctor4t.wathe.game.GameFunctions;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1675;
import net.minecraft.class_239;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3966;
import net.minecraft.class_5250;
import net.minecraft.class_746;
import net.minecraft.class_9779;

import org.agmas.harpymodloader.Harpymodloader;
import org.agmas.harpymodloader.component.WorldModifierComponent;
import org.agmas.harpymodloader.modifiers.Modifier;
import org.jetbrains.annotations.NotNull;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Role overlay tweaks: killer-neutral targets count as killer cohorts, only
 * killers see the cohort text, and a Mute sees the role and modifiers of a
 * looked-at player whose identity it knows.
 */
@Environment(EnvType.CLIENT)
@Mixin(RoleNameRenderer.class)
public class MuteRoleNameRendererMixin {

    @WrapOperation(
            method = "renderHud(Lnet/minecraft/class_327;Lnet/minecraft/class_746;Lnet/minecraft/class_332;Lnet/minecraft/class_9779;)V",
            at = @At(
                    value = "INVOKE",
                    target = "Ldev/doctor4t/wathe/cca/GameWorldComponent;canUseKillerFeatures(Lnet/minecraft/class_1657;)Z",
                    ordinal = 0))
    private static boolean fentelio$markKillerNeutralTargetsAsCohorts(GameWorldComponent instance, class_1657 target, Operation<Boolean> original) {
        // original.call runs only when the cohort test fails, so the wrapped check is skipped for
        // cohort roles.
        return isKillerCohortTarget(instance.getRole(target))
                || original.call(instance, target);
    }

    @WrapOperation(
            method = "renderHud(Lnet/minecraft/class_327;Lnet/minecraft/class_746;Lnet/minecraft/class_332;Lnet/minecraft/class_9779;)V",
            at = @At(
                    value = "INVOKE",
                    target = "Ldev/doctor4t/wathe/cca/GameWorldComponent;canUseKillerFeatures(Lnet/minecraft/class_1657;)Z",
                    ordinal = 1))
    private static boolean fentelio$onlyKillersSeeCohortText(GameWorldComponent instance, class_1657 viewer, Operation<Boolean> original) {
        Role viewerRole = instance.getRole(viewer);
        // Any viewer whose role XWatheRoleFactions counts as a killer passes here; every other
        // viewer gets the original result.
        return XWatheRoleFactions.isKiller(viewerRole)
                || original.call(instance, viewer);
    }

    @Inject(
            method = "renderHud(Lnet/minecraft/class_327;Lnet/minecraft/class_746;Lnet/minecraft/class_332;Lnet/minecraft/class_9779;)V",
            at = @At("TAIL"))
    private static void fentelio$renderMuteIdentity(class_327 renderer, @NotNull class_746 player, class_332 context, class_9779 tickCounter, CallbackInfo ci) {
        // Each guard from here on returns without drawing. The label needs a non-spectator,
        // non-creative viewer with Mute, and the hit must be a different player who is alive in
        // survival and whose identity the viewer knows.
        if (GameFunctions.isPlayerSpectatingOrCreative(player)) {
            return;
        }

        if (!FenteLioModifiers.hasMute(player)) {
            return;
        }

        // The filter accepts only players, and any result that is not a class_3966 ends the
        // method.
        class_239 hit = class_1675.method_49998(player, entity -> entity instanceof class_1657, 8.0);
        if (!(hit instanceof class_3966 entityHitResult)) {
            return;
        }

        class_1297 entity = entityHitResult.method_17782();
        if (!(entity instanceof class_1657 target) || target == player) {
            return;
        }

        if (!GameFunctions.isPlayerAliveAndSurvival(target)) {
            return;
        }

        MuteInsightPlayerComponent insight = MuteInsightPlayerComponent.KEY.get(player);
        if (!insight.knowsIdentity(target)) {
            return;
        }

        GameWorldComponent gameWorldComponent = GameWorldComponent.KEY.get(player.method_37908());
        Role role = gameWorldComponent.getRole(target);
        // A player with no assigned role is shown as civilian, so the name and colour lookups
        // below always have a role.
        if (role == null) {
            role = WatheRoles.CIVILIAN;
        }

        class_5250 roleName = Harpymodloader.getRoleName(role).method_54663(role.color());
        WorldModifierComponent modifierComponent = WorldModifierComponent.KEY.get(player.method_37908());
        // Each modifier adds a bracketed suffix in its own colour; for example, a civilian with
        // modifiers A and B reads Civilian [A] [B].
        for (Modifier modifier : modifierComponent.getModifiers(target)) {
            roleName.method_10852(class_2561.method_43470(" [")
                    .method_10852(modifier.getName().method_54663(modifier.color))
                    .method_27693("]"));
        }

        // This push is matched by the pop at the end. The origin moves to half of method_51421 and
        // 6 below half of method_51443, and the scale is then set to 0.6. The y offsets 16 and 30
        // therefore land 9.6 and 18 pixels below that origin.
        context.method_51448().method_22903();
        context.method_51448().method_46416(context.method_51421() / 2f, context.method_51443() / 2f + 6f, 0f);
        context.method_51448().method_22905(0.6f, 0.6f, 1f);

        // The player name is drawn only when method_5739 exceeds 2.5, while the role line is
        // always drawn. A negative half-width x centres each line on the origin.
        if (target.method_5739(player) > 2.5f) {
            class_2561 targetName = target.method_5476();
            context.method_27535(renderer, targetName, -renderer.method_27525(targetName) / 2, 16, -1);
        }

        context.method_27535(renderer, roleName, -renderer.method_27525(roleName) / 2, 30, role.color());
        context.method_51448().method_22909();
    }

    /**
     * Killers, killer-neutrals and the noellesroles mimic count as killer cohorts.
     */
    private static boolean isKillerCohortTarget(Role role) {
        if (XWatheRoleFactions.isKiller(role) || XWatheRoleFactions.isKillerNeutral(role)) {
            return true;
        }
        // A null role or a null identifier gives false, and both the namespace and the path must
        // match exactly.
        class_2960 id = role == null ? null : role.identifier();
        return id != null
                && "noellesroles".equals(id.method_12836())
                && "mimic".equals(id.method_12832());
    }
}
