package com.teldaren.afkveil.managers;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.teldaren.afkveil.AfkVeilPlugin;
import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;
import com.sk89q.worldguard.protection.regions.RegionContainer;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

/**
 * AfkRegionManager — the core engine of AfkVeil.
 *
 * Supports two modes (chosen by the hide-from-tab.enabled config key):
 *
 * MODE A — hide-from-tab: true (default)
 *   Uses Player.hidePlayer() / Player.showPlayer() so the player disappears
 *   from world rendering and from the tab list. Uses Scoreboard team nametag
 *   hiding so other players cannot see the nametag above the head.
 *
 * MODE B — hide-from-tab: false
 *   Sends ENTITY_DESTROY and blocks spawn/metadata packets via ProtocolLib so
 *   the player disappears from world rendering but REMAINS in the tab list.
 *
 * Scheduler strategy:
 *   On Paper  — standard BukkitTask (Bukkit.getScheduler())
 *   On Folia  — EntityScheduler tasks tied to the player's own region thread,
 *               delayed start via runDelayed(), periodic via runAtFixedRate().
 */
public class AfkRegionManager {

    /**
     * Team on the main scoreboard, shared by all hidden players. It is unregistered in
     * restoreAllVisibility.
     */
    private static final String TEAM_NAME     = "afkveil_hidden";
    /**
     * Integer.MAX_VALUE ticks is about 3.4 years at 20 TPS, so in practice the effect never runs
     * out.
     */
    private static final int    INF_DURATION  = Integer.MAX_VALUE;
    private static final String BYPASS_PERMISSION = "afkveil.bypass";

    private final AfkVeilPlugin     plugin;
    private final ProtocolManager   protocolManager;

    /**
     * Running refresh tasks.
     * On Paper: value is BukkitTask.
     * On Folia: value is ScheduledTask.
     */
    private final Map<UUID, Object> playerTasks = new ConcurrentHashMap<>();

    /**
     * Pending "delayed hide" tasks (afk-delay config key).
     * Stored separately so they can be cancelled before the hide phase starts.
     */
    private final Map<UUID, Object> pendingTasks = new ConcurrentHashMap<>();

    /** entity-id → player-UUID lookup (for ProtocolLib packet cancellation). */
    private final Map<Integer, UUID> entityIdToUuid = new ConcurrentHashMap<>();

    /** The ProtocolLib packet listener active in current mode — may be null. */
    private PacketAdapter spawnBlocker;

    // ── Config cache ─────────────────────────────────────────────────────────
    private List<String> afkRegionNames;
    private boolean  particlesEnabled;
    private Particle particleType;
    private boolean  actionBarEnabled;
    private boolean  hideFromTab;
    private int      refreshInterval;
    private int      afkDelayTicks;

    // ── Constructor ──────────────────────────────────────────────────────────

    public AfkRegionManager(AfkVeilPlugin plugin) {
        this.plugin          = plugin;
        this.protocolManager = ProtocolLibrary.getProtocolManager();
        loadConfig();
    }

    // ── Config loading ───────────────────────────────────────────────────────

    /**
     * Reads config.yml and (re-)installs the ProtocolLib packet listener.
     */
    public void loadConfig() {
        // Re-reads config.yml from disk so values edited since startup take effect.
        plugin.reloadConfig();

        // Support both a single "afk-region" string and a list "afk-regions"
        List<String> regions = plugin.getConfig().getStringList("afk-regions");
        // The list key wins. The single key is read only when the list is absent or empty, and
        // defaults to "afk_zone".
        if (regions.isEmpty()) {
            String single = plugin.getConfig().getString("afk-region", "afk_zone");
            regions = new java.util.ArrayList<>();
            regions.add(single);
        }
        // Read-only because getAfkRegionNames hands this list out directly.
        afkRegionNames  = java.util.Collections.unmodifiableList(regions);

        particlesEnabled  = plugin.getConfig().getBoolean("particles.enabled",           true);
        actionBarEnabled  = plugin.getConfig().getBoolean("actionbar.enabled",           true);
        hideFromTab       = plugin.getConfig().getBoolean("hide-from-tab.enabled",       true);
        refreshInterval   = plugin.getConfig().getInt("refresh-interval", 20);
        // 0 or negative means hide at once on entry.
        afkDelayTicks     = plugin.getConfig().getInt("afk-delay",        0);

        String particleName = plugin.getConfig().getString("particles.type", "WITCH");
        try {
            // Upper-casing lets config use lower-case names, so "witch" resolves to WITCH.
            particleType = Particle.valueOf(particleName.toUpperCase());
        } catch (IllegalArgumentException e) {
            plugin.getLogger().warning("Unknown particle type '" + particleName + "' – falling back to WITCH.");
            particleType = Particle.WITCH;
        }

        // Remove the old packet listener and install the correct one for this mode
        updatePacketListener();
    }

    /** Returns all configured region names (read-only). */
    public List<String> getAfkRegionNames() {
        return afkRegionNames;
    }

    // ── ProtocolLib packet listener ──────────────────────────────────────────

    /**
     * Removes any existing spawn-blocker listener and, when hide-from-tab is
     * disabled, installs a fresh one.
     */
    private void updatePacketListener() {
        PacketAdapter newListener = null;
        if (!hideFromTab) {
            // Cancels spawn/equipment/metadata packets of hidden players for everyone but themselves.
            newListener = new PacketAdapter(plugin,
                    ListenerPriority.HIGHEST,
                    PacketType.Play.Server.NAMED_ENTITY_SPAWN,
                    PacketType.Play.Server.SPAWN_ENTITY,
                    PacketType.Play.Server.ENTITY_EQUIPMENT,
                    PacketType.Play.Server.ENTITY_METADATA) {
                @Override
                public void onPacketSending(PacketEvent event) {
                    // Leaves packets already cancelled by another listener alone. HIGHEST priority
                    // lets other listeners' decisions come first.
                    if (event.isCancelled()) return;
                    // The first int field is taken as the entity id of the packet's subject.
                    // Entities not in the map pass through untouched.
                    int entityId = event.getPacket().getIntegers().read(0);
                    UUID targetUUID = entityIdToUuid.get(entityId);
                    if (targetUUID == null) return;
                    // Packets going to the hidden player themselves are never cancelled, so their
                    // own metadata updates still arrive.
                    if (!event.getPlayer().getUniqueId().equals(targetUUID)) {
                        event.setCancelled(true);
                    }
                }
            };
        }

        // Register new listener first, then remove old
        if (newListener != null) protocolManager.addPacketListener(newListener);
        // The new listener was added above before this removal, so a reload leaves no window
        // without a blocker. In tab mode newListener is null, and this only drops the old
        // listener.
        if (spawnBlocker != null) protocolManager.removePacketListener(spawnBlocker);
        spawnBlocker = newListener;
    }

    // ── Region checking ──────────────────────────────────────────────────────

    /**
     * Returns true if the given location is inside any configured AFK region.
     */
    public boolean isInAfkRegion(Location location) {
        // A null location or world counts as outside every region.
        if (location == null || location.getWorld() == null) return false;

        RegionContainer container = WorldGuard.getInstance().getPlatform().getRegionContainer();
        if (container == null) return false;

        RegionManager regionManager = container.get(BukkitAdapter.adapt(location.getWorld()));
        // If WorldGuard has no region data for this world, the location counts as outside.
        if (regionManager == null) return false;

        // Names with no matching region in this world are skipped. The first region that contains
        // the location ends the search.
        for (String name : afkRegionNames) {
            ProtectedRegion region = regionManager.getRegion(name);
            if (region != null && region.contains(BukkitAdapter.asBlockVector(location))) {
                return true;
            }
        }
        return false;
    }

    // ── Player lifecycle ─────────────────────────────────────────────────────

    /**
     * Called when a player enters an AFK region.
     * If afk-delay > 0, the hide is deferred by that many ticks.
     * If the player leaves before the delay expires, the pending task is cancelled.
     */
    public void onPlayerEnterRegion(Player player) {
        UUID uid = player.getUniqueId();

        // If the player is already hidden or waiting, this does nothing, so repeated calls never
        // stack tasks.
        if (playerTasks.containsKey(uid) || pendingTasks.containsKey(uid)) return;
        // Bypass is checked only on entry. Gaining the permission while hidden has no effect until
        // the player leaves.
        if (player.hasPermission(BYPASS_PERMISSION)) return;

        if (afkDelayTicks <= 0) {
            hidePlayer(player, uid);
        } else {
            // Schedule a delayed hide
            if (AfkVeilPlugin.isFolia()) {
                io.papermc.paper.threadedregions.scheduler.ScheduledTask pending =
                        player.getScheduler().runDelayed(plugin, task -> {
                            // Re-checks the location when the task fires, because the player may
                            // have left without this task being cancelled.
                            pendingTasks.remove(uid);
                            if (player.isOnline() && isInAfkRegion(player.getLocation())) {
                                hidePlayer(player, uid);
                            }
                        }, null, afkDelayTicks);
                // Folia returns null when the player entity is already retired. Nothing is tracked
                // then.
                if (pending != null) pendingTasks.put(uid, pending);
            } else {
                org.bukkit.scheduler.BukkitTask pending =
                        plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
                            pendingTasks.remove(uid);
                            if (player.isOnline() && isInAfkRegion(player.getLocation())) {
                                hidePlayer(player, uid);
                            }
                        }, afkDelayTicks);
                pendingTasks.put(uid, pending);
            }
        }
    }

    /** Internal: perform the actual hide after the delay has elapsed. */
    private void hidePlayer(Player player, UUID uid) {
        applyInvisibility(player);

        if (hideFromTab) {
            // Hiding works both ways: the hidden player also stops seeing everyone else.
            hideFromAll(player);
            addToHiddenTeam(player);
        } else {
            sendDestroyPacketToAll(player);
            // Registered so that later spawn, equipment and metadata packets for this entity are
            // cancelled for other viewers.
            entityIdToUuid.put(player.getEntityId(), uid);
        }

        // Refresh task – re-applies invisibility if it was removed and stops once the player leaves the region.
        if (AfkVeilPlugin.isFolia()) {
            io.papermc.paper.threadedregions.scheduler.ScheduledTask foliaTask =
                    player.getScheduler().runAtFixedRate(plugin, task -> {
                        // Stops once the player is offline or outside every configured AFK region.
                        if (!player.isOnline() || !isInAfkRegion(player.getLocation())) {
                            task.cancel();
                            onPlayerLeaveRegion(player);
                            entityIdToUuid.remove(player.getEntityId());
                            return;
                        }
                        refreshPotionOnly(player);
                    }, null, refreshInterval, refreshInterval);
            if (foliaTask != null) playerTasks.put(uid, foliaTask);
        } else {
            org.bukkit.scheduler.BukkitTask bukkitTask =
                    plugin.getServer().getScheduler().runTaskTimer(plugin, () -> {
                        if (!player.isOnline() || !isInAfkRegion(player.getLocation())) {
                            // onPlayerLeaveRegion shows the player and cancels this timer from inside its run.
                            onPlayerLeaveRegion(player);
                            entityIdToUuid.remove(player.getEntityId());
                            return;
                        }
                        refreshPotionOnly(player);
                    }, refreshInterval, refreshInterval);
            playerTasks.put(uid, bukkitTask);
        }

        if (actionBarEnabled) {
            sendActionBar(player, getMessage("messages.entered-afk", "&7AFK Mode &8» &fYou are now hidden"));
        }
        if (particlesEnabled) spawnParticle(player);
    }

    /**
     * Lightweight refresh: only re-applies invisibility (called every refresh-interval ticks while AFK).
     * The player stays hidden from other players — no destroy/respawn packets sent here.
     */
    private void refreshPotionOnly(Player player) {
        // Re-applies only when the effect is gone, for example after drinking milk. An existing
        // effect is left untouched.
        if (!player.hasPotionEffect(PotionEffectType.INVISIBILITY)) {
            applyInvisibility(player);
        }
    }

    /**
     * Called when a player leaves an AFK region.
     * If the player left before the delay timer fired, just cancel the pending task silently.
     */
    public void onPlayerLeaveRegion(Player player) {
        UUID uid = player.getUniqueId();

        // If still in the delay phase, cancel and exit — no restore needed
        cancelPendingTask(uid);

        // Players who were never hidden, or only pending, stop here after the cancel above.
        if (!playerTasks.containsKey(uid)) return;

        cancelTask(uid);
        // Must be removed before respawnEntityForAll, otherwise the packet listener would cancel
        // the fresh spawn packets.
        entityIdToUuid.remove(player.getEntityId());
        player.removePotionEffect(PotionEffectType.INVISIBILITY);

        if (hideFromTab) {
            // showToAll keeps this player and any still-hidden AFK players invisible to each
            // other.
            showToAll(player);
            removeFromHiddenTeam(player);
        } else {
            respawnEntityForAll(player);
        }

        if (actionBarEnabled) {
            sendActionBar(player, getMessage("messages.left-afk", "&aAFK Mode &8» &fYou are now visible"));
        }
    }

    /**
     * Called when a player leaves the game.
     * Also cancels any pending delayed-hide task.
     */
    public void onPlayerQuit(Player player) {
        UUID uid = player.getUniqueId();

        cancelPendingTask(uid);

        if (!playerTasks.containsKey(uid)) return;

        cancelTask(uid);
        entityIdToUuid.remove(player.getEntityId());
        player.removePotionEffect(PotionEffectType.INVISIBILITY);

        if (hideFromTab) {
            // Undoes each observer's hide of this player so that state does not outlast the
            // session.
            removeFromHiddenTeam(player);
            for (Player online : plugin.getServer().getOnlinePlayers()) {
                if (online.getUniqueId().equals(uid)) continue;
                online.showPlayer(plugin, player);
            }
        }
    }

    /**
     * Called when any player joins, to hide already-AFK players from the newcomer.
     */
    public void onPlayerJoin(Player joiner) {
        // In tab mode the hide is mutual, matching hideFromAll. In packet mode only the newcomer
        // gets destroy packets.
        for (UUID uid : playerTasks.keySet()) {
            Player hidden = plugin.getServer().getPlayer(uid);
            // Entries for players no longer online are skipped.
            if (hidden == null || !hidden.isOnline()) continue;

            if (hideFromTab) {
                joiner.hidePlayer(plugin, hidden);
                hidden.hidePlayer(plugin, joiner);
            } else {
                sendDestroyPacketTo(hidden, joiner);
            }
        }
    }

    // ── Global restore ───────────────────────────────────────────────────────

    /**
     * Cancels all tasks and restores visibility for every currently hidden player.
     * Called on plugin disable.
     */
    public void restoreAllVisibility() {
        // Clean up ProtocolLib listener
        if (spawnBlocker != null) {
            // Removed before the respawns below so their spawn packets are not cancelled.
            protocolManager.removePacketListener(spawnBlocker);
            spawnBlocker = null;
        }

        // Cancel pending delayed-hide tasks (players hadn't been hidden yet)
        for (Object task : pendingTasks.values()) {
            if (task instanceof org.bukkit.scheduler.BukkitTask bukkitTask) {
                bukkitTask.cancel();
            } else if (task instanceof io.papermc.paper.threadedregions.scheduler.ScheduledTask foliaTask) {
                foliaTask.cancel();
            }
        }
        pendingTasks.clear();

        // Cancel all repeating tasks
        // playerTasks is emptied before the restore below, so that showToAll does not re-hide the
        // restored players from each other.
        java.util.Set<UUID> wasHidden = new java.util.HashSet<>(playerTasks.keySet());
        for (Object task : playerTasks.values()) {
            if (task instanceof org.bukkit.scheduler.BukkitTask bukkitTask) {
                bukkitTask.cancel();
            } else if (task instanceof io.papermc.paper.threadedregions.scheduler.ScheduledTask foliaTask) {
                foliaTask.cancel();
            }
        }
        playerTasks.clear();

        // Restore each hidden player
        for (UUID uid : wasHidden) {
            Player player = plugin.getServer().getPlayer(uid);
            if (player == null || !player.isOnline()) continue;

            player.removePotionEffect(PotionEffectType.INVISIBILITY);

            if (hideFromTab) {
                showToAll(player);
                removeFromHiddenTeam(player);
            } else {
                respawnEntityForAll(player);
            }
        }

        entityIdToUuid.clear();

        Scoreboard main = plugin.getServer().getScoreboardManager().getMainScoreboard();
        Team team = main.getTeam(TEAM_NAME);
        if (team != null) {
            // Unregistering the team also drops any members left in it.
            team.unregister();
        }
    }

    /**
     * Soft reload: cancels all tasks, reloads config, then re-evaluates every player
     * who was hidden: those still inside an AFK region are hidden again,
     * players who stepped out of the region are shown normally.
     */
    public void softReload() {
        // 1. Snapshot who is currently hidden
        java.util.Set<UUID> wasHidden = new java.util.HashSet<>(playerTasks.keySet());
        boolean wasHiddenFromTab = hideFromTab;

        // 2. Cancel all tasks (does NOT restore visibility — we do it manually below)
        for (Object task : pendingTasks.values()) {
            if (task instanceof org.bukkit.scheduler.BukkitTask bt) bt.cancel();
            else if (task instanceof io.papermc.paper.threadedregions.scheduler.ScheduledTask st) st.cancel();
        }
        pendingTasks.clear();
        for (Object task : playerTasks.values()) {
            if (task instanceof org.bukkit.scheduler.BukkitTask bt) bt.cancel();
            else if (task instanceof io.papermc.paper.threadedregions.scheduler.ScheduledTask st) st.cancel();
        }
        playerTasks.clear();
        // The mode may change in loadConfig. Players still in a region are re-hidden using the new
        // mode.
        entityIdToUuid.clear();

        // 3. Reload config (reinstalls the packet listener for the current mode)
        loadConfig();

        // 4. Re-evaluate every player who was hidden before the reload
        for (UUID uid : wasHidden) {
            Player player = plugin.getServer().getPlayer(uid);
            if (player == null || !player.isOnline()) continue;

            // Players who were only pending at reload are not in wasHidden. Their delayed hide is
            // dropped until onPlayerEnterRegion is called again.
            if (isInAfkRegion(player.getLocation())) {
                // Still in region — re-apply hiding without the afk-delay
                applyInvisibility(player);
                if (hideFromTab) {
                    hideFromAll(player);
                    addToHiddenTeam(player);
                } else {
                    sendDestroyPacketToAll(player);
                    entityIdToUuid.put(player.getEntityId(), uid);
                }

                // Restart the refresh task
                if (AfkVeilPlugin.isFolia()) {
                    io.papermc.paper.threadedregions.scheduler.ScheduledTask t =
                            player.getScheduler().runAtFixedRate(plugin, task -> {
                                if (!player.isOnline() || !isInAfkRegion(player.getLocation())) {
                                    task.cancel();
                                    onPlayerLeaveRegion(player);
                                    entityIdToUuid.remove(player.getEntityId());
                                    return;
                                }
                                refreshPotionOnly(player);
                            }, null, refreshInterval, refreshInterval);
                    if (t != null) playerTasks.put(uid, t);
                } else {
                    org.bukkit.scheduler.BukkitTask t =
                            plugin.getServer().getScheduler().runTaskTimer(plugin, () -> {
                                if (!player.isOnline() || !isInAfkRegion(player.getLocation())) {
                                    onPlayerLeaveRegion(player);
                                    entityIdToUuid.remove(player.getEntityId());
                                    return;
                                }
                                refreshPotionOnly(player);
                            }, refreshInterval, refreshInterval);
                    playerTasks.put(uid, t);
                }
            } else {
                // Left the region during reload — restore visibility in the mode it was hidden in
                player.removePotionEffect(PotionEffectType.INVISIBILITY);
                if (wasHiddenFromTab) {
                    showToAll(player);
                    removeFromHiddenTeam(player);
                } else {
                    respawnEntityForAll(player);
                }
            }
        }
    }

    /** Returns true if the player is currently hidden by AfkVeil. */
    public boolean isPlayerInRegion(UUID uid) {
        // True only for hidden players. Pending players return false.
        return playerTasks.containsKey(uid);
    }

    /** Returns true if the player is waiting out the afk-delay before being hidden. */
    public boolean isPendingHide(UUID uid) {
        return pendingTasks.containsKey(uid);
    }

    /** Returns a read-only view of all currently hidden player UUIDs. */
    public java.util.Set<UUID> getPlayersInRegion() {
        // A live view, so it reflects later hides and restores.
        return java.util.Collections.unmodifiableSet(playerTasks.keySet());
    }

    // ── Visibility helpers ───────────────────────────────────────────────────

    private void hideFromAll(Player player) {
        for (Player online : plugin.getServer().getOnlinePlayers()) {
            if (online.getUniqueId().equals(player.getUniqueId())) continue;
            online.hidePlayer(plugin, player);
            player.hidePlayer(plugin, online);
        }
    }

    private void showToAll(Player player) {
        for (Player online : plugin.getServer().getOnlinePlayers()) {
            if (online.getUniqueId().equals(player.getUniqueId())) continue;
            online.showPlayer(plugin, player);
            player.showPlayer(plugin, online);
            // Re-hide any other AFK player from this returning player
            if (playerTasks.containsKey(online.getUniqueId())) {
                // Keeps two AFK players mutually hidden.
                player.hidePlayer(plugin, online);
                online.hidePlayer(plugin, player);
            }
        }
    }

    /**
     * Adds the player to the server-wide AfkVeil hidden Scoreboard team,
     * which sets nametag-visibility to NEVER so no nameplate is visible to others.
     */
    private void addToHiddenTeam(Player player) {
        Scoreboard main = plugin.getServer().getScoreboardManager().getMainScoreboard();
        Team team = main.getTeam(TEAM_NAME);
        if (team == null) {
            // Options are set only when this call creates the team. An existing team with this
            // name keeps its current options.
            team = main.registerNewTeam(TEAM_NAME);
            team.setOption(Team.Option.NAME_TAG_VISIBILITY, Team.OptionStatus.NEVER);
        }
        team.addPlayer(player);
    }

    private void removeFromHiddenTeam(Player player) {
        Scoreboard main = plugin.getServer().getScoreboardManager().getMainScoreboard();
        Team team = main.getTeam(TEAM_NAME);
        if (team != null) {
            team.removePlayer(player);
        }
    }

    // ── Non-tab mode helpers ─────────────────────────────────────────────────

    /** Sends ENTITY_DESTROY for target's entity ID to every other player. */
    private void sendDestroyPacketToAll(Player target) {
        for (Player observer : plugin.getServer().getOnlinePlayers()) {
            if (observer.getUniqueId().equals(target.getUniqueId())) continue;
            sendDestroyPacketTo(target, observer);
        }
    }

    /** Sends ENTITY_DESTROY for target's entity ID to a specific observer. */
    private void sendDestroyPacketTo(Player target, Player observer) {
        try {
            PacketContainer packet = protocolManager.createPacket(PacketType.Play.Server.ENTITY_DESTROY);
            // ENTITY_DESTROY takes a list of ids; here it is a one-element list.
            packet.getIntLists().write(0, List.of(target.getEntityId()));
            protocolManager.sendServerPacket(observer, packet);
        } catch (Exception e) {
            plugin.getLogger().warning("AfkVeil destroy packet failed for " + target.getName() + ": " + e.getMessage());
        }
    }

    /** Resends spawn packets for target to every observer. */
    private void respawnEntityForAll(Player target) {
        for (Player observer : plugin.getServer().getOnlinePlayers()) {
            if (observer.getUniqueId().equals(target.getUniqueId())) continue;
            try {
                protocolManager.updateEntity(target, List.of(observer));
            } catch (Exception e) {
                plugin.getLogger().warning("AfkVeil respawn failed for " + target.getName() + ": " + e.getMessage());
            }
        }
    }

    // ── Visual effects ───────────────────────────────────────────────────────

    private void applyInvisibility(Player player) {
        // Amplifier 0 is level I. Ambient, particles and icon are all off.
        player.addPotionEffect(new PotionEffect(
                PotionEffectType.INVISIBILITY,
                INF_DURATION,
                0,
                false,
                false,
                false
        ));
    }

    /**
     * Spawns a particle burst at the player's current location.
     */
    private void spawnParticle(Player player) {
        World world    = player.getWorld();
        // One block above the feet. The burst is 15 particles spread 0.3, 0.5 and 0.3, at speed 0.
        Location loc   = player.getLocation().add(0, 1, 0);
        try {
            // ENTITY_EFFECT needs a Color. The r, g and b values (defaults 100, 200, 255) are read
            // from config on every burst, and out-of-range values throw into the catch below.
            if (particleType == Particle.ENTITY_EFFECT) {
                world.spawnParticle(particleType, loc, 15, 0.3, 0.5, 0.3, 0,
                        Color.fromRGB(
                                plugin.getConfig().getInt("particles.color.r", 100),
                                plugin.getConfig().getInt("particles.color.g", 200),
                                plugin.getConfig().getInt("particles.color.b", 255)
                        ));
            } else {
                world.spawnParticle(particleType, loc, 15, 0.3, 0.5, 0.3, 0);
            }
        } catch (Exception ignored) {
            // Some particles require data params and will throw; ignore gracefully.
        }
    }

    // ── Messages ─────────────────────────────────────────────────────────────

    private void sendActionBar(Player player, String message) {
        // Ampersand codes such as "&7" become colours.
        Component component = LegacyComponentSerializer.legacyAmpersand().deserialize(message);
        player.sendActionBar(component);
    }

    private String getMessage(String path, String def) {
        return plugin.getConfig().getString(path, def);
    }

    // ── Task helpers ──────────────────────────────────────────────────────────

    private void cancelPendingTask(UUID uid) {
        // remove returns null for an absent key, which matches neither branch, so absent keys are
        // a no-op.
        Object task = pendingTasks.remove(uid);
        if (task instanceof org.bukkit.scheduler.BukkitTask bukkitTask) {
            bukkitTask.cancel();
        } else if (task instanceof io.papermc.paper.threadedregions.scheduler.ScheduledTask foliaTask) {
            foliaTask.cancel();
        }
    }

    private void cancelTask(UUID uid) {
        Object task = playerTasks.remove(uid);
        if (task instanceof org.bukkit.scheduler.BukkitTask bukkitTask) {
            bukkitTask.cancel();
        } else if (task instanceof io.papermc.paper.threadedregions.scheduler.ScheduledTask foliaTask) {
            foliaTask.cancel();
        }
    }
}
