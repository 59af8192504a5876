/*
 * Exposes class_757's method_3168 so client code can call it with an identifier by casting the
 * game renderer to this interface.
 */
package com.fentelio.client.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Environment(EnvType.CLIENT)
@Mixin(class_757.class)
public interface GameRendererPostProcessorInvoker {
    /**
     * Mixin generates the body, which forwards the identifier to method_3168.
     */
    @Invoker("method_3168")
    void fentelio$loadPostProcessor(class_2960 identifier);
}
