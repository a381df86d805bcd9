// The stand-in server (stubs/): a small host in place of a Paper or Folia server, its console the way the plugin is started and tried here.
package standin;

import com.comphenix.protocol.ProtocolManager;
import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldguard.internal.platform.WorldGuardPlatform;
import com.sk89q.worldguard.protection.regions.ProtectedCuboidRegion;
import com.sk89q.worldguard.protection.regions.RegionContainer;

import io.papermc.paper.threadedregions.scheduler.ScheduledTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Particle;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;
import org.bukkit.scoreboard.Team;

public class StandinServer implements Server, PluginManager, BukkitScheduler, ScoreboardManager, Scoreboard,
        WorldGuardPlatform {

    private static final String FOLIA_CLASS = "io.papermc.paper.threadedregions.RegionizedServer";

    /** Everything printed. */
    public final List<String> output = new ArrayList<>();
    public final ProtocolManager packets = new Packets();
    private final RegionContainer regions = new RegionContainer() { };
    private final File folder;
    private final boolean folia;
    private final Map<String, StandinPlayer> players = new LinkedHashMap<>();
    private final Map<String, StandinWorld> worlds = new HashMap<>();
    private final Map<String, StandinTeam> teams = new HashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<Registered> handlers = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private final Sender console = new Sender(this, "CONSOLE", Set.of()) {
        @Override
        public boolean hasPermission(String name) { return true; }
    };
    private JavaPlugin plugin;
    private long currentTick;
    private int lastEntityId;

    public StandinServer(File folder, boolean folia) {
        this.folder = folder;
        this.folia = folia;
        Bukkit.setServer(this);
    }

    /** Console: java standin.StandinServer <server folder> <plugin jar> [folia], one command a line on standard input. */
    public static void main(String[] args) throws Exception {
        StandinServer server = new StandinServer(new File(args[0]), args.length > 2 && args[2].equals("folia"));
        server.load(new File(args[1]));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.strip().equals("stop"); ) {
            System.out.println("> " + line);
            try {
                server.run(line);
            } catch (RuntimeException e) {
                server.out("error: " + e);
            }
        }
        server.stop();
    }

    void out(String line) {
        System.out.println(line);
        output.add(line);
    }

    /**
     * Loads the plugin from a jar or classes folder in its own class loader, which takes the plugin's
     * package only from there (never from the server's class path) and hides Folia's marker class on
     * Paper, then enables it.
     */
    public void load(File file) throws Exception {
        Files.createDirectories(folder.toPath().resolve("plugins/bStats"));
        Files.writeString(folder.toPath().resolve("plugins/bStats/config.yml"), "enabled: false\n");
        URL url = file.toURI().toURL();
        PluginDescriptionFile description;
        try (InputStream in = new URL(file.isDirectory() ? url + "plugin.yml" : "jar:" + url + "!/plugin.yml").openStream()) {
            description = new PluginDescriptionFile(in);
        }
        String pluginPackage = description.getMain().substring(0, description.getMain().lastIndexOf('.') + 1);
        ClassLoader loader = new URLClassLoader(new URL[] {url}, getClass().getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (!folia && name.equals(FOLIA_CLASS)) throw new ClassNotFoundException(name);
                if (!name.startsWith(pluginPackage)) return super.loadClass(name, resolve);
                synchronized (getClassLoadingLock(name)) {
                    Class<?> loaded = findLoadedClass(name);
                    return loaded != null ? loaded : findClass(name);
                }
            }
        };
        plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
        description.getCommands().keySet().forEach(name -> commands.put(name, new PluginCommand()));
        String name = description.getName();
        Logger logger = new Logger(name, null) {
            @Override
            public void log(LogRecord record) { out("[" + record.getLevel() + "] [" + name + "] " + record.getMessage()); }
        };
        plugin.init(this, description, new File(folder, "plugins/" + name), logger);
        plugin.setEnabled(true);
    }

    /** Runs one console line. */
    public void run(String line) {
        String[] word = line.strip().split(" +");
        switch (word[0]) {
            case "region" -> regions.get(BukkitAdapter.adapt(world(word[1]))).addRegion(
                    new ProtectedCuboidRegion(word[2], vector(word, 3), vector(word, 6)));
            case "join" -> join(word[1], location(word), Set.of(Arrays.copyOfRange(word, 5, word.length)));
            case "move", "tp" -> move(player(word[1]), location(word), word[0].equals("tp"));
            case "tick" -> tick(Integer.parseInt(word[1]));
            case "cmd", "tab" -> command(line.stripLeading().split(" ", 3), word[0].equals("tab"));
            case "milk" -> player(word[1]).effects.clear();
            case "show" -> out(player(word[1]).show());
            case "quit" -> quit(player(word[1]));
            case "stop" -> stop();
            case "" -> { }
            default -> out("Unknown console command: " + word[0]);
        }
    }

    /** Disables the plugin and prints what every player sees. */
    public void stop() {
        if (plugin != null) plugin.setEnabled(false);
        players.values().forEach(player -> out(player.show()));
    }

    private StandinWorld world(String name) { return worlds.computeIfAbsent(name, StandinWorld::new); }

    private static BlockVector3 vector(String[] word, int from) {
        return BlockVector3.at(Integer.parseInt(word[from]), Integer.parseInt(word[from + 1]), Integer.parseInt(word[from + 2]));
    }

    private Location location(String[] word) {
        return new Location(world("world"), Double.parseDouble(word[2]), Double.parseDouble(word[3]), Double.parseDouble(word[4]));
    }

    private StandinPlayer player(String name) {
        StandinPlayer player = players.get(name);
        if (player == null) throw new IllegalArgumentException("No player online named " + name);
        return player;
    }

    /** Spawns the newcomer and everyone else for each other, then fires the join event. */
    private void join(String name, Location location, Set<String> permissions) {
        StandinPlayer joiner = new StandinPlayer(this, name, ++lastEntityId, location, permissions);
        for (StandinPlayer other : players.values()) {
            packets.updateEntity(joiner, List.of(other));
            packets.updateEntity(other, List.of(joiner));
        }
        players.put(name, joiner);
        call(new PlayerJoinEvent(joiner));
    }

    private void move(StandinPlayer player, Location to, boolean teleport) {
        Location from = player.getLocation();
        PlayerMoveEvent event = teleport ? new PlayerTeleportEvent(player, from, to) : new PlayerMoveEvent(player, from, to);
        call(event);
        if (!event.isCancelled()) player.location = to;
    }

    private void quit(StandinPlayer player) {
        call(new PlayerQuitEvent(player));
        players.remove(player.getName());
        player.online = false;
    }

    /** cmd or tab: {verb, sender, command line}; a trailing space asks completions for an empty word. */
    private void command(String[] part, boolean tab) {
        CommandSender sender = part[1].equals("console") ? console : player(part[1]);
        String[] word = (tab ? part[2] : part[2].strip()).split(" ", -1);
        PluginCommand command = commands.get(word[0]);
        String[] args = Arrays.copyOfRange(word, 1, word.length);
        if (command == null) out("Unknown command: " + word[0]);
        else if (tab) out("[" + sender.getName() + " tab] " + command.tabComplete(sender, word[0], args));
        else command.execute(sender, word[0], args);
    }

    /** Runs the tasks that fall due, tick by tick. */
    private void tick(int count) {
        for (int i = 0; i < count; i++) {
            currentTick++;
            for (Task task : new ArrayList<>(tasks)) {
                if (task.cancelled || task.due > currentTick) continue;
                task.body.accept(task);
                if (task.period > 0) task.due += task.period;
                else task.cancelled = true;
            }
            tasks.removeIf(task -> task.cancelled);
        }
    }

    Task schedule(Consumer<ScheduledTask> body, long delay, long period) {
        Task task = new Task(body, currentTick + Math.max(1, delay), period);
        tasks.add(task);
        return task;
    }

    String teamOf(OfflinePlayer player) {
        return teams.values().stream().filter(team -> team.members.contains(player))
                .map(team -> team.name + team.options).findFirst().orElse("none");
    }

    /** Calls the handlers registered for exactly this event class, in priority order. */
    private void call(Event event) {
        for (Registered handler : handlers) {
            if (handler.type != event.getClass()
                    || handler.settings.ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) continue;
            try {
                handler.method.invoke(handler.listener, event);
            } catch (ReflectiveOperationException e) {
                // A failing handler aborts the whole console line here; Bukkit logs the error and
                // goes on to the remaining handlers.
                throw new IllegalStateException("Event handler failed", e);
            }
        }
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are scanned and the first parameter type is taken as it is; Bukkit
        // also takes non-public methods declared in the listener's class and skips, with a logged
        // error, any handler whose single parameter is not an Event.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler settings = method.getAnnotation(EventHandler.class);
            if (settings != null) handlers.add(new Registered(method.getParameterTypes()[0], settings, method, listener));
        }
        handlers.sort(Comparator.comparing(handler -> handler.settings.priority()));
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) { return runTaskLater(plugin, task, 0); }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) { return runTaskTimer(plugin, task, delay, -1); }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        if (folia) throw new UnsupportedOperationException("Folia has no Bukkit scheduler");
        return schedule(scheduled -> task.run(), delay, period)::cancel;
    }

    @Override
    public Team getTeam(String name) { return teams.get(name); }

    @Override
    public Team registerNewTeam(String name) {
        StandinTeam team = new StandinTeam(name);
        // An existing team of that name is replaced; Bukkit throws IllegalArgumentException
        // instead.
        teams.put(name, team);
        return team;
    }

    @Override
    public PluginManager getPluginManager() { return this; }

    @Override
    public BukkitScheduler getScheduler() { return this; }

    /**
     * A fresh snapshot that callers may change; Paper returns an unmodifiable live view.
     */
    @Override
    public List<StandinPlayer> getOnlinePlayers() { return new ArrayList<>(players.values()); }

    @Override
    public Player getPlayer(UUID id) {
        return players.values().stream().filter(player -> player.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    @Override
    public Player getPlayerExact(String name) {
        return players.values().stream().filter(player -> player.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    @Override
    public ScoreboardManager getScoreboardManager() { return this; }

    @Override
    public Scoreboard getMainScoreboard() { return this; }

    @Override
    public RegionContainer getRegionContainer() { return regions; }

    @Override
    public PluginCommand getPluginCommand(String name) { return commands.get(name); }

    @Override
    public boolean getOnlineMode() { return false; }

    @Override
    public String getVersion() { return "stand-in"; }

    @Override
    public String getName() { return folia ? "Folia" : "Paper"; }

    private record Registered(Class<?> type, EventHandler settings, Method method, Listener listener) { }

    /** A task of the Bukkit scheduler or of an entity scheduler; period -1 runs once. */
    static final class Task implements ScheduledTask {
        final Consumer<ScheduledTask> body;
        final long period;
        long due;
        boolean cancelled;

        Task(Consumer<ScheduledTask> body, long due, long period) {
            this.body = body;
            this.due = due;
            this.period = period;
        }

        @Override
        public CancelledState cancel() {
            // Always reports CANCELLED_BY_CALLER, even for a task that already ran or was
            // cancelled; Folia reports those states apart.
            cancelled = true;
            return CancelledState.CANCELLED_BY_CALLER;
        }
    }

    private final class StandinTeam implements Team {
        final String name;
        final Map<Option, OptionStatus> options = new EnumMap<>(Option.class);
        final Set<OfflinePlayer> members = new HashSet<>();

        StandinTeam(String name) {
            this.name = name;
        }

        @Override
        public void setOption(Option option, OptionStatus status) { options.put(option, status); }

        /**
         * A player may sit in several teams here; Bukkit moves the player out of any other team of
         * the scoreboard.
         */
        @Override
        public void addPlayer(OfflinePlayer player) { members.add(player); }

        @Override
        public boolean removePlayer(OfflinePlayer player) { return members.remove(player); }

        /**
         * Only drops the team from the map, so it stays usable afterwards; a Bukkit team throws
         * IllegalStateException once unregistered.
         */
        @Override
        public void unregister() { teams.remove(name); }
    }

    /** A world of the server, also WorldEdit's world for the WorldGuard stand-in; prints its particles. */
    private final class StandinWorld implements org.bukkit.World, com.sk89q.worldedit.world.World {
        final String name;

        StandinWorld(String name) {
            this.name = name;
        }

        @Override
        public String getName() { return name; }

        @Override
        public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY,
                double offsetZ, double extra) {
            // Prints instead of sending particles; location and offsets are ignored.
            out("[" + name + " particle] " + particle + " x" + count);
        }

        @Override
        public <T> void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY,
                double offsetZ, double extra, T data) {
            out("[" + name + " particle] " + particle + " x" + count + " " + data);
        }
    }
}
