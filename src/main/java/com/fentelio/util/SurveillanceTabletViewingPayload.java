/*
 * Sends a client-to-server flag saying whether the sender's surveillance tablet screen is open.
 * Receiver records it per world through SurveillanceHackerManager.setTabletViewing, which decides
 * who gets camera status updates and blue-screen pushes. The codec encodes the single boolean.
 */
package com.fentelio.util;

import com.fentelio.FenteLio;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

import org.jetbrains.annotations.NotNull;

public record SurveillanceTabletViewingPayload(boolean viewing) implements class_8710 {
   public static final class_8710.class_9154<SurveillanceTabletViewingPayload> ID = new class_8710.class_9154(FenteLio.id("surveillance_tablet_viewing"));
   public static final class_9139<class_2540, SurveillanceTabletViewingPayload> CODEC = class_9139.method_56434(class_9135.field_48547,
      SurveillanceTabletViewingPayload::viewing, SurveillanceTabletViewingPayload::new);

   @Override
   public class_8710.class_9154<? extends class_8710> method_56479() {
      return ID;
   }

   public static class Receiver implements ServerPlayNetworking.PlayPayloadHandler<SurveillanceTabletViewingPayload> {
      @Override
      public void receive(@NotNull SurveillanceTabletViewingPayload payload, ServerPlayNetworking.@NotNull Context context) {
         // context.player() is the sender, so each client can only set its own viewing flag.
         SurveillanceHackerManager.setTabletViewing(context.player(), payload.viewing());
      }
   }
}
