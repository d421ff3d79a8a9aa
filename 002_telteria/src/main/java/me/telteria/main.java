/*
 * Sets a player's maximum health from the plugin config when they join or die, if the feature is
 * enabled and they hold the configured permission. onEnable writes default settings and registers
 * this class as its own listener. Each handler rereads the config file, so edits apply without a
 * restart, and registers the configured permission node with the server if it is new before
 * checking it.
 */
package me.telteria;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class main extends JavaPlugin implements Listener {



    FileConfiguration config = getConfig();
    Permission perm = null;
    PluginManager pm = Bukkit.getPluginManager();

    public int count = 0;




    @Override
    public void onEnable() {
        config.addDefault("enable", true);
        config.addDefault("permission", "health.enable");
        config.addDefault("max-health", 40.0);

        // Copies the defaults into the saved file, so missing keys appear on disk with their
        // default values.
        config.options().copyDefaults(true);
        saveConfig();
        pm.registerEvents(this, this);
    }

    @Override
    public void onDisable() {
        saveConfig();

    }






    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent e){
        reloadConfig();
        // reloadConfig() replaces the configuration object, so refresh the reference
        config = getConfig();
        Boolean isEnable = config.getBoolean("enable");
        Player player = e.getPlayer();
        perm = new Permission(config.getString("permission"));

        // Bukkit rejects a second permission with the same name, so it is added only when absent.
        if (pm.getPermission(perm.getName()) == null) {
            pm.addPermission(perm);
        }
        // The permission is registered even while the feature is disabled.
        if (!isEnable) return;
        if (player.hasPermission(perm)) {
            // With the default of 40.0, the player gets twenty hearts, at two health points per
            // heart.
            double maxHealth = config.getDouble("max-health");
            player.setMaxHealth(maxHealth);
        }
    }








    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent e){
        reloadConfig();
        // reloadConfig() replaces the configuration object, so refresh the reference
        config = getConfig();
        Boolean isEnable = config.getBoolean("enable");

        if (!(e.getEntity() instanceof Player)) return;
        Player player = e.getEntity();
        // Same steps as the join handler, applied to the player who died.
        perm = new Permission(config.getString("permission"));

        if (pm.getPermission(perm.getName()) == null) {
            pm.addPermission(perm);
        }
        if (!isEnable) return;
        if (player.hasPermission(perm)) {
            double maxHealth = config.getDouble("max-health");
            player.setMaxHealth(maxHealth);
        }
    }







}
