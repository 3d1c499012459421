// Stand-in for the Bukkit API.
package org.bukkit.inventory;

import java.util.Objects;

public class PlayerInventory {
	private final ItemStack[] contents = new ItemStack[36];

	public ItemStack[] getContents() {
		return contents;
	}

	public int firstEmpty() {
		for (int i = 0; i < contents.length; i++) {
			if (contents[i] == null) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Never merges into a matching stack, and silently drops items when full; Bukkit merges and
	 * returns the leftovers.
	 */
	public void addItem(ItemStack... items) {
		for (ItemStack item : items) {
			int slot = firstEmpty();
			if (slot >= 0) {
				contents[slot] = item;
			}
		}
	}

	public void removeItem(ItemStack... items) {
		for (ItemStack item : items) {
			int left = item.getAmount();
			for (int i = 0; i < contents.length && left > 0; i++) {
				if (similar(contents[i], item)) {
					int taken = Math.min(left, contents[i].getAmount());
					left -= taken;
					contents[i].setAmount(contents[i].getAmount() - taken);
					contents[i] = contents[i].getAmount() == 0 ? null : contents[i];
				}
			}
		}
	}

	private boolean similar(ItemStack stack, ItemStack item) {
		return stack != null && stack.getType() == item.getType()
				&& Objects.equals(stack.getItemMeta().getDisplayName(), item.getItemMeta().getDisplayName())
				&& Objects.equals(stack.getItemMeta().getLore(), item.getItemMeta().getLore());
	}
}
