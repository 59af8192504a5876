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

import dev.doctor4t.wathe.api.Role;
import dev.doctor4t.wathe.block.DrinkTrayBlock;
import dev.doctor4t.wathe.block.FoodPlatterBlock;
import dev.doctor4t.wathe.block.TrimmedBedBlock;
import dev.doctor4t.wathe.block_entity.BeveragePlateBlockEntity;
import dev.doctor4t.wathe.block_entity.DoorBlockEntity;
import dev.doctor4t.wathe.block_entity.TrimmedBedBlockEntity;
import dev.doctor4t.wathe.cca.GameWorldComponent;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.impl.launch.Launch;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1675;
import net.minecraft.class_1799;
import net.minecraft.class_2244;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_239;
import net.minecraft.class_2680;
import net.minecraft.class_2742;
import net.minecraft.class_2824;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_3966;
import net.minecraft.class_4970;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

import org.BsXinQin.kinswathe.AbilityPayload;
import org.agmas.noellesroles.Noellesroles;
import org.agmas.noellesroles.vulture.VulturePlayerComponent;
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
            case "tp", "block", "hit", "use", "ability", "speak" -> place(line.trim().split(" "));
            case "bed", "door" -> furnish(line.trim().split(" "));
            default -> server.method_3734().run(server.getCommandSource(), line.trim());
        }
    }

    /**
     * Host lines for the world around the players: tp <name> <x> <y> <z> [<yaw> <pitch>] moves a player; block <x> <y> <z>
     * [<id>] puts a plain solid block there (a wall), or a Wathe food platter (wathe:food_platter, holding bread) or drink
     * tray (wathe:drink_tray, holding cocktails); hit <name> and use <name> make that player attack or use what it looks
     * at, as its client would; ability <name> presses its ability key; speak <name> sends a voice packet from it.
     */
    private static void place(String[] a) {
        if (a[0].equals("block")) {
            class_2338 pos = new class_2338(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3]));
            String id = a.length > 4 ? a[4] : "";
            class_2248 block = switch (id) {
                case "" -> new class_2248(class_4970.class_2251.method_9637());
                case "wathe:food_platter" -> new FoodPlatterBlock(class_4970.class_2251.method_9637());
                case "wathe:drink_tray" -> new DrinkTrayBlock(class_4970.class_2251.method_9637());
                default -> null;
            };
            if (block == null) {
                MinecraftServer.output.accept("Unknown block " + id);
                return;
            }
            server.method_30002().method_8652(pos, block.method_9564(), 3);
            if (block instanceof FoodPlatterBlock) {
                BeveragePlateBlockEntity plate = new BeveragePlateBlockEntity(pos, block.method_9564());
                class_2960 serving = class_2960.method_60654(block instanceof DrinkTrayBlock ? "wathe:cocktail" : "minecraft:bread");
                plate.getStoredItems().add(new class_1799(class_7923.field_41178.method_10223(serving)));
                server.method_30002().method_8438(plate);
            }
            return;
        }
        class_3222 player = server.method_3760().method_14566(a[1]);
        if (player == null) {
            MinecraftServer.output.accept("No player named " + a[1]);
        } else if (a[0].equals("tp")) {
            player.method_14251(player.method_51469(), Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]),
                    a.length > 6 ? Float.parseFloat(a[5]) : player.method_36454(), a.length > 6 ? Float.parseFloat(a[6]) : player.method_36455());
        } else if (a[0].equals("use")) {
            use(player);
        } else if (a[0].equals("ability")) {
            ability(player);
        } else if (a[0].equals("speak")) {
            // The microphone's packet: the speaker's name stands for the audio.
            voice.speak(player, a[1].getBytes(StandardCharsets.UTF_8));
        } else if (class_1675.method_49998(player, entity -> true, 4.5) instanceof class_3966 hit) {
            player.field_13987.method_12062(class_2824.attack(hit.method_17782()));
        }
    }

    /**
     * A right click by the player's client: each hand in turn uses the entity (the interact packet) or block (the
     * interaction manager) it looks at, else its item, until one is taken.
     */
    private static void use(class_3222 player) {
        class_239 target = class_1675.method_49998(player, entity -> true, 4.5);
        for (class_1268 hand : class_1268.values()) {
            if (target instanceof class_3966 hit) {
                player.field_13987.lastUse = class_1269.field_5811;
                player.field_13987.method_12062(class_2824.interact(hit.method_17782(), hand));
                if (accepted(player.field_13987.lastUse)) return;
            }
            if (target instanceof class_3965 hit && hit.method_17783() == class_239.class_240.field_1332
                    && accepted(player.field_13974.method_14262(player, player.method_51469(), player.method_5998(hand), hand, hit))) {
                return;
            }
            if (!player.method_5998(hand).method_7960()
                    && accepted(player.field_13974.method_14256(player, player.method_51469(), player.method_5998(hand), hand))) {
                return;
            }
        }
    }

    private static boolean accepted(class_1269 result) {
        return result == class_1269.field_5812 || result == class_1269.field_21466;
    }

    /** ability <name>: the player presses its role's ability key at what it looks at (kinswathe's packet, or the vulture's eat packet). */
    private static void ability(class_3222 player) {
        Role role = GameWorldComponent.KEY.get(player.method_37908()).getRole(player);
        int target = class_1675.method_49998(player, entity -> true, 4.5) instanceof class_3966 hit ? hit.method_17782().method_5628() : -1;
        if (role == Noellesroles.VULTURE) ServerPlayNetworking.receive(player, new VulturePlayerComponent.EatPayload(target));
        else if (role != null && role.identifier().method_12836().equals("kinswathe")) ServerPlayNetworking.receive(player, new AbilityPayload(target));
        else MinecraftServer.output.accept(player.method_7334().getName() + " has no ability key");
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
