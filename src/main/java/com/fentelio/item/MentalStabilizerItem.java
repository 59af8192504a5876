/*
 * When field_9236 is false, method_7836 fills the user's mood with MoodUtil.setFullMood and sets
 * the skip-next-mood-drain flag on the user's PsychopathPlayerComponent. It then calls
 * method_7934(1) on the held stack unless method_7337 is true.
 */
package com.fentelio.item;

import com.fentelio.component.PsychopathPlayerComponent;
import com.fentelio.util.MoodUtil;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;

import org.jetbrains.annotations.NotNull;

public class MentalStabilizerItem extends class_1792 {
    public MentalStabilizerItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, @NotNull class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        // With field_9236 set, the method returns method_22428 and leaves the stack as it was. All
        // state changes happen only on the other branch.
        if (world.field_9236) {
            return class_1271.method_22428(stack);
        }
        MoodUtil.setFullMood(user);
        PsychopathPlayerComponent.KEY.get(user).setSkipNextMoodDrain(true);
        if (!user.method_7337()) {
            stack.method_7934(1);
        }
        return class_1271.method_22427(stack);
    }
}
