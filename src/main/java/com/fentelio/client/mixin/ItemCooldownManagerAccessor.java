/*
 * Gives read access to two fields of class_1796: its entry map and its stored tick.
 */
package com.fentelio.client.mixin;

import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1792;
import net.minecraft.class_1796;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Environment(EnvType.CLIENT)
@Mixin(class_1796.class)
public interface ItemCooldownManagerAccessor {
    /**
     * Values are typed Object, so callers can only treat them opaquely or cast them.
     */
    @Accessor("field_8024")
    Map<class_1792, Object> fentelio$getEntries();

    /**
     * Returns field_8025's current value; there is no setter.
     */
    @Accessor("field_8025")
    int fentelio$getTick();
}
