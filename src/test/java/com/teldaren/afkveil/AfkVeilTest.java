/*
 * Every test builds a fresh StandinServer in its own temporary folder through start(), replays
 * command lines with run(), and asserts either on the whole output list or on its newest line
 * through last() and show(). Time moves only on tick lines, so each assertion pins an exact tick
 * count and hide delays, join checks and refresh intervals are checked to the tick.
 */
package com.teldaren.afkveil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandinServer;

/** Each test loads the plugin's compiled classes into the stand-in server by plugin.yml and drives it by console lines. */
class AfkVeilTest {

    /**
     * Suffix of a show report for a player on the hidden team, whose name tag is never shown;
     * other players end with " team none".
     */
    private static final String HIDDEN_TEAM = " team afkveil_hidden{NAME_TAG_VISIBILITY=NEVER}";

    /**
     * JUnit gives each test its own empty folder, so config.yml and the bStats file never carry
     * over between tests.
     */
    @TempDir
    Path folder;
    /**
     * Set only by start(), which every test must call before run().
     */
    private StandinServer server;

    /** Writes the config lines (when given) as plugins/AfkVeil/config.yml, starts the server, adds region afk_zone. */
    private void start(boolean folia, String... config) throws Exception {
        // With no config lines no file is written, so the plugin creates its default config, as
        // the first test checks.
        if (config.length > 0) {
            Files.createDirectories(folder.resolve("plugins/AfkVeil"));
            Files.write(folder.resolve("plugins/AfkVeil/config.yml"), List.of(config));
        }
        // The folia flag makes the server act as Folia, which the plugin reports as "[Folia mode]"
        // instead of "[Paper mode]".
        server = new StandinServer(folder.toFile(), folia);
        // Reads target/classes, so the plugin has to be compiled before these tests run.
        server.load(new File("target/classes"));
        // The box spans x 0–10, y 60–70, z 0–10 with both corners inside, so 5 64 5 is inside it
        // and 20 64 20 is not.
        run("region world afk_zone 0 60 0 10 70 10");
    }

    private void run(String... lines) {
        for (String line : lines) server.run(line);
    }

    private String show(String name) {
        // The report is appended to the output, so last() returns it straight away.
        run("show " + name);
        return last();
    }

    private String last() {
        return server.output.get(server.output.size() - 1);
    }

    @Test
    void startWritesConfigLogsRegionsAndAnswersCommand() throws Exception {
        start(false);
        assertTrue(Files.exists(folder.resolve("plugins/AfkVeil/config.yml")));
        assertTrue(server.output.contains("[INFO] [AfkVeil] AfkVeil enabled. Monitoring 1 region(s): [afk_zone] [Paper mode]"));
        String bStats = Files.readString(folder.resolve("plugins/bStats/config.yml"));
        assertTrue(bStats.contains("enabled: false") && bStats.contains("serverUuid"), bStats);
        run("cmd console afkveil");
        // The console holds the admin permission, and no sub-command falls through to the usage
        // line.
        assertEquals("[CONSOLE] &cUsage: /afkveil <reload|list|status <player>>", last());
    }

    @Test
    void singleRegionKeyIsReadAndUnknownParticleFallsBackToWitch() throws Exception {
        // Uses the single afk-region key instead of the afk-regions list, and a particle name the
        // plugin does not know.
        start(false, "afk-region: lobby", "particles:", "  type: sparkles");
        assertTrue(server.output.contains("[WARNING] [AfkVeil] Unknown particle type 'sparkles' – falling back to WITCH."));
        assertTrue(server.output.contains("[INFO] [AfkVeil] AfkVeil enabled. Monitoring 1 region(s): [lobby] [Paper mode]"));
        run("region world lobby 50 60 50 60 70 60", "join Alice 20 64 20", "move Alice 55 64 55");
        // Alice's move from 20 64 20 to 55 64 55 enters lobby, which spans 50–60, and spawns 15
        // WITCH particles.
        assertEquals("[world particle] WITCH x15", last());
    }

    @Test
    void walkingInHidesBothWaysAndWalkingOrTeleportingOutShows() throws Exception {
        // entity_effect is the particle that carries the configured colour, reported below as
        // Color[1,2,3].
        start(false, "particles:", "  type: entity_effect", "  color: {r: 1, g: 2, b: 3}");
        // The five ticks let the joins settle before Alice walks in; with no afk-delay she is
        // hidden on that very move.
        run("join Alice 20 64 20", "join Bob 30 64 30", "tick 5", "move Alice 5 64 5");
        assertTrue(server.output.contains("[Alice actionbar] &7AFK Mode &8» &fYou are now hidden"));
        assertTrue(server.output.contains("[world particle] ENTITY_EFFECT x15 Color[1,2,3]"));
        assertEquals("Alice sees [] spawned [Bob] effects [INVISIBILITY]" + HIDDEN_TEAM, show("Alice"));
        assertEquals("Bob sees [] spawned [Alice] effects [] team none", show("Bob"));

        run("move Alice 20 64 20");
        assertEquals("[Alice actionbar] &aAFK Mode &8» &fYou are now visible", last());
        assertEquals("Alice sees [Bob] spawned [Bob] effects [] team none", show("Alice"));

        // The teleport goes through the teleport handler, and leaving by teleport shows Alice
        // again just as walking out does.
        run("move Alice 5 64 5", "tp Alice 90 64 90");
        assertEquals("Bob sees [Alice] spawned [Alice] effects [] team none", show("Bob"));
    }

    @Test
    void packetModeDestroysAndBlocksSpawnsButKeepsTabList() throws Exception {
        // With tab hiding off, Alice stays in the others' sees lists and only drops out of
        // spawned.
        start(false, "hide-from-tab:", "  enabled: false");
        // Carol joins after Alice is already hidden, and the five ticks let the plugin hide Alice
        // from her too.
        run("join Alice 20 64 20", "join Bob 30 64 30", "tick 5", "move Alice 5 64 5", "join Carol 40 64 40", "tick 5");
        assertEquals("Bob sees [Alice, Carol] spawned [Carol] effects [] team none", show("Bob"));
        assertEquals("Carol sees [Alice, Bob] spawned [Bob] effects [] team none", show("Carol"));

        run("move Alice 20 64 20");
        assertEquals("Bob sees [Alice, Carol] spawned [Alice, Carol] effects [] team none", show("Bob"));
        assertEquals("Carol sees [Alice, Bob] spawned [Alice, Bob] effects [] team none", show("Carol"));
    }

    @Test
    void afkDelayWaitsAndLeavingFirstCancelsTheHide() throws Exception {
        start(false, "afk-delay: 40");
        // Entering starts a 40-tick wait, so after 39 ticks Bob still sees Alice.
        run("join Alice 20 64 20", "join Bob 30 64 30", "tick 5", "move Alice 5 64 5", "tick 39");
        assertEquals("Bob sees [Alice] spawned [Alice] effects [] team none", show("Bob"));
        // The 40th tick completes the delay and hides Alice.
        run("tick 1");
        assertEquals("Bob sees [] spawned [Alice] effects [] team none", show("Bob"));

        // She re-enters, leaves after only 20 of the 40 ticks, and 40 more ticks pass without a
        // hide, so leaving cancelled the pending one.
        run("move Alice 20 64 20", "move Alice 5 64 5", "tick 20", "move Alice 20 64 20", "tick 40");
        assertEquals("Alice sees [Bob] spawned [Bob] effects [] team none", show("Alice"));
    }

    @Test
    void bypassPermissionIsNeverHidden() throws Exception {
        start(false);
        // The trailing token grants Alice afkveil.bypass, so walking in and waiting 40 ticks
        // changes nothing either way.
        run("join Alice 20 64 20 afkveil.bypass", "join Bob 30 64 30", "tick 5", "move Alice 5 64 5", "tick 40");
        assertEquals("Bob sees [Alice] spawned [Alice] effects [] team none", show("Bob"));
        assertEquals("Alice sees [Bob] spawned [Bob] effects [] team none", show("Alice"));
    }

    @Test
    void refreshPutsInvisibilityBackAfterMilkUntilThePlayerLeaves() throws Exception {
        start(false, "refresh-interval: 10");
        // Milk clears her effects; within one 10-tick refresh the invisibility is back.
        run("join Alice 20 64 20", "move Alice 5 64 5", "milk Alice", "tick 10");
        assertEquals("Alice sees [] spawned [] effects [INVISIBILITY]" + HIDDEN_TEAM, show("Alice"));
        // Thirty ticks, three refresh intervals, pass after she leaves and nothing is put back.
        run("move Alice 20 64 20", "tick 30");
        assertEquals("Alice sees [] spawned [] effects [] team none", show("Alice"));
        // She is hidden on re-entry, then the region is moved away without her moving; one refresh
        // interval later she is visible again with no effects and no team.
        run("move Alice 5 64 5", "region world afk_zone 50 60 50 60 70 60", "tick 10");
        assertEquals("Alice sees [] spawned [] effects [] team none", show("Alice"));
    }

    @Test
    void joinInsideHidesAfterFiveTicksJoinOutsideHidesTheAfkAndQuitShows() throws Exception {
        start(false);
        // Joining inside hides only after five ticks: at tick 4 Bob still sees her.
        run("join Alice 5 64 5", "join Bob 30 64 30", "tick 4");
        assertEquals("Bob sees [Alice] spawned [Alice] effects [] team none", show("Bob"));
        run("tick 1");
        assertEquals("Bob sees [] spawned [Alice] effects [] team none", show("Bob"));

        // Carol joins outside after Alice is hidden and gets Alice hidden from her too, though
        // Alice stays in her spawned list.
        run("join Carol 40 64 40", "tick 5");
        assertEquals("Carol sees [Bob] spawned [Alice, Bob] effects [] team none", show("Carol"));

        // Quitting takes Alice out of the hidden set, so the list is empty.
        run("quit Alice", "cmd console afkveil list");
        assertEquals("[CONSOLE] &7No players are hidden.", last());
        run("join Alice 20 64 20", "tick 5");
        // Alice rejoins outside and is listed after Carol in Bob's report.
        assertEquals("Bob sees [Carol, Alice] spawned [Carol, Alice] effects [] team none", show("Bob"));
    }

    @Test
    void commandsReloadListStatusTabAndPermission() throws Exception {
        start(false);
        run("join Alice 20 64 20", "join Bob 30 64 30", "tick 5", "move Alice 5 64 5");
        // Bob joined without afkveil.admin.
        run("cmd Bob afkveil list");
        assertEquals("[Bob] &cYou do not have permission to use this command.", last());
        run("cmd console afkveil list");
        assertEquals("[CONSOLE] &7Hidden players (1): &fAlice", last());
        run("cmd console afkveil status alice");
        assertEquals("[CONSOLE] &7Alice is &ehidden", last());
        run("cmd console afkveil status Bob");
        assertEquals("[CONSOLE] &7Bob is &avisible", last());
        run("cmd console afkveil status Zed");
        assertEquals("[CONSOLE] &cPlayer 'Zed' is not online.", last());
        run("cmd console afkveil status");
        assertEquals("[CONSOLE] &cUsage: /afkveil status <player>", last());

        // The trailing space leaves an empty last word, so all three sub-commands match.
        run("tab console afkveil ");
        assertEquals("[CONSOLE tab] [reload, list, status]", last());
        run("tab console afkveil status b");
        assertEquals("[CONSOLE tab] [Bob]", last());
        // list takes no second word, so nothing is offered.
        run("tab console afkveil list x");
        assertEquals("[CONSOLE tab] []", last());

        // The rewritten config drops afk_zone and sets a 20-tick delay; the reload makes Alice
        // visible again.
        Files.write(folder.resolve("plugins/AfkVeil/config.yml"), List.of("afk-regions: [elsewhere]", "afk-delay: 20"));
        run("cmd console afkveil reload");
        assertEquals("[CONSOLE] &aAfkVeil reloaded. Monitoring 1 region(s): [elsewhere]", last());
        assertEquals("Alice sees [Bob] spawned [Bob] effects [] team none", show("Alice"));
        // The elsewhere region is defined only after the reload; Bob's teleport into it starts the
        // 20-tick wait, so his status reads pending.
        run("region world elsewhere 100 60 100 110 70 110", "tp Bob 105 64 105", "cmd console afkveil status Bob");
        assertEquals("[CONSOLE] &7Bob is &6waiting out the afk-delay", last());
    }

    @Test
    void disableShowsEveryoneToEveryone() throws Exception {
        start(false);
        run("join Alice 20 64 20", "join Bob 30 64 30", "join Carol 40 64 40", "tick 5",
                "move Alice 5 64 5", "move Bob 6 64 6");
        assertEquals("Alice sees [] spawned [Bob, Carol] effects [INVISIBILITY]" + HIDDEN_TEAM, show("Alice"));
        // The last three output lines are the show reports, each listing the other two players in
        // both lists.
        run("stop");
        List<String> shown = server.output.subList(server.output.size() - 3, server.output.size());
        assertEquals(List.of("Alice sees [Bob, Carol] spawned [Bob, Carol] effects [] team none",
                "Bob sees [Alice, Carol] spawned [Alice, Carol] effects [] team none",
                "Carol sees [Alice, Bob] spawned [Alice, Bob] effects [] team none"), shown);
        assertTrue(server.output.contains("[INFO] [AfkVeil] AfkVeil disabled. All visibility states restored."));
    }

    @Test
    void foliaRunsJoinDelayAndRefreshOnEntitySchedulers() throws Exception {
        // With a 10-tick delay Alice, who joins inside, is reported pending at tick 5 and is
        // hidden after the 10 further ticks.
        start(true, "afk-delay: 10");
        assertTrue(server.output.contains("[INFO] [AfkVeil] AfkVeil enabled. Monitoring 1 region(s): [afk_zone] [Folia mode]"));
        run("join Alice 5 64 5", "join Bob 30 64 30", "tick 5", "cmd console afkveil status Alice", "tick 10");
        assertTrue(server.output.contains("[CONSOLE] &7Alice is &6waiting out the afk-delay"));
        assertEquals("Bob sees [] spawned [Alice] effects [] team none", show("Bob"));
        // Milk then 20 ticks: the refresh puts invisibility back on Folia as well.
        run("milk Alice", "tick 20");
        assertEquals("Alice sees [] spawned [Bob] effects [INVISIBILITY]" + HIDDEN_TEAM, show("Alice"));
        run("move Alice 20 64 20");
        assertEquals("Bob sees [Alice] spawned [Alice] effects [] team none", show("Bob"));
    }
}
