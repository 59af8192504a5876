/*
 * Client screen that shows a surveillance feed from a SurveillanceTabletOpenPayload: while open it
 * hands the chosen camera entity to client.method_1504 and hands the stored previousCamera back
 * when the feed is not live, a special screen is shown or the screen closes. The age counter
 * drives the feed state: it shows a black boot frame, then a no-signal frame, then the live feed.
 * Ticks and frames both resolve the current camera and swap it in when it differs. Server updates
 * arrive through replacePayload and updateCameraStatus, and every change to the payload or
 * cameraIndex is followed by updateViewState so the flags in SurveillanceTabletClient match the
 * watched camera.
 */
package com.fentelio.client;

import com.fentelio.FenteLioEntities;
import com.fentelio.entity.SurveillanceCameraEntity;
import com.fentelio.util.SurveillanceCameraType;
import com.fentelio.util.SurveillanceTabletOpenPayload;
import com.fentelio.util.SurveillanceTabletViewingPayload;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1297;
import net.minecraft.class_2561;
import net.minecraft.class_2848;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public class SurveillanceTabletScreen extends class_437 {
    /**
     * With NO_SIGNAL_TICKS, this splits age into phases: 0 to 4 draws a black frame, 5 to 9 draws
     * no signal, and 10 or more allows the live feed.
     */
    private static final int BLACK_BOOT_TICKS = 5;
    private static final int NO_SIGNAL_TICKS = 5;

    /**
     * Replaced, never mutated, by replacePayload, updateCameraStatus and forceNoSignal.
     */
    private SurveillanceTabletOpenPayload payload;
    /**
     * Entity handed back to method_1504 whenever the feed is not live or the screen closes.
     */
    private class_1297 previousCamera;
    /**
     * Reused across calls to resolveCamera and cleared whenever the watched camera or payload
     * changes, so a new one is built for the next camera.
     */
    private SurveillanceCameraEntity fallbackCamera;
    /**
     * Ticks since the feed (re)started; compared against the two tick constants.
     */
    private int age;
    /**
     * Position in payload.cameras(); currentCamera resets it to 0 when it is out of range.
     */
    private int cameraIndex;

    public SurveillanceTabletScreen(SurveillanceTabletOpenPayload payload) {
        super(class_2561.method_43471("screen.fentelio.surveillance_tablet"));
        this.payload = payload;
    }

    @Override
    protected void method_25426() {
        class_310 client = class_310.method_1551();
        // Only the first call stores the player, so a later call to this method keeps the value
        // already held.
        if (this.previousCamera == null) {
            this.previousCamera = client.field_1724;
        }

        SurveillanceTabletClient.setViewing(true);
        ClientPlayNetworking.send(new SurveillanceTabletViewingPayload(true));
        this.updateViewState();
        releaseSneakInput(client);
    }

    @Override
    public void method_25393() {
        this.age++;
        class_310 client = class_310.method_1551();
        this.updateViewState();
        releaseSneakInput(client);
        if (this.payload.present() && this.isLive()) {
            class_1297 camera = this.resolveCamera(client);
            if (camera != null && client.method_1560() != camera) {
                client.method_1504(camera);
                // The swap may change the resolved camera's flags, so the view state is refreshed
                // again.
                this.updateViewState();
            }
        } else if (this.previousCamera != null && client.method_1560() != this.previousCamera) {
            client.method_1504(this.previousCamera);
        }
    }

    @Override
    public void method_25432() {
        class_310 client = class_310.method_1551();
        SurveillanceTabletClient.setViewing(false);
        SurveillanceTabletClient.setBlueprintView(false);
        SurveillanceTabletClient.setRobotNightVision(false);
        ClientPlayNetworking.send(new SurveillanceTabletViewingPayload(false));
        // Without a player there is nothing to restore to, so the swap is skipped.
        if (client.field_1724 != null) {
            client.method_1504(this.previousCamera != null ? this.previousCamera : client.field_1724);
        }
        releaseSneakInput(client);
        super.method_25432();
    }

    public void replacePayload(SurveillanceTabletOpenPayload payload) {
        // Starts a new payload from a clean state: index 0 and no cached entity.
        class_310 client = class_310.method_1551();
        this.payload = payload;
        // Normal payloads restart at 0, replaying black then no signal before going live; special
        // screens start at 10, skipping both phases.
        this.age = payload.specialScreen() ? 10 : 0;
        this.cameraIndex = 0;
        this.fallbackCamera = null;
        this.updateViewState();
        // A special screen shows no feed, so the view goes back to previousCamera (or the player)
        // at once.
        if (payload.specialScreen() && client.field_1724 != null) {
            client.method_1504(this.previousCamera != null ? this.previousCamera : client.field_1724);
        }
        releaseSneakInput(client);
    }

    /**
     * Applies one camera's status change. If the watched camera breaks, the feed drops to no
     * signal. Otherwise the list is rebuilt: a broken camera that is not watched is dropped and a
     * working one gets the new durability value. Other cameras are copied unchanged.
     */
    public void updateCameraStatus(int cameraId, int durability, boolean broken) {
        if (!this.payload.present()) {
            return;
        }
        SurveillanceTabletOpenPayload.CameraView current = this.currentCamera();
        // Only the watched camera breaking forces no signal; a durability change on it falls
        // through and just updates the entry.
        if (current != null && current.cameraId() == cameraId && broken) {
            this.forceNoSignal();
            return;
        }

        List<SurveillanceTabletOpenPayload.CameraView> cameras = new ArrayList<>();
        for (SurveillanceTabletOpenPayload.CameraView camera : this.payload.cameras()) {
            if (camera.cameraId() != cameraId) {
                cameras.add(camera);
                continue;
            }
            if (!broken) {
                cameras.add(withDurability(camera, durability));
            }
        }
        this.payload = new SurveillanceTabletOpenPayload(cameras, this.payload.mode());
        // The watched camera stays watched: the index follows its id into the shortened list.
        // For example, watching index 2 of 3 when another camera breaks leaves 2 entries, so the
        // index becomes 1. Without one, the index is kept inside the list, 0 when it is empty.
        for (int i = 0; current != null && i < cameras.size(); i++) {
            if (cameras.get(i).cameraId() == current.cameraId()) {
                this.cameraIndex = i;
            }
        }
        // Example: three cameras, watching index 2 with no match found after rebuild and two left,
        // so the index is clamped to 1.
        if (this.cameraIndex >= cameras.size()) {
            this.cameraIndex = Math.max(0, cameras.size() - 1);
        }
        this.updateViewState();
    }

    /**
     * Ends the feed at once: the payload becomes missing, and age is set to 10 so the black boot
     * frame is skipped and the render goes straight to no signal.
     */
    private void forceNoSignal() {
        class_310 client = class_310.method_1551();
        this.payload = SurveillanceTabletOpenPayload.missing();
        this.age = NO_SIGNAL_TICKS + BLACK_BOOT_TICKS;
        this.cameraIndex = 0;
        this.fallbackCamera = null;
        this.updateViewState();
        if (client.field_1724 != null && client.method_1560() != this.previousCamera) {
            client.method_1504(this.previousCamera != null ? this.previousCamera : client.field_1724);
        }
    }

    /**
     * Copies every field of the camera view except durability, which takes the new value.
     */
    private static SurveillanceTabletOpenPayload.CameraView withDurability(SurveillanceTabletOpenPayload.CameraView camera, int durability) {
        return new SurveillanceTabletOpenPayload.CameraView(
                camera.cameraId(),
                camera.x(),
                camera.y(),
                camera.z(),
                camera.yaw(),
                camera.pitch(),
                camera.robotView(),
                camera.nightVision(),
                camera.blueprintView(),
                camera.cameraType(),
                durability
        );
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        int width = context.method_51421();
        int height = context.method_51443();
        // Panel takes three quarters of the width but leaves at least 18 px each side, with a
        // floor of 260. Example: width 480 gives min(444, 360) = 360; width 300 gives min(264,
        // 225) = 225, raised to 260.
        int panelW = Math.max(260, Math.min(width - 36, width * 3 / 4));
        // Same rule vertically with two thirds, 28 px margins and a floor of 156; height 270 gives
        // 180, centred at panelY 45.
        int panelH = Math.max(156, Math.min(height - 56, height * 2 / 3));
        int panelX = (width - panelW) / 2;
        int panelY = (height - panelH) / 2;
        maskOutsidePanel(context, panelX, panelY, panelW, panelH, width, height);
        renderPanelChrome(context, panelX, panelY, panelW, panelH);

        // Special screens replace the whole video area and the status bar, leaving only the close
        // hint.
        if (this.payload.specialScreen()) {
            int videoX = panelX + 8;
            int videoY = panelY + 18;
            int videoW = panelW - 16;
            // The video area sits inside the frame: 8 px side bars, an 18 px top bar and a 24 px
            // bottom bar, so 16 and 42 px are taken off.
            int videoH = panelH - 42;
            if (this.payload.isBlueScreen()) {
                renderBlueScreen(context, videoX, videoY, videoW, videoH);
            } else if (this.payload.isRedScreen()) {
                renderRedCrashScreen(context, videoX, videoY, videoW, videoH);
            }
            context.method_27535(this.field_22793, class_2561.method_43471("screen.fentelio.surveillance_tablet.close"), panelX + panelW - 96, panelY + panelH - 18, 0x90FF90);
            return;
        }

        if (this.age < BLACK_BOOT_TICKS) {
            context.method_25294(panelX + 8, panelY + 18, panelX + panelW - 8, panelY + panelH - 24, 0xFF000000);
        } else if (this.payload.present() && this.isLive()) {
            class_1297 camera = this.resolveCamera(class_310.method_1551());
            if (camera != null && class_310.method_1551().method_1560() != camera) {
                class_310.method_1551().method_1504(camera);
                this.updateViewState();
            }
            SurveillanceTabletOpenPayload.CameraView cameraView = this.currentCamera();
            renderViewOverlay(context, panelX + 8, panelY + 18, panelW - 16, panelH - 42, cameraView);
            context.method_27534(this.field_22793, class_2561.method_43471("screen.fentelio.surveillance_tablet.live"), panelX + panelW / 2, panelY + 6, 0x90FF90);
        } else {
            renderNoSignal(context, panelX + 8, panelY + 18, panelW - 16, panelH - 42);
        }

        SurveillanceTabletOpenPayload.CameraView camera = this.currentCamera();
        // Index is shown 1-based: index 1 of three cameras reads as 2 and 3. The int casts drop
        // the fraction toward zero, so -3.7 shows as -3.
        class_2561 status = camera != null
                ? class_2561.method_43469("screen.fentelio.surveillance_tablet.coords_index", this.cameraIndex + 1, this.payload.cameras().size(), (int) camera.x(), (int) camera.y(), (int) camera.z())
                : class_2561.method_43471("message.fentelio.surveillance.no_camera");
        context.method_27535(this.field_22793, status, panelX + 12, panelY + panelH - 18, 0x90FF90);
        context.method_27534(this.field_22793, class_2561.method_43471("screen.fentelio.surveillance_tablet.switch"), panelX + panelW / 2, panelY + panelH - 18, 0x90FF90);
        context.method_27535(this.field_22793, class_2561.method_43471("screen.fentelio.surveillance_tablet.close"), panelX + panelW - 96, panelY + panelH - 18, 0x90FF90);
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Left arrow / A and right arrow / D cycle through the cameras
        if (keyCode == GLFW.GLFW_KEY_LEFT || keyCode == GLFW.GLFW_KEY_A) {
            // Key handled here, so it is not passed on to the parent handler.
            this.switchCamera(-1);
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_RIGHT || keyCode == GLFW.GLFW_KEY_D) {
            this.switchCamera(1);
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    /**
     * Steps the index with wrap-around. Example: index 0, direction -1, three cameras gives
     * floorMod(-1, 3) = 2. With zero or one camera nothing changes.
     */
    private void switchCamera(int direction) {
        int count = this.payload.cameras().size();
        if (count <= 1) {
            return;
        }
        this.cameraIndex = Math.floorMod(this.cameraIndex + direction, count);
        this.fallbackCamera = null;
        this.updateViewState();
        // Hands the new camera over right away instead of waiting for the tick.
        class_1297 camera = this.resolveCamera(class_310.method_1551());
        if (camera != null) {
            class_310.method_1551().method_1504(camera);
        }
    }

    private void updateViewState() {
        // Night vision needs both robotView and nightVision, while blueprint needs only
        // blueprintView; a null camera clears both.
        SurveillanceTabletOpenPayload.CameraView camera = this.currentCamera();
        SurveillanceTabletClient.setBlueprintView(camera != null && camera.blueprintView());
        SurveillanceTabletClient.setRobotNightVision(camera != null && camera.robotView() && camera.nightVision());
        SurveillanceTabletClient.setCameraView(camera);
    }

    // Keeps the player from sneaking while the tablet is open and tells the server if they were
    private static void releaseSneakInput(class_310 client) {
        client.field_1690.field_1832.method_23481(false);
        if (client.field_1724 != null) {
            // Read before clearing so the packet below is sent only on the sneaking to
            // not-sneaking change, not every tick.
            boolean wasSneaking = client.field_1724.method_5715();
            client.field_1724.field_3913.field_3903 = false;
            client.field_1724.method_5660(false);
            if (wasSneaking && client.field_1724.field_3944 != null) {
                client.field_1724.field_3944.method_52787(new class_2848(client.field_1724, class_2848.class_2849.field_12984));
            }
        }
    }

    /**
     * Empty body, so the parent's version of this hook never runs and only what method_25394 draws
     * appears.
     */
    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
    }

    /**
     * Picks the entity for the current camera view. With no view it uses the player. With a world
     * it looks the camera id up, applying the payload's yaw and pitch only to a
     * SurveillanceCameraEntity and returning any other entity unchanged. Otherwise it builds or
     * reuses a camera entity placed at the view's coordinates.
     */
    private class_1297 resolveCamera(class_310 client) {
        SurveillanceTabletOpenPayload.CameraView cameraView = this.currentCamera();
        if (cameraView == null) {
            return client.field_1724;
        }
        if (client.field_1687 != null) {
            class_1297 tracked = client.field_1687.method_8469(cameraView.cameraId());
            if (tracked instanceof SurveillanceCameraEntity) {
                tracked.method_36456(cameraView.yaw());
                tracked.method_36457(cameraView.pitch());
                return tracked;
            }
            if (tracked != null) {
                return tracked;
            }
        }
        if (client.field_1687 == null) {
            return client.field_1724;
        }
        // Camera entity not loaded on the client: use a local stand-in at the camera's position
        if (this.fallbackCamera == null) {
            this.fallbackCamera = new SurveillanceCameraEntity(FenteLioEntities.SURVEILLANCE_CAMERA, client.field_1687);
        }
        // Position and angles are set on every call, since the cached entity may have been built
        // for an earlier call.
        this.fallbackCamera.method_5814(cameraView.x(), cameraView.y(), cameraView.z());
        this.fallbackCamera.method_36456(cameraView.yaw());
        this.fallbackCamera.method_36457(cameraView.pitch());
        return this.fallbackCamera;
    }

    private SurveillanceTabletOpenPayload.CameraView currentCamera() {
        // Returns null for a missing payload; callers treat null as no camera.
        if (!this.payload.present()) {
            return null;
        }
        if (this.cameraIndex < 0 || this.cameraIndex >= this.payload.cameras().size()) {
            this.cameraIndex = 0;
        }
        return this.payload.cameras().get(this.cameraIndex);
    }

    /**
     * True from age 10 on; before that the frame shows black or no signal.
     */
    private boolean isLive() {
        return this.age >= BLACK_BOOT_TICKS + NO_SIGNAL_TICKS;
    }

    /**
     * Covers the screen around the panel with four opaque strips: full-width above and below, then
     * left and right strips only as tall as the panel.
     */
    private void maskOutsidePanel(class_332 context, int x, int y, int w, int h, int screenW, int screenH) {
        int mask = 0xFF050505;
        context.method_25294(0, 0, screenW, y, mask);
        context.method_25294(0, y + h, screenW, screenH, mask);
        context.method_25294(0, y, x, y + h, mask);
        context.method_25294(x + w, y, screenW, y + h, mask);
    }

    /**
     * Four dark bars frame the video area (18 px top, 24 px bottom, 8 px sides), then 2 px green
     * edges are drawn over the outer border.
     */
    private void renderPanelChrome(class_332 context, int x, int y, int w, int h) {
        context.method_25294(x, y, x + w, y + 18, 0xF4141714);
        context.method_25294(x, y + h - 24, x + w, y + h, 0xF4141714);
        context.method_25294(x, y + 18, x + 8, y + h - 24, 0xF4141714);
        context.method_25294(x + w - 8, y + 18, x + w, y + h - 24, 0xF4141714);
        context.method_25294(x, y, x + w, y + 2, 0xFF6DA66D);
        context.method_25294(x, y + h - 2, x + w, y + h, 0xFF6DA66D);
        context.method_25294(x, y, x + 2, y + h, 0xFF6DA66D);
        context.method_25294(x + w - 2, y, x + w, y + h, 0xFF6DA66D);
    }

    private void renderNoSignal(class_332 context, int x, int y, int w, int h) {
        // Dividing by 28 makes the static change about every 28 ms.
        long time = System.currentTimeMillis() / 28L;
        context.method_25294(x, y, x + w, y + h, 0xFF050505);
        for (int row = 0; row < h; row += 3) {
            // Horizontal noise lines every 3 px with grey tone 36 to 155; example row 0 at time 0
            // gives 36.
            int tone = 36 + (int) Math.abs((row * 17L + time * 11L) % 120L);
            int color = 0xFF000000 | (tone << 16) | (tone << 8) | tone;
            context.method_25294(x, y + row, x + w, y + row + 1, color);
        }
        for (int col = 0; col < w; col += 11) {
            // Vertical lines every 11 px at about half alpha (0x88) and tone 48 to 147, drifting
            // at a different speed from the rows.
            int tone = 48 + (int) Math.abs((col * 23L + time * 7L) % 100L);
            int color = 0x88000000 | (tone << 16) | (tone << 8) | tone;
            context.method_25294(x + col, y, x + col + 1, y + h, color);
        }
        class_2561 noSignal = class_2561.method_43471("screen.fentelio.surveillance_tablet.no_signal");
        context.method_27534(this.field_22793, noSignal, x + w / 2, y + h / 2 - 4, 0xC8FFC8);
    }

    /**
     * Fills the video area and writes fixed white lines; the left margin is a tenth of the width
     * but at least 14 px.
     */
    private void renderBlueScreen(class_332 context, int x, int y, int w, int h) {
        context.method_25294(x, y, x + w, y + h, 0xFF0078D7);
        int left = x + Math.max(14, w / 10);
        int top = y + Math.max(12, h / 9);
        int color = 0xFFFFFFFF;
        context.method_25303(this.field_22793, ":(", left, top, color);
        context.method_25303(this.field_22793, "Your tablet ran into a problem and needs to restart.", left, top + 28, color);
        context.method_25303(this.field_22793, "We're just collecting some error info, and then we'll restart for you.", left, top + 40, color);
        context.method_25303(this.field_22793, "0% complete", left, top + 64, color);
        // These two lines are placed from the bottom of the area, so they stay at the bottom
        // whatever the height.
        context.method_25303(this.field_22793, "Stop code: SURVEILLANCE_ACCESS_STOLEN", left, y + h - 34, color);
        context.method_25303(this.field_22793, "What failed: fentelio_tablet.sys", left, y + h - 22, color);
    }

    private void renderRedCrashScreen(class_332 context, int x, int y, int w, int h) {
        // Everything below is bracketed by method_44379 on the video rectangle and method_44380 at
        // the end; the two calls stay paired.
        long time = System.currentTimeMillis();
        context.method_44379(x, y, x + w, y + h);
        context.method_25294(x, y, x + w, y + h, 0xFF240000);
        for (int line = y; line < y + h; line += 4) {
            context.method_25294(x, line, x + w, line + 1, 0x19FF0000);
        }
        // Alpha of the red overlay pulses between 70 and 149, changing every 18 ms, over the dark
        // background and scan lines.
        int pulse = 70 + (int) Math.abs((time / 18L) % 80L);
        context.method_25294(x, y, x + w, y + h, pulse << 24 | 0x550000);
        context.method_25300(this.field_22793, "FATAL SURVEILLANCE ERROR", x + w / 2, y + 10, 0xFFFFB0B0);
        for (int i = 0; i < 34; i++) {
            // 34 moving ERR labels. The wrap range leaves room for the label width (72 px) and the
            // top and bottom text (42 px); Math.max(1, ...) keeps the modulus above zero on tiny
            // panels.
            int px = x + 8 + Math.floorMod(i * 47 + (int) (time / 21L), Math.max(1, w - 72));
            int py = y + 24 + Math.floorMod(i * 29 + (int) (time / 17L), Math.max(1, h - 42));
            // Every third label, i equal to 0, 3, 6 and so on, is the deeper red.
            int color = i % 3 == 0 ? 0xFFFF3030 : 0xFFFF7777;
            context.method_25303(this.field_22793, "ERR", px, py, color);
        }
        String[] crashLines = {
                "Exception in thread \"Tablet-Render\" java.lang.IllegalStateException: camera feed corrupted",
                "    at com.fentelio.surveillance.TabletKernel.read(CameraBus.java:404)",
                "    at kinswathe.hacker.RemoteExploit.inject(PacketBridge.java:66)",
                "Caused by: java.lang.SecurityException: unauthorized overseer session",
                "    at dev.doctor4t.wathe.train.NetworkState.assertClean(NetworkState.java:13)",
                "    ... 17 more",
                "ERR_SIG_ALARM_ARMED  ERR_SIG_ALARM_ARMED  ERR_SIG_ALARM_ARMED"
        };
        int textX = x + 10;
        int textY = y + 30;
        // Lines are 12 px apart starting 30 px below the top.
        for (String line : crashLines) {
            context.method_25303(this.field_22793, line, textX, textY, 0xFFFFCCCC);
            textY += 12;
        }
        int warningY = y + h - 24;
        context.method_25300(this.field_22793, "ERR // KERNEL PANIC // DO NOT POWER OFF", x + w / 2, warningY, 0xFFFFFFFF);
        context.method_44380();
    }

    /**
     * Blueprint mode overrides the camera type. A null camera maps to NORMAL, which, like any type
     * not listed, falls through to the CRT look.
     */
    private void renderViewOverlay(class_332 context, int x, int y, int w, int h, SurveillanceTabletOpenPayload.CameraView camera) {
        if (camera != null && camera.blueprintView()) {
            renderRobotBlueprintOverlay(context, x, y, w, h, camera.nightVision());
            return;
        }
        SurveillanceCameraType type = camera == null ? SurveillanceCameraType.NORMAL : SurveillanceCameraType.byId(camera.cameraType());
        if (type == SurveillanceCameraType.THERMAL) {
            renderThermalOverlay(context, x, y, w, h);
        } else if (type == SurveillanceCameraType.PORTABLE) {
            renderPortableOverlay(context, x, y, w, h);
        } else if (type == SurveillanceCameraType.ADVANCED) {
            // Camera is non-null here, since a null camera maps to NORMAL.
            renderAdvancedOverlay(context, x, y, w, h, camera.durability());
        } else if (type == SurveillanceCameraType.PINHOLE) {
            renderPinholeOverlay(context, x, y, w, h);
        } else {
            renderCrtOverlay(context, x, y, w, h);
        }
    }

    /**
     * Faint scan lines with alpha 10 to 18 and moving specks, max(12, w/12) of them. The player
     * markers from SurveillanceTabletClient are drawn after method_44380, outside the bracketed
     * drawing.
     */
    private void renderThermalOverlay(class_332 context, int x, int y, int w, int h) {
        context.method_44379(x, y, x + w, y + h);
        long time = System.currentTimeMillis();
        for (int line = y; line < y + h; line += 4) {
            int alpha = 10 + (int) ((line + time / 45L) % 9L);
            context.method_25294(x, line, x + w, line + 1, alpha << 24 | 0x7AA8A8);
        }
        for (int i = 0; i < Math.max(12, w / 12); i++) {
            int px = x + Math.floorMod(i * 43 + (int) (time / 31L), Math.max(1, w));
            int py = y + Math.floorMod(i * 61 + (int) (time / 47L), Math.max(1, h));
            context.method_25294(px, py, Math.min(x + w, px + 2), Math.min(y + h, py + 1), 0x2264FFFF);
        }
        context.method_25294(x, y, x + w, y + h, 0x10000000);
        context.method_44380();
        SurveillanceTabletClient.renderThermalOccludedPlayers(context, x, y, w, h);
    }

    private void renderPortableOverlay(class_332 context, int x, int y, int w, int h) {
        context.method_44379(x, y, x + w, y + h);
        // Dividing by 180 makes the stripes jump in steps every 180 ms instead of moving smoothly.
        long frame = System.currentTimeMillis() / 180L;
        context.method_25294(x, y, x + w, y + h, 0x66000000);
        for (int line = y; line < y + h; line += 3) {
            int tone = 60 + (int) Math.abs((line * 19L + frame * 31L) % 110L);
            context.method_25294(x, line, x + w, line + 1, 0x22000000 | (tone << 16) | (tone << 8) | tone);
        }
        context.method_25294(x, y, x + w, y + h, 0x22FFFFFF);
        context.method_44380();
    }

    /**
     * Green tint with scan lines every 4 px and a 2 px band moving 1 px every 10 ms, wrapping at
     * the area height.
     */
    private void renderAdvancedOverlay(class_332 context, int x, int y, int w, int h, int durability) {
        context.method_44379(x, y, x + w, y + h);
        long time = System.currentTimeMillis();
        context.method_25294(x, y, x + w, y + h, 0x1800FF55);
        for (int line = y; line < y + h; line += 4) {
            context.method_25294(x, line, x + w, line + 1, 0x2200FF66);
        }
        int scan = y + (int) ((time / 10L) % Math.max(1, h));
        context.method_25294(x, scan, x + w, Math.min(y + h, scan + 2), 0x4400FF99);
        // At durability 1 or less a large crack is drawn over the feed.
        if (durability <= 1) {
            renderLargeCrack(context, x, y, w, h);
        }
        context.method_44380();
    }

    /**
     * The crack is built from points given as percentages of the area, so it scales with the
     * panel. Four thick segments leave the centre at 58 % by 42 %, three thin branches are added,
     * and then a light tint and a 15 by 15 glint square sit on the centre.
     */
    private void renderLargeCrack(class_332 context, int x, int y, int w, int h) {
        int cx = x + w * 58 / 100;
        int cy = y + h * 42 / 100;
        drawCrackSegment(context, cx, cy, x + w * 17 / 100, y + h * 11 / 100, 4);
        drawCrackSegment(context, cx, cy, x + w * 88 / 100, y + h * 18 / 100, 4);
        drawCrackSegment(context, cx, cy, x + w * 72 / 100, y + h * 86 / 100, 5);
        drawCrackSegment(context, cx, cy, x + w * 28 / 100, y + h * 78 / 100, 3);
        drawCrackSegment(context, x + w * 42 / 100, y + h * 28 / 100, x + w * 25 / 100, y + h * 46 / 100, 2);
        drawCrackSegment(context, x + w * 67 / 100, y + h * 60 / 100, x + w * 91 / 100, y + h * 70 / 100, 2);
        drawCrackSegment(context, x + w * 55 / 100, y + h * 55 / 100, x + w * 49 / 100, y + h * 91 / 100, 2);
        context.method_25294(x, y, x + w, y + h, 0x16000000);
        context.method_25294(cx - 7, cy - 7, cx + 8, cy + 8, 0x66EFFFF0);
    }

    private void drawCrackSegment(class_332 context, int x1, int y1, int x2, int y2, int thickness) {
        // Step count is the larger of the x and y distances, so points are at most one pixel apart
        // along that axis before skipping every second one.
        int steps = Math.max(Math.abs(x2 - x1), Math.abs(y2 - y1));
        // A zero-length segment is skipped; it would also divide by zero when computing t.
        if (steps <= 0) {
            return;
        }
        // Example: (0,0) to (10,4) gives 10 steps and points at i = 0, 2, ..., 10, six in all,
        // each at t = i/10 rounded to whole pixels.
        for (int i = 0; i <= steps; i += 2) {
            float t = (float) i / steps;
            int px = Math.round(x1 + (x2 - x1) * t);
            int py = Math.round(y1 + (y2 - y1) * t);
            // Offset cycles by blocks of 7 steps: i 0 to 6 gives -1, 7 to 13 gives 0, 14 to 20
            // gives 1, and then it repeats, nudging x and y in opposite directions.
            int jitter = ((i / 7) % 3) - 1;
            drawCrackPoint(context, px + jitter, py - jitter, thickness);
        }
    }

    /**
     * Three nested squares: a dark halo one pixel wider, the pale body and a white core of half
     * the thickness (at least 1). Example thickness 4: halo x-5 to x+6, body x-4 to x+5, core x-2
     * to x+3.
     */
    private void drawCrackPoint(class_332 context, int x, int y, int thickness) {
        context.method_25294(x - thickness - 1, y - thickness - 1, x + thickness + 2, y + thickness + 2, 0x66000000);
        context.method_25294(x - thickness, y - thickness, x + thickness + 1, y + thickness + 1, 0xB8EFFFF0);
        context.method_25294(x - Math.max(1, thickness / 2), y - Math.max(1, thickness / 2),
                x + Math.max(2, thickness / 2 + 1), y + Math.max(2, thickness / 2 + 1), 0xFFFFFFFF);
    }

    private void renderPinholeOverlay(class_332 context, int x, int y, int w, int h) {
        context.method_44379(x, y, x + w, y + h);
        // Dark overlay whose grey bands are 4 px tall every 6 px, stepping every 220 ms; the band
        // bottom is clamped to the area edge.
        long frame = System.currentTimeMillis() / 220L;
        context.method_25294(x, y, x + w, y + h, 0x77000000);
        for (int row = y; row < y + h; row += 6) {
            int tone = 30 + (int) Math.abs((row * 11L + frame * 17L) % 80L);
            context.method_25294(x, row, x + w, Math.min(y + h, row + 4), 0x26000000 | (tone << 16) | (tone << 8) | tone);
        }
        context.method_25294(x, y, x + w, y + h, 0x33080808);
        context.method_44380();
    }

    /**
     * Layers, all very faint: a green tint, dark lines every 4 px, a 5 px band rolling 1 px per 17
     * ms, light lines every 19 px and columns every 31 px, then max(14, w/8) moving specks.
     */
    private void renderCrtOverlay(class_332 context, int x, int y, int w, int h) {
        context.method_44379(x, y, x + w, y + h);
        long time = System.currentTimeMillis();
        context.method_25294(x, y, x + w, y + h, 0x07001200);
        for (int line = y; line < y + h; line += 4) {
            context.method_25294(x, line, x + w, line + 1, 0x13000000);
        }
        int roll = y + (int) ((time / 17L) % Math.max(1, h));
        context.method_25294(x, roll, x + w, Math.min(y + h, roll + 5), 0x1808FF88);
        for (int line = y + 2; line < y + h; line += 19) {
            int alpha = 4 + Math.abs((line * 13 + (int) (time / 41L)) % 6);
            context.method_25294(x, line, x + w, line + 1, alpha << 24 | 0xD9FFE1);
        }
        for (int col = x; col < x + w; col += 31) {
            int alpha = 3 + Math.abs((col * 17 + (int) (time / 53L)) % 5);
            context.method_25294(col, y, col + 1, y + h, alpha << 24 | 0xFFFFFF);
        }
        for (int i = 0; i < Math.max(14, w / 8); i++) {
            int px = x + Math.floorMod(i * 37 + (int) (time / 23L), Math.max(1, w));
            int py = y + Math.floorMod(i * 53 + (int) (time / 31L), Math.max(1, h));
            int tone = 150 + Math.floorMod(i * 29 + (int) (time / 47L), 80);
            context.method_25294(px, py, Math.min(x + w, px + 2), Math.min(y + h, py + 1), 0x20000000 | (tone << 16) | (tone << 8) | tone);
        }
        context.method_25294(x, y, x + w, y + h, 0x05000000);
        context.method_44380();
    }

    private void renderRobotBlueprintOverlay(class_332 context, int x, int y, int w, int h, boolean nightVision) {
        context.method_44379(x, y, x + w, y + h);
        long time = System.currentTimeMillis();
        // Night vision uses a lighter base tint and brighter specks, and adds one more wash at the
        // end.
        int base = nightVision ? 0x0B7DDCFF : 0x080046C8;
        context.method_25294(x, y, x + w, y + h, base);
        for (int line = y; line < y + h; line += 3) {
            context.method_25294(x, line, x + w, line + 1, 0x1000D6FF);
        }
        int scan = y + (int) ((time / 12L) % Math.max(1, h));
        context.method_25294(x, Math.max(y, scan - 1), x + w, Math.min(y + h, scan + 2), 0x26E8FFFF);
        // Grid lines every 18 px drift slowly: the start offset floorMod(time/70, 18) moves them 1
        // px every 70 ms and wraps after 18.
        for (int col = x + Math.floorMod((int) (time / 70L), 18); col < x + w; col += 18) {
            context.method_25294(col, y, col + 1, y + h, 0x11EBFFFF);
        }
        for (int row = y + Math.floorMod((int) (time / 80L), 18); row < y + h; row += 18) {
            context.method_25294(x, row, x + w, row + 1, 0x11EBFFFF);
        }
        for (int i = 0; i < Math.max(24, w / 5); i++) {
            int px = x + Math.floorMod(i * 23 + (int) (time / 19L), Math.max(1, w));
            int py = y + Math.floorMod(i * 41 + (int) (time / 29L), Math.max(1, h));
            int alpha = nightVision ? 0x2A : 0x22;
            context.method_25294(px, py, Math.min(x + w, px + 2), Math.min(y + h, py + 2), (alpha << 24) | 0xE6FFFF);
        }
        // Eight 24 px streaks, clamped to the right and bottom edges of the area.
        for (int i = 0; i < 8; i++) {
            int px = x + Math.floorMod(i * 71 + (int) (time / 37L), Math.max(1, w));
            int py = y + Math.floorMod(i * 43 + (int) (time / 43L), Math.max(1, h));
            context.method_25294(px, py, Math.min(x + w, px + 24), Math.min(y + h, py + 1), 0x44FFFFFF);
        }
        if (nightVision) {
            context.method_25294(x, y, x + w, y + h, 0x0EF4FFFF);
        }
        context.method_44380();
    }
}
