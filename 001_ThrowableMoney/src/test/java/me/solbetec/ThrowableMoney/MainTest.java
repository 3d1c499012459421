/*
 * Runs the plugin built in target/classes through StandInServer console lines, then checks the
 * results in captured standard output and in config.yml on disk. Before each test the config is
 * deleted and System.out goes into a buffer; it is restored afterwards. run builds one server per
 * test instance on its first call, with an economy registered, and the server's constructor
 * enables the plugin. So run() with no lines only enables the plugin, and a test can then edit the
 * config and send a reload. assertOutput looks for substrings anywhere in the output, so it does
 * not check order.
 */
package me.solbetec.ThrowableMoney;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.StandInServer;

class MainTest {
	/**
	 * Relative to the working directory; it is the file the server's data folder gives when
	 * plugin.yml names the plugin ThrowableMoney.
	 */
	private static final Path CONFIG = Path.of("plugins/ThrowableMoney/config.yml");
	private final PrintStream stdout = System.out;
	/**
	 * Never cleared during a test, so each assertion sees everything printed since the test began.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private StandInServer server;

	@BeforeEach
	void captureOutput() throws Exception {
		// With no config file, enabling must report every stat as invalid and write the defaults.
		Files.deleteIfExists(CONFIG);
		System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
	}

	@AfterEach
	void restoreOutput() {
		System.setOut(stdout);
	}

	private void run(String... lines) throws Exception {
		if (server == null) {
			server = new StandInServer("target/classes", true);
		}
		for (String line : lines) {
			server.console(line);
		}
	}

	private void assertOutput(String... expected) {
		String text = out.toString(StandardCharsets.UTF_8);
		for (String line : expected) {
			assertTrue(text.contains(line), line);
		}
	}

	@Test
	void enableWritesDefaultsHooksEconomyAndDisables() throws Exception {
		run("stop");
		assertOutput("Invalid nuggetworth stat. setting to 1000", "Invalid tellplayeronpickup stat. setting to true",
				"Invalid lore stat. setting to default lore.", "Invalid name stat. setting to &6&lGolden Nugget",
				"Plugin enabled with StandInEconomy", "Plugin Enabled! (Author: nuggetsmith, Version: 1.0)", "Plugin Disabled!");
		String config = Files.readString(CONFIG);
		assertTrue(config.contains("nuggetworth: 1000") && config.contains("%worth%") && config.contains("name: '&6&lGolden Nugget'"));
	}

	@Test
	void playerBuysNuggets() throws Exception {
		// 5000 minus 3 nuggets at the default worth of 1000 leaves the 2000.0 asserted.
		run("money A 5000", "op A", "A /tmn 3", "A inv");
		assertOutput("[A] §6Got 3 nugget(s), You now have §b2000.0§6 coins left",
				"3 GOLD_NUGGET §6§lGolden Nugget [§8A glowing nugget that's probably worth much, §6Worth: 1000]");
	}

	@Test
	void reloadRebuildsNameAndLoreFromConfig() throws Exception {
		run();
		Files.writeString(CONFIG, "nuggetworth: 5\ntellplayeronpickup: true\nlore: ['&a%worth% each']\nname: '&aCoin'\n");
		// 10 minus 2 nuggets at the reloaded worth of 5 leaves 0.0.
		run("tmn reload", "money A 10", "op A", "A /tmn 2", "A inv");
		assertOutput("Reloaded Throwable Money's config", "You now have §b0.0", "2 GOLD_NUGGET §aCoin [§a5 each]");
	}

	@Test
	void pickingUpNuggetsPaysTheirWorth() throws Exception {
		// Two nuggets at 1000 pay B 2000. No line ever lists a GOLD_NUGGET, so B's inv shows the
		// stack never entered B's inventory.
		run("money A 2000", "op A", "A /tmn 2", "A drop", "B pickup", "B inv", "money B");
		assertOutput("[B] §6Received §b2000§6 coins for picking up 2 worthfull nuggets!", "B has 2000.0");
		assertFalse(out.toString(StandardCharsets.UTF_8).contains("GOLD_NUGGET"));
	}

	@Test
	void rightClickingNuggetsCashesThemIn() throws Exception {
		// 128000 buys two stacks of 64. use cashes the first filled slot, 64 × 1000 = 64000, and
		// leaves the second stack.
		run("money A 128000", "op A", "A /tmn 64", "A /tmn 64", "A use", "A inv", "money A");
		assertOutput("[A] §6Received §b64000§6 coins for consuming 64 worthfull nuggets!", "A has 64000.0", "64 GOLD_NUGGET");
	}

	@Test
	void makeRefusals() throws Exception {
		// The lines before the deposit each hit one refusal in turn: no op, console sender, no
		// amount, not a number, above 64, below 1, no money.
		run("A /tmn 1", "tmn 1", "op A", "A /tmn", "A /tmn x", "A /tmn 65", "A /tmn 0", "A /tmn 1", "money A 37000");
		assertOutput("[A] §cYou don't have permission to do that!", "§cConsole can't do that", "Please specify a amount of nuggets.",
				"Please specify a number", "Amount cant be more then 64", "Amount must be at least 1", "You don't have enough money.");
		// 37 single purchases go into 36 slots, one per slot, so the last one finds the inventory
		// full.
		for (int i = 0; i <= 36; i++) {
			run("A /tmn 1");
		}
		assertOutput("You must have at least 1 space left in your inventory");
		// Main.economy is static and outlives the previous server, so it is cleared before
		// building a server with no economy.
		Main.economy = null;
		server = new StandInServer("target/classes", false);
		run("op A", "A /tmn 1");
		assertOutput("Plugin did not find a economy plugin.", "Vault did not find any economy plugins.");
	}

	@Test
	void configRepairedAtStartAndReload() throws Exception {
		Files.createDirectories(CONFIG.getParent());
		Files.writeString(CONFIG, "nuggetworth: 7\ntellplayeronpickup: maybe\nlore: [x]\nname: y\n");
		run();
		assertOutput("Invalid tellplayeronpickup stat. setting to true");
		// Worth is not a number and lore and name are missing, so reload must report all three and
		// write 1000 back.
		Files.writeString(CONFIG, "nuggetworth: lots\ntellplayeronpickup: true\n");
		run("tmn reload");
		assertOutput("Invalid nuggetworth stat. setting to 1000", "Invalid lore stat. setting to default lore.", "Invalid name stat.");
		assertTrue(Files.readString(CONFIG).contains("nuggetworth: 1000"));
	}

	@Test
	void nuggetWithAnotherNamePaysNothing() throws Exception {
		// The nugget is bought under the old name. After the rename and reload, B keeps it and is
		// paid nothing.
		run("money A 1000", "op A", "A /tmn 1", "A drop");
		Files.writeString(CONFIG, Files.readString(CONFIG).replace("Golden Nugget", "Coin"));
		run("tmn reload", "B pickup", "B inv", "money B");
		assertOutput("1 GOLD_NUGGET §6§lGolden Nugget", "B has 0.0");
		assertFalse(out.toString(StandardCharsets.UTF_8).contains("Received"));
	}
}
