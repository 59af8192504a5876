/*
 * Server-to-client payload carrying a single string, the newline-joined body lines built by
 * DeathWhisperKillerInfoSync, under the id death_whisper_info.
 */
package com.fentelio.util;

import com.fentelio.FenteLio;

import net.minecraft.class_2540;
import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record DeathWhisperInfoPayload(String lines) implements class_8710 {
    public static final class_8710.class_9154<DeathWhisperInfoPayload> ID =
        new class_8710.class_9154<>(FenteLio.id("death_whisper_info"));

    /**
     * The codec reads and writes only the lines string via field_48554, so nothing else goes on
     * the wire.
     */
    public static final class_9139<class_2540, DeathWhisperInfoPayload> CODEC =
        class_9139.method_56434(class_9135.field_48554, DeathWhisperInfoPayload::lines, DeathWhisperInfoPayload::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
