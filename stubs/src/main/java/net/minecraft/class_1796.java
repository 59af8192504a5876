// Stand-in for Minecraft's ItemCooldownManager (class_1796): per-item cooldowns counted in ticks.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1796 {
    private final Map<class_1792, class_1797> field_8024 = new HashMap<>();
    private int field_8025;

    public boolean method_7904(class_1792 item) {
        class_1797 entry = field_8024.get(item);
        return entry != null && entry.endTick > field_8025;
    }

    public void method_7906(class_1792 item, int duration) {
        field_8024.put(item, new class_1797(field_8025, field_8025 + duration));
    }

    void tick() {
        field_8025++;
        field_8024.values().removeIf(entry -> entry.endTick <= field_8025);
    }

    /** Host API: the client copy's cooldowns become this one's. */
    public void copyTo(class_1796 other) {
        other.field_8024.clear();
        other.field_8024.putAll(field_8024);
        other.field_8025 = field_8025;
    }

    record class_1797(int startTick, int endTick) {
    }
}
