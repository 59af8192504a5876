/*
 * When a cocktail finishes being used by a player, applies the hidden effects of the drink.
 * Markers and the shield are handled first. Poison applies only when the shield does not. The
 * virus is applied on its own. Users that are not players get none of these effects.
 */
package com.fentelio.mixin;

import com.fentelio.util.PoisonDelivery;
import com.fentelio.util.ShieldDrinkDelivery;
import com.fentelio.util.VirusDelivery;

import dev.doctor4t.wathe.item.CocktailItem;

import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(CocktailItem.class)
public class CocktailItemMixin {

    @Inject(method = "method_7861(Lnet/minecraft/class_1799;Lnet/minecraft/class_1937;Lnet/minecraft/class_1309;)Lnet/minecraft/class_1799;", at = @At("TAIL"))
    private void fentelio$applyConcealedPoisonFromDrink(class_1799 stack, class_1937 world, class_1309 user, CallbackInfoReturnable<class_1799> cir) {
        if (user instanceof class_1657 player) {
            // The drinker is marked before the shield check, whether or not the drink turns out to
            // be a shield drink.
            ShieldDrinkDelivery.markDrinker(player, world);
            boolean shieldDrink = ShieldDrinkDelivery.apply(player, stack, world);
            // A shield drink takes the place of any poison on the same drink.
            if (!shieldDrink) {
                PoisonDelivery.applyConcealedPoison(player, stack, world);
            }
            // Runs whatever the shield result was, so a shield drink can still carry a virus.
            VirusDelivery.applyConcealedVirus(player, stack, world);
        }
    }
}
