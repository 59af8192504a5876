// Stand-in for Wathe's WatheItems: the items this mod names (and a cocktail to drink), registered as items.
package dev.doctor4t.wathe.index;

import dev.doctor4t.wathe.Wathe;
import dev.doctor4t.wathe.item.CocktailItem;
import dev.doctor4t.wathe.item.CrowbarItem;
import dev.doctor4t.wathe.item.KnifeItem;
import dev.doctor4t.wathe.item.RevolverItem;

import net.minecraft.class_1792;
import net.minecraft.class_2378;
import net.minecraft.class_7923;

public final class WatheItems {
    public static final class_1792 KNIFE = register("knife", new KnifeItem(new class_1792.class_1793().method_7889(1)));
    public static final class_1792 BAT = register("bat", new class_1792(new class_1792.class_1793().method_7889(1)));
    public static final class_1792 REVOLVER = register("revolver", new RevolverItem(new class_1792.class_1793().method_7889(1)));
    public static final class_1792 DERRINGER = register("derringer", new RevolverItem(new class_1792.class_1793().method_7889(1)));
    public static final class_1792 GRENADE = register("grenade", new class_1792(new class_1792.class_1793()));
    public static final class_1792 THROWN_GRENADE = register("thrown_grenade", new class_1792(new class_1792.class_1793()));
    public static final class_1792 FIRECRACKER = register("firecracker", new class_1792(new class_1792.class_1793()));
    public static final class_1792 PSYCHO_MODE = register("psycho_mode", new class_1792(new class_1792.class_1793()));
    public static final class_1792 POISON_VIAL = register("poison_vial", new class_1792(new class_1792.class_1793()));
    public static final class_1792 SCORPION = register("scorpion", new class_1792(new class_1792.class_1793()));
    public static final class_1792 LOCKPICK = register("lockpick", new class_1792(new class_1792.class_1793().method_7889(1)));
    public static final class_1792 CROWBAR = register("crowbar", new CrowbarItem(new class_1792.class_1793().method_7889(1)));
    public static final class_1792 BODY_BAG = register("body_bag", new class_1792(new class_1792.class_1793()));
    public static final class_1792 BLACKOUT = register("blackout", new class_1792(new class_1792.class_1793()));
    public static final class_1792 NOTE = register("note", new class_1792(new class_1792.class_1793()));
    public static final class_1792 KEY = register("key", new class_1792(new class_1792.class_1793().method_7889(1)));
    public static final class_1792 COCKTAIL = register("cocktail", new CocktailItem(new class_1792.class_1793().method_7889(1)));

    private WatheItems() {
    }

    private static class_1792 register(String path, class_1792 item) {
        return class_2378.method_10230(class_7923.field_41178, Wathe.id(path), item);
    }

    /** Loading the class registers the items. */
    public static void init() {
    }
}
