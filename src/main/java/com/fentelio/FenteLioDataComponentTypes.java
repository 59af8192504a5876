/*
 * Declares and registers six data component types under this mod's namespace: three carry a
 * String, two a Boolean and one an Integer. Each static field is built during class initialization
 * by passing a builder lambda to register. The lambda sets a Codec together with a matching
 * class_9135 value, and register then builds and registers the type.
 */
package com.fentelio;

import com.mojang.serialization.Codec;

import java.util.function.UnaryOperator;

import net.minecraft.class_2378;
import net.minecraft.class_7923;
import net.minecraft.class_9135;
import net.minecraft.class_9331;

import org.jetbrains.annotations.NotNull;

public final class FenteLioDataComponentTypes {
    /**
     * Both values given to the builder must agree on the value type; Codec.STRING is paired here
     * with the same class_9135 field that the other two String types use.
     */
    public static final class_9331<String> CONCEALED_POISON_TYPE = register(
            "concealed_poison_type",
            builder -> builder.method_57881(Codec.STRING).method_57882(class_9135.field_48554));
    public static final class_9331<String> CONCEALED_POISONER = register(
            "concealed_poisoner",
            builder -> builder.method_57881(Codec.STRING).method_57882(class_9135.field_48554));
    public static final class_9331<String> CONCEALED_VIRUS_INFECTOR = register(
            "concealed_virus_infector",
            builder -> builder.method_57881(Codec.STRING).method_57882(class_9135.field_48554));
    public static final class_9331<Boolean> SHIELD_DRINK = register(
            "shield_drink",
            builder -> builder.method_57881(Codec.BOOL).method_57882(class_9135.field_48547));
    public static final class_9331<Boolean> SILENT_CROSSBOW_LOADED = register(
            "silent_crossbow_loaded",
            builder -> builder.method_57881(Codec.BOOL).method_57882(class_9135.field_48547));
    public static final class_9331<Integer> SILENT_CROSSBOW_LOAD_TICKS = register(
            "silent_crossbow_load_ticks",
            builder -> builder.method_57881(Codec.INT).method_57882(class_9135.field_49675));

    private FenteLioDataComponentTypes() {
    }

    /**
     * The body is empty, but calling it makes Java initialize the class, which runs every static
     * field above and so registers all six types.
     */
    public static void init() {
    }

    /**
     * Applies the caller's settings to a fresh builder, builds it and registers the result under
     * FenteLio.id(name). Names must therefore be unique.
     */
    private static <T> class_9331<T> register(String name, @NotNull UnaryOperator<class_9331.class_9332<T>> builderOperator) {
        return class_2378.method_10230(
                class_7923.field_49658,
                FenteLio.id(name),
                builderOperator.apply(class_9331.method_57873()).method_57880());
    }
}
