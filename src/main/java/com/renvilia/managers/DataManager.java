/*
 * Holds three string-keyed maps in one Data object, which Gson reads from the JSON file on
 * construction and writes back whole after each change. Passcodes map a player UUID to a master
 * passcode, locks map a world-and-block key to the owner's UUID, and trust maps an owner's UUID to
 * the UUIDs they trust. Queries only read memory; the methods that change data call save.
 */
package com.renvilia.managers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;

/**
 * Keeps master passcodes, locks and trust lists in data.json, loaded on enable and saved on every
 * change so they survive a restart.
 */
public class DataManager {
    private final File file;
    private final Gson gson = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Starts empty so a first run with no file works; a successful load replaces it whole.
     */
    private Data data = new Data();

    private static class Data {
        Map<String, String> passcodes = new HashMap<>(); // player UUID -> master passcode
        Map<String, String> locks = new HashMap<>(); // block key -> owner UUID
        Map<String, Set<String>> trust = new HashMap<>(); // owner UUID -> trusted player UUIDs
    }

    public DataManager(File file) {
        this.file = file;
        if (file.exists()) {
            try {
                // A read error leaves the constructor unchecked and so ends onEnable instead of
                // starting with empty data.
                data = gson.fromJson(Files.readString(file.toPath(), StandardCharsets.UTF_8), Data.class);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    private void save() {
        try {
            // Creates the data folder on the first save, since nothing else does.
            file.getParentFile().mkdirs();
            Files.writeString(file.toPath(), gson.toJson(data), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // A lock belongs to one block: its world and block coordinates.
    private static String key(Location loc) {
        // Example: a block at 10, 64, -3 in a world named world gives "world,10,64,-3".
        return loc.getWorld().getName() + "," + loc.getBlockX() + "," + loc.getBlockY() + "," + loc.getBlockZ();
    }

    public boolean hasMasterPasscode(UUID player) {
        return data.passcodes.containsKey(player.toString());
    }

    public void setMasterPasscode(UUID player, String passcode) {
        data.passcodes.put(player.toString(), passcode);
        save();
    }

    public boolean verifyPasscode(UUID player, String passcode) {
        // Calling equals on the typed passcode makes a missing stored passcode give false rather
        // than an exception.
        return passcode.equals(data.passcodes.get(player.toString()));
    }

    public void removeMasterPasscode(UUID player) {
        data.passcodes.remove(player.toString());
        save();
    }

    public boolean isLocked(Location loc) {
        return data.locks.containsKey(key(loc));
    }

    public void lockContainer(Location loc, UUID owner) {
        data.locks.put(key(loc), owner.toString());
        save();
    }

    public void unlockContainer(Location loc) {
        data.locks.remove(key(loc));
        save();
    }

    public UUID getLockOwner(Location loc) {
        String owner = data.locks.get(key(loc));
        // Null means the block is not locked.
        return owner == null ? null : UUID.fromString(owner);
    }

    public void addTrust(UUID owner, UUID player) {
        // Adding someone already trusted leaves the set as it was but still saves.
        data.trust.computeIfAbsent(owner.toString(), k -> new HashSet<>()).add(player.toString());
        save();
    }

    public void removeTrust(UUID owner, UUID player) {
        Set<String> trusted = data.trust.get(owner.toString());
        if (trusted != null) {
            trusted.remove(player.toString());
            save();
        }
    }

    public boolean isTrusted(UUID owner, UUID player) {
        return data.trust.getOrDefault(owner.toString(), Set.of()).contains(player.toString());
    }
}
