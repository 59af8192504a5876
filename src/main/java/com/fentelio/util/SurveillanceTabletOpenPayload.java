/*
 * Carries the camera list and a screen mode from server to client when a surveillance tablet
 * opens. The factories build an empty list in normal, blue-screen or red-screen mode. present() is
 * true only when at least one camera is listed, so the mode-only screens carry no views. CODEC
 * writes the mode, then the camera count, then each camera's eleven fields in a fixed order.
 */
package com.fentelio.util;

import com.fentelio.FenteLio;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2540;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record SurveillanceTabletOpenPayload(List<SurveillanceTabletOpenPayload.CameraView> cameras, int mode) implements class_8710 {
   public static final int MODE_NORMAL = 0;
   public static final int MODE_BLUE_SCREEN = 1;
   public static final int MODE_RED_SCREEN = 2;
   public static final class_8710.class_9154<SurveillanceTabletOpenPayload> ID = new class_8710.class_9154(FenteLio.id("surveillance_tablet_open"));
   public static final class_9139<class_2540, SurveillanceTabletOpenPayload> CODEC = class_9139.method_56438((payload, buf) ->
      payload.write(buf), buf -> read(buf));

   /**
    * Normal mode with no cameras, so both present() and specialScreen() are false.
    */
   public static SurveillanceTabletOpenPayload missing() {
      return new SurveillanceTabletOpenPayload(List.of(), MODE_NORMAL);
   }

   public static SurveillanceTabletOpenPayload blueScreen() {
      return new SurveillanceTabletOpenPayload(List.of(), MODE_BLUE_SCREEN);
   }

   public static SurveillanceTabletOpenPayload redScreen() {
      return new SurveillanceTabletOpenPayload(List.of(), MODE_RED_SCREEN);
   }

   public boolean present() {
      return !this.cameras.isEmpty();
   }

   public boolean isBlueScreen() {
      return this.mode == MODE_BLUE_SCREEN;
   }

   public boolean isRedScreen() {
      return this.mode == MODE_RED_SCREEN;
   }

   public boolean specialScreen() {
      return this.mode != MODE_NORMAL;
   }

   /**
    * The mode comes first so the reader learns the screen type before any cameras. Field order
    * here must match read exactly, or every field after the first mismatch is misread.
    */
   private void write(class_2540 buf) {
      buf.method_10804(this.mode);
      buf.method_10804(this.cameras.size());
      for (CameraView camera : this.cameras) {
         buf.method_10804(camera.cameraId());
         buf.method_52940(camera.x());
         buf.method_52940(camera.y());
         buf.method_52940(camera.z());
         buf.method_52941(camera.yaw());
         buf.method_52941(camera.pitch());
         buf.method_52964(camera.robotView());
         buf.method_52964(camera.nightVision());
         buf.method_52964(camera.blueprintView());
         buf.method_10804(camera.cameraType());
         buf.method_10804(camera.durability());
      }
   }

   private static SurveillanceTabletOpenPayload read(class_2540 buf) {
      int mode = buf.method_10816();
      int count = buf.method_10816();
      // The list is sized from the decoded count, and the constructor arguments are read in the
      // same order write used.
      List<CameraView> cameras = new ArrayList<>(count);
      for (int i = 0; i < count; i++) {
         cameras.add(new CameraView(
            buf.method_10816(),
            buf.readDouble(),
            buf.readDouble(),
            buf.readDouble(),
            buf.readFloat(),
            buf.readFloat(),
            buf.readBoolean(),
            buf.readBoolean(),
            buf.readBoolean(),
            buf.method_10816(),
            buf.method_10816()
         ));
      }
      return new SurveillanceTabletOpenPayload(cameras, mode);
   }

   @Override
   public class_8710.class_9154<? extends class_8710> method_56479() {
      return ID;
   }

   public record CameraView(int cameraId, double x, double y, double z, float yaw, float pitch, boolean robotView, boolean nightVision,
                            boolean blueprintView, int cameraType, int durability) {
   }
}
