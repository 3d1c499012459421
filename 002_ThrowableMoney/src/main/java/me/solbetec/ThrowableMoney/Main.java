/*
 * Sells gold nuggets for Vault economy money and pays out their value to whoever picks them up. On
 * enable it checks two config keys, looks up the economy provider once into a static field, and
 * registers itself as a listener. The "tm" command withdraws nuggetworth times the amount and
 * hands over a marked nugget stack. Any other command routed here reloads and rechecks the config.
 * The pickup handler recognises marked nuggets by display name and lore, then pays the config
 * value at pickup time.
 */
package me.solbetec.ThrowableMoney;

import java.util.ArrayList;
import java.util.List;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {
	/**
	 * Stays null when no economy provider is registered at startup; the command and the pickup
	 * handler both test for null and then move no money.
	 */
	public static Economy economy = null;
	
	@Override
	public void onEnable() {
		// Integer.parseInt throws NumberFormatException on null too, so a missing key is reset to
		// 1000 just like a non-numeric one.
		try {
			// testing if config has valid format of data...
			Integer.parseInt(getConfig().getString("nuggetworth"));
		} catch (NumberFormatException e) {
			//invalid... fix to default!
			log("Invalid nuggetworth stat. setting to 1000");
			this.getConfig().set("nuggetworth", 1000);
			this.saveConfig();
		}
		
		// testing if maybe server owner accidentaly placed no data there...
		if (getConfig().getString("tellplayeronpickup") == null){
			log("Invalid tellplayeronpickup stat. setting to true");
			this.getConfig().set("tellplayeronpickup", true);
			this.saveConfig();
			
		// cool. has data... is it valid?
		} else if (!"true".equals(getConfig().getString("tellplayeronpickup")) && !"false".equals(getConfig().getString("tellplayeronpickup"))){ 
			log("Invalid tellplayeronpickup stat. setting to true");
			this.getConfig().set("tellplayeronpickup", true);
			this.saveConfig();
		}
		
		if(setupEconomy()){
			log("Plugin enabled with " + economy.getName());
		} else {
			log("Plugin did not find a economy plugin.");
		}
		// The listener is registered even without an economy, since the handler does its own null
		// check.
		getServer().getPluginManager().registerEvents(this, this);
		log("Plugin Enabled! (Author: plugindev, Version: " + getDescription().getVersion() + ")");
	}
	@Override
	public void onDisable() {
		log("Plugin Disabled!");
	}
	
	 private void log(String message){
		 this.getServer().getLogger().info("[Throwable Money] " + message);
	 }

	 /**
	  * Checks run in order: player, permission, economy, argument present, numeric, 1 to 64,
	  * balance, free slot. Money is withdrawn only after all of them pass.
	  */
	 public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
	     if(command.getName().equalsIgnoreCase("tm")){
	     	if(!(sender instanceof Player)){
	     		sender.sendMessage(ChatColor.RED + "Console cant do that");
	     		return true;
	     	}
	     	if(!sender.hasPermission("tm.make")){
	     		sender.sendMessage(ChatColor.RED + "You don't have permission to do that!");
	     		return true;
	     	}
	     	if(economy == null){
	     		sender.sendMessage(ChatColor.RED + "On startup, Vault did not find any economy plugins. Please install a economy plugin to use this plugin.");
	     		return true;
	     	}
	     	if (args.length == 0){
	     		sender.sendMessage(ChatColor.RED + "Please specify a amount of nuggets.");
	     		return true;
	     	}
	     	try {
	     		// testing if amount is valid number ...
	     		Integer.parseInt(args[0]);
    		} catch(NumberFormatException e){
    			//invalid...
    			sender.sendMessage(ChatColor.RED + "Please specify a number");
    			return true;
    		}
	     	// Capping at 64 matches one full stack, which the empty slot required below can always
	     	// hold.
	     	if (Integer.parseInt(args[0]) > 64){
	     		sender.sendMessage(ChatColor.RED + "Amount cant be more then 64");
	     		return true;
	     	}
	     	if (Integer.parseInt(args[0]) < 1){
	     		sender.sendMessage(ChatColor.RED + "Amount must be at least 1");
	     		return true;
	     	}
	     	OfflinePlayer p = (Player)sender;
	     	// Example: with nuggetworth 1000 and args "5", the balance must be at least 5000; then
	     	// 5000.0 is withdrawn and a stack of 5 nuggets is given.
	     	if(economy.getBalance(p) < this.getConfig().getInt("nuggetworth")*Integer.parseInt(args[0])){
	     		sender.sendMessage(ChatColor.RED + "You don't have enough money.");
	     		return true;
	     	}
	     	if(((Player) sender).getInventory().firstEmpty() == -1){
	     		sender.sendMessage(ChatColor.RED + "You must have at least 1 space left in your inventory");
	     		return true;
	     	}
	     	economy.withdrawPlayer(p, this.getConfig().getDouble("nuggetworth")*Integer.parseInt(args[0]));
	     	((Player) sender).getInventory().addItem(this.createGoldenNugget(Integer.parseInt(args[0])));
	     	sender.sendMessage(ChatColor.GOLD + "Got "+ args[0] +" nugget(s), You now have " + ChatColor.AQUA + economy.getBalance(p) + ChatColor.GOLD + " coins left");
	     } else {
	    	 // Rereads the file from disk and then repeats the startup checks. A missing
	    	 // tellplayeronpickup key fails the same test because null equals neither string.
	    	 this.reloadConfig();
	    	try {
	     		// testing if nuggetworth stat is valid integer ...
	     		Integer.parseInt(this.getConfig().getString("nuggetworth"));
    		} catch(NumberFormatException e){
    			//invalid...
    			log("Invalid nuggetworth stat. setting to 1000");
    			this.getConfig().set("nuggetworth", 1000);
    			this.saveConfig();
    		}
	     	if (!"true".equals(this.getConfig().getString("tellplayeronpickup")) && !"false".equals(this.getConfig().getString("tellplayeronpickup"))){
    			//invalid...
    			log("Invalid tellplayeronpickup stat. setting to true");
    			this.getConfig().set("tellplayeronpickup", true);
    			this.saveConfig();
    		}
	    	    	
	     	sender.sendMessage(ChatColor.GOLD + "Reloaded Throwable Money's config");
	     }
	     return true;
	 }
	     private boolean setupEconomy()
	     {
	         // The provider is fetched once; an economy plugin registered after this runs is not
	         // picked up until the next enable.
	         RegisteredServiceProvider<Economy> economyProvider = getServer().getServicesManager().getRegistration(Economy.class);
	         if (economyProvider != null) {
	             economy = economyProvider.getProvider();
	         }
	         
	         return (economy != null);
	     }
	     /**
	      * The "Worth" lore line records the price at creation time, but the pickup handler pays
	      * the current config value and never reads this number.
	      */
	     private ItemStack createGoldenNugget(int amount) {
	    	 ItemStack goldennugget = new ItemStack(Material.GOLD_NUGGET, amount);
	    	 ItemMeta metadata = goldennugget.getItemMeta();
	    	 List<String> lore = new ArrayList<String>();
	    	 lore.add(ChatColor.DARK_GRAY + "A glowing nugget that's probably worth much");
	    	 lore.add(ChatColor.GOLD + "Worth: " + this.getConfig().getInt("nuggetworth"));
	    	 metadata.setLore(lore);
	    	 metadata.setDisplayName(ChatColor.GOLD + "" + ChatColor.BOLD + "Golden Nugget");
	    	 goldennugget.setItemMeta(metadata);
	         return goldennugget;
	     }
	     @EventHandler
	     public void onPlayerPickupItem(PlayerPickupItemEvent e) {
	    	 if(e.getItem().getItemStack().getType() == Material.GOLD_NUGGET && economy != null){
	    		 // Each of these must be non-null before the name and lore are read below.
	    		 if (e.getItem().getItemStack().getItemMeta() != null && e.getItem().getItemStack().getItemMeta().getLore() != null && e.getItem().getItemStack().getItemMeta().getDisplayName() != null){
	    			 ItemMeta metadata = e.getItem().getItemStack().getItemMeta();
	    			 List<String> lore = metadata.getLore();
	    			 // The size check guards lore.get(1). The checks use contains, so colour codes
	    			 // around the texts still match, and any nugget carrying this name and lore is
	    			 // paid, whoever made it.
	    			 if (metadata.getDisplayName().contains("Golden Nugget") && lore.size() > 1 && lore.get(0).contains("A glowing nugget that's probably worth much")&& lore.get(1).contains("Worth: ")){
	    				 // Example: a stack of 3 with nuggetworth 1000 deposits 3000.
	    				 economy.depositPlayer(e.getPlayer(), this.getConfig().getInt("nuggetworth")*e.getItem().getItemStack().getAmount());
	    				 if(this.getConfig().getBoolean("tellplayeronpickup")){
	    					 e.getPlayer().sendMessage(ChatColor.GOLD + "Received " + ChatColor.AQUA + this.getConfig().getInt("nuggetworth")*e.getItem().getItemStack().getAmount() + ChatColor.GOLD + " coins for picking up worthfull nugget(s)!");
	    				 }
	    				 // Removing the entity and cancelling the event keeps the nugget out of
	    				 // the inventory, so the same item cannot be picked up and paid for twice.
	    				 e.getItem().remove();
	    				 e.setCancelled(true);
	    			 }
	    		 }
	    	 }
	     }
}
