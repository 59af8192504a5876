// Stand-in for Minecraft's ProjectileUtil (class_1675): what the entity looks at within a range.
package net.minecraft;

import java.util.function.Predicate;

public final class class_1675 {
    /** The nearest matching entity on the line of sight before any block, else the block hit or miss. */
    public static class_239 method_49998(class_1297 entity, Predicate<class_1297> predicate, double range) {
        class_243 start = entity.method_33571();
        class_243 look = entity.method_5828(1.0F).method_1021(range);
        class_239 hit = entity.method_37908().method_17742(new class_3959(start, start.method_1019(look), class_3959.class_3960.field_17558, class_3959.class_242.field_1348, entity));
        class_243 end = hit.method_17784();
        class_239 best = hit;
        double bestDistance = Double.MAX_VALUE;
        class_238 area = entity.method_5829().method_18804(look).method_1014(1.0);
        for (class_1297 other : entity.method_37908().method_8333(entity, area, e -> !e.method_7325() && e.method_5863())) {
            if (!predicate.test(other)) {
                continue;
            }
            var pos = other.method_5829().method_992(start, end);
            if (pos.isPresent() && pos.get().method_1025(start) < bestDistance) {
                bestDistance = pos.get().method_1025(start);
                best = new class_3966(other, pos.get());
            }
        }
        return best;
    }
}
