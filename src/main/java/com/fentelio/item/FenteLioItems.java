/*
 * Creates every item of the mod as a static constant and registers each one through register while
 * the class initializes. The same calls collect the items into one list, and that list backs a
 * single creative tab. Java runs the static initializers from top to bottom, so items are
 * registered in declaration order and appear in the tab in that order. Initialization starts on
 * first use of the class, for example a call to init. init then fills the shared
 * GameConstants.ITEM_COOLDOWNS map, which VirusReagentItem reads when it sets its own cooldown.
 */
package com.fentelio.item;

import com.fentelio.FenteLio;
import com.fentelio.util.ManualOpenPayload;
import com.fentelio.util.SurveillanceCameraType;

import dev.doctor4t.wathe.game.GameConstants;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroup;
import net.minecraft.class_1761;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public final class FenteLioItems {
    /**
     * Must stay declared above the item constants, because each register call appends to it during
     * static initialization. If it were declared later it would still be null at that point, and
     * the first register call would throw. The tab's entries lambda reads it only when the tab is
     * displayed, and by then it holds every registered item.
     */
    private static final List<class_1792> CREATIVE_TAB_ITEMS = new ArrayList<>();

    /**
     * Each constant gets fresh class_1793 settings. method_7889 receives 1 here, or 16 for
     * FLASHBANG, LUCIFER_TRAP and WHITE_SUGAR. The string is the path handed to FenteLio.id and
     * becomes the item's id.
     */
    public static final class_1792 STRONG_POISON = register(new StrongPoisonItem(new class_1792.class_1793().method_7889(1)), "strong_poison");
    public static final class_1792 NORMAL_POISON = register(new NormalPoisonItem(new class_1792.class_1793().method_7889(1)), "normal_poison");
    public static final class_1792 SCORPION = register(new ScorpionItem(new class_1792.class_1793().method_7889(1)), "scorpion");
    public static final class_1792 SILENT_CROSSBOW = register(new SilentCrossbowItem(new class_1792.class_1793().method_7889(1)), "silent_crossbow");
    public static final class_1792 SHIELD_DRINK = register(new ShieldDrinkItem(new class_1792.class_1793().method_7889(1)), "shield_drink");
    public static final class_1792 WEAK_PSYCHO_MODE = register(new WeakPsychoModeItem(new class_1792.class_1793().method_7889(1)), "weak_psycho_mode");
    public static final class_1792 MENTAL_STABILIZER = register(new MentalStabilizerItem(new class_1792.class_1793().method_7889(1)), "mental_stabilizer");
    public static final class_1792 FLASHBANG = register(new FlashbangItem(new class_1792.class_1793().method_7889(16)), "flashbang");
    public static final class_1792 LUCIFER_TRAP = register(new LuciferTrapItem(new class_1792.class_1793().method_7889(16)), "lucifer_trap");
    public static final class_1792 PRIEST_BIBLE = register(new PriestBibleItem(new class_1792.class_1793().method_7889(1)), "priest_bible");
    /**
     * The four PharmacistMedicineItem constants share one class and differ only in the
     * MedicineType passed to the constructor.
     */
    public static final class_1792 CARDIAC_STIMULANT = register(new PharmacistMedicineItem(
            new class_1792.class_1793().method_7889(1),
            PharmacistMedicineItem.MedicineType.CARDIAC_STIMULANT
    ), "cardiac_stimulant");
    public static final class_1792 ANTIDOTE = register(new PharmacistMedicineItem(
            new class_1792.class_1793().method_7889(1),
            PharmacistMedicineItem.MedicineType.ANTIDOTE
    ), "antidote");
    public static final class_1792 NUTRIENT_SOLUTION = register(new PharmacistMedicineItem(
            new class_1792.class_1793().method_7889(1),
            PharmacistMedicineItem.MedicineType.NUTRIENT_SOLUTION
    ), "nutrient_solution");
    public static final class_1792 COD_LIVER_OIL = register(new PharmacistMedicineItem(
            new class_1792.class_1793().method_7889(1),
            PharmacistMedicineItem.MedicineType.COD_LIVER_OIL
    ), "cod_liver_oil");
    public static final class_1792 FAKE_POISON = register(new FakePoisonItem(new class_1792.class_1793().method_7889(1)), "fake_poison");
    public static final class_1792 DREAM_POISON = register(new DreamPoisonItem(new class_1792.class_1793().method_7889(1)), "dream_poison");
    public static final class_1792 DREAM_WEAK_SHIELD = register(new DreamWeakShieldItem(new class_1792.class_1793().method_7889(1)), "dream_weak_shield");
    public static final class_1792 NIGHTMARE_TELEPORT = register(new NightmareTeleportItem(new class_1792.class_1793().method_7889(1)), "nightmare_teleport");
    public static final class_1792 GOOD_DREAM = register(new GoodDreamItem(new class_1792.class_1793().method_7889(1)), "good_dream");
    public static final class_1792 WHITE_SUGAR = register(new WhiteSugarItem(new class_1792.class_1793().method_7889(16)), "white_sugar");
    public static final class_1792 SURVEILLANCE_CAMERA = register(new SurveillanceCameraItem(new class_1792.class_1793().method_7889(1)), "surveillance_camera");
    /**
     * SURVEILLANCE_CAMERA uses the one-argument constructor, while these camera constants also
     * pass a SurveillanceCameraType.
     */
    public static final class_1792 THERMAL_SURVEILLANCE_CAMERA = register(new SurveillanceCameraItem(
            new class_1792.class_1793().method_7889(1),
            SurveillanceCameraType.THERMAL
    ), "thermal_surveillance_camera");
    public static final class_1792 PORTABLE_SURVEILLANCE_CAMERA = register(new SurveillanceCameraItem(
            new class_1792.class_1793().method_7889(1),
            SurveillanceCameraType.PORTABLE
    ), "portable_surveillance_camera");
    public static final class_1792 ADVANCED_SURVEILLANCE_CAMERA = register(new SurveillanceCameraItem(
            new class_1792.class_1793().method_7889(1),
            SurveillanceCameraType.ADVANCED
    ), "advanced_surveillance_camera");
    public static final class_1792 PINHOLE_SURVEILLANCE_CAMERA = register(new SurveillanceCameraItem(
            new class_1792.class_1793().method_7889(1),
            SurveillanceCameraType.PINHOLE
    ), "pinhole_surveillance_camera");
    public static final class_1792 ELECTRIC_WRENCH = register(new ElectricWrenchItem(new class_1792.class_1793().method_7889(1)), "electric_wrench");
    public static final class_1792 SURVEILLANCE_TABLET = register(new SurveillanceTabletItem(new class_1792.class_1793().method_7889(1)), "surveillance_tablet");
    public static final class_1792 VIRUS_REAGENT = register(new VirusReagentItem(new class_1792.class_1793().method_7889(1)), "virus_reagent");
    public static final class_1792 VIRUS_GUN = register(new VirusGunItem(new class_1792.class_1793().method_7889(1)), "virus_gun");
    /**
     * These four are plain class_1792 instances with no subclass, so nothing here gives them a use
     * action, but they are still registered and listed in the tab like the rest.
     */
    public static final class_1792 VIRUS_FAST_RELOAD = register(new class_1792(new class_1792.class_1793().method_7889(1)), "virus_fast_reload");
    public static final class_1792 HACK_TABLET_BOMB = register(new class_1792(new class_1792.class_1793().method_7889(1)), "hack_tablet_bomb");
    public static final class_1792 STEAL_SURVEILLANCE = register(new class_1792(new class_1792.class_1793().method_7889(1)), "steal_surveillance");
    public static final class_1792 RECLAIM_SURVEILLANCE = register(new class_1792(new class_1792.class_1793().method_7889(1)), "reclaim_surveillance");
    public static final class_1792 BEGINNER_TUTORIAL = register(new ManualItem(new class_1792.class_1793().method_7889(1), ManualOpenPayload.TUTORIAL), "beginner_tutorial");
    public static final class_1792 ROLE_GUIDE = register(new ManualItem(new class_1792.class_1793().method_7889(1), ManualOpenPayload.ROLE_GUIDE), "role_guide");

    /**
     * Initialized after every item. Its icon supplier and entries lambda read STRONG_POISON and
     * CREATIVE_TAB_ITEMS only when the tab is shown, which is after static initialization has
     * finished.
     */
    public static final class_1761 CREATIVE_TAB = registerCreativeTab();

    private FenteLioItems() {
    }

    /**
     * Only ten items get an entry here, and any other item is absent from ITEM_COOLDOWNS. For
     * VIRUS_REAGENT that matters because VirusReagentItem reads the map with getOrDefault and gets
     * 0 if init never ran. Calling init also forces this class to initialize, so all items are
     * registered before the map is touched. A second call just puts the same values under the same
     * keys again.
     */
    public static void init() {
        GameConstants.ITEM_COOLDOWNS.put(STRONG_POISON, GameConstants.getInTicks(0, 3));
        GameConstants.ITEM_COOLDOWNS.put(NORMAL_POISON, GameConstants.getInTicks(0, 30));
        GameConstants.ITEM_COOLDOWNS.put(FAKE_POISON, GameConstants.getInTicks(0, 30));
        GameConstants.ITEM_COOLDOWNS.put(SILENT_CROSSBOW, GameConstants.getInTicks(0, 25));
        GameConstants.ITEM_COOLDOWNS.put(WEAK_PSYCHO_MODE, GameConstants.getInTicks(5, 0));
        GameConstants.ITEM_COOLDOWNS.put(LUCIFER_TRAP, GameConstants.getInTicks(0, 10));
        GameConstants.ITEM_COOLDOWNS.put(NIGHTMARE_TELEPORT, GameConstants.getInTicks(1, 30));
        GameConstants.ITEM_COOLDOWNS.put(ELECTRIC_WRENCH, GameConstants.getInTicks(1, 0));
        GameConstants.ITEM_COOLDOWNS.put(VIRUS_REAGENT, GameConstants.getInTicks(1, 15));
        GameConstants.ITEM_COOLDOWNS.put(VIRUS_GUN, GameConstants.getInTicks(0, 10));
    }

    /**
     * Builds the id from path with FenteLio.id and registers the item into class_7923.field_41178
     * through class_2378.method_10230. It stores the instance that call returns, so the constant
     * and the tab list both hold the object that went into that registry. Each call appends
     * exactly once, so the list matches the order of the register calls.
     */
    private static class_1792 register(class_1792 item, String path) {
        class_2960 id = FenteLio.id(path);
        class_1792 registeredItem = class_2378.method_10230(class_7923.field_41178, id, item);
        CREATIVE_TAB_ITEMS.add(registeredItem);
        return registeredItem;
    }

    /**
     * Registers one tab under FenteLio.id("main"). Its title comes from the key
     * itemGroup.fentelio.main, its icon is a fresh STRONG_POISON stack, and its entries are
     * CREATIVE_TAB_ITEMS, added one by one in list order.
     */
    private static class_1761 registerCreativeTab() {
        return class_2378.method_10230(
                class_7923.field_44687,
                FenteLio.id("main"),
                FabricItemGroup.builder()
                        .method_47321(class_2561.method_43471("itemGroup.fentelio.main"))
                        .method_47320(() -> new class_1799(STRONG_POISON))
                        .method_47317((displayContext, entries) -> CREATIVE_TAB_ITEMS.forEach(entries::method_45421))
                        .method_47324()
        );
    }
}
