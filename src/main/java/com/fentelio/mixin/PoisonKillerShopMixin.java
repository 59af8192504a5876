/*
 * Takes over purchases for players holding one of the mod's roles and adds gates to the default
 * shop. At the head of tryBuy, a possible default-shop purchase is snapshotted, the weakened and
 * refined blocks run against the shop in use, and role players buy from their custom list with the
 * original body cancelled, while everyone else falls through to the default logic. The tail
 * handler credits an achievement only if the balance actually dropped, using the three unique
 * fields as state carried between the two injections. Separately, addToBalance is cancelled for
 * Lucifer players unless Lucifer income is being applied.
 */
package com.fentelio.mixin;

import com.fentelio.FenteLio;
import com.fentelio.FenteLioModifiers;
import com.fentelio.FenteLioRoles;
import com.fentelio.FenteLioShops;
import com.fentelio.achievement.AchievementManager;
import com.fentelio.component.ExecutionerStatePlayerComponent;
import com.fentelio.util.ExecutionerShopRules;

import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.cca.PlayerShopComponent;
import dev.doctor4t.wathe.game.GameConstants;
import dev.doctor4t.wathe.index.WatheItems;
import dev.doctor4t.wathe.index.WatheSounds;
import dev.doctor4t.wathe.util.ShopEntry;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_2561;
import net.minecraft.class_2767;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3419;
import net.minecraft.class_7923;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(PlayerShopComponent.class)
public abstract class PoisonKillerShopMixin {

    @Shadow public int balance;
    @Shadow @Final private class_1657 player;
    /**
     * Set at the head of tryBuy and read at its tail; they are reset at the start of every call
     * because a cancelled call never reaches the tail.
     */
    @Unique private boolean fentelio$vanillaShopCandidate;
    @Unique private int fentelio$vanillaShopBalanceBefore;
    @Unique private class_1792 fentelio$vanillaShopItem;

    @Shadow public abstract void sync();

    /**
     * For Lucifer players every addToBalance call is dropped unless FenteLio reports that Lucifer
     * income is being applied, so that path is the only way their balance rises through this
     * method.
     */
    @Inject(method = "addToBalance(I)V", at = @At("HEAD"), cancellable = true)
    private void fentelio$blockExternalLuciferIncome(int amount, CallbackInfo ci) {
        GameWorldComponent gameWorldComponent = GameWorldComponent.KEY.get(this.player.method_37908());
        if (FenteLioRoles.isRole(gameWorldComponent, this.player, FenteLioRoles.LUCIFER)
                && !FenteLio.isApplyingLuciferIncome()) {
            ci.cancel();
        }
    }

    /**
     * The snapshot is taken first so even blocked attempts start from cleared state, and both
     * block checks run before the custom or default split so they also cover default-shop buyers.
     */
    @Inject(method = "tryBuy(I)V", at = @At("HEAD"), cancellable = true)
    private void fentelio$tryBuyCustomShopItem(int index, CallbackInfo ci) {
        GameWorldComponent gameWorldComponent = GameWorldComponent.KEY.get(this.player.method_37908());
        List<ShopEntry> shop = getCustomShop(gameWorldComponent);

        fentelio$captureVanillaShopPurchase(index, shop);

        if (ExecutionerStatePlayerComponent.KEY.get(this.player).isWeakened()) {
            // A weakened player is checked against the custom shop if there is one, otherwise
            // against the default entries only when they can use killer features; with neither,
            // nothing is blocked here.
            List<ShopEntry> weakenedShop = shop != null ? shop : (gameWorldComponent.canUseKillerFeatures(this.player) ? GameConstants.SHOP_ENTRIES : null);
            if (weakenedShop != null
                    && index >= 0
                    && index < weakenedShop.size()
                    && ExecutionerShopRules.isBlockedShopEntry(weakenedShop.get(index))) {
                this.player.method_7353(class_2561.method_43470("Purchase Failed").method_27692(class_124.field_1079), true);
                sendShopSound(WatheSounds.UI_SHOP_BUY_FAIL);
                this.sync();
                ci.cancel();
                return;
            }
        }

        // Refined is checked against the entries of the shop in use, custom or default.
        List<ShopEntry> refinedShop = shop != null ? shop : GameConstants.SHOP_ENTRIES;
        // Unlike the weakened check, this uses the default entries for every player without a
        // custom shop, whatever their killer access.
        if (FenteLioModifiers.hasRefined(this.player)
                && index >= 0
                && index < refinedShop.size()
                && refinedShop.get(index).stack().method_31574(WatheItems.PSYCHO_MODE)) {
            this.player.method_7353(class_2561.method_43470("Purchase Failed").method_27692(class_124.field_1079), true);
            sendShopSound(WatheSounds.UI_SHOP_BUY_FAIL);
            this.sync();
            ci.cancel();
            return;
        }

        if (shop == null) {
            // Still use vanilla shop
            return;
        }

        // An out-of-range index is cancelled silently, with no message, sound or sync.
        if (index < 0 || index >= shop.size()) {
            ci.cancel();
            return;
        }

        ShopEntry entry = shop.get(index);
        // A purchase needs enough balance and a false method_7904 result for the entry's item; the
        // price is taken only when onBuy reports success, so a failed onBuy costs nothing.
        if (this.balance >= entry.price() && !this.player.method_7357().method_7904(entry.stack().method_7909())) {
            if (entry.onBuy(this.player)) {
                this.balance -= entry.price();
                AchievementManager.onShopBuy(this.player, entry.stack().method_7909());
                sendShopSound(WatheSounds.UI_SHOP_BUY);
            } else {
                this.player.method_7353(class_2561.method_43470("Purchase Failed").method_27692(class_124.field_1079), true);
                sendShopSound(WatheSounds.UI_SHOP_BUY_FAIL);
            }
        } else {
            this.player.method_7353(class_2561.method_43470("Purchase Failed").method_27692(class_124.field_1079), true);
            sendShopSound(WatheSounds.UI_SHOP_BUY_FAIL);
        }

        // Sync and cancel run for every in-range custom-shop attempt, so the original tryBuy body
        // never runs as well for these roles.
        this.sync();
        ci.cancel();
    }

    /**
     * Reached only when the head did not cancel, i.e. default-shop attempts; a balance below the
     * snapshot counts as a completed purchase, e.g. 200 before and 100 after credits the stored
     * item, and the fields are cleared afterwards.
     */
    @Inject(method = "tryBuy(I)V", at = @At("TAIL"))
    private void fentelio$trackVanillaShopPurchase(int index, CallbackInfo ci) {
        if (fentelio$vanillaShopCandidate
                && fentelio$vanillaShopItem != null
                && this.balance < fentelio$vanillaShopBalanceBefore) {
            AchievementManager.onShopBuy(this.player, fentelio$vanillaShopItem);
        }
        fentelio$vanillaShopCandidate = false;
        fentelio$vanillaShopBalanceBefore = 0;
        fentelio$vanillaShopItem = null;
    }

    /**
     * Records a candidate only for the default shop, and only when the same balance and
     * method_7904 checks the custom path uses would pass, so the tail can tell a real purchase
     * from a failed one.
     */
    @Unique
    private void fentelio$captureVanillaShopPurchase(int index, List<ShopEntry> customShop) {
        fentelio$vanillaShopCandidate = false;
        fentelio$vanillaShopBalanceBefore = 0;
        fentelio$vanillaShopItem = null;

        if (customShop != null || index < 0 || index >= GameConstants.SHOP_ENTRIES.size()) {
            return;
        }

        ShopEntry entry = GameConstants.SHOP_ENTRIES.get(index);
        if (this.balance >= entry.price()
                && !this.player.method_7357().method_7904(entry.stack().method_7909())) {
            fentelio$vanillaShopCandidate = true;
            fentelio$vanillaShopBalanceBefore = this.balance;
            fentelio$vanillaShopItem = entry.stack().method_7909();
        }
    }

    /**
     * Roles are checked in a fixed order and the first match wins; null means the player uses the
     * default shop.
     */
    private List<ShopEntry> getCustomShop(GameWorldComponent gameWorldComponent) {
        if (FenteLioRoles.isRole(gameWorldComponent, this.player, FenteLioRoles.POISON_KILLER)) {
            return FenteLioShops.POISON_KILLER_SHOP;
        }
        if (FenteLioRoles.isRole(gameWorldComponent, this.player, FenteLioRoles.PSYCHOPATH)) {
            return FenteLioShops.PSYCHOPATH_SHOP;
        }
        if (FenteLioRoles.isRole(gameWorldComponent, this.player, FenteLioRoles.ARBALIST)) {
            return FenteLioShops.ARBALIST_SHOP;
        }
        if (FenteLioRoles.isRole(gameWorldComponent, this.player, FenteLioRoles.BARTENDER)) {
            return FenteLioShops.BARTENDER_SHOP;
        }
        if (FenteLioRoles.isRole(gameWorldComponent, this.player, FenteLioRoles.LUCIFER)) {
            return FenteLioShops.LUCIFER_SHOP;
        }
        if (FenteLioRoles.isRole(gameWorldComponent, this.player, FenteLioRoles.PHARMACIST)) {
            return FenteLioShops.PHARMACIST_SHOP;
        }
        if (FenteLioRoles.isRole(gameWorldComponent, this.player, FenteLioRoles.BUTCHER)) {
            return FenteLioShops.BUTCHER_SHOP;
        }
        if (FenteLioRoles.isRole(gameWorldComponent, this.player, FenteLioRoles.SUGAR_DEALER)) {
            return FenteLioShops.SUGAR_DEALER_SHOP;
        }
        if (FenteLioRoles.isRole(gameWorldComponent, this.player, FenteLioRoles.DREAMWALKER)) {
            return FenteLioShops.DREAMWALKER_SHOP;
        }
        if (FenteLioRoles.isRole(gameWorldComponent, this.player, FenteLioRoles.NIGHTMARE)) {
            return FenteLioShops.NIGHTMARE_SHOP;
        }
        if (FenteLioRoles.isRole(gameWorldComponent, this.player, FenteLioRoles.DREAM_GUARDIAN)) {
            return FenteLioShops.DREAM_GUARDIAN_SHOP;
        }
        if (FenteLioRoles.isRole(gameWorldComponent, this.player, FenteLioRoles.OVERSEER)) {
            return FenteLioShops.OVERSEER_SHOP;
        }
        if (FenteLioRoles.isRole(gameWorldComponent, this.player, FenteLioRoles.VIRUS)) {
            return FenteLioShops.VIRUS_SHOP;
        }
        return null;
    }

    /**
     * Sends the sound as a class_2767 packet through serverPlayer.field_13987 at the player's
     * position with a randomised pitch; for players that are not class_3222 nothing is sent.
     */
    private void sendShopSound(class_3414 sound) {
        if (this.player instanceof class_3222 serverPlayer) {
            serverPlayer.field_13987.method_14364(new class_2767(
                class_7923.field_41172.method_47983(sound),
                class_3419.field_15248,
                serverPlayer.method_23317(),
                serverPlayer.method_23318(),
                serverPlayer.method_23321(),
                1.0F,
                0.9F + this.player.method_59922().method_43057() * 0.2F,
                serverPlayer.method_59922().method_43055()
            ));
        }
    }
}
