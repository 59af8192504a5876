/*
 * Holds the client-side state of the surveillance tablet. It opens or updates
 * SurveillanceTabletScreen from server payloads, and it stores the camera pose and type that the
 * screen sets. Setters call updateCameraHighlights and updateActiveShader, so effects follow the
 * state. The effects are glow on players the camera can see, with each player's earlier glow flag
 * restored later, a post-processing shader chosen from the flags, and heat silhouettes for players
 * behind cover. All state is static. setViewing(false) resets the view flags, camera type,
 * highlights and shader.
 */
package com.fentelio.client;

import com.fentelio.FenteLio;
import com.fentelio.client.mixin.GameRendererPostProcessorInvoker;
import com.fentelio.util.SurveillanceCameraStatusPayload;
import com.fentelio.util.SurveillanceCameraType;
import com.fentelio.util.SurveillanceTabletOpenPayload;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_3959;

@Environment(EnvType.CLIENT)
public final class SurveillanceTabletClient {
    private static final class_2960 ROBOT_BLUEPRINT_SHADER = FenteLio.id("shaders/post/robot_blueprint.json");
    private static final class_2960 THERMAL_SHADER = FenteLio.id("shaders/post/thermal_camera.json");

    /**
     * Gates the getters, so stale flags have no effect once viewing ends.
     */
    private static boolean viewing;
    private static boolean blueprintView;
    private static boolean robotNightVision;
    /**
     * Only applies while not viewing. setViewing(false) does not reset it.
     */
    private static boolean robotBlueprintOverride;
    /**
     * Shader currently loaded by this class, used to skip reloading the same one.
     */
    private static class_2960 activeShader;
    private static SurveillanceCameraType cameraType = SurveillanceCameraType.NORMAL;
    /**
     * Camera pose from setCameraView. It is used for range, view cone, line-of-sight and
     * projection.
     */
    private static double cameraX;
    private static double cameraY;
    private static double cameraZ;
    private static float cameraYaw;
    private static float cameraPitch;
    /**
     * Entity id mapped to its glow flag before highlighting, written back when the player stops
     * qualifying or highlights are cleared.
     */
    private static final Map<Integer, Boolean> PREVIOUS_GLOWING = new HashMap<>();

    /**
     * Thermal reaches 80 blocks, and its minimum cosine of -0.10 allows about 96 degrees off the
     * look direction.
     */
    private static final double THERMAL_RANGE = 80.0D;
    private static final double THERMAL_DOT = -0.10D;
    /**
     * Advanced reaches 18 blocks, and a cosine of 0.42 limits it to about 65 degrees off the look
     * direction.
     */
    private static final double ADVANCED_RANGE = 18.0D;
    private static final double ADVANCED_DOT = 0.42D;

    private SurveillanceTabletClient() {
    }

    public static void init() {
        // Both receivers defer to the client thread with execute before touching screens.
        ClientPlayNetworking.registerGlobalReceiver(SurveillanceTabletOpenPayload.ID, (payload, context) -> {
            context.client().execute(() -> open(payload));
        });
        ClientPlayNetworking.registerGlobalReceiver(SurveillanceCameraStatusPayload.ID, (payload, context) -> {
            context.client().execute(() -> handleCameraStatus(payload));
        });
    }

    private static void open(SurveillanceTabletOpenPayload payload) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null) {
            return;
        }

        // An already open tablet screen is reused via replacePayload instead of being replaced.
        if (client.field_1755 instanceof SurveillanceTabletScreen) {
            ((SurveillanceTabletScreen) client.field_1755).replacePayload(payload);
            return;
        }

        client.method_1507(new SurveillanceTabletScreen(payload));
    }

    private static void handleCameraStatus(SurveillanceCameraStatusPayload payload) {
        class_310 client = class_310.method_1551();
        // Status updates are dropped while the tablet screen is not open.
        if (client.field_1755 instanceof SurveillanceTabletScreen) {
            ((SurveillanceTabletScreen) client.field_1755).updateCameraStatus(
                    payload.cameraId(), payload.durability(), payload.broken()
            );
        }
    }

    public static void setViewing(boolean viewing) {
        SurveillanceTabletClient.viewing = viewing;
        // Glow is restored before the shader is removed. The shader is removed by passing null
        // directly, not through updateActiveShader.
        if (!viewing) {
            blueprintView = false;
            robotNightVision = false;
            cameraType = SurveillanceCameraType.NORMAL;
            clearCameraHighlights();
            updatePostProcessor(null);
        }
    }

    public static boolean isViewing() {
        return viewing;
    }

    public static void setBlueprintView(boolean enabled) {
        blueprintView = enabled;
        updateActiveShader();
    }

    public static boolean isBlueprintView() {
        return viewing && blueprintView;
    }

    public static void setRobotNightVision(boolean enabled) {
        robotNightVision = enabled;
    }

    public static boolean hasRobotNightVision() {
        return viewing && robotNightVision;
    }

    public static void setRobotBlueprintOverride(boolean enabled) {
        // A repeated true still calls updateActiveShader, so the shader is reloaded if method_3183
        // has become null. A repeated false does nothing.
        if (robotBlueprintOverride == enabled) {
            if (enabled) {
                updateActiveShader();
            }
            return;
        }
        robotBlueprintOverride = enabled;
        updateActiveShader();
    }

    public static void setCameraType(SurveillanceCameraType type) {
        // Highlights are updated before the shader, using the new type.
        cameraType = type;
        updateCameraHighlights();
        updateActiveShader();
    }

    public static void setCameraView(SurveillanceTabletOpenPayload.CameraView camera) {
        // A null camera resets the type and highlights but keeps the last pose.
        if (camera == null) {
            cameraType = SurveillanceCameraType.NORMAL;
            clearCameraHighlights();
            updateActiveShader();
            return;
        }
        cameraType = SurveillanceCameraType.byId(camera.cameraType());
        cameraX = camera.x();
        cameraY = camera.y();
        cameraZ = camera.z();
        cameraYaw = camera.yaw();
        cameraPitch = camera.pitch();
        updateCameraHighlights();
        updateActiveShader();
    }

    public static SurveillanceCameraType getCameraType() {
        return viewing ? cameraType : SurveillanceCameraType.NORMAL;
    }

    public static boolean isThermalView() {
        return viewing && cameraType == SurveillanceCameraType.THERMAL;
    }

    /**
     * Amber for thermal, green for advanced, otherwise the colour passed in.
     */
    public static int cameraOutlineColor(int original) {
        if (isThermalView()) return 0xFFB000;
        if (isAdvancedCameraView()) return 0x33FF55;
        return original;
    }

    public static boolean shouldRenderThermalHeatLayer(class_1657 player) {
        return false;
    }

    /**
     * Returns at once unless in thermal view with a world. Each player that passes
     * shouldHighlight, is in front of the camera and has no line of sight is projected into the
     * given rectangle and drawn as a heat silhouette.
     */
    public static void renderThermalOccludedPlayers(class_332 context, int x, int y, int width, int height) {
        class_310 client = class_310.method_1551();
        if (!isThermalView() || client.field_1687 == null) return;

        class_243 camera = new class_243(cameraX, cameraY, cameraZ);
        // Builds a camera basis. right is forward × worldUp, and up is right × forward.
        class_243 forward = rotationVector(cameraPitch, cameraYaw).method_1029();
        class_243 worldUp = new class_243(0.0D, 1.0D, 0.0D);
        class_243 right = forward.method_1036(worldUp).method_1029();
        class_243 up = right.method_1036(forward).method_1029();
        // Holds 1/tan(35°), about 1.43, the projection scale for a 70-degree field of view.
        double tanHalfFov = 1.0D / Math.tan(Math.toRadians(35.0D));

        // method_44379 gets the rectangle, and method_44380 runs after the loop, so every
        // silhouette is drawn between the two calls.
        context.method_44379(x, y, x + width, y + height);
        for (class_1657 player : client.field_1687.method_18456()) {
            if (!shouldHighlight(player)) continue;
            // Aims at a point 52 percent of method_17682 above method_19538.
            class_243 target = player.method_19538().method_1031(0.0D, player.method_17682() * 0.52D, 0.0D);
            class_243 delta = target.method_1020(camera);
            // Distance along the forward axis. Values of 0.35 or less are skipped below, which
            // keeps the divisions positive and away from zero.
            double depth = delta.method_1026(forward);
            // Only players behind cover are drawn as heat silhouettes
            if (depth <= 0.35D || hasLineOfSight(camera, player.method_33571(), player)) continue;

            // For example, a right offset of 2 at depth 4 gives 0.5 × 1.43 ≈ 0.714. In a 200-wide
            // rectangle at x 0, that gives screenX = 100 + 71 = 171.
            double sx = (delta.method_1026(right) / depth) * tanHalfFov;
            double sy = (delta.method_1026(up) / depth) * tanHalfFov;
            int screenX = x + width / 2 + (int) Math.round(sx * width * 0.5D);
            // Subtracted because screen y grows downward.
            int screenY = y + height / 2 - (int) Math.round(sy * height * 0.5D);
            // Points up to 20 pixels outside horizontally or 28 vertically are still drawn, so
            // silhouettes at the edge show partly.
            if (screenX < x - 20 || screenX > x + width + 20 || screenY < y - 28 || screenY > y + height + 28) {
                continue;
            }

            // Depth below 2.5 is treated as 2.5, and 260/scale is bounded by method_15340 with 7
            // and 48. Depth 10 gives height 26 and width 8. Depth 2 gives 104, held at 48.
            double scale = Math.max(2.5D, depth);
            int bodyHeight = class_3532.method_15340((int) Math.round(260.0D / scale), 7, 48);
            int bodyWidth = Math.max(4, bodyHeight / 3);
            drawThermalBody(context, screenX, screenY, bodyWidth, bodyHeight);
        }
        context.method_44380();
    }

    private static boolean isAdvancedCameraView() {
        return viewing && cameraType == SurveillanceCameraType.ADVANCED;
    }

    private static void updateCameraHighlights() {
        class_310 client = class_310.method_1551();
        // Reads as (not thermal and not advanced) or no world. Either case restores every recorded
        // glow flag.
        if (!isThermalView() && !isAdvancedCameraView() || client.field_1687 == null) {
            clearCameraHighlights();
            return;
        }

        Set<Integer> active = new HashSet<>();
        for (class_1657 player : client.field_1687.method_18456()) {
            if (!shouldHighlight(player)) continue;
            active.add(player.method_5628());
            // putIfAbsent keeps the first recorded flag, so later passes never overwrite it with
            // the true set on the next line.
            PREVIOUS_GLOWING.putIfAbsent(player.method_5628(), player.method_5851());
            player.method_5834(true);
        }

        // Ids not highlighted this pass get their recorded flag back and are removed. If the
        // entity is gone, the entry is only removed.
        PREVIOUS_GLOWING.entrySet().removeIf(entry -> {
            if (active.contains(entry.getKey())) return false;
            class_1297 entity = client.field_1687.method_8469(entry.getKey());
            if (entity != null) {
                entity.method_5834(entry.getValue());
            }
            return true;
        });
    }

    private static boolean shouldHighlight(class_1657 player) {
        // Players whose method_31481 or method_5767 is true are never highlighted.
        if (player.method_31481() || player.method_5767()) return false;

        class_243 origin = new class_243(cameraX, cameraY, cameraZ);
        class_243 target = player.method_33571();
        class_243 delta = target.method_1020(origin);
        double range = isThermalView() ? THERMAL_RANGE : ADVANCED_RANGE;
        // Compares squared lengths. For advanced view, a squared distance above 324 fails.
        if (delta.method_1027() > range * range) return false;

        class_243 look = rotationVector(cameraPitch, cameraYaw);
        // Cosine between the unit look vector and the unit direction to the target's method_33571
        // point.
        double dot = look.method_1029().method_1026(delta.method_1029());
        if (dot < (isThermalView() ? THERMAL_DOT : ADVANCED_DOT)) return false;
        // Thermal ignores walls, while advanced needs a clear ray. renderThermalOccludedPlayers
        // then draws only the thermal players whose ray is blocked.
        return isThermalView() || hasLineOfSight(origin, target, player);
    }

    private static boolean hasLineOfSight(class_243 origin, class_243 target, class_1657 player) {
        class_239 hit = player.method_37908().method_17742(new class_3959(
                origin, target, class_3959.class_3960.field_17558,
                class_3959.class_242.field_1348, player
        ));
        // Clear when the ray hits nothing, or when the hit point is within 1 block of the target
        // (squared distance under 1).
        return hit.method_17783() == class_239.class_240.field_1333 || hit.method_17784().method_1025(target) < 1.0D;
    }

    /**
     * Layers the shape in draw order: red outlines with yellow fills for head and torso, a white
     * core, red arms, red and yellow legs, and last a faint amber box over the whole figure.
     */
    private static void drawThermalBody(class_332 context, int sx, int sy, int bodyWidth, int bodyHeight) {
        int yellow = 0xEFFF7A00;
        int white = 0xBFFFF02A;
        int red = 0xCCFF2400;
        int headSize = Math.max(3, bodyWidth);
        context.method_25294(sx - headSize / 2 - 1, sy - bodyHeight / 2 - headSize, sx + headSize / 2 + 2, sy - bodyHeight / 2 + 1, red);
        context.method_25294(sx - headSize / 2, sy - bodyHeight / 2 - headSize + 1, sx + headSize / 2 + 1, sy - bodyHeight / 2, yellow);
        context.method_25294(sx - bodyWidth, sy - bodyHeight / 2, sx + bodyWidth + 1, sy + bodyHeight / 4, red);
        context.method_25294(sx - Math.max(1, bodyWidth - 1), sy - bodyHeight / 2 + 1, sx + Math.max(2, bodyWidth), sy + bodyHeight / 4 - 1, yellow);
        context.method_25294(sx - Math.max(1, bodyWidth / 2), sy - bodyHeight / 3, sx + Math.max(2, bodyWidth / 2 + 1), sy + bodyHeight / 5, white);
        int armW = Math.max(1, bodyWidth / 2);
        context.method_25294(sx - bodyWidth - armW - 1, sy - bodyHeight / 3, sx - bodyWidth, sy + bodyHeight / 5, red);
        context.method_25294(sx + bodyWidth + 1, sy - bodyHeight / 3, sx + bodyWidth + armW + 2, sy + bodyHeight / 5, red);
        context.method_25294(sx - bodyWidth, sy + bodyHeight / 4, sx - 1, sy + bodyHeight / 2 + 1, red);
        context.method_25294(sx + 1, sy + bodyHeight / 4, sx + bodyWidth + 1, sy + bodyHeight / 2 + 1, red);
        context.method_25294(sx - bodyWidth + 1, sy + bodyHeight / 4, sx - 1, sy + bodyHeight / 2, yellow);
        context.method_25294(sx + 1, sy + bodyHeight / 4, sx + bodyWidth, sy + bodyHeight / 2, yellow);
        context.method_25294(sx - bodyWidth - 2, sy - bodyHeight / 2 - headSize - 2, sx + bodyWidth + 3, sy + bodyHeight / 2 + 3, 0x22FFB000);
    }

    private static class_243 rotationVector(float pitch, float yaw) {
        // 0.017453292 is π/180, converting degrees to radians. Yaw is negated before use.
        float pitchRad = pitch * 0.017453292F;
        float yawRad = -yaw * 0.017453292F;
        float cosYaw = class_3532.method_15362(yawRad);
        float sinYaw = class_3532.method_15374(yawRad);
        float cosPitch = class_3532.method_15362(pitchRad);
        float sinPitch = class_3532.method_15374(pitchRad);
        return new class_243(sinYaw * cosPitch, -sinPitch, cosYaw * cosPitch);
    }

    private static void clearCameraHighlights() {
        class_310 client = class_310.method_1551();
        // With no world nothing is restored, but the records are still cleared below.
        if (client.field_1687 != null) {
            PREVIOUS_GLOWING.forEach((id, wasGlowing) -> {
                class_1297 entity = client.field_1687.method_8469(id);
                if (entity != null) {
                    entity.method_5834(wasGlowing);
                }
            });
        }
        PREVIOUS_GLOWING.clear();
    }

    /**
     * Priority runs blueprint while viewing, then thermal while viewing, then the override only
     * when not viewing. Otherwise null removes the shader.
     */
    private static void updateActiveShader() {
        class_2960 shader = null;
        if (viewing && blueprintView) {
            shader = ROBOT_BLUEPRINT_SHADER;
        } else if (viewing && cameraType == SurveillanceCameraType.THERMAL) {
            shader = THERMAL_SHADER;
        } else if (!viewing && robotBlueprintOverride) {
            shader = ROBOT_BLUEPRINT_SHADER;
        }

        updatePostProcessor(shader);
    }

    private static void updatePostProcessor(class_2960 shader) {
        class_310 client = class_310.method_1551();
        if (client == null || client.field_1773 == null) return;
        // If method_3183 returns null while a shader is requested, the loaded one is forgotten so
        // it gets loaded again.
        if (shader != null && client.field_1773.method_3183() == null) {
            activeShader = null;
        }
        if (shader != null && shader.equals(activeShader)) return;

        if (shader != null) {
            // A different shader replaces the current one, so method_3207 runs first only when one
            // is recorded.
            if (activeShader != null) {
                client.field_1773.method_3207();
            }
            ((GameRendererPostProcessorInvoker) client.field_1773).fentelio$loadPostProcessor(shader);
            activeShader = shader;
        } else {
            // Null always calls method_3207, even when nothing is recorded.
            client.field_1773.method_3207();
            activeShader = null;
        }
    }
}
