// Stand-in for stupid_express's hook into Wathe's round start: a pair of lovers lasts one round.
package pro.fazeclan.river.stupid_express.mixin;

import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.game.GameFunctions;

import java.util.List;

import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import pro.fazeclan.river.stupid_express.modifier.lovers.cca.LoversComponent;

@Mixin(GameFunctions.class)
public abstract class GameFunctionsMixin {
    /** Before the round's roles and modifiers are dealt, so only this round's lovers are paired. */
    @Inject(method = "baseInitialize(Lnet/minecraft/class_3218;Ldev/doctor4t/wathe/cca/GameWorldComponent;Ljava/util/List;)V", at = @At("HEAD"))
    private static void stupid_express$endPairs(class_3218 world, GameWorldComponent game, List<class_3222> players, CallbackInfo ci) {
        for (class_3222 player : players) {
            LoversComponent lovers = LoversComponent.KEY.get(player);
            lovers.setLover(null);
            lovers.sync();
        }
    }
}
