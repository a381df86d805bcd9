// Stand-in (stubs/) for ProtocolLib: called members only.
package com.comphenix.protocol;

import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketListener;

import java.util.List;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public interface ProtocolManager {
    void addPacketListener(PacketListener listener);
    void removePacketListener(PacketListener listener);
    PacketContainer createPacket(PacketType type);
    void sendServerPacket(Player receiver, PacketContainer packet);
    void updateEntity(Entity entity, List<Player> observers);
}
