/*
 * Payload carrying one title id string, with type id "achievement_unlock". Its codec reads and
 * writes titleId through class_9135.field_48554 and rebuilds the record with its constructor.
 */
package com.fentelio.achievement;

import com.fentelio.FenteLio;

import net.minecraft.class_2540;
import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record AchievementUnlockPayload(String titleId) implements class_8710 {
    public static final class_8710.class_9154<AchievementUnlockPayload> ID = new class_8710.class_9154<>(FenteLio.id("achievement_unlock"));
    public static final class_9139<class_2540, AchievementUnlockPayload> CODEC =
            class_9139.method_56434(class_9135.field_48554, AchievementUnlockPayload::titleId, AchievementUnlockPayload::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
