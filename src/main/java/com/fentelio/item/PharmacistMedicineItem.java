/*
 * One class serves four medicines, chosen by the MedicineType given to the constructor.
 * method_7836 applies the medicine to the user. method_7847 applies it to another player when the
 * user passes method_5715. Both paths end in apply, which switches on the type and calls
 * method_7934(1) only when the effect reports success and method_7337 is false.
 */
package com.fentelio.item;

import com.fentelio.component.DreamwalkerPlayerComponent;
import com.fentelio.component.PoisonKillerPoisonComponent;
import com.fentelio.component.ShieldPlayerComponent;
import com.fentelio.component.VirusPlayerComponent;

import dev.doctor4t.wathe.cca.PlayerMoodComponent;
import dev.doctor4t.wathe.cca.PlayerPoisonComponent;
import dev.doctor4t.wathe.game.GameConstants;
import dev.doctor4t.wathe.game.GameFunctions;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1271;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;

import org.jetbrains.annotations.NotNull;

public class PharmacistMedicineItem extends class_1792 {
    private static final int NIGHT_VISION_TICKS = GameConstants.getInTicks(0, 20);

    private final MedicineType medicineType;

    public PharmacistMedicineItem(class_1792.class_1793 settings, MedicineType medicineType) {
        super(settings);
        this.medicineType = medicineType;
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, @NotNull class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        if (world.field_9236) {
            return class_1271.method_22428(stack);
        }
        return apply(world, user, user, stack) ? class_1271.method_22427(stack) : class_1271.method_22431(stack);
    }

    @Override
    public class_1269 method_7847(class_1799 stack, class_1657 user, class_1309 entity, class_1268 hand) {
        // Non-player entities, the user itself, and users failing method_5715 get field_5811, so
        // the interaction is not handled here.
        if (!(entity instanceof class_1657 target) || target == user || !user.method_5715()) {
            return class_1269.field_5811;
        }
        class_1937 world = user.method_37908();
        if (world.field_9236) {
            return class_1269.field_5812;
        }
        // Targets that are not alive and in survival get field_5814, and the stack is kept.
        if (!GameFunctions.isPlayerAliveAndSurvival(target)) {
            return class_1269.field_5814;
        }
        return apply(world, user, target, stack) ? class_1269.field_5812 : class_1269.field_5814;
    }

    private boolean apply(class_1937 world, class_1657 user, class_1657 target, class_1799 stack) {
        // Each case yields whether it took effect. ANTIDOTE and NUTRIENT_SOLUTION always yield
        // true, so only CARDIAC_STIMULANT, through addStimulantShield, and COD_LIVER_OIL, through
        // method_6092, can refuse and leave the stack whole.
        boolean applied = switch (medicineType) {
            case CARDIAC_STIMULANT -> ShieldPlayerComponent.KEY.get(target).addStimulantShield();
            case ANTIDOTE -> {
                // ANTIDOTE adds one antidote shield, then resets both poison components and clears
                // the fake poison and virus state, so one dose covers each of these sources.
                ShieldPlayerComponent.KEY.get(target).addAntidoteShield(1);
                PoisonKillerPoisonComponent.KEY.get(target).reset();
                PlayerPoisonComponent.KEY.get(target).reset();
                DreamwalkerPlayerComponent.KEY.get(target).clearFakePoisonEffect();
                VirusPlayerComponent.KEY.get(target).clearAndProtect();
                yield true;
            }
            case NUTRIENT_SOLUTION -> {
                // eatFood and drinkCocktail both act on the same component, and sync runs once
                // after both changes.
                PlayerMoodComponent mood = PlayerMoodComponent.KEY.get(target);
                mood.eatFood();
                mood.drinkCocktail();
                mood.sync();
                yield true;
            }
            // The class_1293 uses class_1294.field_5925 for NIGHT_VISION_TICKS with arguments 0,
            // false, false, true, and the boolean from method_6092 decides success.
            case COD_LIVER_OIL -> target.method_6092(new class_1293(class_1294.field_5925, NIGHT_VISION_TICKS, 0, false, false, true));
        };
        if (!applied) {
            return false;
        }
        if (!user.method_7337()) {
            stack.method_7934(1);
        }
        return true;
    }

    public enum MedicineType {
        CARDIAC_STIMULANT,
        ANTIDOTE,
        NUTRIENT_SOLUTION,
        COD_LIVER_OIL
    }
}
