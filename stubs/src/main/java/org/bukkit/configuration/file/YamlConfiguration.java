// Stand-in for the host's server API, written from the plug-in's calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;

import org.yaml.snakeyaml.error.YAMLException;

/** A YAML configuration. */
public class YamlConfiguration extends FileConfiguration {

    /** Loads the file; a missing or unreadable file gives an empty configuration. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(file);
        } catch (IOException | YAMLException ex) {
            System.err.println("Cannot load " + file + ": " + ex);
        }
        return config;
    }
}
