package com.ixlelin.gravityanchors;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.junit.jupiter.api.io.TempDir;

import standin.Console;

/** Loads the built plug-in into the stand-in server in a fresh folder, as the README's start command does. */
abstract class ServerTest {

    /** The UUID of the stand-in server's world, the same on every run. */
    static final String WORLD = "7d793037-a076-3186-974b-0282f2f435e7";

    @TempDir
    Path dir;

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    Console console;

    /** Starts (or restarts) the server and returns what the start printed. */
    String start() throws Exception {
        out.reset();
        console = new Console(dir.toFile(), new File("target/classes"),
                new PrintStream(out, true, StandardCharsets.UTF_8));
        return out.toString(StandardCharsets.UTF_8);
    }

    /** Types the console lines and returns what they printed. */
    String run(String... lines) {
        out.reset();
        for (String line : lines) {
            console.run(line);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    GravityAnchors plugin() {
        return (GravityAnchors) console.getPlugin();
    }

    Path data(String file) {
        return dir.resolve("plugins/GravityAnchors").resolve(file);
    }
}
