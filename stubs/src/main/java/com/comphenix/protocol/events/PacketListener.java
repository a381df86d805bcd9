// Stand-in (stubs/) for ProtocolLib: called members only.
package com.comphenix.protocol.events;

public interface PacketListener {
    void onPacketSending(PacketEvent event);
}
