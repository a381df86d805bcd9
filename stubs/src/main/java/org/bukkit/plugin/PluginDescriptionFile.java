// Stand-in (stubs/) for the Paper API: called members only.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/** The plugin's plugin.yml. */
public final class PluginDescriptionFile {

    private final Map<String, Object> values;

    /**
     * Checks nothing; Bukkit throws InvalidDescriptionException when name, version or main is
     * missing.
     */
    public PluginDescriptionFile(InputStream stream) {
        values = new Yaml().load(stream);
    }

    public String getName() { return (String) values.get("name"); }

    public String getVersion() { return String.valueOf(values.get("version")); }

    public String getMain() { return (String) values.get("main"); }

    @SuppressWarnings("unchecked")
    public Map<String, Map<String, Object>> getCommands() {
        return (Map<String, Map<String, Object>>) values.getOrDefault("commands", Map.of());
    }
}
