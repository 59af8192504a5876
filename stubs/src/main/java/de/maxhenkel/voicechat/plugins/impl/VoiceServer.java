// Stand-in for Simple Voice Chat's server side: plugins, player connections and microphone packets, in-process.
package de.maxhenkel.voicechat.plugins.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import de.maxhenkel.voicechat.api.Position;
import de.maxhenkel.voicechat.api.VoicechatConnection;
import de.maxhenkel.voicechat.api.VoicechatPlugin;
import de.maxhenkel.voicechat.api.VoicechatServerApi;
import de.maxhenkel.voicechat.api.events.EventRegistration;
import de.maxhenkel.voicechat.api.events.MicrophonePacketEvent;
import de.maxhenkel.voicechat.api.packets.LocationalSoundPacket;
import de.maxhenkel.voicechat.api.packets.MicrophonePacket;
import de.maxhenkel.voicechat.api.packets.StaticSoundPacket;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public class VoiceServer implements VoicechatServerApi, EventRegistration {
    public double distance = 48;
    private final Map<Class<?>, List<Consumer<Object>>> listeners = new HashMap<>();
    private final Map<UUID, VoicechatConnection> connections = new HashMap<>();
    /** Listeners the packet being spoken reached so far. */
    private int heard;

    /** Host API: the game server's voice chat; each joining player's voice client connects, and drops out on leaving. */
    public VoiceServer() {
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> connect(handler.field_14140));
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> connections.remove(handler.field_14140.method_5667()));
    }

    /** Host API: initialises a plugin and takes its event listeners. */
    public void register(VoicechatPlugin plugin) {
        plugin.initialize(this);
        plugin.registerEvents(this);
    }

    /** Host API: the player's voice-chat client connects. */
    public void connect(class_3222 player) {
        connections.put(player.method_5667(), () -> () -> player);
    }

    /**
     * Host API: a microphone packet from a connected speaker. The plugins' listeners see it first; unless one
     * cancels it, every other connected player in the same world within the distance hears it from the speaker's
     * position. What a player hears is recorded on its network handler as "voice" and printed with where it plays from;
     * a packet nobody hears is printed too.
     */
    public void speak(class_3222 speaker, byte[] audio) {
        VoicechatConnection sender = connections.get(speaker.method_5667());
        if (sender == null) return;
        heard = 0;
        Microphone event = new Microphone(sender, new VoiceSound(speaker.method_5667(), audio, null, 0));
        listeners.getOrDefault(MicrophonePacketEvent.class, List.of()).forEach(listener -> listener.accept(event));
        if (!event.cancelled) deliver(speaker, audio);
        if (heard == 0) MinecraftServer.output.accept("[voice] Nobody hears " + speaker.method_7334().getName());
    }

    /** The default delivery: every other connected player in the same world within the distance, from the speaker's position. */
    private void deliver(class_3222 speaker, byte[] audio) {
        VoiceSound sound = new VoiceSound(speaker.method_5667(), audio,
                createPosition(speaker.method_23317(), speaker.method_23318(), speaker.method_23321()), (float) distance);
        for (VoicechatConnection connection : connections.values()) {
            class_3222 listener = (class_3222) connection.getPlayer().getPlayer();
            if (listener != speaker && listener.method_51469() == speaker.method_51469() && speaker.method_5739(listener) <= distance) {
                sendLocationalSoundPacketTo(connection, sound);
            }
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> void registerEvent(Class<T> eventClass, Consumer<T> listener) {
        listeners.computeIfAbsent(eventClass, c -> new ArrayList<>()).add((Consumer<Object>) listener);
    }

    @Override
    public Position createPosition(double x, double y, double z) {
        return new VoicePosition(x, y, z);
    }

    @Override
    public VoicechatConnection getConnectionOf(UUID player) {
        return connections.get(player);
    }

    @Override
    public void sendStaticSoundPacketTo(VoicechatConnection connection, StaticSoundPacket packet) {
        hear(connection, (VoiceSound) packet);
    }

    @Override
    public void sendLocationalSoundPacketTo(VoicechatConnection connection, LocationalSoundPacket packet) {
        hear(connection, (VoiceSound) packet);
    }

    private void hear(VoicechatConnection connection, VoiceSound sound) {
        class_3222 listener = (class_3222) connection.getPlayer().getPlayer();
        listener.field_13987.record(sound, "voice");
        heard++;
        String speaker = ((class_3222) connections.get(sound.sender()).getPlayer().getPlayer()).method_7334().getName();
        MinecraftServer.output.accept("[" + listener.method_7334().getName() + " voice] " + speaker + (sound.position() instanceof VoicePosition at
                ? " from " + at.x() + " " + at.y() + " " + at.z() : ", static (no position)"));
    }

    @Override
    public double getVoiceChatDistance() {
        return distance;
    }

    /** The event for one microphone packet, which is also the packet. */
    private class Microphone implements MicrophonePacketEvent, MicrophonePacket {
        private final VoicechatConnection sender;
        private final VoiceSound sound;
        private boolean cancelled;

        Microphone(VoicechatConnection sender, VoiceSound sound) {
            this.sender = sender;
            this.sound = sound;
        }

        @Override
        public VoicechatConnection getSenderConnection() {
            return sender;
        }

        @Override
        public MicrophonePacket getPacket() {
            return this;
        }

        @Override
        public VoicechatServerApi getVoicechat() {
            return VoiceServer.this;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }

        @Override
        public StaticSoundPacket toStaticSoundPacket() {
            return sound;
        }

        @Override
        public LocationalSoundPacket.Builder locationalSoundPacketBuilder() {
            return sound;
        }
    }
}
