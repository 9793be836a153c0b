// Stand-in for the host's server API, written from the plug-in's calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** A configuration kept in a YAML file. */
public class FileConfiguration extends ConfigurationSection {

    public FileConfiguration() {
        super(new LinkedHashMap<>());
    }

    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        Files.writeString(file.toPath(), new Yaml(options).dump(map));
    }

    public void load(File file) throws IOException {
        map.clear();
        if (new Yaml().load(Files.readString(file.toPath())) instanceof Map<?, ?> loaded) {
            map.putAll(withStringKeys(loaded));
        }
    }

    /** YAML reads keys such as 0 as numbers; paths address them as text. */
    private static Map<String, Object> withStringKeys(Map<?, ?> loaded) {
        Map<String, Object> out = new LinkedHashMap<>();
        loaded.forEach((k, v) -> out.put(String.valueOf(k), v instanceof Map<?, ?> m ? withStringKeys(m) : v));
        return out;
    }
}
