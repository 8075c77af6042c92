package com.solretec.divinehearts;

import com.solretec.divinehearts.user.PlayerData;

import java.io.File;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs each test against the plugin as the stand-in server loads it from plugin.yml, in a fresh
 * server root.
 */
abstract class HostedPluginTest {
    @TempDir
    File root;
    Server server;
    DivineHeartsPlugin plugin;

    @BeforeEach
    void startServer() {
        server = new Server(root);
        plugin = (DivineHeartsPlugin) server.start();
    }

    @AfterEach
    void stopServer() {
        if (server != null) server.stop();
    }

    /**
     * Stops the server and starts a new one on the same root, as a restart does.
     */
    void restart() {
        server.stop();
        startServer();
    }

    /**
     * Joins a player and waits for the data load the join starts, as the console does.
     */
    Player join(String name, double x, double y, double z) {
        Player player = server.join(name, new Location(server.getWorld(), x, y, z));
        server.await();
        return player;
    }

    /**
     * Types a /dh line at the console and returns what the console was told.
     */
    List<String> console(String line) {
        List<String> received = server.getConsole().getReceived();
        int before = received.size();
        server.dispatchCommand(server.getConsole(), line);
        return List.copyOf(received.subList(before, received.size()));
    }

    List<String> as(Player player, String line) {
        int before = player.getReceived().size();
        server.dispatchCommand(player, line);
        return List.copyOf(player.getReceived().subList(before, player.getReceived().size()));
    }

    PlayerData data(Player player) {
        return plugin.getPlayerDataManager().getOrLoad(player);
    }

    static boolean anyContains(List<String> lines, String text) {
        return lines.stream().anyMatch(line -> line.contains(text));
    }
}
