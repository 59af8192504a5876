/*
 * Exposes class_304's field_1655, which the two athlete input mixins use to find the key code to
 * poll.
 */
package com.fentelio.client.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_304;
import net.minecraft.class_3675;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Environment(EnvType.CLIENT)
@Mixin(class_304.class)
public interface KeyBindingAccessor {
    /**
     * Callers take method_1444 of the result and pass it to glfwGetKey.
     */
    @Accessor("field_1655")
    class_3675.class_306 fentelio$getBoundKey();
}
