// Stand-in for Wathe's GameConstants: only what this mod calls.
package dev.doctor4t.wathe.game;

import dev.doctor4t.wathe.Wathe;
import dev.doctor4t.wathe.cca.PlayerShopComponent;
import dev.doctor4t.wathe.index.WatheItems;
import dev.doctor4t.wathe.util.ShopEntry;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2960;

public final class GameConstants {
    public static final Map<class_1792, Integer> ITEM_COOLDOWNS = new HashMap<>(Map.of(
            WatheItems.CROWBAR, getInTicks(0, 10),
            WatheItems.PSYCHO_MODE, getInTicks(5, 0)));
    /** A full mood drains in four minutes. */
    public static final float MOOD_DRAIN = 1f / getInTicks(4, 0);
    public static final int SLEEP_TASK_DURATION = getInTicks(0, 8);
    public static final int PSYCHO_TIMER = getInTicks(0, 30);
    /** Passive income by world time: 5 coins every ten seconds. */
    public static final Function<Long, Integer> PASSIVE_MONEY_TICKER = time -> time % getInTicks(0, 10) == 0 ? 5 : 0;
    /** The killers' shop. Built last: creating entries may load other mods' items that read this class. */
    public static final List<ShopEntry> SHOP_ENTRIES = List.of(
            new ShopEntry(WatheItems.KNIFE.method_7854(), 100, ShopEntry.Type.WEAPON),
            new ShopEntry(WatheItems.REVOLVER.method_7854(), 300, ShopEntry.Type.WEAPON),
            new ShopEntry(WatheItems.GRENADE.method_7854(), 350, ShopEntry.Type.WEAPON),
            new ShopEntry(WatheItems.PSYCHO_MODE.method_7854(), 300, ShopEntry.Type.WEAPON) {
                @Override
                public boolean onBuy(class_1657 player) {
                    return PlayerShopComponent.usePsychoMode(player);
                }
            },
            new ShopEntry(WatheItems.POISON_VIAL.method_7854(), 100, ShopEntry.Type.POISON),
            new ShopEntry(WatheItems.SCORPION.method_7854(), 50, ShopEntry.Type.POISON),
            new ShopEntry(WatheItems.FIRECRACKER.method_7854(), 10, ShopEntry.Type.TOOL),
            new ShopEntry(WatheItems.LOCKPICK.method_7854(), 50, ShopEntry.Type.TOOL),
            new ShopEntry(WatheItems.CROWBAR.method_7854(), 25, ShopEntry.Type.TOOL),
            new ShopEntry(WatheItems.BODY_BAG.method_7854(), 200, ShopEntry.Type.TOOL),
            new ShopEntry(WatheItems.BLACKOUT.method_7854(), 200, ShopEntry.Type.TOOL) {
                @Override
                public boolean onBuy(class_1657 player) {
                    return PlayerShopComponent.useBlackout(player);
                }
            },
            new ShopEntry(new class_1799(WatheItems.NOTE, 4), 10, ShopEntry.Type.TOOL));

    private GameConstants() {
    }

    public static int getInTicks(int minutes, int seconds) {
        return (minutes * 60 + seconds) * 20;
    }

    public static final class DeathReasons {
        public static final class_2960 KNIFE = Wathe.id("knife");
        public static final class_2960 GUN = Wathe.id("gun");
        public static final class_2960 BAT = Wathe.id("bat");
        public static final class_2960 GRENADE = Wathe.id("grenade");
        public static final class_2960 POISON = Wathe.id("poison");
        public static final class_2960 FELL_OUT_OF_TRAIN = Wathe.id("fell_out_of_train");

        private DeathReasons() {
        }
    }
}
