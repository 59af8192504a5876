// Stand-in for Minecraft's ClientPlayerEntity (class_746): the local player, with its input and its connection.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_746 extends class_742 {
    public final class_634 field_3944;
    public class_744 field_3913;
    private final class_310 client;

    public class_746(class_310 client, class_638 world, class_634 networkHandler) {
        super(world, networkHandler.serverPlayer.method_7334());
        this.client = client;
        field_3944 = networkHandler;
        field_3913 = new class_743(client.field_1690);
    }

    /** Action-bar messages go to the HUD; chat lines are printed. */
    @Override
    public void method_7353(class_2561 message, boolean overlay) {
        if (overlay) {
            client.inGameHud.setOverlayMessage(message);
        } else {
            MinecraftServer.output.accept("[client chat] " + message.getString());
        }
    }

    /** The local player's sounds play on the client: printed as "[client sound] id". */
    @Override
    public void method_5783(class_3414 sound, float volume, float pitch) {
        MinecraftServer.output.accept("[client sound] " + sound.id());
    }
}
