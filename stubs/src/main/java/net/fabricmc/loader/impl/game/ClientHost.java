// Stand-in for Fabric Loader's client start: the game window's side, joined to the integrated server in this process, and its console.
package net.fabricmc.loader.impl.game;

import static java.util.Map.entry;

import java.util.Map;

import dev.doctor4t.wathe.client.WatheClient;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1297;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_634;
import net.minecraft.class_636;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.server.MinecraftServer;

import org.agmas.noellesroles.client.NoellesrolesClient;
import org.ladysnake.cca.internal.StandInComponents;
import org.lwjgl.glfw.GLFW;

public final class ClientHost {
    private static final Map<String, Integer> KEYS = Map.ofEntries(entry("space", GLFW.GLFW_KEY_SPACE),
            entry("enter", GLFW.GLFW_KEY_ENTER), entry("escape", GLFW.GLFW_KEY_ESCAPE), entry("tab", GLFW.GLFW_KEY_TAB),
            entry("backspace", GLFW.GLFW_KEY_BACKSPACE), entry("left", GLFW.GLFW_KEY_LEFT), entry("right", GLFW.GLFW_KEY_RIGHT),
            entry("up", GLFW.GLFW_KEY_UP), entry("down", GLFW.GLFW_KEY_DOWN), entry("left_alt", GLFW.GLFW_KEY_LEFT_ALT),
            entry("left_shift", GLFW.GLFW_KEY_LEFT_SHIFT));
    public static class_310 client;
    private static class_3222 serverPlayer;

    /**
     * The client, its world copying the server's overworld, components and payloads wired to it; Wathe's and the
     * mod's client entrypoints; then the local player joins the server and gets its client copy.
     */
    public static void start(MinecraftServer server, String name) throws Exception {
        client = new class_310();
        class_3218 overworld = server.method_30002();
        class_638 world = new class_638(client, overworld.method_27983());
        client.field_1687 = world;
        StandInComponents.clientMirror = provider -> provider == overworld ? world
                : provider instanceof class_1297 entity && entity.method_37908() == overworld ? world.method_8469(entity.method_5628()) : null;
        ServerPlayNetworking.clientSink = (player, payload) -> {
            if (player.method_7334().getName().equals(name)) ClientPlayNetworking.deliver(payload);
        };
        new WatheClient().onInitializeClient();
        new NoellesrolesClient().onInitializeClient();
        for (Object init : GameHost.entrypoints("client")) ((ClientModInitializer) init).onInitializeClient();
        serverPlayer = server.method_3760().join(name);
        class_634 connection = new class_634(serverPlayer);
        client.field_1724 = new class_746(client, world, connection);
        client.field_1761 = new class_636(client, connection);
        follow();
    }

    /** One tick of the integrated server, then the client world follows it and the client ticks. */
    public static void tick() {
        GameHost.server.tick();
        follow();
        client.tick();
    }

    private static void follow() {
        client.field_1687.follow(GameHost.server.method_30002());
        client.field_1724.field_3944.updatePlayerList(GameHost.server.method_3760().method_14571());
    }

    /** The window's console lines; anything else is a server line. */
    public static void console(String line) {
        String[] words = line.trim().split(" ");
        switch (words[0]) {
            case "key" -> key(words[1], words.length > 2 ? words[2] : "");
            case "type" -> line.trim().substring(4).trim().chars().forEach(c -> client.keyboard.method_1457(client.method_22683().method_4490(), c, 0));
            case "use" -> {
                if (words.length > 1) {
                    // use <name> is the server's line for another player.
                    GameHost.console(line);
                    return;
                }
                client.updateCrosshairTarget();
                client.doItemUse();
            }
            case "attack" -> {
                client.updateCrosshairTarget();
                client.method_1536();
            }
            case "look" -> look(words[1], words.length > 2 ? Double.parseDouble(words[2]) : 1.5);
            case "slot" -> {
                int slot = Integer.parseInt(words[1]) - 1;
                serverPlayer.method_31548().field_7545 = slot;
                client.field_1724.method_31548().field_7545 = slot;
            }
            case "click" -> {
                client.mouseX = Integer.parseInt(words[1]);
                client.mouseY = Integer.parseInt(words[2]);
                if (client.field_1755 != null) client.field_1755.method_25402(client.mouseX, client.mouseY, 0);
            }
            case "scroll" -> {
                if (client.field_1755 != null) client.field_1755.method_25401(client.mouseX, client.mouseY, 0, Double.parseDouble(words[1]));
            }
            case "frame" -> frame(words.length > 1 && words[1].equals("fills"));
            case "tick" -> {
                for (int i = Integer.parseInt(words[1]); i > 0; i--) tick();
            }
            default -> GameHost.console(line);
        }
    }

    /**
     * Presses the key (a character, or space, enter, escape, tab, backspace, left, right, up, down, left_alt,
     * left_shift):
     * key down, the typed character for a character key, key up; "down" or "up" after the key does only that half.
     */
    private static void key(String name, String half) {
        Integer code = name.length() == 1 ? Integer.valueOf(Character.toUpperCase(name.charAt(0))) : KEYS.get(name);
        if (code == null) {
            MinecraftServer.output.accept("Unknown key " + name);
            return;
        }
        long window = client.method_22683().method_4490();
        if (!half.equals("up")) {
            client.keyboard.method_1466(window, code, 0, GLFW.GLFW_PRESS, 0);
            if (name.length() == 1) client.keyboard.method_1457(window, name.charAt(0), 0);
        }
        if (!half.equals("down")) client.keyboard.method_1466(window, code, 0, GLFW.GLFW_RELEASE, 0);
    }

    /**
     * Stands the local player the given distance from the named player (on the side it already stands, else
     * south) and turns it to face that player's middle, on the server and in the client copy.
     */
    private static void look(String name, double distance) {
        class_3222 target = GameHost.server.method_3760().method_14566(name);
        if (target == null) {
            MinecraftServer.output.accept("No player named " + name);
            return;
        }
        double dx = serverPlayer.method_23317() - target.method_23317(), dz = serverPlayer.method_23321() - target.method_23321();
        double length = Math.sqrt(dx * dx + dz * dz);
        if (length < 1.0E-3) {
            dx = 0;
            dz = length = 1;
        }
        double x = target.method_23317() + dx / length * distance, z = target.method_23321() + dz / length * distance;
        double dy = target.method_23318() + target.method_17682() / 2 - (target.method_23318() + serverPlayer.method_23320() - serverPlayer.method_23318());
        float yaw = (float) Math.toDegrees(Math.atan2(dx, -dz));
        float pitch = (float) -Math.toDegrees(Math.atan2(dy, distance));
        serverPlayer.method_5808(x, target.method_23318(), z, yaw, pitch);
        client.field_1724.method_5808(x, target.method_23318(), z, yaw, pitch);
        client.updateCrosshairTarget();
    }

    /** Draws a frame and prints what each part drew (world, HUD, screen), fills counted unless asked for. */
    private static void frame(boolean withFills) {
        class_332 context = client.render();
        if (client.field_1773.method_3183() != null) MinecraftServer.output.accept("post effect " + client.field_1773.method_3183().id()
                + " (passes " + String.join(", ", client.field_1773.method_3183().passes()) + ")");
        if (client.lightmap.nightVision > 0) MinecraftServer.output.accept("night vision " + client.lightmap.nightVision);
        int fills = 0;
        for (String line : context.drawn) {
            if (line.startsWith("fill ") && !withFills) {
                fills++;
                continue;
            }
            boolean part = line.equals("world") || line.equals("hud") || line.startsWith("screen ");
            if (part && fills > 0) MinecraftServer.output.accept("  " + fills + " fills");
            if (part) fills = 0;
            MinecraftServer.output.accept(part ? line : "  " + line);
        }
        if (fills > 0) MinecraftServer.output.accept("  " + fills + " fills");
    }
}
