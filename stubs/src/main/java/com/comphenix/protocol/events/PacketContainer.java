// Stand-in (stubs/) for ProtocolLib: called members only.
package com.comphenix.protocol.events;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.reflect.StructureModifier;

import java.util.List;

public class PacketContainer {

    private final PacketType type;
    /**
     * Unwritten indexes read null here; ProtocolLib reads the real packet's fields.
     */
    private final StructureModifier<Integer> integers = new StructureModifier<>();
    private final StructureModifier<List<Integer>> intLists = new StructureModifier<>();

    public PacketContainer(PacketType type) {
        this.type = type;
    }

    public PacketType getType() { return type; }

    public StructureModifier<Integer> getIntegers() { return integers; }

    public StructureModifier<List<Integer>> getIntLists() { return intLists; }
}
