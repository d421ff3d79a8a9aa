/*
 * Checks the Health plugin in the Server harness: on enable it writes config.yml, and on join or
 * death it sets max health for players holding the node named there. Config edits take effect at
 * the next event without a restart.
 */
package me.telteria;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.nio.charset.*;
import java.nio.file.*;
import org.bukkit.*;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.*;

class HealthTest {
    @TempDir
    File dir;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    Server server;

    @BeforeEach
    void start() throws Exception {
        server = new Server(dir, out, "target/classes");
    }

    String run(String... lines) throws Exception {
        out.reset();
        for (String line : lines) {
            server.run(line);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    void edit(String from, String to) throws Exception {
        Path config = dir.toPath().resolve("plugins/Health/config.yml");
        Files.writeString(config, Files.readString(config).replace(from, to));
    }

    @Test
    void enableWritesDefaultsAndKeepsEdits() throws Exception {
        server.stop();
        edit("max-health: 40.0", "max-health: 30");
        start();
        // The edited value survives the restart as written, and setMaxHealth receives it as the
        // double 30.0.
        assertEquals("enable: true\npermission: health.enable\nmax-health: 30\n",
                Files.readString(dir.toPath().resolve("plugins/Health/config.yml")));
        assertEquals("[alice] max health: 30.0\n", run("op alice", "join alice"));
    }

    @Test
    void joinSetsMaxHealthOfPlayersHoldingTheNode() throws Exception {
        assertEquals("[alice] max health: 40.0\n[bob] max health: 40.0\n",
                run("perm alice health.enable", "op bob", "join alice", "join bob", "join carol"));
        // The default node must be registered with the plugin manager.
        assertNotNull(Bukkit.getPluginManager().getPermission("health.enable"));
        edit("max-health: 40.0", "max-health: 24.0");
        assertEquals("[alice] max health: 24.0\n", run("join alice"));
        edit("enable: true", "enable: false");
        assertEquals("", run("join alice"));
    }

    @Test
    void deathSetsMaxHealthOfPlayersHoldingTheNode() throws Exception {
        // The node itself is read from the config, so alice needs health.vip, and bob, who lacks
        // it, gets nothing.
        edit("permission: health.enable", "permission: health.vip");
        assertEquals("[alice] max health: 40.0\n", run("perm alice health.vip", "die alice", "die bob"));
        edit("enable: true", "enable: false");
        assertEquals("", run("die alice"));
    }
}
