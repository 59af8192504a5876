// Stand-in for Minecraft's ServerPlayerInteractionManager (class_3225): a player's game mode and its use of items and blocks.
package net.minecraft;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;

public class class_3225 {
    private final class_3222 player;
    private class_1934 gameMode = class_1934.field_9215;

    public class_3225(class_3222 player) {
        this.player = player;
    }

    public class_1934 method_14257() {
        return gameMode;
    }

    public boolean method_30118(class_1934 gameMode) {
        if (gameMode == this.gameMode) {
            return false;
        }
        this.gameMode = gameMode;
        return true;
    }

    /** Using the held stack in the air; a stack cooling down or a spectator does nothing. */
    public class_1269 method_14256(class_3222 player, class_1937 world, class_1799 stack, class_1268 hand) {
        if (gameMode == class_1934.field_9219 || player.method_7357().method_7904(stack.method_7909())) {
            return class_1269.field_5811;
        }
        class_1271<class_1799> result = stack.method_7909().method_7836(world, player, hand);
        if (result.method_5466() != stack) {
            player.method_6122(hand, result.method_5466());
        }
        return result.method_5467();
    }

    /** Using a block: Fabric's callback, then the block itself (unless sneaking with an item), then the held stack on it. */
    public class_1269 method_14262(class_3222 player, class_1937 world, class_1799 stack, class_1268 hand, class_3965 hit) {
        class_1269 result = UseBlockCallback.EVENT.invoker().interact(player, world, hand, hit);
        if (result != class_1269.field_5811 || gameMode == class_1934.field_9219) {
            return result;
        }
        class_2680 state = world.method_8320(hit.method_17777());
        // Sneaking with something in hand skips the block and uses the item on it.
        if (!player.method_5715() || stack.method_7960()) {
            result = state.method_26204().method_55766(state, world, hit.method_17777(), player, hit);
        }
        if (result != class_1269.field_5811 || stack.method_7960() || player.method_7357().method_7904(stack.method_7909())) {
            return result;
        }
        return stack.method_7909().method_7884(new class_1838(player, hand, hit));
    }
}
