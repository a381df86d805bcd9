// Stand-in (stubs/) for ProtocolLib: called members only.
package com.comphenix.protocol;

import org.bukkit.Bukkit;

import standin.StandinServer;

public class ProtocolLibrary {

    /** The running stand-in server's packet manager. */
    public static ProtocolManager getProtocolManager() { return ((StandinServer) Bukkit.getServer()).packets; }
}
