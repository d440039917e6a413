/*
 * Runs the plug-in end to end: each test builds a fresh StandInServer in a temporary folder, which
 * enables the plug-in, then feeds it console lines and checks what it prints or writes.
 * CommandSender.sendMessage prints to System.out. So start points System.out at an in-memory
 * buffer before the server exists, and stop restores it. run clears that buffer, dispatches its
 * lines in order and returns only what they printed.
 */
package com.zalronix.FoozRelate;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static standin.StandInServer.CONSOLE;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;
import org.bukkit.command.CommandSender;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import standin.StandInServer;

public class FoozRelateTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * The original System.out, kept so stop can put it back for the tests and classes that run
     * later.
     */
    private final PrintStream console = System.out;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private StandInServer server;

    @Before
    public void start() throws Exception {
        // This is swapped before the server is built so that the Enabled! line printed by onEnable
        // lands in out, where enableCreatesTheDataFolder reads it without calling run.
        System.setOut(new PrintStream(out, true, UTF_8));
        server = new StandInServer(folder.getRoot());
    }

    @After
    public void stop() {
        System.setOut(console);
    }

    private String run(CommandSender sender, String... lines) throws Exception {
        // Cleared so the result holds only the output of these lines, not the enable message or an
        // earlier call.
        out.reset();
        for (String line : lines) {
            server.dispatch(sender, line);
        }
        return out.toString(UTF_8);
    }

    @Test
    public void enableCreatesTheDataFolder() {
        assertEquals("[FoozRelate] Enabled!\n", out.toString(UTF_8));
        assertTrue(new File(folder.getRoot(), "plugins/FoozRelate").isDirectory());
    }

    @Test
    public void joinLogsEachAddressAndNameOnce() throws Exception {
        // Alice's repeat from the same address must add no third line.
        run(CONSOLE, "join Alice 127.0.0.2", "join Bob 127.0.0.2", "join Alice 127.0.0.2");
        File data = new File(folder.getRoot(), "plugins/FoozRelate/Data.txt");
        assertEquals(List.of("/127.0.0.2 - Alice", "/127.0.0.2 - Bob"), Files.readAllLines(data.toPath()));
    }

    @Test
    public void relateListsThePlayersFromTheAddress() throws Exception {
        run(CONSOLE, "join Bob 127.0.0.2", "join Alice 127.0.0.2", "join Alice2 127.0.0.3", "join Carol 127.0.0.22");
        assertEquals("§4(/127.0.0.2)§a Players:  \n§eAlice\n§eBob\n", run(CONSOLE, "relate Alice"));
        // Once Alice has a second address the header changes, yet the list still holds only Alice
        // and Bob, not Alice2 who shares 127.0.0.3.
        run(CONSOLE, "join Alice 127.0.0.3");
        assertEquals("§4(Multiple IP's Detected!)§a Players:  \n§eAlice\n§eBob\n", run(CONSOLE, "relate Alice"));
    }

    @Test
    public void relateipListsTheAddressesOfThePlayer() throws Exception {
        run(CONSOLE, "join Alice 127.0.0.3", "join Alice2 127.0.0.4", "join Alice 127.0.0.2");
        assertEquals("§4(Alice)§a IP's: \n§e/127.0.0.2\n§e/127.0.0.3\n", run(CONSOLE, "relateip Alice"));
    }

    @Test
    public void refusesUnknownPlayersMissingArgumentsAndSendersNotAllowed() throws Exception {
        run(CONSOLE, "join Alice 127.0.0.2");
        String notFound = "§a[FoozRelate]§4 Player Not Found!\n";
        assertEquals(notFound + notFound, run(CONSOLE, "relate Zed", "relateip Zed"));
        // With no argument onCommand returns false, so the server prints each command's usage line
        // from plugin.yml.
        assertEquals("/relate <player>\n/relateip <player>\n", run(CONSOLE, "relate", "relateip"));
        // A non-op without the permission gets the usage line rather than a refusal message of its
        // own.
        assertEquals("/relate <player>\n", run(new StandInServer.Sender("Eve", null, false), "relate Alice"));
        CommandSender allowed = new CommandSender() {
            public boolean isOp() {
                return false;
            }

            public boolean hasPermission(String name) {
                return name.equals("FoozRelate.allow");
            }
        };
        // A non-op that holds FoozRelate.allow is served, and its output comes through the default
        // sendMessage.
        assertTrue(run(allowed, "relate Alice").contains("§eAlice"));
    }
}
