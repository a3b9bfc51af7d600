// Stand-in for Fabric API: the sender handed to JOIN listeners (unused by Garvovan).
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {
}
