// Stand-in for kinswathe's hook into Wathe's shop purchases: the hacker buys from its own shop.
package org.BsXinQin.kinswathe.mixin;

import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.cca.PlayerShopComponent;
import dev.doctor4t.wathe.util.ShopEntry;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1657;
import net.minecraft.class_2561;

import org.BsXinQin.kinswathe.KinsWathe;
import org.BsXinQin.kinswathe.KinsWatheShops;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(PlayerShopComponent.class)
public abstract class PlayerShopComponentMixin {
    @Shadow public int balance;
    @Shadow @Final private class_1657 player;

    @Shadow public abstract void sync();

    /** A hacker's index is in the hacker's shop; handlePurchase hands the entry over, and the price is taken when it does. */
    @Inject(method = "tryBuy(I)V", at = @At("HEAD"), cancellable = true)
    private void kinswathe$buyFromHackerShop(int index, CallbackInfo ci) {
        if (!GameWorldComponent.KEY.get(player.method_37908()).isRole(player, KinsWathe.HACKER)) return;
        List<ShopEntry> shop = KinsWatheShops.getHackerShop(player.method_37908());
        ShopEntry entry = index >= 0 && index < shop.size() ? shop.get(index) : null;
        if (entry != null && !player.method_7357().method_7904(entry.stack().method_7909())
                && KinsWatheShops.handlePurchase(player, balance, entry.stack().method_7909(), entry.price())) {
            balance -= entry.price();
        } else {
            player.method_7353(class_2561.method_43470("Purchase Failed").method_27692(class_124.field_1079), true);
        }
        sync();
        ci.cancel();
    }
}
