// Stand-in for the Bukkit API.
package org.bukkit.entity;

import java.util.List;

import org.bukkit.inventory.ItemStack;

public class Item {
	private final ItemStack itemStack;
	private final List<Item> ground;

	public Item(ItemStack itemStack, List<Item> ground) {
		this.itemStack = itemStack;
		this.ground = ground;
	}

	public ItemStack getItemStack() {
		return itemStack;
	}

	/**
	 * Removal only drops it from the given list.
	 */
	public void remove() {
		ground.remove(this);
	}
}
