// Stand-in for Minecraft's ServerCommandSource (class_2168): who runs a command, at what permission level, and where its answers go.
package net.minecraft;

import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

public class class_2168 implements class_2172 {
    private final MinecraftServer server;
    private final class_1297 entity;
    private final String name;
    private final int level;

    public class_2168(MinecraftServer server, class_1297 entity, String name, int level) {
        this.server = server;
        this.entity = entity;
        this.name = name;
        this.level = level;
    }

    @Override
    public boolean method_9259(int level) {
        return this.level >= level;
    }

    public MinecraftServer method_9211() {
        return server;
    }

    /** The player running the command, or null. */
    public class_3222 method_44023() {
        return entity instanceof class_3222 player ? player : null;
    }

    /**
     * broadcastToOps is ignored, whereas Minecraft can also relay the message to operators.
     */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        send(feedback.get());
    }

    /**
     * The error is sent as plain feedback, whereas Minecraft colours errors red.
     */
    public void method_9213(class_2561 message) {
        send(message);
    }

    private void send(class_2561 message) {
        if (entity instanceof class_3222 player) {
            player.field_13987.record(message, "feedback");
        } else {
            MinecraftServer.output.accept("[" + name + "] " + message.getString());
        }
    }
}
