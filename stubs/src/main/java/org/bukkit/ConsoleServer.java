// Stand-in for a Bukkit server (not the real one): loads one plug-in jar as a server does, then takes
// typed lines from standard input as players' actions and prints every message as "[NAME] text".
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Container;
import org.bukkit.block.DoubleChest;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class ConsoleServer {
    final Map<String, Person> online = new LinkedHashMap<>();
    final PluginManager pluginManager = new PluginManager();
    private final Set<String> ops = new HashSet<>(Set.of("console"));
    private final Map<String, Chest> blocks = new HashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final World world = () -> "world";
    private final PrintStream out;

    public ConsoleServer(PrintStream out) {
        this.out = out;
    }

    /** Usage: java -jar bukkit-stub.jar PLUGIN.jar; the data folder is plugins/NAME/ here. */
    public static void main(String[] args) throws Exception {
        new ConsoleServer(System.out).run(new File(args[0]).toURI().toURL(), new File("."),
                new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
    }

    @SuppressWarnings("unchecked")
    public void run(URL pluginJar, File workDir, BufferedReader in) throws Exception {
        Bukkit.server = this;
        URLClassLoader loader = new URLClassLoader(new URL[] {pluginJar}, getClass().getClassLoader());
        Map<String, Object> description;
        try (InputStream yml = loader.findResource("plugin.yml").openStream()) {
            description = new Yaml().load(yml);
        }
        for (Object name : ((Map<String, Object>) description.getOrDefault("commands", Map.of())).keySet()) {
            commands.put((String) name, new PluginCommand((String) name));
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main"))
                .getDeclaredConstructor().newInstance();
        plugin.init(new File(workDir, "plugins/" + description.get("name")), commands);
        plugin.onEnable();
        for (String line; (line = in.readLine()) != null && !line.equals("stop"); ) {
            try {
                handle(line.split(" ", -1));
            } catch (Exception e) {
                out.println("[server] cannot do: " + line + " (" + e + ")");
            }
        }
        plugin.onDisable();
    }

    private void handle(String[] w) throws Exception {
        switch (w[0]) {
            case "chest" -> {
                Chest left = place(w, 1);
                if (w.length > 4) {
                    Chest right = place(w, 4);
                    DoubleChest both = new DoubleChest(left, right);
                    left.inventory = right.inventory = () -> both;
                }
            }
            case "op" -> ops.add(w[1]);
            case "move" -> report(new InventoryMoveItemEvent(chest(w, 1), chest(w, 4)));
            default -> act(w[0].equals("console") ? new Sender("console") : online.computeIfAbsent(w[0], Person::new), w);
        }
    }

    private void act(CommandSender sender, String[] w) throws Exception {
        switch (w[1]) {
            case "look" -> ((Person) sender).target = blocks.get(key(w, 2));
            case "open" -> report(new InventoryOpenEvent((Person) sender, chest(w, 2)));
            case "quit" -> {
                online.remove(w[0]);
                // The player leaves the online list before the quit event, whereas Bukkit still
                // lists them during it.
                pluginManager.callEvent(new PlayerQuitEvent((Person) sender));
            }
            case "tab" -> {
                PluginCommand command = commands.get(w[2].substring(1));
                sender.sendMessage("tab: " + String.join(", ",
                        command.getTabCompleter().onTabComplete(sender, command, command.getName(),
                        Arrays.copyOfRange(w, 3, w.length))));
            }
            default -> {
                PluginCommand command = commands.get(w[1].substring(1));
                if (command == null) {
                    sender.sendMessage("Unknown command.");
                } else {
                    command.getExecutor().onCommand(sender, command, command.getName(), Arrays.copyOfRange(w, 2, w.length));
                }
            }
        }
    }

    private <E extends Event & Cancellable> void report(E event) throws Exception {
        pluginManager.callEvent(event);
        out.println("[server] " + (event.isCancelled() ? "cancelled" : "allowed"));
    }

    private Chest place(String[] w, int at) {
        Chest chest = new Chest(new Location(world, Integer.parseInt(w[at]), Integer.parseInt(w[at + 1]),
                Integer.parseInt(w[at + 2])));
        blocks.put(key(w, at), chest);
        return chest;
    }

    private Inventory chest(String[] w, int at) {
        return blocks.get(key(w, at)).getInventory();
    }

    private static String key(String[] w, int at) {
        return w[at] + " " + w[at + 1] + " " + w[at + 2];
    }

    OfflinePlayer player(String name) {
        return online.containsKey(name) ? online.get(name) : new Person(name);
    }

    private static class Chest implements Block, Container {
        private final Location location;
        Inventory inventory = () -> this;

        Chest(Location location) {
            this.location = location;
        }

        @Override
        public BlockState getState() {
            // Returns the block itself, where Bukkit returns a fresh snapshot.
            return this;
        }

        @Override
        public Location getLocation() {
            return location;
        }

        @Override
        public Inventory getInventory() {
            return inventory;
        }
    }

    private class Sender implements CommandSender {
        private final String name;

        Sender(String name) {
            this.name = name;
        }

        @Override
        public void sendMessage(String message) {
            // Strips colour codes, which Bukkit passes on to the client.
            out.println("[" + name + "] " + message.replaceAll("\u00a7.", ""));
        }

        @Override
        public boolean isOp() {
            return ops.contains(name);
        }

        @Override
        public boolean hasPermission(String node) {
            // Every permission is just op status here, unlike Bukkit, which checks each node and
            // its default.
            return isOp();
        }

        @Override
        public String getName() {
            return name;
        }
    }

    class Person extends Sender implements Player {
        Block target;

        Person(String name) {
            super(name);
        }

        @Override
        public UUID getUniqueId() {
            // Always the offline-mode UUID derived from the name; an online-mode Bukkit server
            // uses the account's UUID.
            return UUID.nameUUIDFromBytes(("OfflinePlayer:" + getName()).getBytes(StandardCharsets.UTF_8));
        }

        @Override
        public Block getTargetBlockExact(int maxDistance) {
            // Ignores maxDistance and returns whatever the last look line set, or null.
            return target;
        }
    }
}
