/*
 * Wraps every ArrayList.removeIf call in Noellesroles.registerPackets. The original predicate runs
 * first, then a second pass removes roles that
 * XWatheRoleAssigner.isExternalKillerTransformSelectable rejects. require = 0 lets loading
 * continue when no matching call is found.
 */
package com.fentelio.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.fentelio.util.XWatheRoleAssigner;

import dev.doctor4t.wathe.api.Role;

import java.util.ArrayList;
import java.util.function.Predicate;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(targets = "org/agmas/noellesroles/Noellesroles", remap = false)
public abstract class NoellesVultureTransformFilterMixin {
    // after the original filter runs, also drop roles that are not selectable as killer transform targets
    @WrapOperation(
        method = "registerPackets()V",
        at = @At(
            value = "INVOKE",
            target = "Ljava/util/ArrayList;removeIf(Ljava/util/function/Predicate;)Z"
        ),
        require = 0
    )
    private boolean fentelio$filterVultureTransformRoles(
        ArrayList<Role> roles,
        Predicate<Role> originalPredicate,
        Operation<Boolean> original
    ) {
        boolean changed = original.call(roles, originalPredicate);
        // Returns true if either pass removed a role, which keeps removeIf's meaning for the
        // combined filter.
        return roles.removeIf(role -> !XWatheRoleAssigner.isExternalKillerTransformSelectable(role)) || changed;
    }
}
