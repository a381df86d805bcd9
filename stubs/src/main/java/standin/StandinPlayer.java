// Part of the stand-in server (stubs/): an online player, who keeps what it sees, and its own entity scheduler.
package standin;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;

import io.papermc.paper.threadedregions.scheduler.EntityScheduler;
import io.papermc.paper.threadedregions.scheduler.ScheduledTask;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import net.kyori.adventure.text.Component;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class StandinPlayer extends Sender implements Player, EntityScheduler {

    final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    Location location;
    boolean online = true;
    private final UUID uuid;
    private final int entityId;
    /** Players hidden from this one, and the entity ids that packets have spawned for it. */
    private final Set<UUID> hidden = new HashSet<>();
    private final Set<Integer> spawned = new HashSet<>();

    StandinPlayer(StandinServer server, String name, int entityId, Location location, Set<String> permissions) {
        super(server, name, permissions);
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.entityId = entityId;
        this.location = location;
    }

    /** Delivers a packet that no listener cancelled. */
    void receive(PacketContainer packet) {
        if (packet.getType() == PacketType.Play.Server.ENTITY_DESTROY) spawned.removeAll(packet.getIntLists().read(0));
        if (packet.getType() == PacketType.Play.Server.SPAWN_ENTITY) spawned.add(packet.getIntegers().read(0));
    }

    /** One line: whom this player sees (world and tab list), whose entities are spawned for it, its effects and team. */
    String show() {
        List<String> sees = new ArrayList<>();
        List<String> entities = new ArrayList<>();
        for (StandinPlayer other : server.getOnlinePlayers()) {
            if (other == this) continue;
            if (canSee(other)) sees.add(other.getName());
            if (spawned.contains(other.entityId)) entities.add(other.getName());
        }
        return getName() + " sees " + sees + " spawned " + entities + " effects " + effects.keySet() + " team " + server.teamOf(this);
    }

    @Override
    public UUID getUniqueId() { return uuid; }

    @Override
    public int getEntityId() { return entityId; }

    @Override
    public boolean isOnline() { return online; }

    @Override
    public Location getLocation() { return location.clone(); }

    @Override
    public World getWorld() { return location.getWorld(); }

    @Override
    public EntityScheduler getScheduler() { return this; }

    /**
     * Only records the UUID; Paper would also send packets removing the player from view, so
     * spawned is left as it was.
     */
    @Override
    public void hidePlayer(Plugin plugin, Player player) { hidden.add(player.getUniqueId()); }

    @Override
    public void showPlayer(Plugin plugin, Player player) { hidden.remove(player.getUniqueId()); }

    @Override
    public boolean canSee(Player player) { return !hidden.contains(player.getUniqueId()); }

    @Override
    public boolean addPotionEffect(PotionEffect effect) {
        // Replaces any effect of the same type and always reports success; Bukkit returns whether
        // the effect was applied.
        effects.put(effect.getType(), effect);
        return true;
    }

    @Override
    public void removePotionEffect(PotionEffectType type) { effects.remove(type); }

    @Override
    public boolean hasPotionEffect(PotionEffectType type) { return effects.containsKey(type); }

    @Override
    public void sendActionBar(Component message) { print(" actionbar", message); }

    /**
     * The retired callback is ignored and a task is always returned; Paper returns null once the
     * entity is removed.
     */
    @Override
    public ScheduledTask runDelayed(Plugin plugin, Consumer<ScheduledTask> task, Runnable retired, long delayTicks) {
        return server.schedule(task, delayTicks, -1);
    }

    @Override
    public ScheduledTask runAtFixedRate(Plugin plugin, Consumer<ScheduledTask> task, Runnable retired,
            long initialDelayTicks, long periodTicks) {
        return server.schedule(task, initialDelayTicks, periodTicks);
    }
}
