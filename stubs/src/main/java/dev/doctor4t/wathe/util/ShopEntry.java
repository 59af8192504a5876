// Stand-in for Wathe's ShopEntry: only what this mod calls.
package dev.doctor4t.wathe.util;

import dev.doctor4t.wathe.Wathe;

import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2960;

/**
 * An item for sale. Entries that do more than hand over their stack override onBuy.
 */
public class ShopEntry {
    private final class_1799 stack;
    private final int price;
    private final Type type;

    public ShopEntry(class_1799 stack, int price, Type type) {
        this.stack = stack;
        this.price = price;
        this.type = type;
    }

    public class_1799 stack() {
        return stack;
    }

    public int price() {
        return price;
    }

    public Type type() {
        return type;
    }

    /** Hands the buyer a copy of the stack; false (no sale) when it does not fit. */
    public boolean onBuy(class_1657 player) {
        return player.method_7270(stack.method_7972());
    }

    public enum Type {
        WEAPON, POISON, TOOL;

        /** The slot frame the shop draws behind an entry of this type. */
        public class_2960 getTexture() {
            return Wathe.id("hud/store/slot_" + name().toLowerCase());
        }
    }
}
