/*
 * Decides which shop entries and items are blocked. An entry is blocked if its type is POISON or
 * its item is blocked. An item is blocked if it is null, on the explicit list, or its registry
 * path contains poison, scorpion, psycho or blackout.
 */
package com.fentelio.util;

import com.fentelio.item.FenteLioItems;

import dev.doctor4t.wathe.index.WatheItems;
import dev.doctor4t.wathe.util.ShopEntry;

import net.minecraft.class_1792;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public final class ExecutionerShopRules {

    private ExecutionerShopRules() {
    }

    public static boolean isBlockedShopEntry(ShopEntry entry) {
        // A null entry returns false, while a null item returns true.
        return entry != null && (entry.type() == ShopEntry.Type.POISON || isBlockedItem(entry.stack().method_7909()));
    }

    public static boolean isBlockedItem(class_1792 item) {
        if (item == null) {
            return true;
        }
        if (item == WatheItems.PSYCHO_MODE
                || item == WatheItems.BLACKOUT
                || item == WatheItems.POISON_VIAL
                || item == WatheItems.SCORPION
                || item == FenteLioItems.WEAK_PSYCHO_MODE
                || item == FenteLioItems.STRONG_POISON
                || item == FenteLioItems.NORMAL_POISON
                || item == FenteLioItems.SCORPION
                || item == FenteLioItems.FAKE_POISON
                || item == FenteLioItems.DREAM_POISON) {
            return true;
        }

        // The name check also catches items from other namespaces; for example, any item whose id
        // path ends in "_poison" is blocked.
        class_2960 id = class_7923.field_41178.method_10221(item);
        String path = id.method_12832();
        return path.contains("poison")
                || path.contains("scorpion")
                || path.contains("psycho")
                || path.contains("blackout");
    }
}
