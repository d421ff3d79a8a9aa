/*
 * Runs the HappyHour plugin from target/classes in the Server harness and checks the exact text it
 * produces: chat replies, per-player particle counts, drops and inventory gains. Each test gets a
 * fresh temporary folder and server, and run() clears the buffer so an assertion sees only the
 * output of its own lines. edit() changes config.yml in place without a restart, while
 * restartWith() calls onDisable, edits the file, then starts a new Server so the change is read on
 * enable.
 */
package me.telteria;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.nio.charset.*;
import java.nio.file.*;
import org.bukkit.*;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.*;

class HappyHourTest {
	/**
	 * Expected lines without the [name] prefix; TIME takes the minutes and seconds left, and START
	 * and END are one player's particle counts over 200 ticks.
	 */
	static final String ON = "chat: §aHappy hour is activated!\n", OVER = "chat: §aThe happy hour is now over!\n",
			OFF = "chat: §aHappy hour isn't active now.\n", DENIED = "chat: §cYou don't have premission to this command!\n",
			TIME = "chat: §aTheres §b§l%s §aminutes and §b§l%s §auntil the happy hour is over.\n",
			START = "particles: {FIREWORKS_SPARK=4343, SPELL_WITCH=4343}\n",
			END = "particles: {FIREWORKS_SPARK=4343, FLAME=4343}\n";
	@TempDir
	File dir;
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	Server server;

	@BeforeEach
	void start() throws Exception {
		server = new Server(dir, out, "target/classes");
	}

	String run(String... lines) throws Exception {
		out.reset();
		for (String line : lines) {
			server.run(line);
		}
		return out.toString(StandardCharsets.UTF_8);
	}

	void edit(String from, String to) throws Exception {
		Path config = dir.toPath().resolve("plugins/HappyHour/config.yml");
		Files.writeString(config, Files.readString(config).replace(from, to));
	}

	void restartWith(String from, String to) throws Exception {
		server.stop();
		edit(from, to);
		start();
	}

	/**
	 * Alice comes before bob because online players are kept in join order.
	 */
	static String both(String line) {
		return "[alice] " + line + "[bob] " + line;
	}

	@Test
	void enableWritesAllDefaults() throws Exception {
		String config = Files.readString(dir.toPath().resolve("plugins/HappyHour/config.yml"));
		for (String key : ("enable premission adminpermission block-worlds multiply messages time happyhourover "
				+ "happyhournotactive nopermission actived alreadyactive particles height").split(" ")) {
			assertTrue(config.contains(key + ":"), key);
		}
	}

	@Test
	void happyhourTellsWhetherActiveAndTimeLeft() throws Exception {
		assertEquals("[alice] " + OFF + "[console] " + OFF, run("join alice", "as alice happyhour", "happyhour"));
		run("happyhour forcestart", "tick 1220");
		// Forcestart begins at 59:59; 1220 ticks are 61 seconds at 20 ticks each, which leaves 58
		// minutes 58 seconds.
		assertEquals("[alice] " + TIME.formatted(58, 58), run("as alice happyhour"));
	}

	@Test
	void forcestartAndForcestopNeedTheAdminNode() throws Exception {
		run("perm alice happyhour.admin", "join alice", "join bob");
		// Bob's forcestop gets the not-active reply rather than DENIED because nothing is running;
		// the same forcestop is denied once the happy hour is on.
		assertEquals("[bob] " + DENIED + "[bob] " + OFF, run("as bob happyhour forcestart", "as bob happyhour forcestop"));
		assertEquals(both(ON) + both(START), run("as alice happyhour forcestart", "tick 200"));
		assertEquals("[alice] chat: §aHappy hour is already active.To see how much time left use §b/happyhour§a.\n[bob] "
				+ DENIED, run("as alice happyhour forcestart", "as bob happyhour forcestop"));
		assertEquals(both(OVER) + both(END), run("as alice happyhour forcestop", "tick 200"));
		// Forcestop with nothing running tells both players, not the console, that happy hour
		// isn't active.
		assertEquals(both(OFF) + both(END), run("happyhour forcestop", "tick 200"));
		assertEquals(both(ON) + "[console] " + TIME.formatted(59, 59), run("happyhour forcestart", "happyhour"));
	}

	@Test
	void otherArgumentsAndDisabledCommand() throws Exception {
		assertEquals("[alice] " + DENIED, run("join alice", "as alice happyhour x", "happyhour x"));
		// The first enable key, the one followed by premission, turns the command off, so
		// onCommand returns false and the harness prints the usage line from plugin.yml.
		restartWith("enable: true\npremission", "enable: false\npremission");
		assertEquals("[console] chat: /happyhour [forcestart|forcestop]\n", run("happyhour"));
	}

	@Test
	void countdownEndsTheHappyHourAfter5959() throws Exception {
		// 71960 ticks are 3598 seconds, one short of 59:59, so the end comes within the next 200
		// ticks.
		run("join alice", "happyhour forcestart", "tick 71960");
		assertEquals("[alice] " + OVER + "[alice] " + END, run("tick 200"));
		assertEquals("[alice] " + ON + "[alice] " + TIME.formatted(59, 59), run("happyhour forcestart", "as alice happyhour"));
	}

	@Test
	void extraDropsWhileActiveForNodeHoldersOutsideBlockedWorlds() throws Exception {
		// Alice holds the drop node, bob holds nothing, and op carol stands in spawn, which is a
		// blocked world.
		run("perm alice happyhour.enabled", "op carol", "join alice", "join bob", "join carol spawn");
		assertEquals("[world world] dropped: DIRT\n", run("break alice DIRT"));
		run("happyhour forcestart");
		assertEquals("[alice] inventory: +DIRT\n[world world] dropped: DIRT\n[world world] dropped: STONE\n"
				+ "[world spawn] dropped: DIRT\n", run("break alice DIRT", "break bob STONE", "break carol DIRT"));
		// With 36 items alice's inventory is full, so the extra DIRT is dropped instead of added.
		run("give alice COBBLE 36");
		assertEquals("[world world] dropped: DIRT\n".repeat(2), run("break alice DIRT"));
	}

	@Test
	void configEditsApplyAtTheNextBreak() throws Exception {
		run("op carol", "join carol spawn", "happyhour forcestart");
		edit("multiply: 2", "multiply: 3");
		edit("block-worlds:\n- plotworld\n- spawn\n- anotherworld", "block-worlds: []");
		// With multiply 3 the break adds two extra items, one fewer than the factor, and spawn is
		// no longer blocked.
		assertEquals("[carol] inventory: +DIRT\n".repeat(2) + "[world spawn] dropped: DIRT\n", run("break carol DIRT"));
		edit("enable: true\npremission", "enable: false\npremission");
		assertEquals("[world spawn] dropped: DIRT\n", run("break carol DIRT"));
	}

	@Test
	void ringsFollowTheHeightSetting() throws Exception {
		restartWith("height: 0.65", "height: 0.2");
		assertEquals("[alice] " + ON + "[alice] particles: {FIREWORKS_SPARK=1290, SPELL_WITCH=1290}\n",
				run("join alice", "happyhour forcestart", "tick 200"));
		// The indented enable is the particle setting, so the broadcast stays but no particles are
		// counted.
		restartWith("  enable: true", "  enable: false");
		assertEquals("[alice] " + ON, run("join alice", "happyhour forcestart", "tick 200"));
	}
}
