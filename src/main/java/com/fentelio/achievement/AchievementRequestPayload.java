/*
 * An empty network payload whose only content is its type id "achievement_request", which
 * method_56479 returns. It has no fields, and its codec is built around one preset instance.
 */
package com.fentelio.achievement;

import com.fentelio.FenteLio;

import net.minecraft.class_2540;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record AchievementRequestPayload() implements class_8710 {
    public static final class_8710.class_9154<AchievementRequestPayload> ID = new class_8710.class_9154<>(FenteLio.id("achievement_request"));
    public static final class_9139<class_2540, AchievementRequestPayload> CODEC = class_9139.method_56431(new AchievementRequestPayload());

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
