/*
 * Adds Questioner guessing widgets to the limited inventory screen and switches between two groups
 * of them on every frame. When the screen initialises and the local player holds the QUESTIONER
 * role, the static selection state is reset. One QuestionerPlayerWidget is then added for each
 * other living, survival player whose role is innocent or absolute neutral, plus one
 * QuestionerRoleWidget, and all of them start with field_22764 false. After each render, the
 * second hook sets field_22764 on the player widgets while QuestionerPlayerWidget.selectedPlayer
 * is null, and on the role widget once it is set, so that static field switches between the two
 * stages.
 */
package com.fentelio.client.mixin;

import com.fentelio.FenteLioRoles;
import com.fentelio.client.ui.questioner.QuestionerPlayerWidget;
import com.fentelio.client.ui.questioner.QuestionerRoleWidget;
import com.fentelio.util.XWatheRoleFactions;

import dev.doctor4t.wathe.api.Role;
import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.client.gui.screen.ingame.LimitedHandledScreen;
import dev.doctor4t.wathe.client.gui.screen.ingame.LimitedInventoryScreen;
import dev.doctor4t.wathe.game.GameFunctions;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1661;
import net.minecraft.class_1723;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_364;
import net.minecraft.class_742;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(LimitedInventoryScreen.class)
public abstract class QuestionerScreenMixin extends LimitedHandledScreen<class_1723> {
    /**
     * Shadowed from the target screen; it supplies the world for the role lookup, the
     * self-exclusion in the target loop and the lookup whose result is passed to each player
     * widget.
     */
    @Shadow
    @Final
    public class_746 player;

    public QuestionerScreenMixin(class_1723 handler, class_1661 inventory, class_2561 title) {
        super(handler, inventory, title);
    }

    /**
     * Runs at the end of method_25426, so these widgets are added after the screen's own children.
     */
    @Inject(method = "method_25426()V", at = @At("TAIL"))
    private void fentelio$addQuestionerGuessWidgets(CallbackInfo ci) {
        GameWorldComponent gameWorldComponent = GameWorldComponent.KEY.get(this.player.method_37908());
        // Players without the QUESTIONER role return before the static state is touched, so
        // nothing is added for them.
        if (!FenteLioRoles.isRole(gameWorldComponent, this.player, FenteLioRoles.QUESTIONER)) {
            return;
        }

        // Both fields are static and outlive the screen; clearing them here makes every opening
        // start at the player-choice stage instead of the last selection.
        QuestionerPlayerWidget.selectedPlayer = null;
        QuestionerRoleWidget.stopClosing = false;

        List<class_742> targets = new ArrayList<>();
        class_310 client = class_310.method_1551();
        // With no world loaded the target list stays empty and only the role widget is added.
        if (client.field_1687 != null) {
            for (class_742 target : client.field_1687.method_18456()) {
                if (target == this.player || !GameFunctions.isPlayerAliveAndSurvival(target)) {
                    continue;
                }

                Role role = gameWorldComponent.getRole(target);
                // Only innocent and absolute-neutral roles become targets; every other role is
                // skipped.
                if (XWatheRoleFactions.isInnocent(role) || XWatheRoleFactions.isAbsoluteNeutral(role)) {
                    targets.add(target);
                }
            }
        }

        int apart = 28;
        // Centres a row of 28-pixel slots; with field_22789 = 400 and 5 targets, x = 200 - 140 / 2
        // + 6 = 136, giving slots at 136, 164, 192, 220 and 248.
        int x = field_22789 / 2 - targets.size() * apart / 2 + 6;
        // Both widget kinds share this row, 104 pixels below the screen's y.
        int y = this.y + 104;
        for (int i = 0; i < targets.size(); i++) {
            class_742 target = targets.get(i);
            QuestionerPlayerWidget playerWidget = this.method_37063(
                    new QuestionerPlayerWidget(
                            (LimitedInventoryScreen) (Object) this,
                            x + apart * i,
                            y,
                            target.method_5667(),
                            this.player.field_3944.method_2871(target.method_5667())
                    )
            );
            // Starts with field_22764 false; the render hook below sets it from the selection
            // state.
            playerWidget.field_22764 = false;
        }

        QuestionerRoleWidget roleWidget = new QuestionerRoleWidget((LimitedInventoryScreen) (Object) this, this.field_22793, field_22789 / 2 - 100, y);
        this.method_37063(roleWidget).field_22764 = false;
    }

    /**
     * Runs after each render call, so flags set here take effect from the next frame.
     */
    @Inject(method = "method_25394(Lnet/minecraft/class_332;IIF)V", at = @At("TAIL"))
    private void fentelio$swapQuestionerWidgetModes(CallbackInfo ci) {
        for (class_364 child : this.method_25396()) {
            if (child instanceof QuestionerPlayerWidget playerWidget) {
                // At any time only one group has field_22764 true: the player widgets before a
                // player is selected, the role widget after.
                playerWidget.field_22764 = QuestionerPlayerWidget.selectedPlayer == null;
            } else if (child instanceof QuestionerRoleWidget roleWidget) {
                roleWidget.field_22764 = QuestionerPlayerWidget.selectedPlayer != null;
            }

        }
    }
}
