/*
 * Wraps the removeIf call inside the Necromancer revival handler's init. The handler's own filter
 * still runs first, and then a second pass removes every role that
 * XWatheRoleAssigner.isExternalKillerTransformSelectable rejects.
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

@Mixin(targets = "pro.fazeclan.river.stupid_express.role.necromancer.RevivalSelectionHandler", remap = false)
public abstract class StupidExpressNecromancerRoleFilterMixin {

    /**
     * With require = 0, nothing is wrapped if init has no matching removeIf call.
     */
    @WrapOperation(
            method = "init",
            at = @At(
                    value = "INVOKE",
                    target = "Ljava/util/ArrayList;removeIf(Ljava/util/function/Predicate;)Z"
            ),
            require = 0
    )
    private static boolean fentelio$filterNecromancerReviveRoles(
            ArrayList<Role> roles,
            Predicate<Role> originalPredicate,
            Operation<Boolean> original
    ) {
        // The second removeIf sits on the left of ||, so it always runs, and the result is true if
        // either pass removed a role.
        boolean changed = original.call(roles, originalPredicate);
        return roles.removeIf(role -> !XWatheRoleAssigner.isExternalKillerTransformSelectable(role)) || changed;
    }
}
