/*
 * Adds kill rewards inside GameFunctions.killPlayer, running just before the victim's mood
 * component is reset. A virus killer is passed to VirusManager and nothing more happens. A
 * psychopath killer gets a brief psycho burst, shop money and usually a mood penalty, while
 * killers with any other role are left untouched.
 */
package com.fentelio.mixin;

import com.fentelio.FenteLioRoles;
import com.fentelio.component.PsychopathPlayerComponent;
import com.fentelio.util.VirusManager;
import com.fentelio.util.XWatheRoleFactions;

import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.cca.PlayerMoodComponent;
import dev.doctor4t.wathe.cca.PlayerPsychoComponent;
import dev.doctor4t.wathe.cca.PlayerShopComponent;
import dev.doctor4t.wathe.game.GameConstants;
import dev.doctor4t.wathe.game.GameFunctions;
import dev.doctor4t.wathe.index.WatheItems;

import net.minecraft.class_1657;
import net.minecraft.class_2960;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(GameFunctions.class)
public class PsychopathKillRewardsMixin {
    @Inject(method = "killPlayer(Lnet/minecraft/class_1657;ZLnet/minecraft/class_1657;Lnet/minecraft/class_2960;)V",
            at = @At(value = "INVOKE", target = "Ldev/doctor4t/wathe/cca/PlayerMoodComponent;reset()V"))
    private static void fentelio$handlePsychopathKillEffects(class_1657 victim, boolean spawnBody, class_1657 killer,
                                                                class_2960 deathReason, CallbackInfo ci) {
        // Stops for a missing killer, a self-kill, or a killer whose world has field_9236 set.
        if (killer == null || killer == victim || killer.method_37908().field_9236) {
            return;
        }

        GameWorldComponent gameWorldComponent = GameWorldComponent.KEY.get(killer.method_37908());
        // Virus is checked first and returns, so a virus killer never reaches the psychopath
        // rewards.
        if (gameWorldComponent.isRole(killer, FenteLioRoles.VIRUS)) {
            VirusManager.rewardVirusKill(killer.method_37908(), killer.method_5667());
            return;
        }

        if (!gameWorldComponent.isRole(killer, FenteLioRoles.PSYCHOPATH)) {
            return;
        }

        fentelio$startBriefFullPsycho(killer, gameWorldComponent);

        // A killer-faction victim pays 200 instead of 100 and ends the handler, so such kills
        // never cost mood.
        boolean killedKiller = XWatheRoleFactions.isKiller(gameWorldComponent.getRole(victim));
        PlayerShopComponent.KEY.get(killer).addToBalance(killedKiller ? 200 : 100);
        if (killedKiller) return;

        PsychopathPlayerComponent psychopath = PsychopathPlayerComponent.KEY.get(killer);
        // This call reads and clears a one-shot exemption, so it spares exactly one kill's drain.
        if (psychopath.consumeSkipNextMoodDrain()) {
            return;
        }

        // Gun kills skip the drain too; other kills lower mood by 0.33, e.g. 0.5 becomes 0.17.
        if (GameConstants.DeathReasons.GUN.equals(deathReason)) {
            return;
        }

        PlayerMoodComponent mood = PlayerMoodComponent.KEY.get(killer);
        mood.setMood(mood.getMood() - 0.33f);
    }

    @Unique
    private static void fentelio$startBriefFullPsycho(class_1657 player, GameWorldComponent gameWorldComponent) {
        PlayerPsychoComponent psycho = PlayerPsychoComponent.KEY.get(player);
        boolean alreadyPsycho = psycho.getPsychoTicks() > 0;

        if (!alreadyPsycho && !player.method_31548().method_55753(stack -> stack.method_31574(WatheItems.BAT))) {
            player.method_7270(WatheItems.BAT.method_7854());
        }

        // Math.max keeps a longer remaining timer instead of cutting it to the getInTicks(0, 3)
        // length; armour is set to 1 on every kill.
        psycho.setPsychoTicks(Math.max(psycho.getPsychoTicks(), GameConstants.getInTicks(0, 3)));
        psycho.setArmour(1);

        if (!alreadyPsycho) {
            gameWorldComponent.setPsychosActive(gameWorldComponent.getPsychosActive() + 1);
        }
    }
}
