/*
 * Network payload that maps each player's UUID string to a list of title id strings. write and
 * read walk the same layout: an entry count, then for each player the key, a title count and each
 * title. fromUuidMap converts UUID-keyed maps into this string-keyed form.
 */
package com.fentelio.achievement;

import com.fentelio.FenteLio;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_2540;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record AchievementRoundPayload(Map<String, List<String>> byPlayer) implements class_8710 {
    public static final class_8710.class_9154<AchievementRoundPayload> ID = new class_8710.class_9154<>(FenteLio.id("achievement_round"));
    public static final class_9139<class_2540, AchievementRoundPayload> CODEC =
            class_9139.method_56438(AchievementRoundPayload::write, AchievementRoundPayload::read);

    /**
     * For {"u1": ["a", "b"]} this writes 1, "u1", 2, "a", "b". read must consume fields in exactly
     * this order, or every later field shifts.
     */
    private void write(class_2540 buf) {
        buf.method_10804(byPlayer.size());
        for (Map.Entry<String, List<String>> entry : byPlayer.entrySet()) {
            buf.method_10814(entry.getKey());
            buf.method_10804(entry.getValue().size());
            for (String title : entry.getValue()) {
                buf.method_10814(title);
            }
        }
    }

    private static AchievementRoundPayload read(class_2540 buf) {
        int size = buf.method_10816();
        // Because this is a HashMap, the decoded player order need not match the writer's, and a
        // repeated key keeps only the last list.
        Map<String, List<String>> byPlayer = new HashMap<>();
        for (int i = 0; i < size; i++) {
            String uuid = buf.method_19772();
            int titleCount = buf.method_10816();
            List<String> titles = new ArrayList<>(titleCount);
            for (int j = 0; j < titleCount; j++) {
                titles.add(buf.method_19772());
            }
            byPlayer.put(uuid, titles);
        }
        return new AchievementRoundPayload(byPlayer);
    }

    /**
     * Each list is copied with List.copyOf, which rejects null elements, so later edits to source
     * do not reach the payload.
     */
    public static AchievementRoundPayload fromUuidMap(Map<UUID, List<String>> source) {
        Map<String, List<String>> copy = new HashMap<>();
        for (Map.Entry<UUID, List<String>> entry : source.entrySet()) {
            copy.put(entry.getKey().toString(), List.copyOf(entry.getValue()));
        }
        return new AchievementRoundPayload(copy);
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
