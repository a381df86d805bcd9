/*
 * Answers /afkveil by checking the admin permission first and then switching on the lower-cased
 * first argument. Every state that reload, list and status read or reset lives in the region
 * manager, and the plugin only supplies the server for UUID and name lookups. Tab completion
 * builds its candidates from the same words and trims them to the typed prefix. Every path returns
 * true, so Bukkit never falls back to the command's usage line, and usage errors go out as the
 * plugin's own coloured messages.
 */
package com.teldaren.afkveil.commands;

import com.teldaren.afkveil.AfkVeilPlugin;
import com.teldaren.afkveil.managers.AfkRegionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.entity.Player;

/**
 * AfkVeilCommand — executor and tab completer of /afkveil.
 *
 *   /afkveil reload            re-reads config.yml and re-evaluates hidden players
 *   /afkveil list              names the hidden players
 *   /afkveil status <player>   hidden, waiting out the afk-delay, or visible
 *
 * Every sub-command needs the afkveil.admin permission.
 */
public class AfkVeilCommand implements TabExecutor {

    /**
     * Checked before any argument is read, so without it even a bare /afkveil gets only the
     * denial.
     */
    private static final String ADMIN_PERMISSION = "afkveil.admin";
    /**
     * Tab completion offers these in this order, e.g. [reload, list, status] for an empty first
     * word.
     */
    private static final List<String> SUB_COMMANDS = List.of("reload", "list", "status");

    private final AfkVeilPlugin plugin;
    private final AfkRegionManager regionManager;

    public AfkVeilCommand(AfkVeilPlugin plugin, AfkRegionManager regionManager) {
        this.plugin = plugin;
        this.regionManager = regionManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission(ADMIN_PERMISSION)) {
            send(sender, "&cYou do not have permission to use this command.");
            return true;
        }

        // With no arguments this is the empty string, which matches no case and reaches the usage
        // message.
        String sub = args.length > 0 ? args[0].toLowerCase() : "";
        switch (sub) {
            case "reload" -> {
                // The names are read after the reload, so a config naming only [elsewhere] reports
                // "1 region(s): [elsewhere]".
                regionManager.softReload();
                send(sender, "&aAfkVeil reloaded. Monitoring " + regionManager.getAfkRegionNames().size()
                        + " region(s): " + regionManager.getAfkRegionNames());
            }
            case "list" -> {
                List<String> names = new ArrayList<>();
                // A hidden UUID whose player has gone offline gives null and is skipped, so the
                // count covers online players only.
                for (UUID uid : regionManager.getPlayersInRegion()) {
                    Player hidden = plugin.getServer().getPlayer(uid);
                    if (hidden != null) names.add(hidden.getName());
                }
                send(sender, names.isEmpty() ? "&7No players are hidden."
                        : "&7Hidden players (" + names.size() + "): &f" + String.join(", ", names));
            }
            case "status" -> {
                if (args.length < 2) {
                    send(sender, "&cUsage: /" + label + " status <player>");
                    return true;
                }
                // Bukkit matches the whole name ignoring case, so "alice" finds Alice but "Ali"
                // finds no one.
                Player target = plugin.getServer().getPlayerExact(args[1]);
                if (target == null) {
                    send(sender, "&cPlayer '" + args[1] + "' is not online.");
                    return true;
                }
                UUID uid = target.getUniqueId();
                // Hidden wins over pending: a player is never both.
                String state = regionManager.isPlayerInRegion(uid) ? "&ehidden"
                        : regionManager.isPendingHide(uid) ? "&6waiting out the afk-delay" : "&avisible";
                send(sender, "&7" + target.getName() + " is " + state);
            }
            default -> send(sender, "&cUsage: /" + label + " <reload|list|status <player>>");
        }
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        // A fresh mutable list, because removeIf below edits it; the fixed SUB_COMMANDS list is
        // only copied into it.
        List<String> options = new ArrayList<>();
        // A trailing space after the command gives one empty argument, which every option starts
        // with, so all three are offered.
        if (args.length == 1) {
            options.addAll(SUB_COMMANDS);
        } else if (args.length == 2 && args[0].equalsIgnoreCase("status")) {
            for (Player online : plugin.getServer().getOnlinePlayers()) options.add(online.getName());
        }
        // Only the options that start with what is typed so far.
        options.removeIf(option -> !option.toLowerCase().startsWith(args[args.length - 1].toLowerCase()));
        return options;
    }

    private void send(CommandSender sender, String message) {
        // Ampersand codes such as "&7" become colours, as in the manager's action bars.
        sender.sendMessage(LegacyComponentSerializer.legacyAmpersand().deserialize(message));
    }
}
