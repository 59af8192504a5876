// Stand-in for Wathe's RoleNameRenderer: the name of the player under the crosshair, marked for killers when it is one of theirs.
package dev.doctor4t.wathe.client.gui;

import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.game.GameFunctions;

import net.minecraft.class_1657;
import net.minecraft.class_1675;
import net.minecraft.class_239;
import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3966;
import net.minecraft.class_746;
import net.minecraft.class_9779;

public final class RoleNameRenderer {
    public static void renderHud(class_327 renderer, class_746 player, class_332 context, class_9779 tickCounter) {
        GameWorldComponent game = GameWorldComponent.KEY.get(player.method_37908());
        // Spectating and creative players read names from farther away.
        double range = GameFunctions.isPlayerSpectatingOrCreative(player) ? 8.0 : 2.0;
        class_239 hit = class_1675.method_49998(player, entity -> entity instanceof class_1657, range);
        // One exit, so hooks at the end run whatever is aimed at.
        if (hit instanceof class_3966 entityHit && entityHit.method_17782() instanceof class_1657 target) {
            context.method_51448().method_22903();
            context.method_51448().method_46416(context.method_51421() / 2f, context.method_51443() / 2f + 6f, 0f);
            context.method_51448().method_22905(0.6f, 0.6f, 1f);
            class_2561 name = target.method_5476();
            context.method_27535(renderer, name, -renderer.method_27525(name) / 2, 16, -1);
            if (game.canUseKillerFeatures(target) && game.canUseKillerFeatures(player)) {
                class_2561 cohort = class_2561.method_43470("Killer");
                context.method_27535(renderer, cohort, -renderer.method_27525(cohort) / 2, 30, 0xC13838);
            }
            context.method_51448().method_22909();
        }
    }
}
