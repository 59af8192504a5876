/*
 * Adds two Butcher rules to the kill routine. At HEAD, knives drop. A Butcher victim loses every
 * knife in the inventory. A killer-faction victim slain by a Butcher drops the knives held in
 * either hand. Just before the mood reset call inside the kill, a Butcher killer loses mood: 1 for
 * a killer-faction victim, or 3 and a stun for an innocent. Dropped knives spawn as item entities
 * at the victim with a short pickup delay.
 */
package com.fentelio.mixin;

import com.fentelio.FenteLioRoles;
import com.fentelio.util.StunUtil;
import com.fentelio.util.XWatheRoleFactions;

import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.cca.PlayerMoodComponent;
import dev.doctor4t.wathe.game.GameConstants;
import dev.doctor4t.wathe.game.GameFunctions;
import dev.doctor4t.wathe.index.WatheItems;

import net.minecraft.class_1268;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2960;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(GameFunctions.class)
public class ButcherKillPenaltyMixin {

    @Inject(method = "killPlayer(Lnet/minecraft/class_1657;ZLnet/minecraft/class_1657;Lnet/minecraft/class_2960;)V", at = @At("HEAD"))
    private static void fentelio$dropButcherKnives(class_1657 victim, boolean spawnBody, class_1657 killer,
                                                      class_2960 deathReason, CallbackInfo ci) {
        // Null victims and client-side calls skip the drops.
        if (victim == null || victim.method_37908().field_9236) {
            return;
        }

        GameWorldComponent gameWorldComponent = GameWorldComponent.KEY.get(victim.method_37908());
        boolean victimIsButcher = FenteLioRoles.isRole(gameWorldComponent, victim, FenteLioRoles.BUTCHER);
        // Requiring killer != victim keeps a self-inflicted death out of the held-knife branch.
        boolean butcherKilledKiller = killer != null && killer != victim
                && FenteLioRoles.isRole(gameWorldComponent, killer, FenteLioRoles.BUTCHER)
                && XWatheRoleFactions.isKiller(gameWorldComponent.getRole(victim));

        // Checked first, so a Butcher victim always takes the full-inventory branch, even when a
        // Butcher killed them.
        if (victimIsButcher) {
            dropInventoryKnives(victim);
        } else if (butcherKilledKiller) {
            dropHeldKnife(victim, class_1268.field_5808);
            dropHeldKnife(victim, class_1268.field_5810);
        }
    }

    @Inject(method = "killPlayer(Lnet/minecraft/class_1657;ZLnet/minecraft/class_1657;Lnet/minecraft/class_2960;)V", at = @At(value = "INVOKE", target = "Ldev/doctor4t/wathe/cca/PlayerMoodComponent;reset()V"))
    private static void fentelio$applyButcherKillPenalty(class_1657 victim, boolean spawnBody, class_1657 killer,
                                                            class_2960 deathReason, CallbackInfo ci) {
        if (killer == null || killer == victim || killer.method_37908().field_9236) {
            return;
        }

        GameWorldComponent gameWorldComponent = GameWorldComponent.KEY.get(killer.method_37908());
        if (!FenteLioRoles.isRole(gameWorldComponent, killer, FenteLioRoles.BUTCHER)) {
            return;
        }

        PlayerMoodComponent mood = PlayerMoodComponent.KEY.get(killer);
        // A Butcher at mood 5 drops to 4 for a killer-faction victim and to 2 for an innocent,
        // before setMood clamps the value. A victim in neither faction leaves mood unchanged.
        if (XWatheRoleFactions.isKiller(gameWorldComponent.getRole(victim))) {
            mood.setMood(mood.getMood() - 1.0F);
        } else if (XWatheRoleFactions.isInnocent(gameWorldComponent.getRole(victim))) {
            mood.setMood(mood.getMood() - 3.0F);
            StunUtil.stun(killer, GameConstants.getInTicks(0, 5));
        }
    }

    private static void dropInventoryKnives(class_1657 player) {
        // Walks every inventory slot by index. A copy of each knife stack is dropped, and then
        // that slot is set to the empty stack.
        for (int slot = 0; slot < player.method_31548().method_5439(); slot++) {
            class_1799 stack = player.method_31548().method_5438(slot);
            if (!stack.method_31574(WatheItems.KNIFE)) {
                continue;
            }

            dropKnifeStack(player, stack.method_7972());
            player.method_31548().method_5447(slot, class_1799.field_8037);
        }
    }

    private static void dropHeldKnife(class_1657 player, class_1268 hand) {
        class_1799 held = player.method_5998(hand);
        if (!held.method_31574(WatheItems.KNIFE)) {
            return;
        }

        // The copy is taken before the hand is emptied, so the dropped stack keeps the knife.
        class_1799 dropped = held.method_7972();
        player.method_6122(hand, class_1799.field_8037);
        dropKnifeStack(player, dropped);
    }

    private static void dropKnifeStack(class_1657 player, class_1799 dropped) {
        class_1542 item = new class_1542(player.method_37908(), player.method_23317(), player.method_23318() + 0.2D,
                player.method_23321(), dropped);
        // Sets the item's pickup delay to 10 and spawns it 0.2 above the player's feet.
        item.method_6982(10);
        player.method_37908().method_8649(item);
    }
}
