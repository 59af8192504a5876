/*
 * A crossbow that loads while held and fires through a client sender found by name. method_7888
 * counts ticks in SILENT_CROSSBOW_LOAD_TICKS while the stack is selected. At LOAD_TICKS it takes
 * one class_1802.field_8107 from a player and sets SILENT_CROSSBOW_LOADED. method_7836 fires only
 * when loaded, and only the field_9236 side sends the shot. No method here clears the loaded flag
 * on firing; markUnloaded resets both components for callers.
 */
package com.fentelio.item;

import com.fentelio.FenteLioDataComponentTypes;

import dev.doctor4t.wathe.item.RevolverItem;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_239;
import net.minecraft.class_3966;

import org.jetbrains.annotations.NotNull;

public class SilentCrossbowItem extends class_1792 {
    /**
     * Number of consecutive selected ticks needed. Any tick that fails the checks in method_7888
     * restarts the count.
     */
    private static final int LOAD_TICKS = 60;

    public SilentCrossbowItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public void method_7888(class_1799 stack, class_1937 world, class_1297 entity, int slot, boolean selected) {
        // Loaded stacks and holders that are not class_1309 return at once, so the counter stays
        // frozen while loaded.
        if (!(entity instanceof class_1309 livingEntity) || isLoaded(stack)) {
            return;
        }
        // Resets to 0 when the stack is not selected, or when a class_1657 holder has this item on
        // method_7357 cooldown or fails canLoad. Other class_1309 holders skip the player checks.
        if (!selected || entity instanceof class_1657 player && (player.method_7357().method_7904(this) || !canLoad(player))) {
            stack.method_57379(FenteLioDataComponentTypes.SILENT_CROSSBOW_LOAD_TICKS, 0);
            return;
        }
        int ticks = stack.method_57825(FenteLioDataComponentTypes.SILENT_CROSSBOW_LOAD_TICKS, 0) + 1;
        // Example: a stored 59 plus 1 gives 60, which meets LOAD_TICKS. A stored 10 becomes 11 and
        // is just written back.
        if (ticks >= LOAD_TICKS) {
            // A player with no arrow to take restarts from 0. A class_1309 that is not a player
            // loads without consuming anything.
            if (entity instanceof class_1657 player && !consumeArrow(player)) {
                stack.method_57379(FenteLioDataComponentTypes.SILENT_CROSSBOW_LOAD_TICKS, 0);
                return;
            }
            stack.method_57379(FenteLioDataComponentTypes.SILENT_CROSSBOW_LOADED, true);
            // Writes LOAD_TICKS instead of the incremented value, so the stored count never
            // exceeds 60.
            stack.method_57379(FenteLioDataComponentTypes.SILENT_CROSSBOW_LOAD_TICKS, LOAD_TICKS);
        } else {
            stack.method_57379(FenteLioDataComponentTypes.SILENT_CROSSBOW_LOAD_TICKS, ticks);
        }
    }

    @Override
    public class_1271<class_1799> method_7836(@NotNull class_1937 world, @NotNull class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        if (!isLoaded(stack)) {
            // An unloaded stack with progress above 0 returns method_22430, otherwise
            // method_22431. Neither branch changes the stack.
            if (stack.method_57825(FenteLioDataComponentTypes.SILENT_CROSSBOW_LOAD_TICKS, 0) > 0) {
                return class_1271.method_22430(stack);
            }
            return class_1271.method_22431(stack);
        }
        if (user.method_7357().method_7904(this)) {
            return class_1271.method_22431(stack);
        }
        // The field_9236 side sends the shot; the other side falls through to method_22428 with no
        // state change. The target id stays -1 unless the hit is a class_3966, and afterwards
        // method_36457 sets method_36455 minus 2.0F.
        if (world.field_9236) {
            class_239 collision = RevolverItem.getGunTarget(user);
            int target = -1;
            if (collision instanceof class_3966 entityHitResult) {
                class_1297 entity = entityHitResult.method_17782();
                target = entity.method_5628();
            }

            sendShotPayload(target);
            user.method_36457(user.method_36455() - 2.0F);
        }
        return class_1271.method_22428(stack);
    }

    public static boolean isLoaded(class_1799 stack) {
        return stack.method_57825(FenteLioDataComponentTypes.SILENT_CROSSBOW_LOADED, false);
    }

    public static void markUnloaded(class_1799 stack) {
        stack.method_57379(FenteLioDataComponentTypes.SILENT_CROSSBOW_LOADED, false);
        stack.method_57379(FenteLioDataComponentTypes.SILENT_CROSSBOW_LOAD_TICKS, 0);
    }

    private static boolean canLoad(class_1657 player) {
        // A method_7337 player can always load. Otherwise the inventory must hold a stack matching
        // class_1802.field_8107.
        return player.method_7337() || player.method_31548().method_55753(stack -> stack.method_31574(class_1802.field_8107));
    }

    private static boolean consumeArrow(class_1657 player) {
        if (player.method_7337()) {
            return true;
        }
        // method_7337 players load without consuming. Otherwise method_29280 is asked for at most
        // 1 matching item, and success means it reported more than 0.
        return player.method_31548().method_29280(stack -> stack.method_31574(class_1802.field_8107), 1, player.method_31548()) > 0;
    }

    // The client sender is looked up by name; if it cannot be found or invoked, nothing is sent.
    private static void sendShotPayload(int target) {
        try {
            Class<?> sender = Class.forName("com.fentelio.client.SilentCrossbowClientSender");
            sender.getMethod("send", int.class).invoke(null, target);
        } catch (ReflectiveOperationException ignored) {
        }
    }
}
