/*
 * Extends the plate's use handler, method_55766, with state that the block entity stores through
 * FenteLioPoisonedPlate. Holding SHIELD_DRINK or one of four poison items applies it to the plate
 * and replaces the normal use. Each serving handed out through method_6122 carries the plate's
 * poison, shield or virus onto the stack. A virus-role player who uses the plate with an empty
 * hand marks it as infected. The HEAD injector records that empty-hand case in a ThreadLocal,
 * which the RETURN injector reads and removes.
 */
package com.fentelio.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.fentelio.access.FenteLioPoisonedPlate;
import com.fentelio.item.FenteLioItems;
import com.fentelio.util.PoisonDelivery;
import com.fentelio.util.ShieldDrinkDelivery;
import com.fentelio.util.VirusDelivery;

import dev.doctor4t.wathe.block.FoodPlatterBlock;
import dev.doctor4t.wathe.block_entity.BeveragePlateBlockEntity;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3965;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(FoodPlatterBlock.class)
public class FoodPlatterBlockMixin {
    @Unique
    private static final ThreadLocal<Boolean> FENTELIO_VIRUS_EMPTY_HAND_PICKUP = ThreadLocal.withInitial(() -> false);

    @Inject(method = "method_55766(Lnet/minecraft/class_2680;Lnet/minecraft/class_1937;Lnet/minecraft/class_2338;Lnet/minecraft/class_1657;Lnet/minecraft/class_3965;)Lnet/minecraft/class_1269;", at = @At("HEAD"), cancellable = true)
    private void fentelio$placeCustomPoison(
        class_2680 state,
        class_1937 world,
        class_2338 pos,
        class_1657 player,
        class_3965 hit,
        CallbackInfoReturnable<class_1269> cir
    ) {
        // Sampled before anything below can change the hand. It is true only when field_9236 is
        // false, the player has the virus role and the field_5808 stack is empty. It is written on
        // every call, so a stale value is always replaced here.
        FENTELIO_VIRUS_EMPTY_HAND_PICKUP.set(!world.field_9236 && VirusDelivery.isVirusRole(player) && player.method_5998(class_1268.field_5808).method_7960());
        class_1799 stack = player.method_5998(class_1268.field_5808);
        if (stack.method_31574(FenteLioItems.SHIELD_DRINK)) {
            // When field_9236 is true the use is only reported as field_5812 and the plate is left
            // untouched. All changes happen where field_9236 is false.
            if (world.field_9236) {
                cir.setReturnValue(class_1269.field_5812);
                return;
            }
            // Both checks are needed. setPoisoner needs BeveragePlateBlockEntity, and the poison
            // and shield fields need FenteLioPoisonedPlate.
            if (world.method_8321(pos) instanceof BeveragePlateBlockEntity blockEntity && blockEntity instanceof FenteLioPoisonedPlate poisonedPlate) {
                // Applying the shield first wipes any stored poison and sets the poisoner to null,
                // so the plate is left with the shield and no earlier poison.
                poisonedPlate.fentelio$clearPoison();
                poisonedPlate.fentelio$setShieldDrink(true);
                blockEntity.setPoisoner(null);
                // One item is spent per use, and none when method_7337 is true.
                if (!player.method_7337()) {
                    stack.method_7934(1);
                }
                world.method_8396(null, pos, class_3417.field_14978, class_3419.field_15245, 0.5F, 1.0F);
                cir.setReturnValue(class_1269.field_5812);
            } else {
                // If the block entity lacks either type the result is field_5814, so a held shield
                // drink never reaches the plate's own use code.
                cir.setReturnValue(class_1269.field_5814);
            }
            return;
        }
        // Maps the held item to a poison type; for example, DREAM_POISON becomes DREAM_FAKE. Any
        // other item leaves poisonType null and falls through to the original handler.
        PoisonDelivery.PoisonType poisonType = null;
        if (stack.method_31574(FenteLioItems.NORMAL_POISON)) {
            poisonType = PoisonDelivery.PoisonType.NORMAL;
        } else if (stack.method_31574(FenteLioItems.STRONG_POISON)) {
            poisonType = PoisonDelivery.PoisonType.STRONG;
        } else if (stack.method_31574(FenteLioItems.DREAM_POISON)) {
            poisonType = PoisonDelivery.PoisonType.DREAM_FAKE;
        } else if (stack.method_31574(FenteLioItems.FAKE_POISON)) {
            poisonType = PoisonDelivery.PoisonType.FAKE;
        }
        if (poisonType == null) {
            return;
        }
        if (world.field_9236) {
            cir.setReturnValue(class_1269.field_5812);
            return;
        }
        // placePlatePoison decides success. A false result, or a block entity that is not a
        // BeveragePlateBlockEntity, gives field_5814. Either way the original use is skipped.
        if (world.method_8321(pos) instanceof BeveragePlateBlockEntity blockEntity
            && PoisonDelivery.placePlatePoison(world, player, stack, blockEntity, poisonType)) {
            cir.setReturnValue(class_1269.field_5812);
        } else {
            cir.setReturnValue(class_1269.field_5814);
        }
    }

    // when player take out a food from a poisoned plate, write the poison as concealed data so it can only be known after being consumed
    @WrapOperation(
        method = "method_55766(Lnet/minecraft/class_2680;Lnet/minecraft/class_1937;Lnet/minecraft/class_2338;Lnet/minecraft/class_1657;Lnet/minecraft/class_3965;)Lnet/minecraft/class_1269;",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/class_1657;method_6122(Lnet/minecraft/class_1268;Lnet/minecraft/class_1799;)V"
        )
    )
    private void fentelio$attachConcealedPoison(
        class_1657 player,
        class_1268 hand,
        class_1799 stack,
        Operation<Void> original,
        class_2680 state,
        class_1937 world,
        class_2338 pos,
        class_1657 usingPlayer,
        class_3965 hit
    ) {
        // The three blocks each re-read the block entity and test one state independently, so a
        // single serving can pick up poison, shield and virus together. Each state is cleared once
        // it has been written, so only one serving receives it.
        if (!world.field_9236 && world.method_8321(pos) instanceof FenteLioPoisonedPlate poisonedPlate && poisonedPlate.fentelio$hasPoison()) {
            PoisonDelivery.writeConcealedPoison(stack, poisonedPlate.fentelio$getPoisonType(), poisonedPlate.fentelio$getPoisoner());
            poisonedPlate.fentelio$clearPoison();
        }
        if (!world.field_9236 && world.method_8321(pos) instanceof FenteLioPoisonedPlate poisonedPlate && poisonedPlate.fentelio$hasShieldDrink()) {
            ShieldDrinkDelivery.writeShieldDrink(stack);
            poisonedPlate.fentelio$setShieldDrink(false);
        }
        if (!world.field_9236 && world.method_8321(pos) instanceof FenteLioPoisonedPlate poisonedPlate && poisonedPlate.fentelio$hasVirus()) {
            // A virus-role taker clears the plate's virus without getting it on their own stack.
            if (!VirusDelivery.isVirusRole(player)) {
                VirusDelivery.writeConcealedVirus(stack, poisonedPlate.fentelio$getVirusInfector());
            }
            poisonedPlate.fentelio$clearVirus();
        }
        // Runs last so the stack handed over already carries the data written above.
        original.call(player, hand, stack);
    }

    // when a virus role takes a serving from a plate with an empty hand, the plate becomes virus contaminated
    @Inject(method = "method_55766(Lnet/minecraft/class_2680;Lnet/minecraft/class_1937;Lnet/minecraft/class_2338;Lnet/minecraft/class_1657;Lnet/minecraft/class_3965;)Lnet/minecraft/class_1269;", at = @At("RETURN"))
    private void fentelio$contaminateNextFoodOrDrink(
        class_2680 state,
        class_1937 world,
        class_2338 pos,
        class_1657 player,
        class_3965 hit,
        CallbackInfoReturnable<class_1269> cir
    ) {
        // Read and then removed at once, so the flag never outlives this call on this thread.
        boolean shouldContaminate = FENTELIO_VIRUS_EMPTY_HAND_PICKUP.get();
        FENTELIO_VIRUS_EMPTY_HAND_PICKUP.remove();
        // The hand is checked again here, after the use. Contamination needs a hand that was empty
        // at HEAD and now holds something, meaning a serving was actually taken.
        if (world.field_9236 || !shouldContaminate || player.method_5998(class_1268.field_5808).method_7960()) {
            return;
        }
        if (world.method_8321(pos) instanceof FenteLioPoisonedPlate poisonedPlate) {
            // Stores the player's method_5667 value as the infector. The wrap above passes it to
            // writeConcealedVirus on a later serving.
            poisonedPlate.fentelio$setVirus(player.method_5667());
        }
    }
}
