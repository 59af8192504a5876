// Stand-in for Wathe's WatheClient: the instinct key, the HUD renderers, the round texts, and what the client asks about the local player.
package dev.doctor4t.wathe.client;

import dev.doctor4t.wathe.api.Role;
import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.client.gui.MoodRenderer;
import dev.doctor4t.wathe.client.gui.RoleNameRenderer;
import dev.doctor4t.wathe.client.gui.RoundTextRenderer;
import dev.doctor4t.wathe.client.gui.StoreRenderer;
import dev.doctor4t.wathe.game.GameFunctions;
import dev.doctor4t.wathe.util.AnnounceWelcomePayload;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_640;
import net.minecraft.class_746;

import org.lwjgl.glfw.GLFW;

public class WatheClient implements ClientModInitializer {
    public static class_304 instinctKeybind;
    /** The player list entries seen this session, kept after players leave (for heads at round end). */
    public static final Map<UUID, class_640> PLAYER_ENTRIES_CACHE = new HashMap<>();
    private static boolean wasRunning;

    @Override
    public void onInitializeClient() {
        instinctKeybind = KeyBindingHelper.registerKeyBinding(new class_304("key.wathe.instinct", class_3675.class_307.field_1668, GLFW.GLFW_KEY_LEFT_ALT, "category.wathe"));
        ClientPlayNetworking.registerGlobalReceiver(AnnounceWelcomePayload.ID, (payload, context) -> context.client().execute(() -> RoundTextRenderer.startWelcome(payload)));
        HudRenderCallback.EVENT.register((context, tickCounter) -> {
            class_310 client = class_310.method_1551();
            if (client.field_1724 == null) {
                return;
            }
            RoleNameRenderer.renderHud(client.field_1772, client.field_1724, context, tickCounter);
            MoodRenderer.renderHud(client.field_1724, client.field_1772, context, tickCounter);
            StoreRenderer.renderHud(client.field_1772, client.field_1724, context, 1.0F);
            RoundTextRenderer.renderHud(client.field_1772, client.field_1724, context);
        });
        // The end-of-round text starts when the round the client saw running stops.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            RoundTextRenderer.tick();
            if (client.field_1724 == null) {
                return;
            }
            boolean running = GameWorldComponent.KEY.get(client.field_1724.method_37908()).isRunning();
            if (wasRunning && !running) {
                RoundTextRenderer.startEnd();
            }
            wasRunning = running;
            for (class_1657 player : client.field_1687.method_18456()) {
                class_640 entry = client.field_1724.field_3944.method_2871(player.method_5667());
                if (entry != null) {
                    PLAYER_ENTRIES_CACHE.put(player.method_5667(), entry);
                }
            }
        });
    }

    private static class_746 player() {
        return class_310.method_1551().field_1724;
    }

    public static boolean isPlayerAliveAndInSurvival() {
        return player() != null && GameFunctions.isPlayerAliveAndSurvival(player());
    }

    public static boolean isPlayerSpectatingOrCreative() {
        return player() != null && GameFunctions.isPlayerSpectatingOrCreative(player());
    }

    public static boolean isKiller() {
        return player() != null && GameWorldComponent.KEY.get(player().method_37908()).canUseKillerFeatures(player());
    }

    /** Instinct works while its key is held, for killers and for spectating or creative players. */
    public static boolean isInstinctEnabled() {
        return instinctKeybind.method_1434() && (isKiller() || isPlayerSpectatingOrCreative());
    }

    /** The outline colour instinct gives an entity: another player's role colour, or -1 for none. */
    public static int getInstinctHighlight(class_1297 target) {
        if (!isInstinctEnabled() || !(target instanceof class_1657 other) || other == player()) {
            return -1;
        }
        Role role = GameWorldComponent.KEY.get(other.method_37908()).getRole(other);
        return role == null ? -1 : role.color();
    }
}
