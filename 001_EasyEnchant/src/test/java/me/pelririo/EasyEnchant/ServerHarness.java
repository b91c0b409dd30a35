/*
 * Every test starts from a new server with config.yml and alias.csv deleted, so the plugin writes
 * its defaults again. restart builds another server that rereads the files, and edit changes
 * config.yml on disk between restarts.
 */
package me.pelririo.EasyEnchant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;

/**
 * The in-process stand-in server with the part's own plug-in from the test classpath, started
 * afresh for each test; parts 002 and 003 test through it too.
 */
public abstract class ServerHarness {
	protected static final Path CONFIG = Path.of("plugins/EasyEnchant/config.yml");
	protected static final Path ALIASES = Path.of("plugins/EasyEnchant/alias.csv");
	protected Server server;

	@BeforeEach
	protected void freshStart() throws Exception {
		Files.deleteIfExists(CONFIG);
		Files.deleteIfExists(ALIASES);
		restart("EasyEnchant");
	}

	protected void restart(String... plugins) throws Exception {
		// Printed lines go nowhere, yet getOutput still keeps every one.
		server = new Server(new PrintStream(OutputStream.nullOutputStream()));
		server.enable(getClass().getClassLoader(), plugins);
	}

	protected static void edit(String from, String to) throws IOException {
		String config = Files.readString(CONFIG);
		assertTrue(config.contains(from), from);
		// String.replace changes every occurrence, not only the first; when from is absent, the
		// assert fails naming it.
		Files.writeString(CONFIG, config.replace(from, to));
	}

	protected void assertReplies(String[][] commandsAndReplies) {
		for (String[] commandAndReply : commandsAndReplies) {
			// The reply must equal the prefixed text exactly, as one line, and the command serves
			// as the failure message.
			assertEquals("[EasyEnchant] " + commandAndReply[1], server.run(commandAndReply[0]), commandAndReply[0]);
		}
	}
}
