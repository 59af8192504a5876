/*
 * Rewrites round-end results on GameRoundEndComponent and decides who won by faction. After the
 * original setRoundEndData runs, the player list is rebuilt from each player's actual role, stored
 * with the win status, passed to achievements and synced. didWin is replaced at its head: a custom
 * winner list takes priority, and otherwise each player's stored role is mapped to a faction and
 * matched against the win status.
 */
package com.fentelio.mixin;

import com.fentelio.achievement.AchievementManager;
import com.fentelio.util.XWatheRoleFactions;
import com.fentelio.util.XWatheRoundEndUtil;

import dev.doctor4t.wathe.api.Role;
import dev.doctor4t.wathe.api.WatheRoles;
import dev.doctor4t.wathe.cca.GameRoundEndComponent;
import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.game.GameFunctions;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_1937;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.jetbrains.annotations.NotNull;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(GameRoundEndComponent.class)
public abstract class PsychopathRoundEndRoleMixin {
    @Shadow @Final private class_1937 world;
    @Shadow @Final private List<GameRoundEndComponent.RoundEndData> players;
    @Shadow private GameFunctions.WinStatus winStatus;

    @Shadow public abstract void sync();

    @Inject(method = "setRoundEndData(Ljava/util/List;Ldev/doctor4t/wathe/game/GameFunctions$WinStatus;)V", at = @At("TAIL"))
    private void fentelio$storeTrueRoundEndRoles(@NotNull List<class_3222> serverPlayers, GameFunctions.WinStatus winStatus, CallbackInfo ci) {
        GameWorldComponent gameWorldComponent = GameWorldComponent.KEY.get(world);
        // The list filled by the original method is discarded, so every entry uses
        // XWatheRoundEndUtil.announcementFor on the live role; a player counts as dead when not
        // alive-and-survival at this moment.
        players.clear();

        for (class_3222 player : serverPlayers) {
            Role role = gameWorldComponent.getRole(player);
            players.add(new GameRoundEndComponent.RoundEndData(
                    player.method_7334(),
                    XWatheRoundEndUtil.announcementFor(role),
                    !GameFunctions.isPlayerAliveAndSurvival(player)
            ));
        }

        this.winStatus = winStatus;
        // Achievements only run on a server world and see the rebuilt list; sync comes last so
        // clients receive the final data.
        if (world instanceof class_3218 serverWorld) {
            AchievementManager.onRoundEnd(serverWorld, players, winStatus);
        }
        this.sync();
    }

    @Inject(method = "didWin(Ljava/util/UUID;)Z", at = @At("HEAD"), cancellable = true)
    private void fentelio$didWinByFaction(UUID uuid, CallbackInfoReturnable<Boolean> cir) {
        // No win status means nobody won.
        if (winStatus == GameFunctions.WinStatus.NONE) {
            cir.setReturnValue(false);
            return;
        }

        XWatheRoundEndUtil.CustomWinner customWinner = XWatheRoundEndUtil.customWinner(world);
        // A present but empty custom winner list falls through to the faction rules below.
        if (customWinner.present() && !customWinner.winners().isEmpty()) {
            cir.setReturnValue(customWinner.winners().contains(uuid));
            return;
        }

        boolean absoluteNeutralWin = XWatheRoundEndUtil.isAbsoluteNeutralWin(players, winStatus);
        for (GameRoundEndComponent.RoundEndData detail : players) {
            if (!detail.player().getId().equals(uuid)) {
                continue;
            }

            Role role = XWatheRoundEndUtil.roleFor(detail.role());
            XWatheRoleFactions.Faction faction = XWatheRoleFactions.faction(role);
            boolean won = switch (winStatus) {
                // When the killer win counts as an absolute neutral win, only absolute-neutral
                // players who are still alive win; otherwise the killer and killer-neutral
                // factions share it.
                case KILLERS -> absoluteNeutralWin
                        ? faction == XWatheRoleFactions.Faction.ABSOLUTE_NEUTRAL && !detail.wasDead()
                        : faction == XWatheRoleFactions.Faction.KILLER || faction == XWatheRoleFactions.Faction.KILLER_NEUTRAL;
                case PASSENGERS, TIME -> faction == XWatheRoleFactions.Faction.INNOCENT;
                case LOOSE_END -> role == WatheRoles.LOOSE_END;
                default -> false;
            };
            cir.setReturnValue(won);
            return;
        }

        // A UUID absent from the stored list never wins.
        cir.setReturnValue(false);
    }
}
