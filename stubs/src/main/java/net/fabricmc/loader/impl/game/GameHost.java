// Stand-in for Fabric Loader's game provider: creates the mods' entrypoints, runs the server loop and the console.
package net.fabricmc.loader.impl.game;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Consumer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.maxhenkel.voicechat.api.VoicechatPlugin;
import de.maxhenkel.voicechat.plugins.impl.VoiceServer;

import dev.doctor4t.wathe.block.TrimmedBedBlock;
import dev.doctor4t.wathe.block_entity.DoorBlockEntity;
import dev.doctor4t.wathe.block_entity.TrimmedBedBlockEntity;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.impl.launch.Launch;
import net.minecraft.class_1675;
import net.minecraft.class_2244;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_2742;
import net.minecraft.class_2824;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3966;
import net.minecraft.class_4970;
import net.minecraft.server.MinecraftServer;

import org.ladysnake.cca.api.v3.entity.EntityComponentInitializer;
import org.ladysnake.cca.internal.StandInComponents;

public final class GameHost {
    public static MinecraftServer server;
    public static VoiceServer voice;
    private static JsonObject modJson;

    /** The entrypoint objects of one kind named in the mod's fabric.mod.json, created in order. */
    public static List<Object> entrypoints(String kind) throws Exception {
        if (modJson == null) {
            try (Reader reader = new InputStreamReader(GameHost.class.getClassLoader().getResourceAsStream("fabric.mod.json"), StandardCharsets.UTF_8)) {
                modJson = JsonParser.parseReader(reader).getAsJsonObject();
            }
        }
        List<Object> result = new ArrayList<>();
        if (modJson.getAsJsonObject("entrypoints").has(kind)) {
            for (var name : modJson.getAsJsonObject("entrypoints").getAsJsonArray(kind)) {
                result.add(Class.forName(name.getAsString(), true, GameHost.class.getClassLoader()).getConstructor().newInstance());
            }
        }
        return result;
    }

    /** Initialises the stand-in mods and the mod, then starts a server with one world in the game folder. */
    public static MinecraftServer startServer() throws Exception {
        for (Object init : entrypoints("cardinal-components")) StandInComponents.registerEntityInitializer((EntityComponentInitializer) init);
        new dev.doctor4t.wathe.Wathe().onInitialize();
        new org.agmas.harpymodloader.Harpymodloader().onInitialize();
        new org.agmas.noellesroles.Noellesroles().onInitialize();
        new org.BsXinQin.kinswathe.KinsWathe().onInitialize();
        new pro.fazeclan.river.stupid_express.StupidExpress().onInitialize();
        for (Object init : entrypoints("main")) ((ModInitializer) init).onInitialize();
        voice = new VoiceServer();
        for (Object plugin : entrypoints("voicechat")) voice.register((VoicechatPlugin) plugin);
        server = new MinecraftServer(FabricLoader.getInstance().getGameDir());
        server.start();
        Launch.audit();
        return server;
    }

    /** Runs one console line on the server thread: join, as, tick, or a command as the console. */
    public static void console(String line) {
        String[] words = line.trim().split(" ", 3);
        switch (words[0]) {
            case "" -> {}
            case "join" -> server.method_3760().join(words[1]);
            case "leave" -> server.method_3760().leave(words[1]);
            case "tick" -> {
                for (int i = Integer.parseInt(words[1]); i > 0; i--) server.tick();
            }
            case "as" -> {
                class_3222 player = server.method_3760().method_14566(words[1]);
                if (player == null) MinecraftServer.output.accept("No player named " + words[1]);
                else server.method_3734().run(player.method_5671(), words.length > 2 ? words[2] : "");
            }
            case "tp", "block", "hit" -> place(line.trim().split(" "));
            case "bed", "door" -> furnish(line.trim().split(" "));
            default -> server.method_3734().run(server.getCommandSource(), line.trim());
        }
    }

    /**
     * Host lines for the world around the players: tp <name> <x> <y> <z> [<yaw> <pitch>] moves a player; block <x> <y> <z>
     * puts a plain solid block there (a wall); hit <name> makes that player attack what it looks at, as its client would.
     */
    private static void place(String[] a) {
        if (a[0].equals("block")) {
            server.method_30002().method_8652(new class_2338(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3])),
                    new class_2248(class_4970.class_2251.method_9637()).method_9564(), 3);
            return;
        }
        class_3222 player = server.method_3760().method_14566(a[1]);
        if (player == null) {
            MinecraftServer.output.accept("No player named " + a[1]);
        } else if (a[0].equals("tp")) {
            player.method_14251(player.method_51469(), Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]),
                    a.length > 6 ? Float.parseFloat(a[5]) : player.method_36454(), a.length > 6 ? Float.parseFloat(a[6]) : player.method_36455());
        } else if (class_1675.method_49998(player, entity -> true, 4.5) instanceof class_3966 hit) {
            player.field_13987.method_12062(class_2824.attack(hit.method_17782()));
        }
    }

    /** bed <x> <y> <z> puts a Wathe bed there (its head; the foot south of it); door <x> <y> <z> a Wathe train door. */
    private static void furnish(String[] a) {
        class_3218 world = server.method_30002();
        class_2338 pos = new class_2338(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3]));
        if (a[0].equals("door")) {
            class_2680 state = new class_2248(class_4970.class_2251.method_9637()).method_9564();
            world.method_8652(pos, state, 3);
            world.method_8438(new DoorBlockEntity(pos, state));
            return;
        }
        class_2680 head = new TrimmedBedBlock(class_4970.class_2251.method_9637()).method_9564()
                .method_11657(class_2244.field_9967, class_2742.field_12560).method_11657(class_2244.field_11177, class_2350.field_11043);
        world.method_8652(pos, head, 3);
        world.method_8652(pos.method_10093(class_2350.field_11035), head.method_11657(class_2244.field_9967, class_2742.field_12557), 3);
        world.method_8438(new TrimmedBedBlockEntity(pos, head));
    }

    /** The dedicated server: 20 ticks a second, console lines run between ticks; stops at "stop-server" or end of input. */
    public static void runServer() throws Exception {
        startServer();
        runConsole("Server started. Type commands, 'join <name>', 'as <name> <command>', 'tick <n>', 'stop-server'.",
                GameHost::console, () -> server.tick(), false);
    }

    /** The client with its integrated server in this process; one console line per tick, as typed by a player. */
    public static void runClient() throws Exception {
        startServer();
        ClientHost.start(server, "Player");
        runConsole("Client started as Player. Type 'key <key>', 'type <text>', 'use', 'attack', 'look <player>', 'slot <1-9>', 'click <x> <y>', 'scroll <amount>', 'frame', server lines, 'stop-server'.",
                ClientHost::console, ClientHost::tick, true);
    }

    /** Reads standard input on its own thread; lines run on this one between ticks, 20 ticks a second. */
    private static void runConsole(String banner, Consumer<String> handler, Runnable tick, boolean linePerTick) throws InterruptedException {
        LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) lines.add(line);
            } catch (Exception ignored) {
            }
            lines.add("stop-server");
        }, "console");
        reader.setDaemon(true);
        reader.start();
        MinecraftServer.output.accept(banner);
        long next = System.nanoTime();
        while (true) {
            for (String line; (line = lines.poll()) != null; ) {
                if (line.trim().equals("stop-server")) return;
                MinecraftServer.output.accept("> " + line);
                try {
                    handler.accept(line);
                } catch (RuntimeException e) {
                    MinecraftServer.output.accept("Error: " + e);
                }
                if (linePerTick) break;
            }
            tick.run();
            next += 50_000_000L;
            long wait = next - System.nanoTime();
            if (wait > 0) Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
        }
    }
}
