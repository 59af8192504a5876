/*
 * An empty client-to-server packet that asks to turn on manual identity reveal. Its receiver
 * passes the sending player to SpectatorRevealManager.enableManual, which itself checks the game
 * state and whether the player is dead or spectating.
 */
package com.fentelio.util;

import com.fentelio.FenteLio;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

import org.jetbrains.annotations.NotNull;

public record SpectatorRevealPayload() implements class_8710 {
    public static final class_8710.class_9154<SpectatorRevealPayload> ID = new class_8710.class_9154<>(
            FenteLio.id("spectator_reveal")
    );
    /**
     * With no fields, the codec decodes every packet to this one shared instance.
     */
    public static final class_9139<class_2540, SpectatorRevealPayload> CODEC = class_9139.method_56431(new SpectatorRevealPayload());

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }

    public static class Receiver implements ServerPlayNetworking.PlayPayloadHandler<SpectatorRevealPayload> {
        @Override
        public void receive(@NotNull SpectatorRevealPayload payload, ServerPlayNetworking.@NotNull Context context) {
            SpectatorRevealManager.enableManual(context.player());
        }
    }
}
