// Stand-in for Wathe's StoreRenderer: the coin balance, top right, for players who can use the killers' shop.
package dev.doctor4t.wathe.client.gui;

import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.cca.PlayerShopComponent;

import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_746;

public final class StoreRenderer {
    public static void renderHud(class_327 renderer, class_746 player, class_332 context, float delta) {
        GameWorldComponent game = GameWorldComponent.KEY.get(player.method_37908());
        if (!game.isRunning() || !game.canUseKillerFeatures(player)) {
            return;
        }
        class_2561 balance = class_2561.method_43470(PlayerShopComponent.KEY.get(player).balance + " coins");
        context.method_27535(renderer, balance, context.method_51421() - renderer.method_27525(balance) - 6, 6, 0xFFFFD700);
    }
}
