/*
 * Runs at the end of each ShopEntry constructor and swaps some poison and scorpion entries for
 * this mod's own items, each with a fixed price and the POISON type. The checks look at the stack
 * passed to the constructor, and the helpers compare the item's registry id, so items from other
 * mods are matched by identifier alone. A stack that matches no branch keeps its original stack,
 * price and type.
 */
package com.fentelio.mixin;

import com.fentelio.item.FenteLioItems;

import dev.doctor4t.wathe.index.WatheItems;
import dev.doctor4t.wathe.util.ShopEntry;

import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ShopEntry.class)
public class ShopEntryReplacementMixin {
    /**
     * Only identifiers are compared, so these items match only when their mods have registered
     * them, and nothing here needs those mods loaded.
     */
    private static final class_2960 KINS_POISON_INJECTOR = class_2960.method_60655("kinswathe", "poison_injector");
    private static final class_2960 NOELLES_DELUSION_VIAL = class_2960.method_60655("noellesroles", "delusion_vial");

    private static final int REPLACED_POISON_PRICE = 150;
    private static final int REPLACED_FAKE_POISON_PRICE = 50;
    private static final int REPLACED_SCORPION_PRICE = 150;

    @Shadow @Final @Mutable
    private class_1799 stack;

    @Shadow @Final @Mutable
    private int price;

    @Shadow @Final @Mutable
    private ShopEntry.Type type;

    @Inject(method = "<init>(Lnet/minecraft/class_1799;ILdev/doctor4t/wathe/util/ShopEntry$Type;)V", at = @At("RETURN"))
    private void fentelio$replaceBuggyPoisonAndScorpion(CallbackInfo ci) {
        // Branches are tried in order and the first match wins, so a stack is replaced at most
        // once.
        if (stack.method_31574(WatheItems.POISON_VIAL) || isKinsPoisonInjector(stack)) {
            stack = FenteLioItems.NORMAL_POISON.method_7854();
            price = REPLACED_POISON_PRICE;
            type = ShopEntry.Type.POISON;
        } else if (isFakePoison(stack)) {
            stack = FenteLioItems.FAKE_POISON.method_7854();
            price = REPLACED_FAKE_POISON_PRICE;
            type = ShopEntry.Type.POISON;
        } else if (stack.method_31574(WatheItems.SCORPION)) {
            stack = FenteLioItems.SCORPION.method_7854();
            price = REPLACED_SCORPION_PRICE;
            type = ShopEntry.Type.POISON;
        }
    }

    private static boolean isKinsPoisonInjector(class_1799 stack) {
        return KINS_POISON_INJECTOR.equals(class_7923.field_41178.method_10221(stack.method_7909()));
    }

    /**
     * Matches the exact noellesroles id, or any namespace whose path is one of three names, so an
     * id like "othermod:fake_poison" also becomes FAKE_POISON.
     */
    private static boolean isFakePoison(class_1799 stack) {
        class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());
        String path = id.method_12832();
        return NOELLES_DELUSION_VIAL.equals(id)
            || path.equals("delusion_vial")
            || path.equals("fake_poison")
            || path.equals("fake_poison_vial");
    }
}
