// Part of the stand-in server (stubs/): someone who sends commands and reads the replies, printed as they arrive.
package standin;

import java.util.Set;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.command.CommandSender;

public class Sender implements CommandSender {

    final StandinServer server;
    private final String name;
    private final Set<String> permissions;

    Sender(StandinServer server, String name, Set<String> permissions) {
        this.server = server;
        this.name = name;
        this.permissions = permissions;
    }

    /** Prints a component with its & colour codes. */
    void print(String kind, Component message) {
        server.out("[" + name + kind + "] " + LegacyComponentSerializer.legacyAmpersand().serialize(message));
    }

    @Override
    public void sendMessage(Component message) { print("", message); }

    @Override
    public String getName() { return name; }

    @Override
    public boolean hasPermission(String name) { return permissions.contains(name); }
}
