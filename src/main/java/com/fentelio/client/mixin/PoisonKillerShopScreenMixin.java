/*
 * Replaces the shop row of LimitedInventoryScreen for the mod's roles. At the head of init it
 * picks a role-specific entry list. If none applies, it falls back to the GameConstants list for a
 * weakened executioner who can use killer features. When neither applies, the original init runs
 * untouched. Otherwise it hides entries that ExecutionerShopRules blocks while weakened, runs the
 * parent init itself, adds one StoreItemWidget per remaining entry and cancels the original body.
 */
package com.fentelio.client.mixin;

import com.fentelio.FenteLioRoles;
import com.fentelio.FenteLioShops;
import com.fentelio.component.ExecutionerStatePlayerComponent;
import com.fentelio.util.ExecutionerShopRules;

import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.client.gui.screen.ingame.LimitedHandledScreen;
import dev.doctor4t.wathe.client.gui.screen.ingame.LimitedInventoryScreen;
import dev.doctor4t.wathe.game.GameConstants;
import dev.doctor4t.wathe.util.ShopEntry;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1661;
import net.minecraft.class_1723;
import net.minecraft.class_2561;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(LimitedInventoryScreen.class)
public abstract class PoisonKillerShopScreenMixin extends LimitedHandledScreen<class_1723> {
    /**
     * The screen's player, used for the role, executioner state and world lookups.
     */
    @Shadow
    @Final
    public class_746 player;

    /**
     * Present only so the class compiles against the superclass constructor.
     */
    public PoisonKillerShopScreenMixin(class_1723 handler, class_1661 inventory, class_2561 title) {
        super(handler, inventory, title);
    }

    @Inject(method = "method_25426()V", at = @At("HEAD"), cancellable = true)
    private void fentelio$initRoleShop(CallbackInfo ci) {
        GameWorldComponent gameWorldComponent = GameWorldComponent.KEY.get(this.player.method_37908());
        List<ShopEntry> shop = null;
        // The first matching role in this chain wins, so the order decides the shop if a player
        // matches more than one role.
        if (FenteLioRoles.isRole(gameWorldComponent, this.player, FenteLioRoles.POISON_KILLER)) {
            shop = FenteLioShops.POISON_KILLER_SHOP;
        } else if (FenteLioRoles.isRole(gameWorldComponent, this.player, FenteLioRoles.PSYCHOPATH)) {
            shop = FenteLioShops.PSYCHOPATH_SHOP;
        } else if (FenteLioRoles.isRole(gameWorldComponent, this.player, FenteLioRoles.ARBALIST)) {
            shop = FenteLioShops.ARBALIST_SHOP;
        } else if (FenteLioRoles.isRole(gameWorldComponent, this.player, FenteLioRoles.BARTENDER)) {
            shop = FenteLioShops.BARTENDER_SHOP;
        } else if (FenteLioRoles.isRole(gameWorldComponent, this.player, FenteLioRoles.LUCIFER)) {
            shop = FenteLioShops.LUCIFER_SHOP;
        } else if (FenteLioRoles.isRole(gameWorldComponent, this.player, FenteLioRoles.PHARMACIST)) {
            shop = FenteLioShops.PHARMACIST_SHOP;
        } else if (FenteLioRoles.isRole(gameWorldComponent, this.player, FenteLioRoles.BUTCHER)) {
            shop = FenteLioShops.BUTCHER_SHOP;
        } else if (FenteLioRoles.isRole(gameWorldComponent, this.player, FenteLioRoles.SUGAR_DEALER)) {
            shop = FenteLioShops.SUGAR_DEALER_SHOP;
        } else if (FenteLioRoles.isRole(gameWorldComponent, this.player, FenteLioRoles.DREAMWALKER)) {
            shop = FenteLioShops.DREAMWALKER_SHOP;
        } else if (FenteLioRoles.isRole(gameWorldComponent, this.player, FenteLioRoles.NIGHTMARE)) {
            shop = FenteLioShops.NIGHTMARE_SHOP;
        } else if (FenteLioRoles.isRole(gameWorldComponent, this.player, FenteLioRoles.DREAM_GUARDIAN)) {
            shop = FenteLioShops.DREAM_GUARDIAN_SHOP;
        } else if (FenteLioRoles.isRole(gameWorldComponent, this.player, FenteLioRoles.OVERSEER)) {
            shop = FenteLioShops.OVERSEER_SHOP;
        } else if (FenteLioRoles.isRole(gameWorldComponent, this.player, FenteLioRoles.VIRUS)) {
            shop = FenteLioShops.VIRUS_SHOP;
        }

        // Reached only with no role shop. Being weakened is not enough on its own; killer features
        // must also be allowed.
        if (shop == null && ExecutionerStatePlayerComponent.KEY.get(this.player).isWeakened() && gameWorldComponent.canUseKillerFeatures(this.player)) {
            shop = GameConstants.SHOP_ENTRIES;
        }

        if (shop == null) {
            return;
        }

        // displayIndexes keeps each entry's position in the full list, so a widget still points at
        // its original slot after filtering. For example, if entry 1 of a five-entry shop is
        // blocked, the widgets get indexes 0, 2, 3 and 4.
        List<Integer> displayIndexes = new ArrayList<>();
        List<ShopEntry> displayEntries = new ArrayList<>();
        for (int i = 0; i < shop.size(); i++) {
            ShopEntry entry = shop.get(i);
            if (ExecutionerStatePlayerComponent.KEY.get(this.player).isWeakened() && ExecutionerShopRules.isBlockedShopEntry(entry)) {
                continue;
            }
            displayIndexes.add(i);
            displayEntries.add(entry);
        }

        // The original init is cancelled below, so the parent init is called here to set up the
        // base screen before the widgets are added.
        super.method_25426();
        int apart = 38;
        // Centres the row with 38 between widgets using integer maths. For example, field_22789 of
        // 400 and four entries give 200 - 76 + 9 = 133, then 171, 209 and 247. The row sits 46
        // above this.y.
        int x = field_22789 / 2 - displayEntries.size() * apart / 2 + 9;
        int y = this.y - 46;
        for (int i = 0; i < displayEntries.size(); i++) {
            ShopEntry entry = displayEntries.get(i);
            method_37063(new LimitedInventoryScreen.StoreItemWidget((LimitedInventoryScreen) (Object) this, x + apart * i, y, entry, displayIndexes.get(i)));
        }
        // Cancelling skips the rest of the original init body.
        ci.cancel();
    }
}
