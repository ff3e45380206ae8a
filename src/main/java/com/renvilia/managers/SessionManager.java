/*
 * Keeps two in-memory sets of player UUIDs, one for ordinary sessions and one for admin sessions;
 * the authenticate methods add to them, the checks test membership, and sessions last until
 * removeSession.
 */
package com.renvilia.managers;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class SessionManager {
    private final Set<UUID> authenticatedPlayers = new HashSet<>();
    private final Set<UUID> adminAuthenticatedPlayers = new HashSet<>();

    public boolean isAuthenticated(UUID playerUUID) {
        return authenticatedPlayers.contains(playerUUID);
    }

    public boolean isAdminAuthenticated(UUID playerUUID) {
        return adminAuthenticatedPlayers.contains(playerUUID);
    }

    /**
     * Adding a UUID already present changes nothing.
     */
    public void authenticate(UUID playerUUID) {
        authenticatedPlayers.add(playerUUID);
    }

    public void authenticateAdmin(UUID playerUUID) {
        adminAuthenticatedPlayers.add(playerUUID);
    }

    /**
     * Ends both kinds of session at once; an absent UUID is ignored.
     */
    public void removeSession(UUID playerUUID) {
        authenticatedPlayers.remove(playerUUID);
        adminAuthenticatedPlayers.remove(playerUUID);
    }
}
