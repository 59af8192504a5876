// Stand-in for Minecraft's PotionContentsComponent (class_1844): potion, custom colour and effects.
package net.minecraft;

import java.util.List;
import java.util.Optional;

public record class_1844(Optional<Object> potion, Optional<Integer> customColor, List<class_1293> customEffects) {
}
