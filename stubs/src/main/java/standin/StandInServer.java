// Stand-in Minecraft server: loads one plug-in jar and reads console lines from standard input (see README).
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class StandInServer {
	private final Server server = new Server();
	private final Economy economy = new StandInEconomy();
	private final Map<String, Player> players = new HashMap<>();
	private final List<Item> ground = new ArrayList<>();
	private final JavaPlugin plugin;
	private final CommandSender console = new CommandSender() {
		public void sendMessage(String message) {
			System.out.println(message);
		}

		public boolean hasPermission(String name) {
			return true;
		}
	};

	public StandInServer(String jar, boolean withEconomy) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] {new File(jar).toURI().toURL()}, getClass().getClassLoader());
		PluginDescriptionFile description = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml"));
		plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.init(server, description, new File("plugins", description.getName()));
		if (withEconomy) {
			server.getServicesManager().register(Economy.class, economy);
		}
		plugin.onEnable();
	}

	public static void main(String[] args) throws Exception {
		StandInServer standIn = new StandInServer(args[0], !Arrays.asList(args).contains("--no-economy"));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		do {
			line = in.readLine();
		} while (standIn.console(line == null ? "stop" : line));
	}

	/** Handles one console line; false once the server has stopped. */
	public boolean console(String line) {
		String[] words = line.trim().split("\\s+");
		if (words[0].equals("stop")) {
			plugin.onDisable();
			return false;
		} else if (words[0].equals("op")) {
			player(words[1]).setOp(true);
		} else if (words[0].equals("money")) {
			Player player = player(words[1]);
			if (words.length > 2) {
				economy.depositPlayer(player, Double.parseDouble(words[2]));
			}
			System.out.println(words[1] + " has " + economy.getBalance(player));
		} else if (words.length > 1 && words[1].startsWith("/")) {
			dispatch(player(words[0]), words[1].substring(1), Arrays.copyOfRange(words, 2, words.length));
		} else if (words.length == 2 && List.of("drop", "pickup", "use", "inv").contains(words[1])) {
			act(player(words[0]), words[1]);
		} else {
			dispatch(console, words[0], Arrays.copyOfRange(words, 1, words.length));
		}
		return true;
	}

	private Player player(String name) {
		return players.computeIfAbsent(name, Player::new);
	}

	private void dispatch(CommandSender sender, String label, String[] args) {
		// Only the exact label is matched; aliases and any permission set in plugin.yml go
		// unchecked, unlike Bukkit.
		if (plugin.getDescription().getCommands().containsKey(label)) {
			// The result of onCommand is ignored; Bukkit sends the command's usage text when it is
			// false.
			plugin.onCommand(sender, new Command(label), label, args);
		} else {
			System.out.println("Unknown command");
		}
	}

	private void act(Player player, String action) {
		PlayerInventory inventory = player.getInventory();
		// The hand is the first filled slot, not the selected hotbar slot as in Bukkit.
		ItemStack hand = Arrays.stream(inventory.getContents()).filter(Objects::nonNull).findFirst().orElse(null);
		if (action.equals("inv")) {
			for (ItemStack stack : inventory.getContents()) {
				if (stack != null) {
					System.out.println(stack.getAmount() + " " + stack.getType() + " " + stack.getItemMeta().getDisplayName() + " " + stack.getItemMeta().getLore());
				}
			}
		} else if (action.equals("drop") && hand != null) {
			inventory.getContents()[Arrays.asList(inventory.getContents()).indexOf(hand)] = null;
			ground.add(new Item(hand, ground));
		} else if (action.equals("use") && hand != null) {
			server.getPluginManager().callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, hand));
		} else if (action.equals("pickup") && !ground.isEmpty() && inventory.firstEmpty() >= 0) {
			Item item = ground.get(0);
			PlayerPickupItemEvent event = new PlayerPickupItemEvent(player, item);
			server.getPluginManager().callEvent(event);
			if (!event.isCancelled()) {
				item.remove();
				inventory.addItem(item.getItemStack());
			}
		}
	}
}
