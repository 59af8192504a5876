/*
 * Clears per-player mod state at two points in GameFunctions: for every player after
 * baseInitialize sets up a round, and for a single player after resetPlayer. Both paths reset the
 * same fifteen components and strip the arbalist movement modifier, so a component added to one
 * list must be added to the other. Once all players are reset, the round-start path also records
 * the round in BellringerTimeBalance and starts achievement tracking.
 */
package com.fentelio.mixin;

import com.fentelio.FenteLio;
import com.fentelio.achievement.AchievementManager;
import com.fentelio.component.BartenderPlayerComponent;
import com.fentelio.component.DreamwalkerPlayerComponent;
import com.fentelio.component.ExecutionerStatePlayerComponent;
import com.fentelio.component.HardStunPlayerComponent;
import com.fentelio.component.ItemLockPlayerComponent;
import com.fentelio.component.ModifierStatePlayerComponent;
import com.fentelio.component.MuteInsightPlayerComponent;
import com.fentelio.component.PoisonKillerPoisonComponent;
import com.fentelio.component.PriestPlayerComponent;
import com.fentelio.component.PsychopathPlayerComponent;
import com.fentelio.component.QuestionerPlayerComponent;
import com.fentelio.component.ShieldPlayerComponent;
import com.fentelio.component.SpectatorRevealPlayerComponent;
import com.fentelio.component.SugarPlayerComponent;
import com.fentelio.component.VirusPlayerComponent;
import com.fentelio.util.BellringerTimeBalance;

import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.game.GameFunctions;

import java.util.List;

import net.minecraft.class_1324;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5134;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(GameFunctions.class)
public class ResetPlayerComponentsMixin {
    /**
     * The modifier is removed by this id alone, so it has to equal the id under which the arbalist
     * speed modifier is added.
     */
    private static final class_2960 ARBALIST_SPEED_MODIFIER_ID = FenteLio.id("arbalist_speed");

    @Inject(method = "baseInitialize(Lnet/minecraft/class_3218;Ldev/doctor4t/wathe/cca/GameWorldComponent;Ljava/util/List;)V", at = @At("TAIL"))
    private static void fentelio$resetComponentsOnStart(class_3218 serverWorld, GameWorldComponent gameComponent, List<class_3222> players, CallbackInfo ci) {
        // Runs at the tail, so base initialization has finished before these components are wiped
        // for the new round.
        for (class_3222 player : players) {
            ShieldPlayerComponent.KEY.get(player).reset();
            PoisonKillerPoisonComponent.KEY.get(player).reset();
            PsychopathPlayerComponent.KEY.get(player).reset();
            BartenderPlayerComponent.KEY.get(player).reset();
            HardStunPlayerComponent.KEY.get(player).reset();
            ItemLockPlayerComponent.KEY.get(player).reset();
            PriestPlayerComponent.KEY.get(player).reset();
            DreamwalkerPlayerComponent.KEY.get(player).reset();
            MuteInsightPlayerComponent.KEY.get(player).reset();
            SugarPlayerComponent.KEY.get(player).reset();
            ModifierStatePlayerComponent.KEY.get(player).reset();
            QuestionerPlayerComponent.KEY.get(player).reset();
            ExecutionerStatePlayerComponent.KEY.get(player).reset();
            SpectatorRevealPlayerComponent.KEY.get(player).reset();
            VirusPlayerComponent.KEY.get(player).reset();
            removeArbalistSpeed(player);
        }
        // Called after the loop so that both see every player already reset; each takes the whole
        // player list rather than one player.
        BellringerTimeBalance.recordRound(serverWorld, gameComponent, players);
        AchievementManager.startRound(serverWorld, players);
    }

    @Inject(method = "resetPlayer(Lnet/minecraft/class_3222;)V", at = @At("TAIL"))
    private static void fentelio$resetComponents(class_3222 player, CallbackInfo ci) {
        ShieldPlayerComponent.KEY.get(player).reset();
        PoisonKillerPoisonComponent.KEY.get(player).reset();
        PsychopathPlayerComponent.KEY.get(player).reset();
        BartenderPlayerComponent.KEY.get(player).reset();
        HardStunPlayerComponent.KEY.get(player).reset();
        ItemLockPlayerComponent.KEY.get(player).reset();
        PriestPlayerComponent.KEY.get(player).reset();
        DreamwalkerPlayerComponent.KEY.get(player).reset();
        MuteInsightPlayerComponent.KEY.get(player).reset();
        SugarPlayerComponent.KEY.get(player).reset();
        ModifierStatePlayerComponent.KEY.get(player).reset();
        QuestionerPlayerComponent.KEY.get(player).reset();
        ExecutionerStatePlayerComponent.KEY.get(player).reset();
        SpectatorRevealPlayerComponent.KEY.get(player).reset();
        VirusPlayerComponent.KEY.get(player).reset();
        removeArbalistSpeed(player);
    }

    private static void removeArbalistSpeed(class_3222 player) {
        // The attribute instance may be absent, hence the null check; removing by id leaves other
        // modifiers on the same attribute in place.
        class_1324 speed = player.method_5996(class_5134.field_23719);
        if (speed != null) {
            speed.method_6200(ARBALIST_SPEED_MODIFIER_ID);
        }
    }
}
