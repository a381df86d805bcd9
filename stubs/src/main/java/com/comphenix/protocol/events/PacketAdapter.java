// Stand-in (stubs/) for ProtocolLib: called members only.
package com.comphenix.protocol.events;

import com.comphenix.protocol.PacketType;

import java.util.List;

import org.bukkit.plugin.Plugin;

public abstract class PacketAdapter implements PacketListener {

    private final List<PacketType> types;

    public PacketAdapter(Plugin plugin, ListenerPriority listenerPriority, PacketType... types) {
        this.types = List.of(types);
    }

    @Override
    public void onPacketSending(PacketEvent event) {
    }

    /** The stand-in's own: whether this adapter was registered for packets of this type. */
    public boolean listensTo(PacketType type) { return types.contains(type); }
}
