/*
 * Runs whole scripted sessions against the built plug-in in target/classes and compares everything
 * printed with the expected lines. The check helper splits each script into typed input for
 * ConsoleServer and expected output, so each test reads as a transcript. The tests cover passcode
 * setup, locking and unlocking, sessions ending on quit, trust, admin commands, hopper moves and
 * double chests. The restart test calls check twice over the same folder.
 */
package com.renvilia;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;

import org.bukkit.ConsoleServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Drives the plug-in through the console server's typed lines; in each session, lines starting
 * with "[" are what the lines before them must print.
 */
class ConsoleSessionTest {
    /**
     * Shared opening: a chest at 0 64 0, alice looking at it, and a two-argument /lock that both
     * sets her passcode 1234 and locks the chest.
     */
    private static final String ALICE_LOCKS = """
            chest 0 64 0
            alice look 0 64 0
            alice /lock 1234 1234
            [alice] Master passcode established successfully.
            [alice] Container successfully locked!
            """;

    /**
     * JUnit gives each test a fresh empty folder, so data.json from one test never reaches
     * another.
     */
    @TempDir
    File dir;

    private void check(String session) throws Exception {
        StringBuilder in = new StringBuilder();
        StringBuilder expected = new StringBuilder();
        for (String line : session.split("\n")) {
            (line.startsWith("[") ? expected : in).append(line).append('\n');
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Each call builds a new server and enables the plug-in afresh from target/classes, so the
        // classes must be compiled before the test runs.
        new ConsoleServer(new PrintStream(out, true, UTF_8))
                .run(new File("target/classes").toURI().toURL(), dir, new BufferedReader(new StringReader(in.toString())));
        // Output must match exactly, in order and with a newline after every line.
        assertEquals(expected.toString(), out.toString(UTF_8));
    }

    @Test
    void helpMenuShowsAdminLineToOperatorsOnly() throws Exception {
        String menu = """
                === Container Protect Help ===
                /lock <passcode> [confirm] - Lock a container or set master passcode.
                /unlock <passcode> - Permanently unlock a container.
                /open <passcode> - Authenticate your session to access containers.
                /trust <playername> - Trust a player to access your containers.
                /untrust <playername> - Remove a player from your trust list.
                /cp help - Shows this help menu.
                """;
        // (?m)^ prefixes every menu line. Alice sees only the shared lines, while the console, an
        // operator in ConsoleServer, also gets the /cpop line, and an unknown subcommand gets its
        // own reply.
        check("alice /cp\n" + menu.replaceAll("(?m)^", "[alice] ") + "console /cp help\n"
                + menu.replaceAll("(?m)^", "[console] ")
                + "[console] /cpop <open|lock|unlock|trust|untrust|reset> - Admin commands.\n" + """
                alice /cp x
                [alice] Unknown command. Use /cp help for a list of commands.
                """);
    }

    @Test
    void lockSetsPasscodeAndLocks() throws Exception {
        // A mismatched pair sets nothing, while a matching pair sets the passcode even with no
        // container targeted. Later one-argument calls must match the stored code, and bob's first
        // /lock still sets his passcode before he is refused.
        check("""
                chest 0 64 0
                alice /lock 1234 4321
                [alice] Passcodes do not match. Please try again.
                alice /lock 1234 1234
                [alice] Master passcode established successfully.
                [alice] You must be looking at a container (chest, barrel, shulker, etc.) to lock it.
                alice look 0 64 0
                alice /lock 0000
                [alice] Incorrect passcode.
                alice /lock 1234
                [alice] Container successfully locked!
                alice /lock 1234
                [alice] You have already locked this container.
                bob look 0 64 0
                bob /lock 99 99
                [bob] Master passcode established successfully.
                [bob] This container is already locked by another player.
                """);
    }

    @Test
    void unlockNeedsOwnerAndPasscode() throws Exception {
        // Bob cannot unlock a chest he does not own, alice needs her passcode, and once it is
        // unlocked bob opens it freely.
        check(ALICE_LOCKS + """
                bob look 0 64 0
                bob /lock 99 99
                [bob] Master passcode established successfully.
                [bob] This container is already locked by another player.
                bob /unlock 99
                [bob] You do not own this locked container.
                alice /unlock 0000
                [alice] Incorrect passcode.
                alice /unlock 1234
                [alice] Container unlocked successfully.
                bob open 0 64 0
                [server] allowed
                """);
    }

    @Test
    void adminCommands() throws Exception {
        // Admin commands need op status and then the admin's own master passcode. /cpop lock takes
        // over alice's chest, /cpop trust lets carol in, and /cpop reset removes alice's passcode
        // so /open treats her as having none. Tab completion filters subcommands by prefix.
        check(ALICE_LOCKS + """
                bob /cpop open 99
                [bob] You do not have permission to use admin commands.
                op bob
                bob /cpop open 99
                [bob] You must set your own master passcode first using /lock <passcode> <confirm>.
                bob look 0 64 0
                bob /lock 99 99
                [bob] Master passcode established successfully.
                [bob] This container is already locked by another player.
                bob /cpop lock 98 98
                [bob] Incorrect master passcode.
                bob /cpop lock 99 99
                [bob] This container is already locked. Admin over-locking...
                [bob] Container successfully locked by Admin!
                bob /cpop trust 99 carol
                [bob] Added carol to the owner's trust list.
                carol open 0 64 0
                [server] allowed
                bob /cpop unlock 99
                [bob] Container force-unlocked by Admin.
                bob /cpop reset 99 alice
                [bob] Successfully reset the master passcode for alice.
                alice /open 1234
                [alice] You don't have a master passcode yet. Use /lock to set one.
                bob tab /cpop un
                [bob] tab: unlock, untrust
                """);
    }

    @Test
    void hoppersStopAtLockedChests() throws Exception {
        // Moves into or out of the locked chest are cancelled; a move between the two unlocked
        // chests goes through.
        check(ALICE_LOCKS + """
                chest 1 64 0
                chest 2 64 0
                move 0 64 0 1 64 0
                [server] cancelled
                move 1 64 0 0 64 0
                [server] cancelled
                move 1 64 0 2 64 0
                [server] allowed
                """);
    }

    @Test
    void doubleChestLockedAtRightHalfHolds() throws Exception {
        // The first line pairs 0 64 0 with 1 64 0 as one double chest. Locking through the right
        // half still blocks moves and opening through the left half, since both halves share one
        // inventory.
        check("""
                chest 0 64 0 1 64 0
                chest 2 64 0
                alice look 1 64 0
                alice /lock 1234 1234
                [alice] Master passcode established successfully.
                [alice] Container successfully locked!
                move 0 64 0 2 64 0
                [server] cancelled
                move 2 64 0 1 64 0
                [server] cancelled
                bob open 0 64 0
                [bob] This container is locked.
                [server] cancelled
                """);
    }

    @Test
    void restartKeepsLocksAndPasscodes() throws Exception {
        // The second check starts a new server over the same folder. The chest must be placed
        // again, since blocks are not saved, while the lock, alice's passcode and bob's trust must
        // come back from data.json.
        check(ALICE_LOCKS + "alice /trust bob\n[alice] Added bob to your trust list.");
        check("""
                chest 0 64 0
                carol look 0 64 0
                carol /lock 5 5
                [carol] Master passcode established successfully.
                [carol] This container is already locked by another player.
                alice /open 0000
                [alice] Incorrect passcode.
                bob open 0 64 0
                [server] allowed
                """);
    }

    @Test
    void openAuthenticatesSession() throws Exception {
        // /open before any passcode gets the hint, and a wrong code changes nothing. The right
        // code lets alice open her own chest, and quitting ends the session so her next open is
        // refused.
        check("""
                alice /open 1234
                [alice] You don't have a master passcode yet. Use /lock to set one.
                """ + ALICE_LOCKS + """
                alice /open 0000
                [alice] Incorrect passcode.
                alice open 0 64 0
                [alice] This container is locked. Use /open <passcode> to access it.
                [server] cancelled
                alice /open 1234
                [alice] Session authenticated! You can now open your locked containers.
                alice open 0 64 0
                [server] allowed
                alice quit
                alice open 0 64 0
                [alice] This container is locked. Use /open <passcode> to access it.
                [server] cancelled
                """);
    }

    @Test
    void lockedChestOpensForTrustedAndAdminOnly() throws Exception {
        // Bob is refused until trusted and again after untrust. As an operator, his /lock with no
        // target only sets his passcode, after which /cpop open bypasses every lock.
        check(ALICE_LOCKS + """
                bob open 0 64 0
                [bob] This container is locked.
                [server] cancelled
                alice tab /trust b
                [alice] tab: bob
                alice /trust bob
                [alice] Added bob to your trust list.
                bob open 0 64 0
                [server] allowed
                alice /untrust bob
                [alice] Removed bob from your trust list.
                bob open 0 64 0
                [bob] This container is locked.
                [server] cancelled
                op bob
                bob /lock 99 99
                [bob] Master passcode established successfully.
                [bob] You must be looking at a container (chest, barrel, shulker, etc.) to lock it.
                bob /cpop open 99
                [bob] Admin session authenticated! You can now bypass all locks.
                bob open 0 64 0
                [server] allowed
                """);
    }
}
