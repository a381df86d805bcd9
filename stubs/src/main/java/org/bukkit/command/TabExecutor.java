// Stand-in (stubs/) for the Paper API: called members only.
package org.bukkit.command;

public interface TabExecutor extends TabCompleter, CommandExecutor {
}
