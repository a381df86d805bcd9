// Stand-in (stubs/) for the Paper API: called members only.
package org.bukkit.command;

public abstract class Command {
    public abstract boolean execute(CommandSender sender, String label, String[] args);
}
