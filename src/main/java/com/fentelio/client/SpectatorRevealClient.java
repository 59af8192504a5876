/*
 * Adds a key binding, a per-tick handler and a HUD callback for a spectating player. On each
 * trigger, tick either reports that identities are already revealable or runs a two-press
 * confirmation. The first press arms a 160-tick window and the second press inside it sends a
 * SpectatorRevealPayload. Each frame, render checks canShowTargetInfo and draws a panel about the
 * player within 8 blocks along the view. The panel shows that player's name, role, modifiers and
 * ability. The key field and the countdown are static, so init must run before the first tick.
 */
package com.fentelio.client;

import com.fentelio.util.SpectatorRevealManager;
import com.fentelio.util.SpectatorRevealPayload;

import dev.doctor4t.wathe.api.Role;
import dev.doctor4t.wathe.cca.GameWorldComponent;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_1657;
import net.minecraft.class_1675;
import net.minecraft.class_1934;
import net.minecraft.class_239;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3675;
import net.minecraft.class_3966;
import net.minecraft.class_5250;
import net.minecraft.class_5481;
import net.minecraft.class_9779;

import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public final class SpectatorRevealClient {
    /**
     * Length of the confirmation window, counted in END_CLIENT_TICK callbacks.
     */
    private static final int CONFIRM_TICKS = 160;

    private static class_304 revealKey;
    /**
     * Ticks left in which a press sends the request. Zero means no confirmation is pending.
     */
    private static int confirmTicks;

    private SpectatorRevealClient() {
    }

    public static void init() {
        revealKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.fentelio.spectator_reveal",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_LEFT_BRACKET,
                "category.fentelio"
        ));

        // revealKey is assigned above before tick is registered, because tick dereferences it
        // without a null check.
        ClientTickEvents.END_CLIENT_TICK.register(SpectatorRevealClient::tick);
        HudRenderCallback.EVENT.register(SpectatorRevealClient::render);
    }

    private static void tick(class_310 client) {
        // The countdown runs before presses are handled. A window armed on this tick starts at 160
        // and first drops on the next tick.
        if (confirmTicks > 0) {
            confirmTicks--;
        }

        // Each pass handles one true result of method_1436. Every rejected press uses continue,
        // which moves on to the next result instead of leaving the loop.
        while (revealKey.method_1436()) {
            // Presses are ignored with no player or world, or while field_1755 is non-null.
            if (client.field_1724 == null || client.field_1687 == null || client.field_1755 != null) {
                continue;
            }
            if (!isSpectator(client)) {
                continue;
            }
            GameWorldComponent game = GameWorldComponent.KEY.get(client.field_1687);
            if (!game.isRunning()) {
                continue;
            }

            // When identities can already be revealed, nothing is sent. Only a message is shown,
            // and hasReviverRole chooses between the enabled and auto_enabled texts.
            if (SpectatorRevealManager.canRevealIdentities(client.field_1724)) {
                client.field_1724.method_7353(class_2561.method_43471(
                        SpectatorRevealManager.hasReviverRole(client.field_1687)
                                ? "message.fentelio.spectator_reveal.enabled"
                                : "message.fentelio.spectator_reveal.auto_enabled"), true);
                continue;
            }

            // A second press within the confirmation window sends the reveal request
            if (confirmTicks > 0) {
                // Resetting to zero means a third press starts a new confirmation instead of
                // sending again.
                confirmTicks = 0;
                ClientPlayNetworking.send(new SpectatorRevealPayload());
            } else {
                // The first press arms the window and shows the confirm text with the key's
                // display name filled in.
                confirmTicks = CONFIRM_TICKS;
                client.field_1724.method_7353(class_2561.method_43469(
                        "message.fentelio.spectator_reveal.confirm",
                        revealKey.method_16007()), true);
            }
        }
    }

    private static void render(class_332 context, class_9779 tickCounter) {
        class_310 client = class_310.method_1551();
        // Runs every HUD frame, so it returns early unless canShowTargetInfo allows the panel.
        if (client.field_1724 == null || client.field_1687 == null || !canShowTargetInfo(client)) {
            return;
        }

        class_1657 target = targetPlayer(client.field_1724);
        // Skips the viewer and any target whose method_7325 is true, which is the same check
        // isSpectator applies to the viewer.
        if (target == null || target == client.field_1724 || target.method_7325()) {
            return;
        }

        GameWorldComponent game = GameWorldComponent.KEY.get(client.field_1687);
        Role role = game.getRole(target);
        class_327 renderer = client.field_1772;
        // Wrap width is the screen width minus 40, held between 160 and 300. For example, width
        // 480 gives 440 and then 300, while width 180 gives 140 and then 160.
        int panelWidth = Math.min(300, Math.max(160, context.method_51421() - 40));
        List<class_5481> lines = new ArrayList<>();

        // Header is the target name, " - ", then a copy of the role name coloured with the role
        // colour, or 0xFFFFFF when getRole returns null.
        class_5250 name = class_2561.method_43473()
                .method_10852(target.method_5476())
                .method_10852(class_2561.method_43470(" - "))
                .method_10852(RoleInfoDescriptions.roleName(role).method_27661()
                        .method_54663(role == null ? 0xFFFFFF : role.color()));
        // Each part is wrapped to panelWidth and may add several lines.
        lines.addAll(renderer.method_1728(name, panelWidth));
        lines.addAll(renderer.method_1728(RoleInfoDescriptions.modifierSummary(target), panelWidth));
        lines.addAll(renderer.method_1728(class_2561.method_43469("role_info.fentelio.inventory.ability",
                RoleInfoDescriptions.ability(role)), panelWidth));

        // The panel fits the widest wrapped line, not panelWidth itself.
        int width = 0;
        for (class_5481 line : lines) {
            width = Math.max(width, renderer.method_30880(line));
        }
        // Ten pixels per line plus 8. Three lines give 38, and the panel sits 38 pixels below the
        // screen centre.
        int height = lines.size() * 10 + 8;
        int x = context.method_51421() / 2 - width / 2;
        int y = context.method_51443() / 2 + 38;

        // Dark translucent backing with 6 pixels of padding at each side, followed by a 1-pixel
        // accent stripe on its left edge.
        context.method_25294(x - 6, y - 5, x + width + 6, y + height - 3, 0xB0101010);
        context.method_25294(x - 6, y - 5, x - 5, y + height - 3, 0xFFEBD88A);
        // The header line uses the accent colour and the other lines are light grey.
        for (int i = 0; i < lines.size(); i++) {
            context.method_35720(renderer, lines.get(i), x, y + i * 10,
                    i == 0 ? 0xFFEBD88A : 0xFFEFEFEF);
        }
    }

    /**
     * Game mode field_9220 always allows the panel. Otherwise the viewer must be a spectator who
     * can reveal identities.
     */
    private static boolean canShowTargetInfo(class_310 client) {
        if (client.field_1761 != null && client.field_1761.method_2920() == class_1934.field_9220) {
            return true;
        }
        return isSpectator(client) && SpectatorRevealManager.canRevealIdentities(client.field_1724);
    }

    /**
     * Counts as a spectator when method_7325 is true or the game mode is field_9219.
     */
    private static boolean isSpectator(class_310 client) {
        return client.field_1724 != null
                && (client.field_1724.method_7325()
                || (client.field_1761 != null && client.field_1761.method_2920() == class_1934.field_9219));
    }

    private static class_1657 targetPlayer(class_1657 viewer) {
        // Casts up to 8.0 blocks and accepts only class_1657 entities. A miss or a non-entity hit
        // returns null.
        class_239 hit = class_1675.method_49998(viewer, entity -> entity instanceof class_1657, 8.0D);
        if (hit instanceof class_3966 entityHit && entityHit.method_17782() instanceof class_1657 target) {
            return target;
        }
        return null;
    }
}
