// Stand-in for kinswathe's KinsWatheShops: only what this mod calls.
package org.BsXinQin.kinswathe;

import dev.doctor4t.wathe.util.ShopEntry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1937;

public final class KinsWatheShops {
    private KinsWatheShops() {
    }

    /** The hacker's shop: kinswathe's own hacker items, none of which this stand-in has. */
    public static List<ShopEntry> getHackerShop(class_1937 world) {
        return new ArrayList<>();
    }

    /** Hands the hacker the item when the balance covers the price; the shop takes the price when this returns true. */
    public static boolean handlePurchase(class_1657 player, int balance, class_1792 item, int price) {
        return balance >= price && player.method_7270(item.method_7854());
    }
}
