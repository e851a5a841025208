/*
 * Checks the client against the local server processes that TestGame starts: startup ends on the
 * first server message, a clan created through the dispatcher comes back on a later query, and
 * operator lines pushed on the server console reach the reminder balloon and the queue dialog.
 * Game statics are set only while the dispatcher's lock is held, and the tests otherwise wait on
 * frames of the running loop.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The client against the real stand-in server on this machine. */
public class ServerConnectionTest extends ScreenTest {
    @Test
    public void theFirstServerMessageEndsTheStartup() {
        assertFalse(Startup.pending);
        assertEquals(1, GameState.mode);
    }

    @Test
    public void aCreatedClanComesBackOnTheQuery() throws Exception {
        // Holding the dispatcher's lock keeps the frame loop out while the name, description and
        // clan field are set, so the command reads all three together.
        synchronized (GameContext.dispatcher) {
            ClanCommands.clanName = "Волки";
            ClanCommands.clanDescription = "Стая";
            // Presetting -5 lets the later check that clan is at least 100 show that the server's
            // answer overwrote it.
            CharacterProfile.getInstance().clan = -5;
            GameContext.dispatcher.handleCommand(1638402);
        }
        assertTrue(TestGame.serverSaid("create \"Волки\" \"Стая\""));
        TestGame.frames(3);
        int created = CharacterProfile.getInstance().clan;
        assertTrue(created >= 100);
        // The same -5 and a role of 0 are set again, so the query's answer must restore both the
        // created clan id and role 3.
        synchronized (GameContext.dispatcher) {
            CharacterProfile.getInstance().clan = -5;
            CharacterProfile.getInstance().role = 0;
            GameContext.dispatcher.handleCommand(1638401);
            assertTrue(GameContext.awaitingResponse);
        }
        // Polls at most 40 frames; a reply that never comes fails the assert below instead of
        // hanging the test.
        for (int i = 0; i < 40 && GameContext.awaitingResponse; i++) {
            TestGame.frames(1);
        }
        assertFalse(GameContext.awaitingResponse);
        assertEquals(created, CharacterProfile.getInstance().clan);
        assertEquals(3, CharacterProfile.getInstance().role);
    }

    @Test
    public void consolePushesReachTheReminderBoxAndTheQueueList() throws Exception {
        TestGame.push("npc Загляни в $лавку$");
        for (int i = 0; i < 40 && !Balloon.active; i++) {
            TestGame.frames(1);
        }
        assertTrue(Balloon.active);
        // The $ markers are dropped from the shown line.
        assertEquals("Загляни в лавку", Balloon.lines[0]);
        TestGame.press(65536);
        TestGame.frames(25);
        TestGame.push("queue 20 3 Анна Борис");
        for (int i = 0; i < 40 && !QueueDialog.visible; i++) {
            TestGame.frames(1);
        }
        assertTrue(QueueDialog.visible);
        // In "queue 20 3 Анна Борис" the names are entries 0 and 1, and kind takes the 3.
        assertEquals("Борис", QueueDialog.entries[1]);
        assertEquals(3, QueueDialog.kind);
        TestGame.push("hidequeue");
        for (int i = 0; i < 40 && QueueDialog.visible; i++) {
            TestGame.frames(1);
        }
        assertFalse(QueueDialog.visible);
    }
}
