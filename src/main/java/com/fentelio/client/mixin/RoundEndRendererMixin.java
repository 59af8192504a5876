/*
 * Replaces the round-end HUD of RoundTextRenderer with a summary grouped by faction. The HEAD hook
 * cancels the original renderHud only during an early part of the end countdown, outside DISCOVERY
 * mode, while no game runs and a win status is set; otherwise the original draws. Inside that
 * window it draws a winner title and message chosen by winnerTexts, then four columns that group
 * every round-end entry by faction. Each row shows name, head, role, achievement titles and death
 * marks, and text that could overflow a column passes through trim.
 */
package com.fentelio.client.mixin;

import com.mojang.blaze3d.systems.RenderSystem;
import com.fentelio.achievement.AchievementTitle;
import com.fentelio.client.AchievementClient;
import com.fentelio.util.XWatheRoleFactions;
import com.fentelio.util.XWatheRoundEndUtil;

import dev.doctor4t.wathe.api.Role;
import dev.doctor4t.wathe.api.WatheGameModes;
import dev.doctor4t.wathe.cca.GameRoundEndComponent;
import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.client.WatheClient;
import dev.doctor4t.wathe.client.gui.RoleAnnouncementTexts;
import dev.doctor4t.wathe.client.gui.RoundTextRenderer;
import dev.doctor4t.wathe.game.GameFunctions;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_5250;
import net.minecraft.class_640;
import net.minecraft.class_746;
import net.minecraft.class_7532;

import org.agmas.harpymodloader.Harpymodloader;
import org.jetbrains.annotations.NotNull;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(value = RoundTextRenderer.class, priority = 1500)
public class RoundEndRendererMixin {
    private static final int END_DURATION = 200;

    /**
     * Countdown field of RoundTextRenderer; it is only read here, to gate the hook.
     */
    @Shadow
    private static int endTime;

    @Inject(method = "renderHud(Lnet/minecraft/class_327;Lnet/minecraft/class_746;Lnet/minecraft/class_332;)V", at = @At("HEAD"), cancellable = true)
    private static void fentelio$renderFactionRoundEnd(class_327 renderer, class_746 player, @NotNull class_332 context, CallbackInfo ci) {
        GameWorldComponent game = GameWorldComponent.KEY.get(player.method_37908());
        // Only endTime values 1..119 pass; outside that range, while a game is running, or in
        // DISCOVERY mode the original renderer draws as usual.
        if (endTime <= 0 || endTime >= 120 || game.isRunning() || game.getGameMode() == WatheGameModes.DISCOVERY) {
            return;
        }

        GameRoundEndComponent roundEnd = GameRoundEndComponent.KEY.get(player.method_37908());
        // With no win status the original renderer is also left to draw.
        if (roundEnd.getWinStatus() == GameFunctions.WinStatus.NONE) {
            return;
        }

        int width = context.method_51421();
        renderWinnerTexts(renderer, player, context, roundEnd, width);
        renderFactionColumns(renderer, context, roundEnd);
        // Cancelling after drawing skips the original renderHud body, so its end screen is not
        // drawn over this one.
        ci.cancel();
    }

    private static void renderWinnerTexts(class_327 renderer, class_746 player, class_332 context, GameRoundEndComponent roundEnd, int width) {
        WinnerTexts winnerTexts = winnerTexts(player, roundEnd);

        // The outer push moves the origin to the horizontal centre, 26 down; each text is offset
        // by minus half its width so it centres on that origin.
        context.method_51448().method_22903();
        context.method_51448().method_46416((float) width / 2, 26.0F, 0.0F);
        context.method_51448().method_22903();
        // The title is drawn at 2.1x inside its own push and pop so the scale does not carry over
        // to the message, which sits 24 units lower at 1x.
        context.method_51448().method_22905(2.1F, 2.1F, 1.0F);
        context.method_27535(renderer, winnerTexts.title(), -renderer.method_27525(winnerTexts.title()) / 2, 0, 16777215);
        context.method_51448().method_22909();
        context.method_51448().method_22903();
        context.method_51448().method_22905(1.0F, 1.0F, 1.0F);
        context.method_27535(renderer, winnerTexts.message(), -renderer.method_27525(winnerTexts.message()) / 2, 24, 16777215);
        context.method_51448().method_22909();
        // This pop closes the outer translation, leaving the matrix stack as it was on entry.
        context.method_51448().method_22909();
    }

    private static WinnerTexts winnerTexts(class_746 player, GameRoundEndComponent roundEnd) {
        // Precedence: a custom winner from XWatheRoundEndUtil first, then an absolute-neutral win,
        // then the standard win status.
        XWatheRoundEndUtil.CustomWinner customWinner = XWatheRoundEndUtil.customWinner(player.method_37908());
        if (customWinner.present()) {
            // Both keys append customWinner.textId(); only the title takes customWinner.color().
            return new WinnerTexts(
                    class_2561.method_43471("announcement.win." + customWinner.textId()).method_54663(customWinner.color()),
                    class_2561.method_43471("game.win." + customWinner.textId())
            );
        }

        if (XWatheRoundEndUtil.isAbsoluteNeutralWin(roundEnd.getPlayers(), roundEnd.getWinStatus())) {
            Role aliveAbsoluteNeutral = aliveAbsoluteNeutral(roundEnd);
            // A surviving absolute neutral with identifier stupid_express:arsonist gets the
            // arsonist texts in its role colour; any other role, or none, falls back to the
            // generic absolute-neutral texts in 0xD77BFF.
            if (aliveAbsoluteNeutral != null && aliveAbsoluteNeutral.identifier().equals(class_2960.method_60655("stupid_express", "arsonist"))) {
                return new WinnerTexts(
                        class_2561.method_43471("announcement.win.arsonist").method_54663(aliveAbsoluteNeutral.color()),
                        class_2561.method_43471("game.win.arsonist")
                );
            }

            return new WinnerTexts(
                    class_2561.method_43471("announcement.win.fentelio.absolute_neutral").method_54663(0xD77BFF),
                    class_2561.method_43471("game.win.fentelio.absolute_neutral")
            );
        }

        GameFunctions.WinStatus status = roundEnd.getWinStatus();
        // The message key is the lowercased enum name, e.g. KILLERS gives game.win.killers.
        class_5250 message = class_2561.method_43471("game.win." + status.name().toLowerCase(Locale.ROOT));
        class_2561 title = switch (status) {
            case PASSENGERS, TIME -> RoleAnnouncementTexts.CIVILIAN.winText;
            case KILLERS -> RoleAnnouncementTexts.KILLER.winText;
            case LOOSE_END -> RoleAnnouncementTexts.LOOSE_END.getEndText(status, class_2561.method_43473());
            // Statuses not listed keep their message but get an empty title.
            default -> class_2561.method_43473();
        };
        return new WinnerTexts(title, message);
    }

    /**
     * Returns the role of the first entry not marked dead whose role is absolute neutral, in
     * getPlayers order, or null when there is none.
     */
    private static Role aliveAbsoluteNeutral(GameRoundEndComponent roundEnd) {
        for (GameRoundEndComponent.RoundEndData entry : roundEnd.getPlayers()) {
            if (entry.wasDead()) {
                continue;
            }

            Role role = XWatheRoundEndUtil.roleFor(entry.role());
            if (XWatheRoleFactions.isAbsoluteNeutral(role)) {
                return role;
            }
        }

        return null;
    }

    private static void renderFactionColumns(class_327 renderer, class_332 context, GameRoundEndComponent roundEnd) {
        // Every faction gets an empty list first, so grouped.get below never returns null.
        Map<XWatheRoleFactions.Faction, List<GameRoundEndComponent.RoundEndData>> grouped = new EnumMap<>(XWatheRoleFactions.Faction.class);
        for (XWatheRoleFactions.Faction faction : XWatheRoleFactions.Faction.values()) {
            grouped.put(faction, new ArrayList<>());
        }

        for (GameRoundEndComponent.RoundEndData entry : roundEnd.getPlayers()) {
            Role role = XWatheRoundEndUtil.roleFor(entry.role());
            XWatheRoleFactions.Faction faction = XWatheRoleFactions.faction(role);
            // Entries whose role has no faction are placed in the innocent column.
            grouped.get(faction == null ? XWatheRoleFactions.Faction.INNOCENT : faction).add(entry);
        }

        // order and titles are matched by index, so changing one needs the same change in the
        // other; only the factions listed here are drawn.
        XWatheRoleFactions.Faction[] order = {
                XWatheRoleFactions.Faction.INNOCENT,
                XWatheRoleFactions.Faction.ABSOLUTE_NEUTRAL,
                XWatheRoleFactions.Faction.KILLER_NEUTRAL,
                XWatheRoleFactions.Faction.KILLER
        };
        class_2561[] titles = {
                class_2561.method_43471("commands.fentelio.listroles.innocent"),
                class_2561.method_43471("commands.fentelio.listroles.absolute_neutral"),
                class_2561.method_43471("commands.fentelio.listroles.killer_neutral"),
                class_2561.method_43471("commands.fentelio.listroles.killer")
        };

        int width = context.method_51421();
        int startY = 76;
        // Columns are at least 72 wide; each trim below measures against this width.
        int columnWidth = Math.max(72, width / 4);
        for (int i = 0; i < order.length; i++) {
            // Column centres at 1/8, 3/8, 5/8 and 7/8 of the width; width 480 gives 60, 180, 300
            // and 420.
            int centerX = width * (i * 2 + 1) / 8;
            class_2561 title = trim(renderer, titles[i], columnWidth - 8);
            context.method_27535(renderer, title, centerX - renderer.method_27525(title) / 2, startY, 16777215);

            List<GameRoundEndComponent.RoundEndData> entries = grouped.get(order[i]);
            for (int row = 0; row < entries.size(); row++) {
                // Rows are 28 pixels apart, starting 18 below the column heading.
                renderEntry(renderer, context, entries.get(row), centerX, startY + 18 + row * 28, columnWidth);
            }
        }
    }

    private static void renderEntry(class_327 renderer, class_332 context, GameRoundEndComponent.RoundEndData entry, int centerX, int y, int columnWidth) {
        Role role = XWatheRoundEndUtil.roleFor(entry.role());
        // When XWatheRoundEndUtil.roleFor finds no Role, the name text and colour stored on the
        // entry's own role are used.
        class_2561 roleName = role == null ? entry.role().roleText : Harpymodloader.getRoleName(role);
        int roleColor = role == null ? entry.role().colour : role.color();

        // Name and role each get half the column minus 16; columnWidth 120 gives 44 pixels each.
        class_2561 name = trim(renderer, class_2561.method_43470(entry.player().getName()), columnWidth / 2 - 16);
        class_2561 trimmedRole = trim(renderer, roleName, columnWidth / 2 - 16);
        // The 16-pixel head sits 8 left of the column centre; the name ends 4 pixels left of it
        // and the role starts 20 right of its left edge, 4 past its right edge.
        int headX = centerX - 8;
        // Dead players' names are drawn grey instead of white.
        int nameColor = entry.wasDead() ? 0x8A8A8A : 16777215;
        context.method_27535(renderer, name, headX - 4 - renderer.method_27525(name), y + 4, nameColor);

        drawHead(context, entry, headX, y);
        context.method_27535(renderer, trimmedRole, headX + 20, y + 4, roleColor);
        renderRoundTitles(renderer, context, entry, headX - 4, y + 18, columnWidth);
        // The marker is drawn last so it lands above the head and the dead overlay.
        if (entry.wasDead()) {
            drawDeathMarker(renderer, context, headX, y);
        }
    }

    private static void renderRoundTitles(class_327 renderer, class_332 context, GameRoundEndComponent.RoundEndData entry, int rightX, int y, int columnWidth) {
        // Titles are looked up by player id; an empty list draws nothing.
        List<AchievementTitle> titles = AchievementClient.roundTitles(entry.player().getId());
        if (titles.isEmpty()) {
            return;
        }

        // Joins names with ", ", e.g. [First, Second], then trims to the column width minus 10 and
        // right-aligns the result at rightX.
        StringBuilder builder = new StringBuilder();
        for (AchievementTitle title : titles) {
            if (!builder.isEmpty()) {
                builder.append(", ");
            }
            builder.append(title.name());
        }

        class_2561 text = trim(renderer, class_2561.method_43470("[" + builder + "]"), columnWidth - 10);
        context.method_27535(renderer, text, rightX - renderer.method_27525(text), y, 0xFFE7C65A);
    }

    private static void drawHead(class_332 context, GameRoundEndComponent.RoundEndData entry, int x, int y) {
        // PLAYER_ENTRIES_CACHE is tried first, then method_2871 on the local player's field_3944
        // when both are present.
        class_640 playerListEntry = WatheClient.PLAYER_ENTRIES_CACHE.get(entry.player().getId());
        class_310 client = class_310.method_1551();
        if (playerListEntry == null && client.field_1724 != null && client.field_1724.field_3944 != null) {
            playerListEntry = client.field_1724.field_3944.method_2871(entry.player().getId());
        }

        if (playerListEntry != null && playerListEntry.method_52810().comp_1626() != null) {
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            class_7532.method_44443(context, playerListEntry.method_52810().comp_1626(), x, y, 16);
            drawDeathOverlay(context, entry, x, y);
            return;
        }

        // With no entry or texture a grey 16x16 square is drawn in place of the head; both paths
        // still apply the dead overlay.
        context.method_25294(x, y, x + 16, y + 16, 0xFF555555);
        drawDeathOverlay(context, entry, x, y);
    }

    private static void drawDeathOverlay(class_332 context, GameRoundEndComponent.RoundEndData entry, int x, int y) {
        if (!entry.wasDead()) {
            return;
        }

        context.method_51448().method_22903();
        // Raising z by 120 puts the overlay above the head; a translucent red fill is framed by
        // four one-pixel dark red edges.
        context.method_51448().method_46416(0.0F, 0.0F, 120.0F);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        context.method_25294(x, y, x + 16, y + 16, 0xAAFF2020);
        context.method_25294(x, y, x + 16, y + 1, 0xCC6D0000);
        context.method_25294(x, y + 15, x + 16, y + 16, 0xCC6D0000);
        context.method_25294(x, y, x + 1, y + 16, 0xCC6D0000);
        context.method_25294(x + 15, y, x + 16, y + 16, 0xCC6D0000);
        context.method_51448().method_22909();
    }

    private static void drawDeathMarker(class_327 renderer, class_332 context, int x, int y) {
        String text = "X";

        context.method_51448().method_22903();
        // Origin at the centre of the 16-pixel head and z 250, above the overlay's 120, then
        // scaled 1.9x.
        context.method_51448().method_46416(x + 8.0F, y + 8.0F, 250.0F);
        context.method_51448().method_22905(1.9F, 1.9F, 1.0F);
        // A bright red X with shadow, then a darker X one unit right and one unit down.
        context.method_51433(renderer, text, -renderer.method_1727(text) / 2, -3, 0xFF2727, true);
        context.method_51433(renderer, text, -renderer.method_1727(text) / 2 + 1, -2, 0x720000, false);
        context.method_51448().method_22909();
    }

    private static class_2561 trim(class_327 renderer, class_2561 text, int maxWidth) {
        // Text that fits comes back unchanged with its style intact.
        if (renderer.method_27525(text) <= maxWidth) {
            return text;
        }

        // Trimmed text is rebuilt from getString as a plain literal, so any styling is dropped;
        // max(0, ...) keeps the cut width non-negative, leaving just "..." when maxWidth is
        // narrower than the ellipsis.
        String raw = text.getString();
        int ellipsisWidth = renderer.method_1727("...");
        return class_2561.method_43470(renderer.method_27523(raw, Math.max(0, maxWidth - ellipsisWidth)) + "...");
    }

    /**
     * Title and message pair chosen by winnerTexts and drawn by renderWinnerTexts.
     */
    @Environment(EnvType.CLIENT)
    private record WinnerTexts(class_2561 title, class_2561 message) {
    }
}
