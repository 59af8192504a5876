// Stand-in for kinswathe's ability key packet: the client's press, with the entity it aims at (-1: none).
package org.BsXinQin.kinswathe;

import net.minecraft.class_2540;
import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record AbilityPayload(int targetId) implements class_8710 {
    public static final class_8710.class_9154<AbilityPayload> ID = new class_8710.class_9154<>(KinsWathe.id("ability"));
    public static final class_9139<class_2540, AbilityPayload> CODEC = class_9139.method_56434(class_9135.field_49675, AbilityPayload::targetId, AbilityPayload::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
