// Stand-in (stubs/) for the Paper API: called members only.
package org.bukkit.command;

import net.kyori.adventure.text.Component;

public interface CommandSender {
    void sendMessage(Component message);
    String getName();
    boolean hasPermission(String name);
}
