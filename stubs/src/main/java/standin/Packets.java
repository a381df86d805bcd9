// Part of the stand-in server (stubs/): ProtocolLib's packet manager; sending runs the listeners, then delivers.
package standin;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolManager;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.events.PacketListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

class Packets implements ProtocolManager {

    private final List<PacketListener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void addPacketListener(PacketListener listener) { listeners.add(listener); }

    @Override
    public void removePacketListener(PacketListener listener) { listeners.remove(listener); }

    @Override
    public PacketContainer createPacket(PacketType type) { return new PacketContainer(type); }

    @Override
    public void sendServerPacket(Player receiver, PacketContainer packet) {
        PacketEvent event = new PacketEvent(packet, receiver);
        for (PacketListener listener : listeners) {
            // Only PacketAdapter listeners for this packet type are called, in the order added;
            // ProtocolLib also orders them by listener priority.
            if (listener instanceof PacketAdapter adapter && adapter.listensTo(packet.getType())) listener.onPacketSending(event);
        }
        if (!event.isCancelled()) ((StandinPlayer) receiver).receive(packet);
    }

    /** Sends the entity's spawn packet to each observer. */
    @Override
    public void updateEntity(Entity entity, List<Player> observers) {
        for (Player observer : observers) {
            PacketContainer spawn = createPacket(PacketType.Play.Server.SPAWN_ENTITY);
            spawn.getIntegers().write(0, entity.getEntityId());
            sendServerPacket(observer, spawn);
        }
    }
}
