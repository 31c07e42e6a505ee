/*
 * Loads the plugin's settings and messages from config.yml and messages.yml in the data folder,
 * creating either file from the bundled copy when it is absent, and copies every value into public
 * fields that the command executors read. On enable it loads both files, registers the /track and
 * /trackreload executors, logs the declared commands, stores itself in a static field for
 * getInstance and starts bStats metrics. reload() reparses both files and refills the same fields.
 * The cooldown map cdTrackList also lives here, so every run of /track shares it.
 */
package fr.zalroto.compasstracker;

import org.bstats.bukkit.Metrics;
import fr.zalroto.compasstracker.commands.TrackCommand;
import fr.zalroto.compasstracker.commands.TrackReloadCommand;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.logging.Level;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.command.PluginCommandYamlParser;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class CompassTracker extends JavaPlugin {
	
	//Fichiers de configuration.
	public FileConfiguration mainConfig;
	public FileConfiguration messageConfig;
	
	//Instance du plugin.
	public static CompassTracker plugin;

	//Bstats
	public Metrics metrics;
	
	//Cooldown du /track.
	public HashMap<String, Long> cdTrackList = new HashMap<String, Long>();
	
	//Autres méthodes.
	public void onEnable() {
		getLogger().log(Level.INFO, " >->-> COMPASSTRACKER <-<-<");
		getLogger().log(Level.INFO, "  ");
		
		//Configurations
		saveDefaultConfig();
		getLogger().log(Level.INFO, "  ");
		getLogger().log(Level.INFO, "  Main configuration file initialized.");
		// getConfig returns the config.yml that saveDefaultConfig has just written or left in
		// place; loadMainConfig reads from mainConfig, so it must come after this assignment.
		mainConfig = getConfig();
		loadMainConfig();
		getLogger().log(Level.INFO, "  Main configuration file loaded!");
		
		initMessageConfig();
		messageConfig = YamlConfiguration.loadConfiguration(new File(this.getDataFolder(), "messages.yml"));
		getLogger().log(Level.INFO, "  Message configuration file initialized.");
		loadMessageConfig();
		getLogger().log(Level.INFO, "  Message configuration file loaded!");
		
		getLogger().log(Level.INFO, "  No depedency needed.");
		
		//Actions.
		getLogger().log(Level.INFO, "  ");
		registerCommands();
		getLogger().log(Level.INFO, "  Command(s) registered:");
		// Parses the commands declared in plugin.yml and logs each name, whether or not an
		// executor was set for it above.
		PluginCommandYamlParser.parse(this).forEach(cmd -> getLogger().log(Level.INFO, " - " + cmd.getName()));
		
		getLogger().log(Level.INFO, "  No listener registered.");
		getLogger().log(Level.INFO, "  ");
		// Published only here, after registration; getInstance returns null until this line has
		// run.
		plugin = this;
		
		//bStats
		this.metrics = new Metrics(this, 11192);
		
		getLogger().log(Level.INFO, "  Plugin sucesfully enabled!");
		getLogger().log(Level.INFO, "  ");
		getLogger().log(Level.INFO, "     Plugin by ExampleDev");
		getLogger().log(Level.INFO, ">->->              <-<-<~");
	}
	
	//Commandes
	private void registerCommands() {
		// getCommand returns null for a name that plugin.yml does not declare, so both names must
		// be declared there or setExecutor fails.
		this.getCommand("track").setExecutor(new TrackCommand());
		this.getCommand("trackreload").setExecutor(new TrackReloadCommand());
	}
	
	//Messages
	private void initMessageConfig() {
		// Copies the bundled messages.yml into the data folder only when no copy exists there, so
		// an edited file is never overwritten; an IOException is only printed and enabling
		// continues.
		final File dataFolder = this.getDataFolder();
		if (!dataFolder.exists()) {
			dataFolder.mkdir();
		}
		final File file = new File(dataFolder, "messages.yml");
		if (!file.exists()) {
			try (final InputStream in = this.getResource("messages.yml")) {
				Files.copy(in, file.toPath());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	//Configuration
	private void loadMainConfig() {
		this.trackCommandPerm = mainConfig.getString("trackCommand");
		this.trackCooldownBypassPerm = mainConfig.getString("trackCooldownBypass");
		this.trackPlayerPerm = mainConfig.getString("trackPlayer");
		this.trackLocationPerm = mainConfig.getString("trackLocation");
		this.trackPlayerOtherPerm = mainConfig.getString("trackPlayerToOthers");
		this.trackLocationOtherPerm = mainConfig.getString("trackLocationToOthers");
		this.trackReloadPerm = mainConfig.getString("trackReload");
		this.trackResetPerm = mainConfig.getString("trackReset");
		
		// getInt yields 0 for a missing key; with 0 the cooldown check in TrackCommand computes
		// secondsLeft of at most 0, so it never blocks.
		this.trackCooldown = mainConfig.getInt("trackCooldown");
	}
	
	private void loadMessageConfig() {
		// Every message has its '&' colour codes translated once here, so the commands send the
		// stored strings without further work; placeholders such as %target% pass through
		// unchanged and are replaced on each use.
		this.trackHelpHeadingMess = ChatColor.translateAlternateColorCodes('&', messageConfig.getString("trackHelpHeading"));
		this.trackHelpPlayerMess = ChatColor.translateAlternateColorCodes('&', messageConfig.getString("trackHelpPlayer"));
		this.trackHelpLocationMess = ChatColor.translateAlternateColorCodes('&', messageConfig.getString("trackHelpLocation"));
		this.trackHelpPlayerOtherMess = ChatColor.translateAlternateColorCodes('&', messageConfig.getString("trackHelpPlayerOther"));
		this.trackHelpLocationOtherMess = ChatColor.translateAlternateColorCodes('&', messageConfig.getString("trackHelpLocationOther"));
		this.noPermMess = ChatColor.translateAlternateColorCodes('&', messageConfig.getString("noPerm"));
		this.executeFromPlayerMess = ChatColor.translateAlternateColorCodes('&', messageConfig.getString("executeFromPlayer"));
		this.commandOnCooldownMess = ChatColor.translateAlternateColorCodes('&', messageConfig.getString("commandOnCooldown"));
		this.reloadSuccessfulMess = ChatColor.translateAlternateColorCodes('&', messageConfig.getString("reloadSuccessful"));
		this.reloadInProgressMess = ChatColor.translateAlternateColorCodes('&', messageConfig.getString("reloadInProgress"));
		// locationFormat is kept with the messages but acts as a template: TrackCommand
		// substitutes it for %location% and then fills its %X%, %Y% and %Z%.
		this.locationFormat = ChatColor.translateAlternateColorCodes('&', messageConfig.getString("locationFormat"));
		this.unknownOrDisconnectedPlayerMess = ChatColor.translateAlternateColorCodes('&', messageConfig.getString("unknownOrDisconnectedPlayer"));
		this.targetPlayerSetMess = ChatColor.translateAlternateColorCodes('&', messageConfig.getString("targetPlayerSet"));
		this.targetLocationSetMess = ChatColor.translateAlternateColorCodes('&', messageConfig.getString("targetLocationSet"));
		this.targetPlayerToOtherSetMess = ChatColor.translateAlternateColorCodes('&', messageConfig.getString("targetPlayerToOtherSet"));
		this.targetLocationToOtherSetMess = ChatColor.translateAlternateColorCodes('&', messageConfig.getString("targetLocationToOtherSet"));
		this.targetResetMess = ChatColor.translateAlternateColorCodes('&', messageConfig.getString("targetReset"));
		this.notifyForcePlayerTargetChangeMess = ChatColor.translateAlternateColorCodes('&', messageConfig.getString("notifyForcePlayerTargetChange"));
		this.notifyForceLocationTargetChangeMess = ChatColor.translateAlternateColorCodes('&', messageConfig.getString("notifyForceLocationTargetChange"));
	}
	
	public void reload() {
		// Both files are reparsed straight from disk, so edits made since start apply without a
		// restart; a deleted file is not recreated here.
		File mainConfigfile = new File(this.getDataFolder(), "config.yml");
		File messageConfigFile = new File(this.getDataFolder(), "messages.yml");
		
		//Chargement des fichiers de configuration.
		mainConfig = YamlConfiguration.loadConfiguration(mainConfigfile);
		messageConfig = YamlConfiguration.loadConfiguration(messageConfigFile);
		
		//Chargement des variables avec les nouvelles valeurs.
		loadMainConfig();
		// cdTrackList is left untouched, so cooldowns already running keep counting across a
		// reload, measured against the newly loaded trackCooldown.
		loadMessageConfig();
	}

	//Instance
	public static CompassTracker getInstance() {
		return plugin;
	}

	//Listes de variables.
		//Main config
		public String trackCommandPerm;
		public String trackCooldownBypassPerm;
		public String trackPlayerPerm;
		public String trackLocationPerm;
		public String trackPlayerOtherPerm;
		public String trackLocationOtherPerm;
		public String trackReloadPerm;
		public String trackResetPerm;
	
		public int trackCooldown;
		public String locationFormat;
	
		//Messages
		public String trackHelpHeadingMess;
		public String trackHelpPlayerMess;
		public String trackHelpLocationMess;
		public String trackHelpPlayerOtherMess;
		public String trackHelpLocationOtherMess;
		public String noPermMess;
		public String executeFromPlayerMess;
		public String commandOnCooldownMess;
		public String reloadSuccessfulMess;
		public String reloadInProgressMess;
		public String unknownOrDisconnectedPlayerMess;
		public String targetPlayerSetMess;
		public String targetLocationSetMess;
		public String targetPlayerToOtherSetMess;
		public String targetLocationToOtherSetMess;
		public String notifyForcePlayerTargetChangeMess;
		public String notifyForceLocationTargetChangeMess;
		public String targetResetMess;
}
