/*
 * Lets solo-win roles keep a murder round going and then win it alone. At the head of each server
 * game-loop tick, a round with exactly one player left alive who holds a solo-win role is ended as
 * a killer win, and the rest of the tick is cancelled. Inside the loop, any round end the original
 * logic attempts while a solo-win role and at least one other player are alive is swallowed. The
 * setRoundEndData wrapper raises a flag and the stopGame wrapper consumes it, so the two calls
 * must occur in that order within one tick.
 */
package com.fentelio.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.fentelio.util.XWatheRoundEndUtil;

import dev.doctor4t.wathe.cca.GameRoundEndComponent;
import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.game.GameFunctions;
import dev.doctor4t.wathe.game.gamemode.MurderGameMode;

import java.util.List;

import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MurderGameMode.class)
public class PsychopathWinConditionMixin {
    /**
     * Set when a round end was suppressed; cleared when the matching stopGame is skipped or when a
     * round end goes through.
     */
    @Unique private boolean fentelio$suppressSoloRoleRoundEnd;

    @Inject(method = "tickServerGameLoop(Lnet/minecraft/class_3218;Ldev/doctor4t/wathe/cca/GameWorldComponent;)V",
            at = @At("HEAD"),
            cancellable = true)
    private void fentelio$soloRoleWinsWhenAlone(class_3218 serverWorld, GameWorldComponent gameWorldComponent, CallbackInfo ci) {
        class_3222 onlyAlive = null;
        int alivePlayers = 0;
        for (class_3222 player : serverWorld.method_18456()) {
            if (GameFunctions.isPlayerAliveAndSurvival(player)) {
                alivePlayers++;
                onlyAlive = player;
            }
        }

        // All four conditions must hold; the status check keeps this from firing outside an active
        // round.
        if (alivePlayers != 1 || onlyAlive == null || !fentelio$isSoloWinRole(gameWorldComponent, onlyAlive) || gameWorldComponent.getGameStatus() != GameWorldComponent.GameStatus.ACTIVE) {
            return;
        }

        // The end data covers every player in the world, and KILLERS is used for the solo winner.
        GameRoundEndComponent.KEY.get(serverWorld).setRoundEndData(serverWorld.method_18456(), GameFunctions.WinStatus.KILLERS);
        GameFunctions.stopGame(serverWorld);
        ci.cancel();
    }

    @WrapOperation(method = "tickServerGameLoop(Lnet/minecraft/class_3218;Ldev/doctor4t/wathe/cca/GameWorldComponent;)V",
            at = @At(value = "INVOKE", target = "Ldev/doctor4t/wathe/cca/GameRoundEndComponent;setRoundEndData(Ljava/util/List;Ldev/doctor4t/wathe/game/GameFunctions$WinStatus;)V"))
    private void fentelio$keepGameAliveForSoloRoles(GameRoundEndComponent instance,
                                                       List<class_3222> players,
                                                       GameFunctions.WinStatus winStatus,
                                                       Operation<Void> original,
                                                       class_3218 serverWorld,
                                                       GameWorldComponent gameWorldComponent) {
        // NONE is passed straight through. For example, with three alive players, one of them a
        // solo-win role, a KILLERS result is dropped and the round goes on.
        if (winStatus != GameFunctions.WinStatus.NONE && fentelio$shouldKeepAliveForSoloRole(serverWorld, gameWorldComponent)) {
            fentelio$suppressSoloRoleRoundEnd = true;
            return;
        }
        // Reset before a real round end so a stale flag cannot block a later stopGame.
        fentelio$suppressSoloRoleRoundEnd = false;
        original.call(instance, players, winStatus);
    }

    @WrapOperation(method = "tickServerGameLoop(Lnet/minecraft/class_3218;Ldev/doctor4t/wathe/cca/GameWorldComponent;)V",
            at = @At(value = "INVOKE", target = "Ldev/doctor4t/wathe/game/GameFunctions;stopGame(Lnet/minecraft/class_3218;)V"))
    private void fentelio$skipSuppressedSoloRoleStop(class_3218 serverWorld, Operation<Void> original) {
        if (fentelio$suppressSoloRoleRoundEnd) {
            fentelio$suppressSoloRoleRoundEnd = false;
            return;
        }
        original.call(serverWorld);
    }

    @Unique
    private boolean fentelio$shouldKeepAliveForSoloRole(class_3218 serverWorld, GameWorldComponent gameWorldComponent) {
        boolean soloRoleAlive = false;
        int alivePlayers = 0;
        for (class_3222 player : serverWorld.method_18456()) {
            if (!GameFunctions.isPlayerAliveAndSurvival(player)) {
                continue;
            }
            alivePlayers++;
            if (fentelio$isSoloWinRole(gameWorldComponent, player)) {
                soloRoleAlive = true;
            }
        }

        // Needs more than one alive player; with a lone survivor the head handler ends the round
        // instead.
        return soloRoleAlive && alivePlayers > 1;
    }

    @Unique
    private boolean fentelio$isSoloWinRole(GameWorldComponent gameWorldComponent, class_3222 player) {
        return XWatheRoundEndUtil.isSoloWinRole(gameWorldComponent.getRole(player));
    }
}
