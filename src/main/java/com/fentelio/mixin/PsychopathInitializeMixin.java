/*
 * At the end of MurderGameMode.initializeGame, resets the Lucifer economy once and then runs
 * FenteLio's starting role setup for each player with the role the game component assigned.
 */
package com.fentelio.mixin;

import com.fentelio.FenteLio;

import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.game.gamemode.MurderGameMode;

import java.util.List;

import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MurderGameMode.class)
public class PsychopathInitializeMixin {

    @Inject(
        method = "initializeGame(Lnet/minecraft/class_3218;Ldev/doctor4t/wathe/cca/GameWorldComponent;Ljava/util/List;)V",
        at = @At("TAIL")
    )
    private void fentelio$applyStartingRoleSetup(class_3218 serverWorld, GameWorldComponent gameWorldComponent, List<class_3222> players, CallbackInfo ci) {
        // The reset comes before the loop so every per-player setup starts from a freshly reset
        // economy.
        FenteLio.resetLuciferEconomy();

        for (class_3222 player : players) {
            // Every player receives the same total player count, e.g. 8 in an eight-player game.
            FenteLio.applyStartingRoleSetup(player, gameWorldComponent.getRole(player), players.size());
        }
    }
}
