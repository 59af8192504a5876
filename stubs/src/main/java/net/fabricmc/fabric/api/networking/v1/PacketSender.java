// Stand-in for Fabric API's PacketSender: only named by the JOIN event; nothing here sends through it (the host may pass null).
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {
}
