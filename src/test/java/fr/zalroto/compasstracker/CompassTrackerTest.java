/*
 * Each test starts from an empty plugins folder and an empty static player list, enables a new
 * CompassTracker in a new StandInServer and joins four players at fixed spots, so no files,
 * players or cooldowns carry over between tests. Tests drive the plugin mostly through lines
 * passed to server.handle, then compare the messages a sender got, captured by said, and a
 * player's compass target, formatted by compass, with expected text. alpha holds every track
 * permission and the cooldown bypass, beta holds none, gamma may only track coordinates for itself
 * and reset, and delta holds the base permission and the bypass but no sub-permission.
 */
package fr.zalroto.compasstracker;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.standin.StandInSender;
import org.bukkit.standin.StandInServer;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Runs CompassTracker as the stand-in server enables it, through the commands it registers, with
 * a fresh plugins/ folder each time.
 */
class CompassTrackerTest {
	/**
	 * Sent by PluginCommand.execute after each false return of the executor, so refusals and
	 * errors end with this line.
	 */
	private static final String USAGE = "/track <player> | <x> <y> <z> | <player> <target> | <player> <x> <y> <z> | reset";
	private static final String HEADING = "CompassTracker usage:";
	private static final String HELP_LOCATION = "/track <x> <y> <z> - point your compass at coordinates";
	/**
	 * The full help as seen by a sender holding every permission, such as alpha or the console;
	 * assertEquals checks the order too.
	 */
	private static final List<String> ALL_HELP = List.of(HEADING, "/track <player> - point your compass at a player", HELP_LOCATION,
			"/track <player> <target> - point a player's compass at another player", "/track <player> <x> <y> <z> - point a player's compass at coordinates", USAGE);
	private static final String NO_PERM = "You do not have permission to do that.";
	/**
	 * Relative to the working folder, like getDataFolder, so it names the file the plugin writes
	 * on enable.
	 */
	private static final File MESSAGES = new File("plugins/CompassTracker/messages.yml");

	private StandInServer server;
	private CompassTracker plugin;

	@BeforeEach
	void start() throws IOException {
		// Reverse order deletes each file before its folder, since File.delete fails on a
		// non-empty folder; leftover files would keep saveDefaultConfig from writing fresh ones.
		if (Files.exists(Path.of("plugins"))) {
			try (Stream<Path> paths = Files.walk(Path.of("plugins"))) {
				paths.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
			}
		}
		// The list is static and outlives each server, so without this a second join of alpha
		// would add a duplicate and getPlayerExact would find the old one first.
		Bukkit.onlinePlayers.clear();
		enable();
		server.handle("join alpha 10 64 -20 compasstracker.track compasstracker.cooldown.bypass compasstracker.track.player"
				+ " compasstracker.track.location compasstracker.track.player.others compasstracker.track.location.others compasstracker.reset");
		server.handle("join beta 100 70 250");
		server.handle("join gamma -5 60 5 compasstracker.track compasstracker.track.location compasstracker.reset");
		server.handle("join delta 0 0 0 compasstracker.track compasstracker.cooldown.bypass");
	}

	private void enable() {
		server = new StandInServer();
		plugin = new CompassTracker();
		server.enable(plugin);
	}

	/** What the sender receives while the server handles the line. */
	private List<String> said(StandInSender sender, String line) {
		// The returned view reads the sender's list from this size on, so it must be read before
		// that sender gets further messages.
		int before = sender.messages.size();
		server.handle(line);
		return sender.messages.subList(before, sender.messages.size());
	}

	private static StandInSender player(String name) {
		// The cast holds because handle joins each player as a StandInPlayer, a StandInSender
		// subclass.
		return (StandInSender) Bukkit.getPlayerExact(name);
	}

	private static String compass(String name) {
		Location target = Bukkit.getPlayerExact(name).getCompassTarget();
		// Coordinates are doubles, so a join at 100 70 250 prints as world 100.0 70.0 250.0.
		return target.getWorld().getName() + " " + target.getX() + " " + target.getY() + " " + target.getZ();
	}

	private static void edit(File file, String from, String to) throws IOException {
		Files.writeString(file.toPath(), Files.readString(file.toPath()).replace(from, to));
	}

	@Test
	void enableWritesTheDefaultFilesAndNeverOverwritesAnEditedOne() throws IOException {
		assertTrue(new File("plugins/CompassTracker/config.yml").exists());
		edit(MESSAGES, "You do not have permission to do that.", "Edited refusal.");
		// Enabling again must leave the edited messages.yml as it is; beta, lacking permission,
		// then gets the edited refusal followed by the usage line.
		enable();
		assertTrue(Files.readString(MESSAGES.toPath()).contains("Edited refusal."));
		assertEquals(List.of("Edited refusal.", USAGE), said(player("beta"), "beta: track alpha"));
	}

	@Test
	void trackPlayerPointsAtAnOnlinePlayer() {
		assertEquals(List.of("Your compass now points at beta."), said(player("alpha"), "alpha: track beta"));
		assertEquals("world 100.0 70.0 250.0", compass("alpha"));
		assertEquals(List.of("nobody is unknown or not online.", USAGE), said(player("alpha"), "alpha: track nobody"));
	}

	@Test
	void trackLocationPointsAtCoordinatesInOwnWorld() {
		assertEquals(List.of("Your compass now points at 1 2 3."), said(player("alpha"), "alpha: track 1 2 3"));
		assertEquals("world 1.0 2.0 3.0", compass("alpha"));
		// A non-number coordinate gives the help instead of moving the compass, which stays at 1 2
		// 3.
		assertEquals(HEADING, said(player("alpha"), "alpha: track a 2 3").get(0));
		assertEquals("world 1.0 2.0 3.0", compass("alpha"));
	}

	@Test
	void trackPlayerToOthersFromAPlayerAndFromTheConsole() {
		assertEquals(List.of("beta's compass now points at gamma."), said(player("alpha"), "alpha: track beta gamma"));
		assertEquals("world -5.0 60.0 5.0", compass("beta"));
		assertEquals(List.of("Someone pointed your compass at gamma."), player("beta").messages);
		assertEquals(List.of("gamma's compass now points at alpha."), said(server.console, "track gamma alpha"));
		assertEquals("world 10.0 64.0 -20.0", compass("gamma"));
		assertEquals(List.of("Someone pointed your compass at alpha."), player("gamma").messages);
	}

	@Test
	void trackLocationToOthersFromAPlayerAndFromTheConsole() {
		assertEquals(List.of("beta's compass now points at 4 5 6."), said(player("alpha"), "alpha: track beta 4 5 6"));
		assertEquals("world 4.0 5.0 6.0", compass("beta"));
		assertEquals(List.of("Someone pointed your compass at 4 5 6."), player("beta").messages);
		assertEquals(List.of("gamma's compass now points at 7 8 9."), said(server.console, "track gamma 7 8 9"));
		assertEquals("world 7.0 8.0 9.0", compass("gamma"));
	}

	@Test
	void resetPointsAtTheSpawnAndStartsNoCooldown() {
		server.handle("gamma: track 1 2 3");
		// The track above started a cooldown for gamma, who has no bypass; clearing it lets reset
		// run, and the track after reset then shows reset started none.
		plugin.cdTrackList.clear();
		assertEquals(List.of("Your compass points at the world spawn again."), said(player("gamma"), "gamma: track reset"));
		// 0 64 0 is the spawn of the world every joined player stands in.
		assertEquals("world 0.0 64.0 0.0", compass("gamma"));
		assertEquals(List.of("Your compass now points at 4 5 6."), said(player("gamma"), "gamma: track 4 5 6"));
	}

	@Test
	void cooldownRefusesUntilItEndsUnlessBypassed() {
		// This fails to parse; the next track succeeding, checked by the compass below, shows a
		// failed command starts no cooldown.
		server.handle("gamma: track 1 2 x");
		server.handle("gamma: track 1 2 3");
		// With trackCooldown 5 the remaining time may print as 4 or 5 depending on elapsed time
		// and rounding, so the pattern allows both.
		assertTrue(said(player("gamma"), "gamma: track 4 5 6").get(0).matches("Wait [45] second\\(s\\) before using /track again."));
		assertEquals("world 1.0 2.0 3.0", compass("gamma"));
		server.handle("alpha: track 1 2 3");
		server.handle("alpha: track 4 5 6");
		assertEquals("world 4.0 5.0 6.0", compass("alpha"));
	}

	@Test
	void helpListsTheUsableLinesAndRefusals() {
		assertEquals(ALL_HELP, said(player("alpha"), "alpha: track 1 2 3 4 5"));
		assertEquals(List.of(HEADING, HELP_LOCATION, USAGE), said(player("gamma"), "gamma: track"));
		assertEquals(ALL_HELP, said(server.console, "track"));
		assertEquals(List.of(NO_PERM, USAGE), said(player("beta"), "beta: track 1 2 3"));
		// The console holds every permission but is not a player, so forms that move the sender's
		// own compass are refused.
		assertEquals(List.of("This command must be run by a player.", USAGE), said(server.console, "track alpha"));
		assertEquals(List.of("This command must be run by a player.", USAGE), said(server.console, "track 1 2 3"));
		assertEquals(HEADING, said(server.console, "track a 2 3").get(0));
	}

	@Test
	void missingSubPermissionsAreRefused() {
		StandInSender delta = player("delta");
		assertEquals(List.of(NO_PERM, USAGE), said(delta, "delta: track alpha"));
		assertEquals(List.of(NO_PERM, USAGE), said(delta, "delta: track 1 2 3"));
		assertEquals(List.of(NO_PERM, USAGE), said(delta, "delta: track reset"));
		// With no matching sub-permission the two- and four-argument forms give a help with no
		// usable lines rather than a refusal.
		assertEquals(List.of(HEADING, USAGE), said(delta, "delta: track alpha beta"));
		assertEquals(List.of(HEADING, USAGE), said(delta, "delta: track alpha 1 2 3"));
		assertEquals("world 0.0 64.0 0.0", compass("alpha"));
	}

	@Test
	void unknownPlayersAndNonNumbersChangeNoCompass() {
		StandInSender alpha = player("alpha");
		assertEquals("nobody is unknown or not online.", said(alpha, "alpha: track nobody beta").get(0));
		assertEquals("nobody is unknown or not online.", said(alpha, "alpha: track beta nobody").get(0));
		assertEquals("nobody is unknown or not online.", said(alpha, "alpha: track nobody 1 2 3").get(0));
		assertEquals(HEADING, said(alpha, "alpha: track beta x 2 3").get(0));
		assertEquals("nobody is unknown or not online.", said(server.console, "track nobody beta").get(0));
		assertEquals("nobody is unknown or not online.", said(server.console, "track beta nobody").get(0));
		assertEquals("nobody is unknown or not online.", said(server.console, "track nobody 1 2 3").get(0));
		assertEquals(HEADING, said(server.console, "track beta x 2 3").get(0));
		assertEquals("world 0.0 64.0 0.0", compass("beta"));
	}

	@Test
	void trackReloadAppliesTheEditedFiles() throws IOException {
		edit(MESSAGES, "Your compass points at the world spawn again.", "Back to spawn.");
		// A zero cooldown, once reloaded, lets gamma's two tracks below both take effect.
		edit(new File("plugins/CompassTracker/config.yml"), "trackCooldown: 5", "trackCooldown: 0");
		// beta lacks the permission to reload, so the edited files are applied only by the
		// console's reload.
		assertEquals(List.of(NO_PERM, "/trackreload"), said(player("beta"), "beta: trackreload"));
		assertEquals(List.of("Reloading CompassTracker...", "CompassTracker reloaded."), said(server.console, "trackreload"));
		assertEquals(List.of("Back to spawn."), said(player("gamma"), "gamma: track reset"));
		server.handle("gamma: track 1 2 3");
		server.handle("gamma: track 4 5 6");
		assertEquals("world 4.0 5.0 6.0", compass("gamma"));
	}

	@Test
	void metricsWriteTheBStatsConfig() throws IOException {
		assertNotNull(plugin.metrics);
		// bStats writes its own config under plugins/bStats, holding a serverUuid key.
		assertTrue(Files.readString(Path.of("plugins/bStats/config.yml")).contains("serverUuid:"));
	}
}
