// Stand-in for Wathe's MoodRenderer: a living player's mood square and current tasks, top left, during a round.
package dev.doctor4t.wathe.client.gui;

import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.cca.PlayerMoodComponent;
import dev.doctor4t.wathe.game.GameFunctions;

import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_9779;

public final class MoodRenderer {
    public static void renderHud(class_1657 player, class_327 textRenderer, class_332 context, class_9779 tickCounter) {
        GameWorldComponent game = GameWorldComponent.KEY.get(player.method_37908());
        if (!game.isRunning() || !GameFunctions.isPlayerAliveAndSurvival(player) || game.canUseKillerFeatures(player)) {
            return;
        }
        PlayerMoodComponent mood = PlayerMoodComponent.KEY.get(player);
        int green = Math.round(255 * mood.getMood());
        context.method_25294(6, 6, 18, 18, 0xFF000000 | (255 - green) << 16 | green << 8);
        int y = 6;
        for (PlayerMoodComponent.TrainTask task : mood.tasks.values()) {
            context.method_27535(textRenderer, class_2561.method_43470(task.getName()), 22, y, 0xFFFFFFFF);
            y += 10;
        }
    }
}
