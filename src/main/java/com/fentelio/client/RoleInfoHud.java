/*
 * Draws a HUD overlay while a game is running and the local player is alive in survival. A centred
 * modifier summary sits above the bottom edge. Role hints follow for Dreamwalker or Nightmare,
 * Sugar Dealer and Virus. Everything is rebuilt from the game and player components on each
 * render, and nothing is cached between frames. Each hint method returns early unless the player
 * holds its role.
 */
package com.fentelio.client;

import com.fentelio.FenteLioRoles;
import com.fentelio.component.DreamwalkerPlayerComponent;
import com.fentelio.component.SugarPlayerComponent;
import com.fentelio.component.VirusPlayerComponent;
import com.fentelio.util.SugarManager;

import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.cca.PlayerShopComponent;
import dev.doctor4t.wathe.client.WatheClient;
import dev.doctor4t.wathe.game.GameFunctions;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3966;
import net.minecraft.class_5481;
import net.minecraft.class_9779;

@Environment(EnvType.CLIENT)
public final class RoleInfoHud {
    private RoleInfoHud() {
    }

    public static void init() {
        HudRenderCallback.EVENT.register(RoleInfoHud::render);
    }

    private static void render(class_332 context, class_9779 tickCounter) {
        class_310 client = class_310.method_1551();
        // These checks run before the game component is read, so the overlay is skipped outside
        // play and for dead or non-survival players.
        if (client.field_1724 == null || client.field_1687 == null || !WatheClient.isPlayerAliveAndInSurvival()) {
            return;
        }

        GameWorldComponent game = GameWorldComponent.KEY.get(client.field_1724.method_37908());
        if (!game.isRunning()) {
            return;
        }

        class_327 renderer = client.field_1772;
        class_2561 summary = RoleInfoDescriptions.modifierSummary(client.field_1724);
        // The wrap width is the screen width minus 24, clamped to 120..420. For example, 320 gives
        // 296, 1000 gives 420 and 100 gives 120.
        int maxWidth = Math.max(120, Math.min(420, context.method_51421() - 24));
        List<class_5481> lines = renderer.method_1728(summary, maxWidth);
        int lineCount = lines.size();
        int x = context.method_51421() / 2;
        // The block grows upward as lines are added. For example, a height of 240 with two lines
        // puts them at y=148 and y=158.
        int y = context.method_51443() - 72 - lineCount * 10;

        for (int i = 0; i < lineCount; i++) {
            class_5481 line = lines.get(i);
            // Each wrapped line is centred on its own using its measured width.
            context.method_35720(renderer, line, x - renderer.method_30880(line) / 2, y + i * 10, 0xFFEBD88A);
        }

        renderDreamwalkerCounter(context, renderer, game, client.field_1724);
        renderSugarDealerHint(context, renderer, game, client);
        renderVirusLayerHint(context, renderer, game, client);
    }

    private static void renderDreamwalkerCounter(class_332 context, class_327 renderer, GameWorldComponent game, class_1657 player) {
        if (!game.isRole(player, FenteLioRoles.DREAMWALKER) && !game.isRole(player, FenteLioRoles.NIGHTMARE)) {
            return;
        }

        DreamwalkerPlayerComponent dream = DreamwalkerPlayerComponent.KEY.get(player);
        class_2561 line;
        int color;
        // Nightmare is tested first, so a player matching both roles gets the Nightmare cooldown
        // text.
        if (game.isRole(player, FenteLioRoles.NIGHTMARE)) {
            // The cooldown is in ticks and divided by 20 with integer division. For example, 39
            // ticks shows 1, and 0 switches to the ready text.
            line = dream.getNightmareCooldown() > 0
                    ? class_2561.method_43469("tip.fentelio.nightmare_cooldown", dream.getNightmareCooldown() / 20)
                    : class_2561.method_43471("tip.fentelio.nightmare_ready");
            color = 0xFFD77BFF;
        } else {
            // The fake-poison count and the weak-shield count are each shown out of the same
            // poisonRequiredCount.
            line = class_2561.method_43469(
                    "tip.fentelio.dreamwalker",
                    dream.getFakePoisonCount(),
                    dream.getPoisonRequiredCount(),
                    dream.getWeakShieldCount(),
                    dream.getPoisonRequiredCount()
            );
            color = 0xFFD77BFF;
        }

        // Bottom-right corner of the screen.
        int y = context.method_51443() - renderer.method_44378(line, 999999);
        // The text is right-aligned by subtracting its width from the screen width.
        context.method_27535(renderer, line, context.method_51421() - renderer.method_27525(line), y, color);
    }

    private static void renderSugarDealerHint(class_332 context, class_327 renderer, GameWorldComponent game,
                                              class_310 client) {
        class_1657 player = client.field_1724;
        if (player == null || !game.isRole(player, FenteLioRoles.SUGAR_DEALER)) {
            return;
        }

        SugarPlayerComponent sugar = SugarPlayerComponent.KEY.get(player);
        PlayerShopComponent shop = PlayerShopComponent.KEY.get(player);
        class_2561 line;
        int color;
        // Only the first matching hint shows: cooldown, then balance below the price, then the aim check.
        if (sugar.getForceFeedCooldown() > 0) {
            // Math.max keeps a cooldown under 20 ticks showing 1 instead of 0.
            line = class_2561.method_43469("tip.fentelio.sugar_cooldown", Math.max(1, sugar.getForceFeedCooldown() / 20));
            color = 0xFFFFC766;
        } else if (shop.balance < SugarManager.SUGAR_PRICE) {
            line = class_2561.method_43469("tip.fentelio.sugar_not_enough_money", SugarManager.SUGAR_PRICE);
            color = 0xFFFF6B6B;
        } else if (client.field_1765 instanceof class_3966 hit
                && hit.method_17782() instanceof class_1657 target
                && target != player
                && GameFunctions.isPlayerAliveAndSurvival(target)
                && player.method_5858(target) <= 16.0D) {
            line = class_2561.method_43469("tip.fentelio.sugar_can_use", SugarDealerClient.forceFeedKeyText(), SugarManager.SUGAR_PRICE);
            color = 0xFFF4F0D8;
        } else {
            line = class_2561.method_43469("tip.fentelio.sugar_aim_player", SugarDealerClient.forceFeedKeyText(), SugarManager.SUGAR_PRICE);
            color = 0xFFAFAFAF;
        }

        // The Sugar Dealer hint is pinned to the bottom-right, 9 px above the screen bottom.
        context.method_27535(renderer, line, context.method_51421() - renderer.method_27525(line), context.method_51443() - 9, color);
    }

    private static void renderVirusLayerHint(class_332 context, class_327 renderer, GameWorldComponent game,
                                             class_310 client) {
        class_1657 player = client.field_1724;
        if (player == null || !game.isRole(player, FenteLioRoles.VIRUS)) {
            return;
        }
        // No layer count is shown unless the crosshair is on another living survival player whose
        // method_5858 value is at most 36.0.
        if (!(client.field_1765 instanceof class_3966 hit)
                || !(hit.method_17782() instanceof class_1657 target)
                || target == player
                || !GameFunctions.isPlayerAliveAndSurvival(target)
                || player.method_5858(target) > 36.0D) {
            return;
        }

        int layers = VirusPlayerComponent.KEY.get(target).getLayers();
        class_2561 line = class_2561.method_43469("tip.fentelio.virus_layers", layers);
        float scale = 0.75F;
        // x is worked out in screen space from the scaled width. For example, a width of 320 with
        // 100 px of text gives round(122.5) = 123, which becomes 164 after dividing by 0.75.
        int x = Math.round((context.method_51421() - renderer.method_27525(line) * scale) / 2.0F);
        int y = context.method_51443() / 2 + 32;
        // Coordinates are divided by the scale so the text stays centred below the crosshair.
        context.method_51448().method_22903();
        context.method_51448().method_22905(scale, scale, 1.0F);
        context.method_27535(renderer, line, Math.round(x / scale), Math.round(y / scale), 0xFF77E06F);
        context.method_51448().method_22909();
    }
}
