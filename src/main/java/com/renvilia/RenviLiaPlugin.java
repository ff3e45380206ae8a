/*
 * Sets up the plug-in when the server enables it. It builds one DataManager over data.json in the
 * data folder and one SessionManager, binds each command to its handler, and registers the
 * inventory and session listeners. Every handler and listener gets this plugin and reaches both
 * managers through its getters at run time, so the managers are created before anything else.
 */
package com.renvilia;

import com.renvilia.commands.AdminCommand;
import com.renvilia.commands.HelpCommand;
import com.renvilia.commands.LockCommand;
import com.renvilia.commands.OpenCommand;
import com.renvilia.commands.TrustCommand;
import com.renvilia.commands.UnlockCommand;
import com.renvilia.listeners.InventoryListener;
import com.renvilia.listeners.SessionListener;
import com.renvilia.managers.DataManager;
import com.renvilia.managers.SessionManager;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.plugin.java.JavaPlugin;

public class RenviLiaPlugin extends JavaPlugin {
    private DataManager dataManager;
    private SessionManager sessionManager;

    @Override
    public void onEnable() {
        dataManager = new DataManager(new File(getDataFolder(), "data.json"));
        sessionManager = new SessionManager();

        register("lock", new LockCommand(this));
        register("unlock", new UnlockCommand(this));
        register("open", new OpenCommand(this));
        // Sharing one instance is harmless because the handler keeps no state between calls.
        TrustCommand trustCommand = new TrustCommand(this);
        register("trust", trustCommand);
        register("untrust", trustCommand);
        register("cp", new HelpCommand());
        register("cpop", new AdminCommand(this));

        Bukkit.getPluginManager().registerEvents(new InventoryListener(this), this);
        Bukkit.getPluginManager().registerEvents(new SessionListener(this), this);
    }

    /**
     * The intersection bound makes the compiler reject a handler that cannot also tab-complete.
     * Bukkit's getCommand gives null for a name this plugin does not declare, which would end
     * enabling with a NullPointerException here.
     */
    private <T extends CommandExecutor & TabCompleter> void register(String name, T handler) {
        PluginCommand command = getCommand(name);
        command.setExecutor(handler);
        command.setTabCompleter(handler);
    }

    public DataManager getDataManager() {
        return dataManager;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }
}
