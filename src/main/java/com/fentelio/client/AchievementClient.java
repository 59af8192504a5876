/*
 * Keeps the client's copy of achievement title progress and shows an unlock popup on the HUD.
 * Three network receivers feed the shared static state, and each runs its work through
 * context.client().execute: a sync payload replaces both unlocked sets, an unlock payload adds one
 * title and starts a popup, and a round payload replaces the per-player map that roundTitles
 * reads. init must run first, because it registers the key binding and is the only place where
 * tick and renderPopup are hooked in. tick opens AchievementScreen on a key press, and renderPopup
 * draws and expires the popup every frame.
 */
package com.fentelio.client;

import com.fentelio.achievement.AchievementRegistry;
import com.fentelio.achievement.AchievementRequestPayload;
import com.fentelio.achievement.AchievementRoundPayload;
import com.fentelio.achievement.AchievementSyncPayload;
import com.fentelio.achievement.AchievementTitle;
import com.fentelio.achievement.AchievementUnlockPayload;

import dev.doctor4t.wathe.cca.GameWorldComponent;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_3675;
import net.minecraft.class_5481;
import net.minecraft.class_9779;

import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public final class AchievementClient {
    /**
     * The popup stays fully opaque for 5000 ms, then fades over 1000 ms, and it is dropped once it
     * is more than 6000 ms old.
     */
    private static final int POPUP_FULL_MS = 5000;
    private static final int POPUP_FADE_MS = 1000;

    /**
     * Holds the title ids as title.id().toString() strings, which is the same form isUnlocked
     * looks up.
     */
    private static final Set<String> UNLOCKED = new HashSet<>();
    /**
     * Filled from the sync payload's roundUnlocked list and by every unlock popup.
     */
    private static final Set<String> ROUND_UNLOCKED = new HashSet<>();
    /**
     * The lists are keyed by UUIDs parsed from the payload's string keys, and the whole map is
     * replaced on each round payload.
     */
    private static final Map<UUID, List<String>> ROUND_BY_PLAYER = new HashMap<>();

    private static class_304 openKey;
    /**
     * Only one popup exists at a time, so a new unlock replaces the current one and restarts its
     * timer.
     */
    private static Popup popup;

    private AchievementClient() {
    }

    public static void init() {
        AchievementRegistry.init();
        openKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.fentelio.open_titles",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_Y,
                "category.fentelio"
        ));

        // The sets are cleared before adding, so the server's sets replace the local ones instead
        // of merging with them.
        ClientPlayNetworking.registerGlobalReceiver(AchievementSyncPayload.ID, (payload, context) -> context.client().execute(() -> {
            UNLOCKED.clear();
            UNLOCKED.addAll(payload.unlocked());
            ROUND_UNLOCKED.clear();
            ROUND_UNLOCKED.addAll(payload.roundUnlocked());
        }));
        ClientPlayNetworking.registerGlobalReceiver(AchievementUnlockPayload.ID, (payload, context) -> context.client().execute(() -> unlockPopup(context.client(), payload.titleId())));
        ClientPlayNetworking.registerGlobalReceiver(AchievementRoundPayload.ID, (payload, context) -> context.client().execute(() -> {
            // Clearing first drops players who are absent from the new payload.
            ROUND_BY_PLAYER.clear();
            for (Map.Entry<String, List<String>> entry : payload.byPlayer().entrySet()) {
                try {
                    // A key that is not a valid UUID string is skipped on its own and does not
                    // abort the rest of the payload.
                    ROUND_BY_PLAYER.put(UUID.fromString(entry.getKey()), List.copyOf(entry.getValue()));
                } catch (IllegalArgumentException ignored) {
                }
            }
        }));

        ClientTickEvents.END_CLIENT_TICK.register(AchievementClient::tick);
        HudRenderCallback.EVENT.register(AchievementClient::renderPopup);
    }

    public static boolean isUnlocked(AchievementTitle title) {
        return UNLOCKED.contains(title.id().toString());
    }

    /**
     * Ids the registry cannot resolve are dropped. The result puts titles with hidden false before
     * titles with hidden true, because Boolean sorts false first, and then orders them by their
     * id's method_12832 string.
     */
    public static List<AchievementTitle> roundTitles(UUID uuid) {
        List<String> ids = ROUND_BY_PLAYER.getOrDefault(uuid, List.of());
        List<AchievementTitle> titles = new ArrayList<>();
        for (String id : ids) {
            AchievementTitle title = title(id);
            if (title != null) {
                titles.add(title);
            }
        }
        titles.sort(Comparator.comparing(AchievementTitle::hidden).thenComparing(t -> t.id().method_12832()));
        return titles;
    }

    private static void tick(class_310 client) {
        while (openKey.method_1436()) {
            // The screen opens only when field_1724 is set, field_1755 is null and no game is
            // running, and the request payload is sent before the screen is opened.
            if (client.field_1724 != null && client.field_1755 == null && !isGameRunning(client)) {
                ClientPlayNetworking.send(new AchievementRequestPayload());
                client.method_1507(new AchievementScreen());
            }
        }
    }

    private static boolean isGameRunning(class_310 client) {
        // Without a world this is false, so the screen can still open.
        return client.field_1687 != null && GameWorldComponent.KEY.get(client.field_1687).isRunning();
    }

    /**
     * If the id is unknown, the method returns before any state changes, so there is no popup and
     * no sound. Otherwise the title is added to both sets locally, so the screen shows it as
     * unlocked before the next sync arrives.
     */
    private static void unlockPopup(class_310 client, String titleId) {
        AchievementTitle title = title(titleId);
        if (title == null) {
            return;
        }
        UNLOCKED.add(title.id().toString());
        ROUND_UNLOCKED.add(title.id().toString());
        // The creation time in milliseconds from class_156.method_658 is the clock that
        // renderPopup's fade uses.
        popup = new Popup(title, class_156.method_658());
        if (client.field_1724 != null) {
            client.field_1724.method_5783(class_3417.field_15195, 1.0f, 1.0f);
        }
    }

    private static void renderPopup(class_332 context, class_9779 tickCounter) {
        if (popup == null) {
            return;
        }
        long now = class_156.method_658();
        long age = now - popup.createdAtMs();
        if (age > POPUP_FULL_MS + POPUP_FADE_MS) {
            popup = null;
            return;
        }

        class_310 client = class_310.method_1551();
        class_327 renderer = client.field_1772;
        // Past 5000 ms, alpha falls linearly. For example, at age 5500 it is 255 - 500*255/1000 =
        // 255 - 127 = 128.
        int alpha = age <= POPUP_FULL_MS
                ? 255
                : Math.max(0, (int) (255 - ((age - POPUP_FULL_MS) * 255 / POPUP_FADE_MS)));
        // The popup is at most 210 px wide and narrows only on screens under 228 px. The objective
        // wraps to width minus 18 so it keeps a 10 px left inset.
        int width = Math.min(210, context.method_51421() - 18);
        List<class_5481> objective = renderer.method_1728(class_2561.method_43470(popup.title().objective()), width - 18);
        // Height grows by 10 per wrapped line, so a two-line objective gives 48.
        int height = 28 + objective.size() * 10;
        int x = context.method_51421() - width - 8;
        int y = 18;

        // The background's alpha is scaled to 190/255 of the popup's alpha: 190 at full opacity,
        // and 128*190/255 = 95 mid-fade.
        context.method_25294(x, y, x + width, y + height, argb(alpha * 190 / 255, 0x101010));
        context.method_25294(x, y, x + 3, y + height, argb(alpha, 0xE7C65A));
        context.method_27535(renderer, class_2561.method_43471("toast.fentelio.title_unlocked"), x + 10, y + 7, argb(alpha, 0xE7C65A));
        context.method_27535(renderer, class_2561.method_43470(popup.title().name()), x + 10, y + 18, argb(alpha, 0xFFFFFF));
        for (int i = 0; i < objective.size(); i++) {
            // Objective lines start 31 px below the top, one per 10 px, which matches the 28 + 10
            // per line height.
            context.method_35720(renderer, objective.get(i), x + 10, y + 31 + i * 10, argb(alpha, 0xD8D8D8));
        }
    }

    /**
     * An id that fails to parse throws IllegalArgumentException and becomes null here, and the
     * registry may also return null.
     */
    private static AchievementTitle title(String id) {
        try {
            return AchievementRegistry.get(class_2960.method_60654(id));
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }

    /**
     * Alpha is clamped to 0..255 and placed in the top byte, and rgb is cut to 24 bits. For
     * example, argb(300, 0x101010) gives 0xFF101010.
     */
    private static int argb(int alpha, int rgb) {
        return (Math.max(0, Math.min(255, alpha)) << 24) | (rgb & 0x00FFFFFF);
    }

    @Environment(EnvType.CLIENT)
    private record Popup(AchievementTitle title, long createdAtMs) {
    }
}
