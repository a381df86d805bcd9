// Stand-in (stubs/) for ProtocolLib: called members only.
package com.comphenix.protocol;

public class PacketType {

    private PacketType() {
    }

    public static class Play {
        public static class Server {
            /**
             * Unlike ProtocolLib's, these constants carry no packet id or name.
             */
            public static final PacketType NAMED_ENTITY_SPAWN = new PacketType();
            public static final PacketType SPAWN_ENTITY = new PacketType();
            public static final PacketType ENTITY_EQUIPMENT = new PacketType();
            public static final PacketType ENTITY_METADATA = new PacketType();
            public static final PacketType ENTITY_DESTROY = new PacketType();
        }
    }
}
