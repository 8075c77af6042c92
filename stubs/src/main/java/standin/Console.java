// Part of the stand-in of the Minecraft server.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import java.util.function.Consumer;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.attribute.Attribute;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.util.Vector;

/**
 * The stand-in server's console: starts the server in the working directory with the plugin of
 * plugin.yml, then reads lines until "stop" or the end of input. The lines type commands and
 * play the players' part; "help" lists them.
 */
public final class Console {
    private static final String HELP = "Lines: dh ... | as <player> <command> | tab <player|console> <partial command> | "
            + "join <player> [x y z] | quit <player> | op <player> | tp <player> <x> <y> <z> | face <player> <other> | "
            + "sneak <player> | use <player> | kill <killer> <victim> | damage <player> <cause> <amount> | "
            + "click <player> <raw slot> | drag <player> <raw slot>... | close <player> | wait <ticks> | show <player> | stop";

    private final Server server;

    private Console(Server server) {
        this.server = server;
    }

    public static void main(String[] args) throws IOException {
        Server server = new Server(new File("."));
        server.start();
        Console console = new Console(server);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            console.run(line);
        }
        server.stop();
        System.out.println("Server stopped.");
    }

    private void run(String line) {
        String[] words = line.trim().split("\\s+");
        if (words[0].isEmpty() || words[0].startsWith("#")) return;
        try {
            switch (words[0]) {
                case "dh", "/dh" -> typed(server.getConsole(), line.trim());
                case "as" -> typed(player(words[1]), rest(line, 2).trim());
                case "tab" -> tab(words[1], rest(line, 2));
                case "join" -> join(words);
                case "quit" -> ifOnline(words[1], server::quit);
                case "op" -> ifOnline(words[1], p -> p.setOp(true));
                case "tp" -> ifOnline(words[1], p -> p.teleport(new Location(server.getWorld(), Double.parseDouble(words[2]),
                        Double.parseDouble(words[3]), Double.parseDouble(words[4]), p.getLocation().getYaw(), p.getLocation().getPitch())));
                case "face" -> face(player(words[1]), player(words[2]));
                case "sneak" -> ifOnline(words[1], p -> {
                    p.setSneaking(!p.isSneaking());
                    System.out.println(p.getName() + (p.isSneaking() ? " is sneaking" : " stopped sneaking"));
                });
                case "use" -> ifOnline(words[1], server::useHeldItem);
                case "kill" -> kill(player(words[1]), player(words[2]));
                case "damage" -> ifOnline(words[1], p -> p.damage(Double.parseDouble(words[3]), null,
                        DamageCause.valueOf(words[2].toUpperCase(Locale.ROOT))));
                case "click" -> ifOnline(words[1], p -> p.getOpenInventory().click(Integer.parseInt(words[2])));
                case "drag" -> ifOnline(words[1], p -> p.getOpenInventory().drag(slots(words)));
                case "close" -> ifOnline(words[1], Player::closeInventory);
                case "wait" -> server.tick(Integer.parseInt(words[1]));
                case "show" -> ifOnline(words[1], this::show);
                case "help" -> System.out.println(HELP);
                default -> System.out.println("Unknown line: " + line.trim() + " (type help)");
            }
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            System.out.println("Cannot do: " + line.trim() + " (" + e.getMessage() + ")");
        }
        server.await();
    }

    /**
     * The line after its first n words, as typed.
     */
    private static String rest(String line, int n) {
        String rest = line.stripLeading();
        for (int i = 0; i < n; i++) {
            int space = rest.indexOf(' ');
            rest = space < 0 ? "" : rest.substring(space + 1).stripLeading();
        }
        return rest;
    }

    private Player player(String name) {
        Player player = server.getPlayer(name);
        if (player == null) throw new IllegalArgumentException(name + " is not online");
        return player;
    }

    private void ifOnline(String name, Consumer<Player> action) {
        action.accept(player(name));
    }

    private void typed(CommandSender sender, String command) {
        if (!server.dispatchCommand(sender, command.startsWith("/") ? command.substring(1) : command)) {
            System.out.println("Unknown command: " + command);
        }
    }

    private void tab(String who, String partial) {
        CommandSender sender = who.equalsIgnoreCase("console") ? server.getConsole() : player(who);
        String line = partial.startsWith("/") ? partial.substring(1) : partial;
        System.out.println("Completions: " + String.join(", ", server.tabComplete(sender, line)));
    }

    private void join(String[] words) {
        if (server.getPlayer(words[1]) != null) throw new IllegalArgumentException(words[1] + " is already online");
        Location at = words.length >= 5
                ? new Location(server.getWorld(), Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]))
                : new Location(server.getWorld(), 0, 0, 0);
        server.join(words[1], at);
        System.out.println(words[1] + " joined the game at " + at);
    }

    /**
     * Turns the player to look at the other's eyes.
     */
    private void face(Player player, Player other) {
        Location from = player.getEyeLocation();
        Vector to = other.getEyeLocation().toVector().subtract(from.toVector());
        float yaw = (float) Math.toDegrees(Math.atan2(-to.getX(), to.getZ()));
        float pitch = (float) Math.toDegrees(-Math.atan2(to.getY(), Math.hypot(to.getX(), to.getZ())));
        Location feet = player.getLocation();
        player.teleport(new Location(feet.getWorld(), feet.getX(), feet.getY(), feet.getZ(), yaw, pitch));
        System.out.println(player.getName() + " faces " + other.getName());
    }

    private void kill(Player killer, Player victim) {
        victim.damage(victim.getHealth(), killer);
    }

    private static Set<Integer> slots(String[] words) {
        Set<Integer> slots = new LinkedHashSet<>();
        for (String word : Arrays.copyOfRange(words, 2, words.length)) {
            slots.add(Integer.parseInt(word));
        }
        return slots;
    }

    private void show(Player p) {
        Location at = p.getLocation();
        System.out.printf("%s at %s, yaw %.1f, pitch %.1f, velocity %s%n", p.getName(), at, at.getYaw(), at.getPitch(), p.getVelocity());
        System.out.printf("  health %.1f/%.1f, food %d, %s, allow flight %b, flying %b, sneaking %b, fire ticks %d, freeze ticks %d%n",
                p.getHealth(), p.getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue(), p.getFoodLevel(),
                p.getGameMode(), p.getAllowFlight(), p.isFlying(), p.isSneaking(), p.getFireTicks(), p.getFreezeTicks());
        for (PotionEffect effect : p.getActivePotionEffects()) {
            System.out.println("  effect " + effect);
        }
        PlayerInventory inv = p.getInventory();
        printSlots("slot", inv);
        System.out.println("  armor: " + Arrays.asList(inv.getHelmet(), inv.getChestplate(), inv.getLeggings(), inv.getBoots())
                + ", off hand: " + inv.getItemInOffHand() + ", held slot " + inv.getHeldItemSlot());
        Inventory top = p.getOpenInventory().getTopInventory();
        System.out.println("  open view: \"" + CommandSender.plain(top.getTitle()) + "\" (" + top.getSize() + " slots), cursor: "
                + p.getItemOnCursor());
        printSlots("view slot", top);
    }

    private static void printSlots(String label, Inventory inventory) {
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            if (inventory.getItem(slot) != null) System.out.println("  " + label + " " + slot + ": " + inventory.getItem(slot));
        }
    }
}
