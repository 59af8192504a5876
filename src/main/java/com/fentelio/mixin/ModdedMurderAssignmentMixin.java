/*
 * Takes over role and modifier assignment in ModdedMurderGameMode. assignVannilaRoles is answered
 * by XWatheRoleAssigner.assign, whose return value becomes the method's int result.
 * assignModifiers is replaced by XWatheModifierAssigner.assign. The civilian- and killer-replacing
 * passes are cancelled outright, so among these four methods XWatheRoleAssigner is the only source
 * of roles. priority = 2000 sets how this mixin is ordered against other mixins on the same class.
 */
package com.fentelio.mixin;

import com.fentelio.util.XWatheModifierAssigner;
import com.fentelio.util.XWatheRoleAssigner;

import dev.doctor4t.wathe.cca.GameWorldComponent;

import java.util.List;

import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.agmas.harpymodloader.modded_murder.ModdedMurderGameMode;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = ModdedMurderGameMode.class, priority = 2000)
public class ModdedMurderAssignmentMixin {
    @Inject(
        method = "assignVannilaRoles(Lnet/minecraft/class_3218;Ldev/doctor4t/wathe/cca/GameWorldComponent;Ljava/util/List;)I",
        at = @At("HEAD"),
        cancellable = true
    )
    private void fentelio$assignCustomRoles(
        class_3218 serverWorld,
        GameWorldComponent gameWorldComponent,
        List<class_3222> players,
        CallbackInfoReturnable<Integer> cir
    ) {
        // The original body never runs; callers receive whatever count the assigner returns.
        cir.setReturnValue(XWatheRoleAssigner.assign(serverWorld, gameWorldComponent, players));
    }

    @Inject(
        method = "assignCivilianReplacingRoles(ILnet/minecraft/class_3218;Ldev/doctor4t/wathe/cca/GameWorldComponent;Ljava/util/List;)V",
        at = @At("HEAD"),
        cancellable = true
    )
    private void fentelio$skipHmlCivilianReplacingRoles(
        int killerCount,
        class_3218 serverWorld,
        GameWorldComponent gameWorldComponent,
        List<class_3222> players,
        CallbackInfo ci
    ) {
        // Skipped with no replacement work, so no roles are swapped after XWatheRoleAssigner has
        // run.
        ci.cancel();
    }

    @Inject(
        method = "assignKillerReplacingRoles(ILnet/minecraft/class_3218;Ldev/doctor4t/wathe/cca/GameWorldComponent;Ljava/util/List;)V",
        at = @At("HEAD"),
        cancellable = true
    )
    private void fentelio$skipHmlKillerReplacingRoles(
        int killerCount,
        class_3218 serverWorld,
        GameWorldComponent gameWorldComponent,
        List<class_3222> players,
        CallbackInfo ci
    ) {
        // Same as the civilian pass: cancelled with nothing done in its place.
        ci.cancel();
    }

    // replaces the loader's modifier assignment with one modifier per player
    @Inject(
        method = "assignModifiers(ILnet/minecraft/class_3218;Ldev/doctor4t/wathe/cca/GameWorldComponent;Ljava/util/List;)V",
        at = @At("HEAD"),
        cancellable = true
    )
    private void fentelio$assignOneModifierPerPlayer(
        int modifierCount,
        class_3218 serverWorld,
        GameWorldComponent gameWorldComponent,
        List<class_3222> players,
        CallbackInfo ci
    ) {
        // Gets the world, game component and player list; the assigner works from these alone.
        XWatheModifierAssigner.assign(serverWorld, gameWorldComponent, players);
        ci.cancel();
    }
}
