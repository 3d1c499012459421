/*
 * Converts a player's Vault economy balance into gold nugget items and back again. The tmn command
 * charges nuggetworth times the requested amount and gives a nugget stack that carries the
 * configured name and lore. Picking up such a stack, or right-clicking air while holding one, pays
 * the same per-nugget worth back and removes the items. onEnable repairs the config, builds the
 * cached lore and looks up the economy provider before it registers the listeners. The command and
 * both handlers depend on that cache and on the static economy field, and they refuse or do
 * nothing while that field is null.
 */
package me.solbetec.ThrowableMoney;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {

	/**
	 * Set only by setupEconomy, and null when no Vault Economy provider is registered.
	 */
	public static net.milkbowl.vault.economy.Economy economy = null;
	/**
	 * Config lore with & turned into § and %worth% replaced by nuggetworth, for example "§6Worth:
	 * 1000" when the worth is 1000. It becomes the lore of every nugget made, and it is also the
	 * exact line list that picked-up or clicked items must match.
	 */
	private List<String> lores = null;

	public void onEnable() {
		try {
			// The parsed value is discarded because this only checks that the value is an integer.
			// A missing key yields null, which Integer.parseInt also rejects with
			// NumberFormatException, so that case is reset to 1000 as well.
			Integer.parseInt(getConfig().getString("nuggetworth"));
		} catch (NumberFormatException e) {
			log("Invalid nuggetworth stat. setting to 1000");
			getConfig().set("nuggetworth", 1000);
			saveConfig();
		}
		if (getConfig().getString("tellplayeronpickup") == null) {
			log("Invalid tellplayeronpickup stat. setting to true");
			getConfig().set("tellplayeronpickup", true);
			saveConfig();
		} else if (!"true".equals(getConfig().getString("tellplayeronpickup")) && !"false".equals(getConfig().getString("tellplayeronpickup"))) {
			log("Invalid tellplayeronpickup stat. setting to true");
			getConfig().set("tellplayeronpickup", true);
			saveConfig();
		}
		if (getConfig().get("lore") == null) {
			log("Invalid lore stat. setting to default lore.");
			List<String> lore = new ArrayList<>();
			lore.add("&8A glowing nugget that's probably worth much");
			lore.add("&6Worth: %worth%");
			getConfig().set("lore", lore);
			saveConfig();
		}
		if (getConfig().get("name") == null) {
			log("Invalid name stat. setting to &6&lGolden Nugget");
			getConfig().set("name", "&6&lGolden Nugget");
			saveConfig();
		}
		lores = getConfig().getStringList("lore");
		for (int i = 0; i < lores.size(); i++) {
			// The worth is parsed back to an int before substitution, so it appears in plain
			// integer form.
			lores.set(i, lores.get(i).replace("&", "§"));
			lores.set(i, lores.get(i).replace("%worth%", Integer.parseInt(getConfig().getString("nuggetworth")) + ""));
		}
		// A missing economy provider only logs here and the plugin stays enabled; later calls
		// check the null field.
		if (!setupEconomy()) {
			log("Plugin did not find a economy plugin.");
		} else {
			log("Plugin enabled with " + economy.getName());
		}
		// Registering this instance as a listener is what activates the two @EventHandler methods
		// below.
		this.getServer().getPluginManager().registerEvents(this, this);
		log("Plugin Enabled! (Author: nuggetsmith, Version: " + this.getDescription().getVersion() + ")");
	}

	public void onDisable() {
		log("Plugin Disabled!");
	}

	private void log(String message) {
		getServer().getLogger().info("[Throwable Money] " + message);
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if (command.getName().equalsIgnoreCase("tmn")) {
			// Only players are checked for tmn.make, so the console can still run reload.
			if (!sender.hasPermission("tmn.make") && sender instanceof Player) {
				sender.sendMessage(ChatColor.RED + "You don't have permission to do that!");
				return true;
			}
			if (args.length > 0) {
				if (args[0].equalsIgnoreCase("reload")) {
					this.reloadConfig();
					try {
						Integer.parseInt(getConfig().getString("nuggetworth"));
					} catch (NumberFormatException e) {
						log("Invalid nuggetworth stat. setting to 1000");
						getConfig().set("nuggetworth", 1000);
						saveConfig();
					}
					// A missing key fails both equals checks, so here it is reset to true as well.
					if (!"true".equals(getConfig().getString("tellplayeronpickup")) && !"false".equals(getConfig().getString("tellplayeronpickup"))) {
						log("Invalid tellplayeronpickup stat. setting to true");
						getConfig().set("tellplayeronpickup", true);
						saveConfig();
					}
					if (getConfig().get("lore") == null) {
						log("Invalid lore stat. setting to default lore.");
						List<String> lore = new ArrayList<>();
						lore.add("&9A glowing nugget that's probably worth much");
						lore.add("&6Worth: %worth%");
						getConfig().set("lore", lore);
						saveConfig();
					}
					// Rebuilding the cache means nuggets issued under the old lore or worth no
					// longer match, and the handlers ignore them.
					lores = getConfig().getStringList("lore");
					for (int i = 0; i < lores.size(); i++) {
						lores.set(i, lores.get(i).replace("&", "§"));
						lores.set(i, lores.get(i).replace("%worth%", Integer.parseInt(getConfig().getString("nuggetworth")) + ""));
					}
					if (getConfig().get("name") == null) {
						log("Invalid name stat. setting to &6&lGolden Nugget");
						getConfig().set("name", "&6&lGolden Nugget");
						saveConfig();
					}
					sender.sendMessage(ChatColor.GOLD + "Reloaded Throwable Money's config");
					return true;
				}
			}
			// Every path other than reload needs a player, because it uses the sender's balance
			// and inventory.
			if (!(sender instanceof Player)) {
				sender.sendMessage(ChatColor.RED + "Console can't do that");
				return true;
			} else {
				if (economy == null) {
					sender.sendMessage(ChatColor.RED
							+ "On startup, Vault did not find any economy plugins. Please install a economy plugin to use this plugin.");
					return true;
				}
				if (args.length == 0) {
					sender.sendMessage(ChatColor.RED + "Please specify a amount of nuggets.");
					return true;
				}
				try {
					Integer.parseInt(args[0]);
				} catch (NumberFormatException e) {
					sender.sendMessage(ChatColor.RED + "Please specify a number");
					return true;
				}

				// Together with the next check, this keeps the amount between 1 and 64, which is
				// one stack.
				if (Integer.parseInt(args[0]) > 64) {
					sender.sendMessage(ChatColor.RED + "Amount cant be more then 64");
					return true;
				}
				if (Integer.parseInt(args[0]) < 1) {
					sender.sendMessage(ChatColor.RED + "Amount must be at least 1");
					return true;
				}
				OfflinePlayer p = ((Player) sender);

				// The cost is nuggetworth times amount. For example, a worth of 1000 and an amount
				// of 3 need a balance of at least 3000.
				if (economy.getBalance(p) < (getConfig().getInt("nuggetworth") * Integer.parseInt(args[0]))) {
					sender.sendMessage(ChatColor.RED + "You don't have enough money.");
					return true;
				}
				// firstEmpty returns -1 when no slot is empty.
				if (((Player) sender).getInventory().firstEmpty() == -1) {
					sender.sendMessage(ChatColor.RED + "You must have at least 1 space left in your inventory");
					return true;
				}
				// The charge uses the same worth-times-amount product as the balance check above,
				// read as a double.
				economy.withdrawPlayer(p, getConfig().getDouble("nuggetworth") * (Integer.parseInt(args[0])));
				((Player) sender).getInventory().addItem(createGoldenNugget(Integer.parseInt(args[0])));
				sender.sendMessage(ChatColor.GOLD + "Got " + args[0] + " nugget(s), You now have " + ChatColor.AQUA
						+ economy.getBalance(p) + ChatColor.GOLD + " coins left");
				return true;
			}
		}
		return true;
	}

	/**
	 * Asks Bukkit's services manager for a Vault Economy registration and reports whether the
	 * static field ended up set.
	 */
	private boolean setupEconomy() {
		RegisteredServiceProvider<net.milkbowl.vault.economy.Economy> economyProvider = getServer().getServicesManager()
				.getRegistration(net.milkbowl.vault.economy.Economy.class);
		if (economyProvider != null) {
			economy = economyProvider.getProvider();
		}
		return (economy != null);
	}

	/**
	 * The name and lore set here are the same values the handlers compare against when a nugget is
	 * picked up or used.
	 */
	private ItemStack createGoldenNugget(int amount) {
		ItemStack goldennugget = new ItemStack(Material.GOLD_NUGGET, amount);
		ItemMeta metadata = goldennugget.getItemMeta();
		metadata.setLore(lores);
		metadata.setDisplayName(getConfig().getString("name").replace("&", "§"));
		goldennugget.setItemMeta(metadata);
		return goldennugget;
	}

	@EventHandler
	public void onPlayerPickupItem(PlayerPickupItemEvent e) {
		// Ignores plain gold nuggets without meta, and ignores everything while no economy is
		// available.
		if (!(e.getItem().getItemStack().getType() == Material.GOLD_NUGGET)
				|| e.getItem().getItemStack().getItemMeta() == null || economy == null) {
			return;
		}
		if (!(e.getItem().getItemStack().getItemMeta().getLore() == null)
				&& !(e.getItem().getItemStack().getItemMeta().getDisplayName() == null)) {
			ItemMeta metadata = e.getItem().getItemStack().getItemMeta();
			// The name test uses contains, so any display name that includes the configured name
			// passes. The lore, by contrast, must match line for line, ignoring case.
			if (!metadata.getDisplayName().contains(getConfig().getString("name").replace("&", "§"))) {
				return;
			}
			if (!(lores.size() == metadata.getLore().size())) {
				return;
			}
			for (int i = 0; i < lores.size(); i++) {
				if (!lores.get(i).equalsIgnoreCase(metadata.getLore().get(i))) {
					return;
				}
			}
			// Pays for the whole picked-up stack. For example, 5 nuggets at a worth of 1000 pay
			// 5000.
			economy.depositPlayer(e.getPlayer(), getConfig().getInt("nuggetworth") * e.getItem().getItemStack().getAmount());
			if (getConfig().getBoolean("tellplayeronpickup")) {
				e.getPlayer().sendMessage(ChatColor.GOLD + "Received " + ChatColor.AQUA
						+ (getConfig().getInt("nuggetworth") * e.getItem().getItemStack().getAmount()) + ChatColor.GOLD
						+ " coins for picking up " + e.getItem().getItemStack().getAmount() + " worthfull "
						+ (e.getItem().getItemStack().getAmount() == 1 ? "nugget" : "nuggets") + "!");
			}
			// Removing the item entity and cancelling the pickup keeps the nuggets out of the
			// inventory, so they cannot be cashed in again.
			e.getItem().remove();
			e.setCancelled(true);
		}
	}
	
	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent e) {
		// Only clicks into air count; clicks on blocks are ignored.
		if (e.getAction() != Action.RIGHT_CLICK_AIR) {
			return;
		}
		if (!(e.getItem().getType() == Material.GOLD_NUGGET)
				|| e.getItem().getItemMeta() == null || economy == null) {
			return;
		}
		if (!(e.getItem().getItemMeta().getLore() == null)
				&& !(e.getItem().getItemMeta().getDisplayName() == null)) {
			ItemMeta metadata = e.getItem().getItemMeta();
			if (!metadata.getDisplayName().contains(getConfig().getString("name").replace("&", "§"))) {
				return;
			}
			if (!(lores.size() == metadata.getLore().size())) {
				return;
			}
			for (int i = 0; i < lores.size(); i++) {
				if (!lores.get(i).equalsIgnoreCase(metadata.getLore().get(i))) {
					return;
				}
			}
			// The whole held stack is cashed in at once, not a single nugget.
			economy.depositPlayer(e.getPlayer(), getConfig().getInt("nuggetworth") * e.getItem().getAmount());
			if (getConfig().getBoolean("tellplayeronpickup")) {
				e.getPlayer().sendMessage(ChatColor.GOLD + "Received " + ChatColor.AQUA
						+ (getConfig().getInt("nuggetworth") * e.getItem().getAmount()) + ChatColor.GOLD
						+ " coins for consuming " + e.getItem().getAmount() + " worthfull "
						+ (e.getItem().getAmount() == 1 ? "nugget" : "nuggets") + "!");
			}
			// Removes items matching the held stack, and cancelling the event stops the normal use
			// action.
			e.getPlayer().getInventory().removeItem(e.getItem());
			e.setCancelled(true);
		}
	}
}
