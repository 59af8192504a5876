/*
 * Gives a player a weak shield through DreamwalkerPlayerComponent, either on the user when used
 * while sneaking or on another player it is used on. The item is spent only when the component
 * accepts the shield.
 */
package com.fentelio.item;

import com.fentelio.component.DreamwalkerPlayerComponent;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1271;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;

import org.jetbrains.annotations.NotNull;

public class DreamWeakShieldItem extends class_1792 {

    public DreamWeakShieldItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, @NotNull class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        // Without sneaking, self-use is declined, so a plain right-click in the air does nothing.
        if (!user.method_5715()) return class_1271.method_22430(stack);
        if (world.field_9236) return class_1271.method_22428(stack);
        return apply(user, user, stack) ? class_1271.method_22427(stack) : class_1271.method_22431(stack);
    }

    @Override
    public class_1269 method_7847(class_1799 stack, class_1657 user, class_1309 entity, class_1268 hand) {
        // Non-players and the user themself are passed over here; self-targeting goes only through
        // the sneaking path.
        if (!(entity instanceof class_1657 target) || target == user) return class_1269.field_5811;
        if (user.method_37908().field_9236) return class_1269.field_5812;
        return apply(user, target, stack) ? class_1269.field_5812 : class_1269.field_5814;
    }

    private boolean apply(class_1657 user, class_1657 target, class_1799 stack) {
        DreamwalkerPlayerComponent component = DreamwalkerPlayerComponent.KEY.get(target);
        // The shield is recorded against the giver's UUID. When the component returns false,
        // whatever its reason, the stack is left untouched.
        if (!component.addWeakShield(user.method_5667())) return false;
        if (!user.method_7337()) stack.method_7934(1);
        return true;
    }
}
