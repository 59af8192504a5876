/*
 * Sets up the mod's client side: it runs each client feature's static init, registers renderers
 * for two entity types, adds an item model predicate for the silent crossbow, and hooks tooltip
 * building to add one grey translated line to specific mod items. Everything is registered once,
 * inside onInitializeClient, which Fabric calls at client start through the ClientModInitializer
 * interface. After that, the predicate and the tooltip callback run on demand for each stack the
 * game renders or describes, and they read only the stack they are given.
 */
package com.fentelio.client;

import com.fentelio.FenteLio;
import com.fentelio.FenteLioDataComponentTypes;
import com.fentelio.FenteLioEntities;
import com.fentelio.client.render.LuciferTrapEntityRenderer;
import com.fentelio.client.render.SurveillanceCameraEntityRenderer;
import com.fentelio.item.FenteLioItems;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_5272;

@Environment(EnvType.CLIENT)
public class FenteLioClient implements ClientModInitializer {
    /**
     * Each tooltip line below is styled with this value; 0x808080 has red, green and blue all at
     * 128, a mid grey, so the added text sits apart from the item name.
     */
    private static final int TOOLTIP_COLOR = 0x808080;

    /**
     * The feature init calls run first, then the renderer, predicate and tooltip registrations.
     * The crossbow predicate reports 1.0 when the stack's SILENT_CROSSBOW_LOADED lookup, given
     * false as its second argument, is true, and 0.0 otherwise. Model overrides keyed on the
     * "loaded" id can therefore swap the crossbow's look from the stack data alone.
     */
    @Override
    public void onInitializeClient() {
        // Each init is a static hook whose behaviour lives in its own class; this method only
        // guarantees that each one is called once during client setup.
        FlashbangWhiteoutClient.init();
        LocalChatClient.init();
        DeathWhisperKillerClient.init();
        SugarDealerClient.init();
        SpectatorRevealClient.init();
        SurveillanceTabletClient.init();
        AchievementClient.init();
        ManualClient.init();
        StaminaSyncClient.init();
        RoleInfoHud.init();
        FatigueImmunityOverlayClient.init();

        // The constructor reference acts as the renderer factory. Without this registration, the
        // client has no renderer to draw the entity type with.
        EntityRendererRegistry.register(FenteLioEntities.LUCIFER_TRAP, LuciferTrapEntityRenderer::new);
        EntityRendererRegistry.register(FenteLioEntities.SURVEILLANCE_CAMERA,
                SurveillanceCameraEntityRenderer::new);

        // Silent crossbow predicate
        class_5272.method_27879(
                FenteLioItems.SILENT_CROSSBOW,
                FenteLio.id("loaded"),
                (stack, world, user, seed) -> stack.method_57825(FenteLioDataComponentTypes.SILENT_CROSSBOW_LOADED,
                        false) ? 1.0f : 0.0f);

        // Fabric invokes this for every stack whose tooltip is built, with lines already holding
        // the game's own entries, so the add calls append below them. The chain is if/else-if, so
        // a stack gets at most the line of the first branch it matches. The callback ignores the
        // context and type arguments, so the line appears in every tooltip mode.
        ItemTooltipCallback.EVENT.register((stack, context, type, lines) -> {
            if (stack.method_31574(FenteLioItems.STRONG_POISON)) {
                // Each key follows the pattern item.fentelio.<name>.tooltip. A key with no
                // translation shows up as the raw key text, so a new item needs both a branch here
                // and a language entry.
                lines.add(class_2561.method_43471("item.fentelio.strong_poison.tooltip")
                        .method_10862(class_2583.field_24360.method_36139(TOOLTIP_COLOR)));
            } else if (stack.method_31574(FenteLioItems.NORMAL_POISON)) {
                // The two poison items have separate keys and separate branches, so they can carry
                // different text.
                lines.add(class_2561.method_43471("item.fentelio.normal_poison.tooltip")
                        .method_10862(class_2583.field_24360.method_36139(TOOLTIP_COLOR)));
            } else if (stack.method_31574(FenteLioItems.SCORPION)) {
                lines.add(class_2561.method_43471("item.fentelio.scorpion.tooltip")
                        .method_10862(class_2583.field_24360.method_36139(TOOLTIP_COLOR)));
            } else if (stack.method_31574(FenteLioItems.SILENT_CROSSBOW)) {
                lines.add(class_2561.method_43471("item.fentelio.silent_crossbow.tooltip")
                        .method_10862(class_2583.field_24360.method_36139(TOOLTIP_COLOR)));
            } else if (stack.method_31574(FenteLioItems.SHIELD_DRINK)) {
                lines.add(class_2561.method_43471("item.fentelio.shield_drink.tooltip")
                        .method_10862(class_2583.field_24360.method_36139(TOOLTIP_COLOR)));
            } else if (stack.method_31574(FenteLioItems.MENTAL_STABILIZER)) {
                lines.add(class_2561.method_43471("item.fentelio.mental_stabilizer.tooltip")
                        .method_10862(class_2583.field_24360.method_36139(TOOLTIP_COLOR)));
            } else if (stack.method_31574(FenteLioItems.FLASHBANG)) {
                lines.add(class_2561.method_43471("item.fentelio.flashbang.tooltip")
                        .method_10862(class_2583.field_24360.method_36139(TOOLTIP_COLOR)));
            } else if (stack.method_31574(FenteLioItems.LUCIFER_TRAP)) {
                lines.add(class_2561.method_43471("item.fentelio.lucifer_trap.tooltip")
                        .method_10862(class_2583.field_24360.method_36139(TOOLTIP_COLOR)));
            } else if (stack.method_31574(FenteLioItems.PRIEST_BIBLE)) {
                lines.add(class_2561.method_43471("item.fentelio.priest_bible.tooltip")
                        .method_10862(class_2583.field_24360.method_36139(TOOLTIP_COLOR)));
            } else if (stack.method_31574(FenteLioItems.CARDIAC_STIMULANT)) {
                lines.add(class_2561.method_43471("item.fentelio.cardiac_stimulant.tooltip")
                        .method_10862(class_2583.field_24360.method_36139(TOOLTIP_COLOR)));
            } else if (stack.method_31574(FenteLioItems.ANTIDOTE)) {
                lines.add(class_2561.method_43471("item.fentelio.antidote.tooltip")
                        .method_10862(class_2583.field_24360.method_36139(TOOLTIP_COLOR)));
            } else if (stack.method_31574(FenteLioItems.NUTRIENT_SOLUTION)) {
                lines.add(class_2561.method_43471("item.fentelio.nutrient_solution.tooltip")
                        .method_10862(class_2583.field_24360.method_36139(TOOLTIP_COLOR)));
            } else if (stack.method_31574(FenteLioItems.COD_LIVER_OIL)) {
                lines.add(class_2561.method_43471("item.fentelio.cod_liver_oil.tooltip")
                        .method_10862(class_2583.field_24360.method_36139(TOOLTIP_COLOR)));
            } else if (stack.method_31574(FenteLioItems.FAKE_POISON)) {
                lines.add(class_2561.method_43471("item.fentelio.fake_poison.tooltip")
                        .method_10862(class_2583.field_24360.method_36139(TOOLTIP_COLOR)));
            } else if (stack.method_31574(FenteLioItems.DREAM_POISON)) {
                lines.add(class_2561.method_43471("item.fentelio.dream_poison.tooltip")
                        .method_10862(class_2583.field_24360.method_36139(TOOLTIP_COLOR)));
            } else if (stack.method_31574(FenteLioItems.DREAM_WEAK_SHIELD)) {
                lines.add(class_2561.method_43471("item.fentelio.dream_weak_shield.tooltip")
                        .method_10862(class_2583.field_24360.method_36139(TOOLTIP_COLOR)));
            } else if (stack.method_31574(FenteLioItems.NIGHTMARE_TELEPORT)) {
                lines.add(class_2561.method_43471("item.fentelio.nightmare_teleport.tooltip")
                        .method_10862(class_2583.field_24360.method_36139(TOOLTIP_COLOR)));
            } else if (stack.method_31574(FenteLioItems.GOOD_DREAM)) {
                lines.add(class_2561.method_43471("item.fentelio.good_dream.tooltip")
                        .method_10862(class_2583.field_24360.method_36139(TOOLTIP_COLOR)));
            } else if (stack.method_31574(FenteLioItems.WHITE_SUGAR)) {
                lines.add(class_2561.method_43471("item.fentelio.white_sugar.tooltip")
                        .method_10862(class_2583.field_24360.method_36139(TOOLTIP_COLOR)));
            } else if (stack.method_31574(FenteLioItems.SURVEILLANCE_CAMERA)) {
                // Each camera variant, from this one through the pinhole camera, is matched as its
                // own item. A new variant shows no extra line until it has its own branch and key.
                lines.add(class_2561.method_43471("item.fentelio.surveillance_camera.tooltip")
                        .method_10862(class_2583.field_24360.method_36139(TOOLTIP_COLOR)));
            } else if (stack.method_31574(FenteLioItems.THERMAL_SURVEILLANCE_CAMERA)) {
                lines.add(class_2561.method_43471("item.fentelio.thermal_surveillance_camera.tooltip")
                        .method_10862(class_2583.field_24360.method_36139(TOOLTIP_COLOR)));
            } else if (stack.method_31574(FenteLioItems.PORTABLE_SURVEILLANCE_CAMERA)) {
                lines.add(class_2561.method_43471("item.fentelio.portable_surveillance_camera.tooltip")
                        .method_10862(class_2583.field_24360.method_36139(TOOLTIP_COLOR)));
            } else if (stack.method_31574(FenteLioItems.ADVANCED_SURVEILLANCE_CAMERA)) {
                lines.add(class_2561.method_43471("item.fentelio.advanced_surveillance_camera.tooltip")
                        .method_10862(class_2583.field_24360.method_36139(TOOLTIP_COLOR)));
            } else if (stack.method_31574(FenteLioItems.PINHOLE_SURVEILLANCE_CAMERA)) {
                lines.add(class_2561.method_43471("item.fentelio.pinhole_surveillance_camera.tooltip")
                        .method_10862(class_2583.field_24360.method_36139(TOOLTIP_COLOR)));
            } else if (stack.method_31574(FenteLioItems.ELECTRIC_WRENCH)) {
                lines.add(class_2561.method_43471("item.fentelio.electric_wrench.tooltip")
                        .method_10862(class_2583.field_24360.method_36139(TOOLTIP_COLOR)));
            } else if (stack.method_31574(FenteLioItems.SURVEILLANCE_TABLET)) {
                // The tablet has its own branch apart from the cameras, so it gets its own text.
                lines.add(class_2561.method_43471("item.fentelio.surveillance_tablet.tooltip")
                        .method_10862(class_2583.field_24360.method_36139(TOOLTIP_COLOR)));
            } else if (stack.method_31574(FenteLioItems.VIRUS_REAGENT)) {
                lines.add(class_2561.method_43471("item.fentelio.virus_reagent.tooltip")
                        .method_10862(class_2583.field_24360.method_36139(TOOLTIP_COLOR)));
            } else if (stack.method_31574(FenteLioItems.VIRUS_GUN)) {
                lines.add(class_2561.method_43471("item.fentelio.virus_gun.tooltip")
                        .method_10862(class_2583.field_24360.method_36139(TOOLTIP_COLOR)));
            } else if (stack.method_31574(FenteLioItems.VIRUS_FAST_RELOAD)) {
                lines.add(class_2561.method_43471("item.fentelio.virus_fast_reload.tooltip")
                        .method_10862(class_2583.field_24360.method_36139(TOOLTIP_COLOR)));
            } else if (stack.method_31574(FenteLioItems.BEGINNER_TUTORIAL)) {
                // Both guide items take the same grey style as the rest. Only the key differs, so
                // the wording lives entirely in the language files.
                lines.add(class_2561.method_43471("item.fentelio.beginner_tutorial.tooltip")
                        .method_10862(class_2583.field_24360.method_36139(TOOLTIP_COLOR)));
            } else if (stack.method_31574(FenteLioItems.ROLE_GUIDE)) {
                // This is the last branch: a stack that matches none of the items above, including
                // every vanilla item, leaves lines unchanged.
                lines.add(class_2561.method_43471("item.fentelio.role_guide.tooltip")
                        .method_10862(class_2583.field_24360.method_36139(TOOLTIP_COLOR)));
            }
        });
    }
}
