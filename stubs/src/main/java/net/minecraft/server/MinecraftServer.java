// Stand-in for Minecraft's MinecraftServer: one overworld, its players, commands and the tick; what players are sent is printed.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3324;
import net.minecraft.class_5321;
import net.minecraft.class_7157;

public class MinecraftServer implements Executor {
    public static Consumer<String> output = System.out::println;

    public final Path runDirectory;
    private final class_3218 overworld = new class_3218(this, new class_5321<class_1937>(class_2960.method_60656("overworld")));
    private final class_3324 playerManager = new class_3324(this);
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private class_2170 commandManager;
    private int ticks;

    public MinecraftServer(Path runDirectory) {
        this.runDirectory = runDirectory;
    }

    /** Builds the commands (Fabric's registration callback) and announces the start. */
    public void start() {
        commandManager = new class_2170();
        CommandRegistrationCallback.EVENT.invoker().register(commandManager.method_9235(), new class_7157(), class_2170.class_5364.field_25421);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
    }

    public void tick() {
        ticks++;
        ServerTickEvents.START_SERVER_TICK.invoker().onStartTick(this);
        for (class_3218 world : method_3738()) {
            ServerTickEvents.START_WORLD_TICK.invoker().onStartTick(world);
            world.tick();
            ServerTickEvents.END_WORLD_TICK.invoker().onEndTick(world);
        }
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
        // Queued tasks run straight after the end-of-tick event here; Minecraft's server runs them
        // from its main loop between ticks.
        for (Runnable task; (task = tasks.poll()) != null; ) {
            task.run();
        }
    }

    /** Runs the task on the server thread, at the end of the next tick. */
    @Override
    public void execute(Runnable task) {
        // This stub always queues the task, unlike Minecraft's server, which runs it at once when
        // called on the server thread outside a running task.
        tasks.add(task);
    }

    public void method_5382(Runnable task) {
        execute(task);
    }

    public int method_3780() {
        return ticks;
    }

    public Iterable<class_3218> method_3738() {
        // Only the overworld here; Minecraft's server also loads the Nether and the End and
        // returns every loaded world.
        return List.of(overworld);
    }

    public class_3218 method_30002() {
        return overworld;
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    public class_2170 method_3734() {
        return commandManager;
    }

    /** The console: permission level 4, named "Server". */
    public class_2168 getCommandSource() {
        return new class_2168(this, null, "Server", 4);
    }
}
