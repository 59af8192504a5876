// Stand-in for Minecraft's ServerPlayNetworkHandler (class_3244): records what a player is sent; takes its entity interactions and hand swaps.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.server.MinecraftServer;

public class class_3244 {
    public class_3222 field_14140;
    /** Everything the player was sent: texts as their strings, payloads and packets as objects. */
    public final List<Object> sent = new ArrayList<>();
    /** Host API: what the player's last use of an entity came to (pass when nothing took it), read by the host's use line. */
    public class_1269 lastUse = class_1269.field_5811;

    public class_3244(class_3222 player) {
        field_14140 = player;
    }

    /** Adds to sent; chat, action bar and feedback texts are also printed with the player's name. */
    public void record(Object what, String kind) {
        if (what instanceof class_2561 text) {
            sent.add(text.getString());
            String tag = kind.equals("action bar") ? " action bar" : "";
            MinecraftServer.output.accept("[" + field_14140.method_7334().getName() + tag + "] " + text.getString());
        } else {
            sent.add(what);
        }
    }

    public void method_14364(class_2596 packet) {
        record(packet, "packet");
    }

    /** Host API (the player action that swaps hands): main and off hand change places; whatever was being used stops. */
    public void swapHands() {
        if (field_14140.method_7325()) {
            return;
        }
        class_1799 offHand = field_14140.method_5998(class_1268.field_5810);
        field_14140.method_6122(class_1268.field_5810, field_14140.method_5998(class_1268.field_5808));
        field_14140.method_6122(class_1268.field_5808, offHand);
        field_14140.method_6075();
    }

    /** Attacking or using an entity: Fabric's callback first, then the held stack on a living target. */
    public void method_12062(class_2824 packet) {
        class_3218 world = field_14140.method_51469();
        class_1297 target = world.method_8469(packet.entityId);
        if (target == null) {
            return;
        }
        if (packet.hand == null) {
            field_14140.method_7324(target);
            return;
        }
        class_1269 result = UseEntityCallback.EVENT.invoker().interact(field_14140, world, packet.hand, target, null);
        class_1799 stack = field_14140.method_5998(packet.hand);
        if (result == class_1269.field_5811 && target instanceof class_1309 living && !stack.method_7960()) {
            result = stack.method_7909().method_7847(stack, field_14140, living, packet.hand);
        }
        lastUse = result;
    }
}
