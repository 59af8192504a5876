// Stand-in for Minecraft's Entity (class_1297): only what this mod calls; no physics.
package net.minecraft;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.server.MinecraftServer;

import org.ladysnake.cca.api.v3.component.ComponentProvider;

public abstract class class_1297 implements ComponentProvider {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final class_1299<?> type;
    private final class_1937 world;
    private int id = NEXT_ID.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private float yaw, pitch;
    public float field_5982, field_6004;
    public boolean field_5960;
    public int field_6012;
    protected final class_2945 field_6011;
    private class_243 velocity = class_243.field_1353;
    private class_1297 vehicle;
    private boolean removed, sprinting, sneaking, glowing;

    public class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
        class_2945.class_9222 builder = new class_2945.class_9222();
        method_5693(builder);
        field_6011 = builder.method_56914();
    }

    protected void method_5693(class_2945.class_9222 builder) {
    }

    protected void method_5749(class_2487 nbt) {
    }

    protected void method_5652(class_2487 nbt) {
    }

    /**
     * Minecraft's tick runs the whole base tick (fire, portals, fluids and more); here a tick only
     * counts the age up.
     */
    public void method_5773() {
        field_6012++;
    }

    public class_1299<?> method_5864() {
        return type;
    }

    public class_1937 method_37908() {
        return world;
    }

    public MinecraftServer method_5682() {
        return world.method_8503();
    }

    public int method_5628() {
        return id;
    }

    /** Host API (the game's setId): a client copy takes its server entity's id. */
    public void setId(int id) {
        this.id = id;
    }

    public UUID method_5667() {
        return uuid;
    }

    public String method_5845() {
        return uuid.toString();
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    /** Eyes sit at nine tenths of the height (1.62 for a player). */
    public double method_23320() {
        return y + type.height * 0.9;
    }

    public class_243 method_19538() {
        return new class_243(x, y, z);
    }

    public class_243 method_33571() {
        return new class_243(x, method_23320(), z);
    }

    public class_2338 method_24515() {
        return class_1937.blockPos(x, y, z);
    }

    public class_238 method_5829() {
        double half = type.width / 2;
        return new class_238(x - half, y, z - half, x + half, y + type.height, z + half);
    }

    public void method_5814(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void method_5859(double x, double y, double z) {
        method_5814(x, y, z);
    }

    public void method_5808(double x, double y, double z, float yaw, float pitch) {
        method_5814(x, y, z);
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public float method_17682() {
        return type.height;
    }

    /** The horizontal direction the yaw points to (0 south, 90 west, 180 north, 270 east). */
    public class_2350 method_5735() {
        return switch (Math.floorMod(Math.round(yaw / 90.0F), 4)) {
            case 0 -> class_2350.field_11035;
            case 1 -> class_2350.field_11039;
            case 2 -> class_2350.field_11043;
            default -> class_2350.field_11034;
        };
    }

    /** Nothing turns invisible here. */
    public boolean method_5767() {
        return false;
    }

    /** The entity's saved data (only its own custom data here). */
    public class_2487 method_5647(class_2487 nbt) {
        method_5652(nbt);
        return nbt;
    }

    public float method_36454() {
        return yaw;
    }

    public float method_36455() {
        return pitch;
    }

    public void method_36456(float yaw) {
        this.yaw = yaw;
    }

    public void method_36457(float pitch) {
        this.pitch = pitch;
    }

    /**
     * The tickDelta argument is ignored: Minecraft interpolates between the previous and current
     * pitch and yaw, while this uses only the current ones.
     */
    public class_243 method_5828(float tickDelta) {
        double pitchRad = pitch * Math.PI / 180, yawRad = -yaw * Math.PI / 180;
        return new class_243(Math.sin(yawRad) * Math.cos(pitchRad), -Math.sin(pitchRad), Math.cos(yawRad) * Math.cos(pitchRad));
    }

    /** The first block on the line of sight, or a miss at its end. */
    public class_239 method_5745(double maxDistance, float tickDelta, boolean includeFluids) {
        class_243 start = method_33571();
        class_243 end = start.method_1019(method_5828(tickDelta).method_1021(maxDistance));
        // Unlike Minecraft, includeFluids is ignored and the ray always uses the same fluid
        // handling, and it always starts at the current eye position, whatever the tickDelta.
        return world.method_17742(new class_3959(start, end, class_3959.class_3960.field_17558, class_3959.class_242.field_1348, this));
    }

    public class_243 method_18798() {
        return velocity;
    }

    public void method_18799(class_243 velocity) {
        this.velocity = velocity;
    }

    public void method_18800(double x, double y, double z) {
        velocity = new class_243(x, y, z);
    }

    public double method_5649(double x, double y, double z) {
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double method_5707(class_243 pos) {
        return method_5649(pos.field_1352, pos.field_1351, pos.field_1350);
    }

    public double method_5858(class_1297 other) {
        return method_5649(other.x, other.y, other.z);
    }

    public float method_5739(class_1297 other) {
        return (float) Math.sqrt(method_5858(other));
    }

    public boolean method_31481() {
        return removed;
    }

    /** Removes the entity from its world at once. */
    public void method_31472() {
        removed = true;
        world.removeEntity(this);
    }

    /** No physics: nothing ever lands. */
    public boolean method_24828() {
        return false;
    }

    public boolean method_5624() {
        return sprinting;
    }

    public void method_5728(boolean sprinting) {
        this.sprinting = sprinting;
    }

    public boolean method_5715() {
        return sneaking;
    }

    public void method_5660(boolean sneaking) {
        this.sneaking = sneaking;
    }

    public boolean method_5851() {
        return glowing;
    }

    public void method_5834(boolean glowing) {
        this.glowing = glowing;
    }

    /** Nothing falls here anyway. */
    public void method_5875(boolean noGravity) {
    }

    public boolean method_5765() {
        return vehicle != null;
    }

    /**
     * Minecraft checks whether riding is allowed, can return false, and adds the entity to the
     * vehicle's passengers; here the vehicle is only stored and true is always returned.
     */
    public boolean method_5804(class_1297 vehicle) {
        this.vehicle = vehicle;
        return true;
    }

    public boolean method_7325() {
        return false;
    }

    public boolean method_5732() {
        return false;
    }

    public boolean method_5863() {
        return false;
    }

    /** True when the entity handled the attack itself. */
    public boolean method_5698(class_1297 attacker) {
        return false;
    }

    public boolean method_5643(class_1282 source, float amount) {
        return false;
    }

    public void method_5694(class_1657 player) {
    }

    public class_8109 method_48923() {
        return world.method_48963();
    }

    public class_5819 method_59922() {
        return world.field_9229;
    }

    public class_1799 method_59958() {
        return class_1799.field_8037;
    }

    /** Sounds are not played anywhere. */
    public void method_5783(class_3414 sound, float volume, float pitch) {
    }
}
