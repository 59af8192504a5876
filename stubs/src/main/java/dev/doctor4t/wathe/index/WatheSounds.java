// Stand-in for Wathe's WatheSounds: only what this mod calls.
package dev.doctor4t.wathe.index;

import dev.doctor4t.wathe.Wathe;

import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3414;
import net.minecraft.class_7923;

public final class WatheSounds {
    public static final class_3414 UI_SHOP_BUY = register("ui.shop.buy");
    public static final class_3414 UI_SHOP_BUY_FAIL = register("ui.shop.buy_fail");
    public static final class_3414 ITEM_GRENADE_EXPLODE = register("item.grenade.explode");
    public static final class_3414 ITEM_CROWBAR_PRY = register("item.crowbar.pry");
    public static final class_3414 ITEM_REVOLVER_SHOOT = register("item.revolver.shoot");
    public static final class_3414 ITEM_REVOLVER_CLICK = register("item.revolver.click");

    private WatheSounds() {
    }

    private static class_3414 register(String name) {
        class_2960 id = Wathe.id(name);
        return class_2378.method_10230(class_7923.field_41172, id, class_3414.method_47908(id));
    }

    /** Loading the class registers the sounds. */
    public static void init() {
    }
}
