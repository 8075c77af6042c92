// Part of the stand-in of the Minecraft server.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

/**
 * Whoever can type commands and be sent messages. This class itself is the console, which has
 * every permission. What it receives is kept and printed as plain text after its name.
 */
public class CommandSender {
    private final String name;
    private final List<String> received = new ArrayList<>();

    public CommandSender(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean hasPermission(String node) {
        return true;
    }

    public void sendMessage(Component message) {
        receive(plain(message));
    }

    /**
     * Everything received so far, oldest first, titles and action bars marked as such.
     */
    public List<String> getReceived() {
        return received;
    }

    protected void receive(String line) {
        received.add(line);
        System.out.println("[" + name + "] " + line);
    }

    public static String plain(Component component) {
        return PlainTextComponentSerializer.plainText().serialize(component);
    }
}
