// Stand-in for Minecraft's ClientPlayerInteractionManager (class_636): the local player's game mode, and its clicks sent to the server.
package net.minecraft;

public class class_636 {
    private final class_310 client;
    private final class_634 networkHandler;

    public class_636(class_310 client, class_634 networkHandler) {
        this.client = client;
        this.networkHandler = networkHandler;
    }

    public class_1934 method_2920() {
        return client.field_1724.gameMode;
    }

    /** Host API (the game's interactItem): the server uses its stack (next tick), the client uses its copy now. */
    public class_1269 interactItem(class_746 player, class_1268 hand) {
        class_3222 serverPlayer = networkHandler.serverPlayer;
        serverPlayer.method_5682().execute(() -> serverPlayer.field_13974.method_14256(serverPlayer, serverPlayer.method_51469(), serverPlayer.method_5998(hand), hand));
        class_1799 stack = player.method_5998(hand);
        if (player.method_7325() || player.method_7357().method_7904(stack.method_7909())) {
            return class_1269.field_5811;
        }
        class_1271<class_1799> result = stack.method_7909().method_7836(client.field_1687, player, hand);
        if (result.method_5466() != stack) {
            player.method_6122(hand, result.method_5466());
        }
        return result.method_5467();
    }

    /** Host API (the game's interactEntity): the server handles the packet, the client tries its stack on a living target. */
    public class_1269 interactEntity(class_746 player, class_1297 entity, class_1268 hand) {
        networkHandler.method_52787(class_2824.interact(entity, hand));
        class_1799 stack = player.method_5998(hand);
        if (player.method_7325() || !(entity instanceof class_1309 living) || stack.method_7960()) {
            return class_1269.field_5811;
        }
        return stack.method_7909().method_7847(stack, player, living, hand);
    }

    /** Host API (the game's interactBlock): the server uses the block (next tick), the client tries its stack on it now. */
    public class_1269 interactBlock(class_746 player, class_1268 hand, class_3965 hit) {
        class_3222 serverPlayer = networkHandler.serverPlayer;
        serverPlayer.method_5682().execute(() -> serverPlayer.field_13974.method_14262(serverPlayer, serverPlayer.method_51469(), serverPlayer.method_5998(hand), hand, hit));
        class_1799 stack = player.method_5998(hand);
        return player.method_7325() || stack.method_7960() ? class_1269.field_5811 : stack.method_7909().method_7884(new class_1838(player, hand, hit));
    }

    /** Host API (the game's attackEntity). */
    public void attackEntity(class_746 player, class_1297 target) {
        networkHandler.method_52787(class_2824.attack(target));
    }
}
