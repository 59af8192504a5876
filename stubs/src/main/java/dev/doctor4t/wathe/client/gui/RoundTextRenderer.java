// Stand-in for Wathe's RoundTextRenderer: the role announcement at a round's start and the winner at its end, each for a while.
package dev.doctor4t.wathe.client.gui;

import dev.doctor4t.wathe.cca.GameRoundEndComponent;
import dev.doctor4t.wathe.game.GameFunctions;
import dev.doctor4t.wathe.util.AnnounceWelcomePayload;

import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_746;

public final class RoundTextRenderer {
    private static final int WELCOME_DURATION = 100;
    private static final int END_DURATION = 200;
    private static AnnounceWelcomePayload welcome;
    private static int welcomeTime;
    private static int endTime;

    public static void startWelcome(AnnounceWelcomePayload payload) {
        welcome = payload;
        welcomeTime = WELCOME_DURATION;
    }

    public static void startEnd() {
        endTime = END_DURATION;
    }

    public static void tick() {
        welcomeTime = Math.max(0, welcomeTime - 1);
        endTime = Math.max(0, endTime - 1);
    }

    public static void renderHud(class_327 renderer, class_746 player, class_332 context) {
        int center = context.method_51421() / 2;
        if (welcomeTime > 0) {
            RoleAnnouncementTexts.RoleAnnouncementText role = RoleAnnouncementTexts.ROLE_ANNOUNCEMENT_TEXTS.get(welcome.role());
            context.method_27534(renderer, role.roleText, center, 40, role.colour);
            context.method_27534(renderer, class_2561.method_43470(welcome.killers() + " killers, " + welcome.targets() + " targets"), center, 56, 0xFFFFFF);
        }
        if (endTime > 0) {
            GameFunctions.WinStatus status = GameRoundEndComponent.KEY.get(player.method_37908()).getWinStatus();
            if (status != GameFunctions.WinStatus.NONE) {
                context.method_27534(renderer, class_2561.method_43471("game.win." + status.name().toLowerCase()), center, 40, 0xFFFFFF);
            }
        }
    }
}
