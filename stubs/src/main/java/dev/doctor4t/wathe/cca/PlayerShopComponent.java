// Stand-in for Wathe's PlayerShopComponent: a player's coins and the killers' shop.
package dev.doctor4t.wathe.cca;

import dev.doctor4t.wathe.Wathe;
import dev.doctor4t.wathe.game.GameConstants;
import dev.doctor4t.wathe.index.WatheItems;
import dev.doctor4t.wathe.index.WatheSounds;
import dev.doctor4t.wathe.util.ShopEntry;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1657;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_7225;

import org.ladysnake.cca.api.v3.component.ComponentKey;
import org.ladysnake.cca.api.v3.component.ComponentRegistry;
import org.ladysnake.cca.api.v3.component.sync.AutoSyncedComponent;

public class PlayerShopComponent implements AutoSyncedComponent {
    public static final ComponentKey<PlayerShopComponent> KEY = ComponentRegistry.getOrCreate(Wathe.id("shop"), PlayerShopComponent.class);

    private final class_1657 player;
    public int balance;

    public PlayerShopComponent(class_1657 player) {
        this.player = player;
    }

    public void setBalance(int balance) {
        this.balance = balance;
        sync();
    }

    public void addToBalance(int amount) {
        setBalance(balance + amount);
    }

    public void reset() {
        setBalance(0);
    }

    /**
     * Buys the killers' shop entry at that index: needs the price and the item off cooldown, and the
     * entry's onBuy to succeed. One exit, so hooks at the end see every purchase.
     */
    public void tryBuy(int index) {
        List<ShopEntry> entries = GameWorldComponent.KEY.get(player.method_37908()).canUseKillerFeatures(player) ? GameConstants.SHOP_ENTRIES : List.of();
        ShopEntry entry = index >= 0 && index < entries.size() ? entries.get(index) : null;
        boolean bought = entry != null && balance >= entry.price()
                && !player.method_7357().method_7904(entry.stack().method_7909()) && entry.onBuy(player);
        if (bought) {
            balance -= entry.price();
        } else {
            player.method_7353(class_2561.method_43470("Purchase Failed").method_27692(class_124.field_1079), true);
        }
        player.method_5783(bought ? WatheSounds.UI_SHOP_BUY : WatheSounds.UI_SHOP_BUY_FAIL, 1f, 1f);
        sync();
    }

    /** Blacks the lights out; false while a blackout is already on. */
    public static boolean useBlackout(class_1657 player) {
        return WorldBlackoutComponent.KEY.get(player.method_37908()).triggerBlackout();
    }

    /** Starts psycho mode with a bat and one armour; false while already in it or when the bat does not fit. */
    public static boolean usePsychoMode(class_1657 player) {
        PlayerPsychoComponent psycho = PlayerPsychoComponent.KEY.get(player);
        if (psycho.getPsychoTicks() > 0 || !player.method_7270(WatheItems.BAT.method_7854())) {
            return false;
        }
        psycho.setPsychoTicks(GameConstants.PSYCHO_TIMER);
        psycho.setArmour(1);
        GameWorldComponent game = GameWorldComponent.KEY.get(player.method_37908());
        game.setPsychosActive(game.getPsychosActive() + 1);
        return true;
    }

    public void sync() {
        KEY.sync(player);
    }

    @Override
    public void writeToNbt(class_2487 tag, class_7225.class_7874 registryLookup) {
        tag.method_10569("balance", balance);
    }

    @Override
    public void readFromNbt(class_2487 tag, class_7225.class_7874 registryLookup) {
        balance = tag.method_10550("balance");
    }
}
