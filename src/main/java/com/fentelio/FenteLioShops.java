/*
 * Holds per-role shop catalogues as static lists of ShopEntry, filled once by init. Each entry
 * pairs a stack, a price and a category, and some override onBuy, whose boolean decides whether
 * the purchase succeeds. Most overrides only hand over an item through plainItem and
 * giveShopStack. Others run an effect instead, such as a blackout, psycho mode, a sugar drop, a
 * surveillance reclaim or a virus fast reload, or they guard a one-time buy. psychoModeItem and
 * weakPsychoModeItem build psycho-mode entries so several shops can share the same behaviour.
 */
package com.fentelio;

import com.fentelio.component.PsychopathPlayerComponent;
import com.fentelio.component.VirusPlayerComponent;
import com.fentelio.item.FenteLioItems;
import com.fentelio.util.SugarManager;
import com.fentelio.util.SurveillanceHackerManager;

import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.cca.PlayerPsychoComponent;
import dev.doctor4t.wathe.cca.PlayerShopComponent;
import dev.doctor4t.wathe.game.GameConstants;
import dev.doctor4t.wathe.index.WatheItems;
import dev.doctor4t.wathe.util.ShopEntry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;

import org.jetbrains.annotations.NotNull;

public final class FenteLioShops {
    /**
     * These lists are public and mutable, and they stay empty until init runs, so any reader that
     * runs before init sees no entries.
     */
    public static final List<ShopEntry> POISON_KILLER_SHOP = new ArrayList<>();
    public static final List<ShopEntry> PSYCHOPATH_SHOP = new ArrayList<>();
    public static final List<ShopEntry> ARBALIST_SHOP = new ArrayList<>();
    public static final List<ShopEntry> BARTENDER_SHOP = new ArrayList<>();
    public static final List<ShopEntry> LUCIFER_SHOP = new ArrayList<>();
    public static final List<ShopEntry> PHARMACIST_SHOP = new ArrayList<>();
    public static final List<ShopEntry> BUTCHER_SHOP = new ArrayList<>();
    public static final List<ShopEntry> SUGAR_DEALER_SHOP = new ArrayList<>();
    public static final List<ShopEntry> DREAMWALKER_SHOP = new ArrayList<>();
    public static final List<ShopEntry> NIGHTMARE_SHOP = new ArrayList<>();
    public static final List<ShopEntry> DREAM_GUARDIAN_SHOP = new ArrayList<>();
    public static final List<ShopEntry> OVERSEER_SHOP = new ArrayList<>();
    public static final List<ShopEntry> VIRUS_SHOP = new ArrayList<>();

    private FenteLioShops() {
    }

    public static void init() {
        // Only POISON_KILLER_SHOP is checked because init fills it first; a second call returns
        // here, so no list gets duplicate entries.
        if (!POISON_KILLER_SHOP.isEmpty()) {
            return;
        }
        // These poison killer entries are plain ShopEntry objects without an onBuy override, so
        // their purchase follows ShopEntry's default onBuy rather than giveShopStack.
        POISON_KILLER_SHOP.add(new ShopEntry(WatheItems.KNIFE.method_7854(), 200, ShopEntry.Type.WEAPON));
        POISON_KILLER_SHOP.add(new ShopEntry(WatheItems.REVOLVER.method_7854(), 300, ShopEntry.Type.WEAPON));
        POISON_KILLER_SHOP.add(new ShopEntry(WatheItems.GRENADE.method_7854(), 350, ShopEntry.Type.WEAPON));
        POISON_KILLER_SHOP.add(new ShopEntry(FenteLioItems.STRONG_POISON.method_7854(), 200, ShopEntry.Type.POISON));
        POISON_KILLER_SHOP.add(new ShopEntry(FenteLioItems.NORMAL_POISON.method_7854(), 50, ShopEntry.Type.POISON));
        POISON_KILLER_SHOP.add(new ShopEntry(FenteLioItems.SCORPION.method_7854(), 50, ShopEntry.Type.POISON));
        POISON_KILLER_SHOP.add(new ShopEntry(WatheItems.FIRECRACKER.method_7854(), 10, ShopEntry.Type.TOOL));
        POISON_KILLER_SHOP.add(new ShopEntry(WatheItems.LOCKPICK.method_7854(), 50, ShopEntry.Type.TOOL));
        POISON_KILLER_SHOP.add(new ShopEntry(WatheItems.CROWBAR.method_7854(), 25, ShopEntry.Type.TOOL));
        POISON_KILLER_SHOP.add(new ShopEntry(WatheItems.BODY_BAG.method_7854(), 200, ShopEntry.Type.TOOL));
        // This entry gives no item; the purchase result is whatever
        // PlayerShopComponent.useBlackout returns for the player.
        POISON_KILLER_SHOP.add(new ShopEntry(WatheItems.BLACKOUT.method_7854(), 200, ShopEntry.Type.TOOL) {
            public boolean onBuy(@NotNull class_1657 player) {
                return PlayerShopComponent.useBlackout(player);
            }
        });
        // A single entry sells a stack of four notes for 10.
        POISON_KILLER_SHOP.add(new ShopEntry(new class_1799(WatheItems.NOTE, 4), 10, ShopEntry.Type.TOOL));

        // The psychopath pays 100 for the knife, against 200 in the poison killer shop, and its
        // poison items cost 150 rather than 50.
        PSYCHOPATH_SHOP.add(plainItem(WatheItems.KNIFE.method_7854(), 100, ShopEntry.Type.WEAPON));
        PSYCHOPATH_SHOP.add(plainItem(WatheItems.REVOLVER.method_7854(), 300, ShopEntry.Type.WEAPON));
        PSYCHOPATH_SHOP.add(plainItem(WatheItems.GRENADE.method_7854(), 350, ShopEntry.Type.WEAPON));
        PSYCHOPATH_SHOP.add(weakPsychoModeItem());
        PSYCHOPATH_SHOP.add(plainItem(FenteLioItems.NORMAL_POISON.method_7854(), 150, ShopEntry.Type.POISON));
        PSYCHOPATH_SHOP.add(plainItem(FenteLioItems.SCORPION.method_7854(), 150, ShopEntry.Type.POISON));
        PSYCHOPATH_SHOP.add(plainItem(WatheItems.FIRECRACKER.method_7854(), 10, ShopEntry.Type.TOOL));
        PSYCHOPATH_SHOP.add(plainItem(WatheItems.LOCKPICK.method_7854(), 50, ShopEntry.Type.TOOL));
        PSYCHOPATH_SHOP.add(plainItem(WatheItems.CROWBAR.method_7854(), 25, ShopEntry.Type.TOOL));
        PSYCHOPATH_SHOP.add(plainItem(WatheItems.BODY_BAG.method_7854(), 200, ShopEntry.Type.TOOL));
        PSYCHOPATH_SHOP.add(new ShopEntry(WatheItems.BLACKOUT.method_7854(), 200, ShopEntry.Type.TOOL) {
            public boolean onBuy(@NotNull class_1657 player) {
                return PlayerShopComponent.useBlackout(player);
            }
        });
        PSYCHOPATH_SHOP.add(plainItem(new class_1799(WatheItems.NOTE, 4), 10, ShopEntry.Type.TOOL));
        // The order of steps matters here. The bought flag is checked first, then the item is
        // given, and buyStabilizer runs only after a successful hand-over. If giving fails, the
        // flag stays unset and the player can try again. Once bought, every later attempt returns
        // false straight away.
        PSYCHOPATH_SHOP.add(new ShopEntry(FenteLioItems.MENTAL_STABILIZER.method_7854(), 100, ShopEntry.Type.TOOL) {
            public boolean onBuy(@NotNull class_1657 player) {
                PsychopathPlayerComponent psychopath = PsychopathPlayerComponent.KEY.get(player);
                if (psychopath.hasBoughtStabilizer()) {
                    return false;
                }
                if (!giveShopStack(player, stack().method_7972())) {
                    return false;
                }
                return psychopath.buyStabilizer();
            }
        });

        // Like the poison killer shop, the first two arbalist entries have no onBuy override.
        ARBALIST_SHOP.add(new ShopEntry(FenteLioItems.SILENT_CROSSBOW.method_7854(), 120, ShopEntry.Type.WEAPON));
        ARBALIST_SHOP.add(new ShopEntry(class_1802.field_8107.method_7854(), 35, ShopEntry.Type.WEAPON));
        ARBALIST_SHOP.add(plainItem(WatheItems.LOCKPICK.method_7854(), 50, ShopEntry.Type.TOOL));
        ARBALIST_SHOP.add(plainItem(WatheItems.CROWBAR.method_7854(), 25, ShopEntry.Type.TOOL));

        BARTENDER_SHOP.add(plainItem(FenteLioItems.SHIELD_DRINK.method_7854(), 200, ShopEntry.Type.POISON));
        // weakPsychoModeItem builds a new entry on each call, so Lucifer and the psychopath each
        // hold their own instance with the same behaviour.
        LUCIFER_SHOP.add(weakPsychoModeItem());
        LUCIFER_SHOP.add(plainItem(FenteLioItems.FLASHBANG.method_7854(), 150, ShopEntry.Type.TOOL));
        LUCIFER_SHOP.add(plainItem(FenteLioItems.LUCIFER_TRAP.method_7854(), 150, ShopEntry.Type.TOOL));
        PHARMACIST_SHOP.add(plainItem(FenteLioItems.CARDIAC_STIMULANT.method_7854(), 175, ShopEntry.Type.TOOL));
        PHARMACIST_SHOP.add(plainItem(FenteLioItems.ANTIDOTE.method_7854(), 50, ShopEntry.Type.TOOL));
        PHARMACIST_SHOP.add(plainItem(FenteLioItems.NUTRIENT_SOLUTION.method_7854(), 75, ShopEntry.Type.TOOL));
        PHARMACIST_SHOP.add(plainItem(FenteLioItems.COD_LIVER_OIL.method_7854(), 125, ShopEntry.Type.TOOL));
        BUTCHER_SHOP.add(plainItem(WatheItems.KNIFE.method_7854(), 250, ShopEntry.Type.WEAPON));
        // The price comes from SugarManager.SUGAR_PRICE. onBuy only calls dropPurchasedSugar and
        // gives no stack here, so success depends entirely on that method.
        SUGAR_DEALER_SHOP.add(new ShopEntry(FenteLioItems.WHITE_SUGAR.method_7854(), SugarManager.SUGAR_PRICE, ShopEntry.Type.TOOL) {
            public boolean onBuy(@NotNull class_1657 player) {
                return SugarManager.dropPurchasedSugar(player);
            }
        });

        DREAMWALKER_SHOP.add(plainItem(FenteLioItems.DREAM_POISON.method_7854(), 75, ShopEntry.Type.POISON));
        DREAMWALKER_SHOP.add(plainItem(FenteLioItems.DREAM_WEAK_SHIELD.method_7854(), 100, ShopEntry.Type.TOOL));
        // The nightmare shop uses Wathe's own POISON_VIAL and SCORPION rather than the mod's
        // poison items. It also gets full psycho mode at 250 instead of the weak version.
        NIGHTMARE_SHOP.add(plainItem(WatheItems.GRENADE.method_7854(), 350, ShopEntry.Type.WEAPON));
        NIGHTMARE_SHOP.add(psychoModeItem(250));
        NIGHTMARE_SHOP.add(plainItem(WatheItems.POISON_VIAL.method_7854(), 100, ShopEntry.Type.POISON));
        NIGHTMARE_SHOP.add(plainItem(WatheItems.SCORPION.method_7854(), 50, ShopEntry.Type.POISON));
        NIGHTMARE_SHOP.add(plainItem(WatheItems.FIRECRACKER.method_7854(), 10, ShopEntry.Type.TOOL));
        NIGHTMARE_SHOP.add(plainItem(WatheItems.LOCKPICK.method_7854(), 50, ShopEntry.Type.TOOL));
        NIGHTMARE_SHOP.add(plainItem(WatheItems.CROWBAR.method_7854(), 25, ShopEntry.Type.TOOL));
        NIGHTMARE_SHOP.add(plainItem(WatheItems.BODY_BAG.method_7854(), 200, ShopEntry.Type.TOOL));
        NIGHTMARE_SHOP.add(new ShopEntry(WatheItems.BLACKOUT.method_7854(), 200, ShopEntry.Type.TOOL) {
            public boolean onBuy(@NotNull class_1657 player) {
                return PlayerShopComponent.useBlackout(player);
            }
        });
        NIGHTMARE_SHOP.add(plainItem(new class_1799(WatheItems.NOTE, 4), 10, ShopEntry.Type.TOOL));

        DREAM_GUARDIAN_SHOP.add(plainItem(FenteLioItems.GOOD_DREAM.method_7854(), 200, ShopEntry.Type.TOOL));

        OVERSEER_SHOP.add(plainItem(FenteLioItems.SURVEILLANCE_CAMERA.method_7854(), 100, ShopEntry.Type.TOOL));
        OVERSEER_SHOP.add(plainItem(FenteLioItems.THERMAL_SURVEILLANCE_CAMERA.method_7854(), 300, ShopEntry.Type.TOOL));
        OVERSEER_SHOP.add(plainItem(FenteLioItems.PORTABLE_SURVEILLANCE_CAMERA.method_7854(), 250, ShopEntry.Type.TOOL));
        OVERSEER_SHOP.add(plainItem(FenteLioItems.ADVANCED_SURVEILLANCE_CAMERA.method_7854(), 300, ShopEntry.Type.TOOL));
        OVERSEER_SHOP.add(plainItem(FenteLioItems.PINHOLE_SURVEILLANCE_CAMERA.method_7854(), 300, ShopEntry.Type.TOOL));
        OVERSEER_SHOP.add(plainItem(FenteLioItems.ELECTRIC_WRENCH.method_7854(), 50, ShopEntry.Type.TOOL));
        // This entry is effect-only: its stack is never handed over, and the result comes from
        // SurveillanceHackerManager.reclaimSurveillance.
        OVERSEER_SHOP.add(new ShopEntry(FenteLioItems.RECLAIM_SURVEILLANCE.method_7854(), 200, ShopEntry.Type.TOOL) {
            public boolean onBuy(@NotNull class_1657 player) {
                return SurveillanceHackerManager.reclaimSurveillance(player);
            }
        });

        VIRUS_SHOP.add(plainItem(FenteLioItems.VIRUS_GUN.method_7854(), 300, ShopEntry.Type.WEAPON));
        // This purchase always succeeds once readyFastReload is called on the player's
        // VirusPlayerComponent, and no item is given.
        VIRUS_SHOP.add(new ShopEntry(FenteLioItems.VIRUS_FAST_RELOAD.method_7854(), 250, ShopEntry.Type.TOOL) {
            public boolean onBuy(@NotNull class_1657 player) {
                VirusPlayerComponent.KEY.get(player).readyFastReload();
                return true;
            }
        });
    }

    /**
     * The price is the only variable part; onBuy returns PlayerShopComponent.usePsychoMode's
     * result and hands over no item itself.
     */
    private static ShopEntry psychoModeItem(int price) {
        return new ShopEntry(WatheItems.PSYCHO_MODE.method_7854(), price, ShopEntry.Type.WEAPON) {
            public boolean onBuy(@NotNull class_1657 player) {
                return PlayerShopComponent.usePsychoMode(player);
            }
        };
    }

    /**
     * The fixed price is 300 in every shop that uses this entry.
     */
    private static ShopEntry weakPsychoModeItem() {
        return new ShopEntry(FenteLioItems.WEAK_PSYCHO_MODE.method_7854(), 300, ShopEntry.Type.WEAPON) {
            public boolean onBuy(@NotNull class_1657 player) {
                // A player for whom FenteLioModifiers.hasRefined is true can never buy this, and
                // the check runs before anything is given or changed.
                if (FenteLioModifiers.hasRefined(player)) {
                    return false;
                }
                // The player receives a BAT stack rather than the WEAK_PSYCHO_MODE stack shown in
                // the shop. If that hand-over fails, the method returns before any psycho state is
                // touched.
                if (!giveShopStack(player, WatheItems.BAT.method_7854())) {
                    return false;
                }
                PlayerPsychoComponent psycho = PlayerPsychoComponent.KEY.get(player);
                // Psycho ticks are set to the full GameConstants.PSYCHO_TIMER and armour to 0. The
                // world's active-psycho count goes up by one, for example from 1 to 2. The last
                // step passes WEAK_PSYCHO_MODE to method_7906 with the duration ITEM_COOLDOWNS
                // lists for PSYCHO_MODE, or 0 when that key is absent.
                psycho.setPsychoTicks(GameConstants.PSYCHO_TIMER);
                psycho.setArmour(0);
                GameWorldComponent gameWorldComponent = GameWorldComponent.KEY.get(player.method_37908());
                gameWorldComponent.setPsychosActive(gameWorldComponent.getPsychosActive() + 1);
                player.method_7357().method_7906(FenteLioItems.WEAK_PSYCHO_MODE, GameConstants.ITEM_COOLDOWNS.getOrDefault(WatheItems.PSYCHO_MODE, 0));
                return true;
            }
        };
    }

    /**
     * Used by most shops. It just hands over the entry's stack, and the purchase fails when
     * giveShopStack returns false.
     */
    private static ShopEntry plainItem(class_1799 stack, int price, ShopEntry.Type type) {
        // Each purchase hands over method_7972 of stack() rather than the stack object the entry
        // keeps, so one entry can serve repeated buys.
        return new ShopEntry(stack, price, type) {
            public boolean onBuy(@NotNull class_1657 player) {
                return giveShopStack(player, stack().method_7972());
            }
        };
    }

    /**
     * The purchase result is whatever method_7270 returns for this player and stack; plainItem,
     * the stabilizer and the weak psycho entry all treat false as a failed purchase.
     */
    private static boolean giveShopStack(class_1657 player, class_1799 stack) {
        return player.method_7270(stack);
    }
}
