// Stand-in for Minecraft's ServerPlayerEntity (class_3222): a connected player; what it is sent goes to its network handler.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    public final class_3225 field_13974 = new class_3225(this);
    public class_3244 field_13987;
    private final MinecraftServer server;

    public class_3222(MinecraftServer server, class_3218 world, GameProfile profile) {
        super(world, profile);
        this.server = server;
        field_13987 = new class_3244(this);
    }

    /** Declared here so a server-player tick can be hooked. */
    @Override
    public void method_5773() {
        super.method_5773();
    }

    @Override
    public MinecraftServer method_5682() {
        return server;
    }

    public class_3218 method_51469() {
        return (class_3218) method_37908();
    }

    /** Moves the player; a sleeper gets up first. */
    public void method_14251(class_3218 world, double x, double y, double z, float yaw, float pitch) {
        if (method_6113()) {
            method_7358(true, true);
        }
        method_5808(x, y, z, yaw, pitch);
    }

    public boolean method_7336(class_1934 gameMode) {
        return field_13974.method_30118(gameMode);
    }

    @Override
    public boolean method_7325() {
        return field_13974.method_14257() == class_1934.field_9219;
    }

    @Override
    public boolean method_7337() {
        return field_13974.method_14257() == class_1934.field_9220;
    }

    @Override
    public void method_7353(class_2561 message, boolean overlay) {
        field_13987.record(message, overlay ? "action bar" : "chat");
    }

    /** Operators' source: permission level 2. */
    public class_2168 method_5671() {
        return new class_2168(server, this, method_7334().getName(), 2);
    }
}
