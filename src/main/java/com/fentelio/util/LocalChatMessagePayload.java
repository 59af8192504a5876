/*
 * Network payload carrying one local chat line as three strings: the speaker's UUID, the speaker's
 * name and the text. The server sends it to each nearby listener. The codec writes the strings in
 * that order and reads them back into the record constructor in the same order.
 */
package com.fentelio.util;

import com.fentelio.FenteLio;

import net.minecraft.class_2540;
import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record LocalChatMessagePayload(String speakerUuid, String speakerName, String message) implements class_8710 {
    public static final class_8710.class_9154<LocalChatMessagePayload> ID =
            new class_8710.class_9154<>(FenteLio.id("local_chat_message"));

    /**
     * Entry order here defines the wire format, so reordering entries breaks decoding between
     * sender and receiver.
     */
    public static final class_9139<class_2540, LocalChatMessagePayload> CODEC = class_9139.method_56436(
            class_9135.field_48554, LocalChatMessagePayload::speakerUuid,
            class_9135.field_48554, LocalChatMessagePayload::speakerName,
            class_9135.field_48554, LocalChatMessagePayload::message,
            LocalChatMessagePayload::new
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
