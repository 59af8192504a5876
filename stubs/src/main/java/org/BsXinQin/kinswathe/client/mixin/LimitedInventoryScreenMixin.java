// Stand-in for kinswathe's hook into Wathe's inventory screen: the hacker sees its own shop above the inventory.
package org.BsXinQin.kinswathe.client.mixin;

import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.client.gui.screen.ingame.LimitedHandledScreen;
import dev.doctor4t.wathe.client.gui.screen.ingame.LimitedInventoryScreen;
import dev.doctor4t.wathe.util.ShopEntry;

import java.util.List;

import net.minecraft.class_1661;
import net.minecraft.class_1723;
import net.minecraft.class_2561;
import net.minecraft.class_746;

import org.BsXinQin.kinswathe.KinsWathe;
import org.BsXinQin.kinswathe.KinsWatheShops;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LimitedInventoryScreen.class)
public abstract class LimitedInventoryScreenMixin extends LimitedHandledScreen<class_1723> {
    @Shadow @Final public class_746 player;

    public LimitedInventoryScreenMixin(class_1723 handler, class_1661 inventory, class_2561 title) {
        super(handler, inventory, title);
    }

    /** The hacker's shop entries in a row, as Wathe lays out the killers' shop; a click buys through Wathe's store payload. */
    @Inject(method = "method_25426()V", at = @At("RETURN"))
    private void kinswathe$showHackerShop(CallbackInfo ci) {
        if (!GameWorldComponent.KEY.get(player.method_37908()).isRole(player, KinsWathe.HACKER)) return;
        List<ShopEntry> shop = KinsWatheShops.getHackerShop(player.method_37908());
        int apart = 38;
        int x = field_22789 / 2 - shop.size() * apart / 2 + 9;
        for (int i = 0; i < shop.size(); i++) {
            method_37063(new LimitedInventoryScreen.StoreItemWidget((LimitedInventoryScreen) (Object) this, x + apart * i, y - 46, shop.get(i), i));
        }
    }
}
