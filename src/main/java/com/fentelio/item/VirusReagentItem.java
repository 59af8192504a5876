/*
 * Applies the virus reagent on the server. It finds a target with PoisonKillerTargeting, adds
 * infection through the target's VirusPlayerComponent, then starts the user's cooldown. The
 * cooldown length depends on the user's own component: if the user holds a fast reload, it is
 * spent for FAST_RELOAD_COOLDOWN_TICKS; otherwise the ITEM_COOLDOWNS entry from FenteLioItems.init
 * is used.
 */
package com.fentelio.item;

import com.fentelio.component.VirusPlayerComponent;

import dev.doctor4t.wathe.game.GameConstants;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;

import org.jetbrains.annotations.NotNull;

public class VirusReagentItem extends class_1792 {
    /**
     * Used in place of the ITEM_COOLDOWNS value whenever the user has a fast reload to spend.
     */
    private static final int FAST_RELOAD_COOLDOWN_TICKS = GameConstants.getInTicks(0, 45);

    public VirusReagentItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, @NotNull class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        if (world.field_9236) {
            return class_1271.method_22428(stack);
        }

        class_1657 target = PoisonKillerTargeting.findTarget(user);
        // With no target the use fails and no cooldown starts, so the player can try again at
        // once.
        if (target == null) {
            return class_1271.method_22431(stack);
        }

        VirusPlayerComponent virus = VirusPlayerComponent.KEY.get(target);
        // The layer count is read before infect adds to it and must be above 12, so a target at
        // exactly 12 gets no burst from this use.
        if (virus.getLayers() > 12) {
            virus.scheduleReagentBurst(user);
        }
        virus.infect(user, 5, false);
        // consumeFastReload is asked of the user, not the target, and only after a target was
        // found. If init never ran, getOrDefault yields 0 and the cooldown is zero ticks.
        int cooldown = VirusPlayerComponent.KEY.get(user).consumeFastReload()
                ? FAST_RELOAD_COOLDOWN_TICKS
                : GameConstants.ITEM_COOLDOWNS.getOrDefault(this, 0);
        user.method_7357().method_7906(this, cooldown);
        return class_1271.method_22427(stack);
    }
}
