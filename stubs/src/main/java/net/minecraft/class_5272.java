// Stand-in for Minecraft's ModelPredicateProviderRegistry (class_5272): item model predicates by item and id.
package net.minecraft;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class class_5272 {
    private static final Map<class_1792, Map<class_2960, class_6395>> PROVIDERS = new HashMap<>();

    public static void method_27879(class_1792 item, class_2960 id, class_6395 provider) {
        PROVIDERS.computeIfAbsent(item, i -> new LinkedHashMap<>()).put(id, provider);
    }

    /** Host API: the stack's predicate values as " id=value" each, as the item's model would read them. */
    public static String describe(class_1799 stack) {
        StringBuilder out = new StringBuilder();
        class_310 client = class_310.method_1551();
        PROVIDERS.getOrDefault(stack.method_7909(), Map.of()).forEach((id, provider) ->
                out.append(' ').append(id).append('=').append(provider.unclampedCall(stack, client.field_1687, client.field_1724, 0)));
        return out.toString();
    }
}
