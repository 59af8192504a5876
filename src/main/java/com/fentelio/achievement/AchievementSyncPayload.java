/*
 * Payload carrying two lists of title id strings, unlocked and roundUnlocked, each encoded as a
 * count followed by its strings.
 */
package com.fentelio.achievement;

import com.fentelio.FenteLio;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2540;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record AchievementSyncPayload(List<String> unlocked, List<String> roundUnlocked) implements class_8710 {
    public static final class_8710.class_9154<AchievementSyncPayload> ID = new class_8710.class_9154<>(FenteLio.id("achievement_sync"));
    public static final class_9139<class_2540, AchievementSyncPayload> CODEC =
            class_9139.method_56438(AchievementSyncPayload::write, AchievementSyncPayload::read);

    /**
     * Lists go out in record order. read passes two readList calls as constructor arguments, which
     * Java evaluates left to right, so each list pairs with the same field it was written from.
     */
    private void write(class_2540 buf) {
        writeList(buf, unlocked);
        writeList(buf, roundUnlocked);
    }

    private static AchievementSyncPayload read(class_2540 buf) {
        return new AchievementSyncPayload(readList(buf), readList(buf));
    }

    private static void writeList(class_2540 buf, List<String> values) {
        buf.method_10804(values.size());
        for (String value : values) {
            buf.method_10814(value);
        }
    }

    /**
     * Returns a mutable ArrayList sized from the count. An empty list is just a zero count, so
     * ["a"] followed by [] encodes as 1, "a", 0.
     */
    private static List<String> readList(class_2540 buf) {
        int size = buf.method_10816();
        List<String> values = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            values.add(buf.method_19772());
        }
        return values;
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
