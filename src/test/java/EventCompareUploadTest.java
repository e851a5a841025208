/*
 * Exercises the timed event, the item comparison, the page-by-page upload and a menu the server
 * sends. Server lines go in with TestGame.push, and the tests run frames, at most 60, until static
 * state in SyncState, GameContext or UploadSession shows the line was handled. Then they open the
 * screen and match what serverSaid logged. The @After method puts SelectedCharacter.current back
 * on the player's own profile and resets TestGame, since the comparison test changes the
 * selection.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/** The timed event, the comparison, the upload session and the server's menu, against the stand-in. */
public class EventCompareUploadTest extends ScreenTest {
    @After
    public void backToTheFirstScreen() throws Exception {
        // The write holds GameContext.dispatcher, the same lock the comparison test takes when it
        // selects another character.
        synchronized (GameContext.dispatcher) {
            SelectedCharacter.current = CharacterProfile.getInstance();
        }
        TestGame.reset();
    }

    @Test
    public void theEventsStateOptionsAndActions() throws Exception {
        TestGame.push("event 103 2 9 123456789 1");
        TestGame.push("pending 1 Первый Второй");
        // The loop stops once the pending line's second word is in textValues[1], before checking
        // SyncState's codes and ticks.
        for (int i = 0; i < 60 && !"Второй".equals(SyncState.textValues[1]); i++) {
            TestGame.frames(1);
        }
        assertEquals(4, SyncState.stateCode);
        assertEquals(4, SyncState.offsetCode);
        assertTrue(SyncState.endTick > SyncState.startTick);
        // The action-4 request is logged as soon as the event screen opens, with no frames run in
        // between.
        open(3342340);
        assertTrue(TestGame.serverSaid("event action 4: 0 0 0 9 0 0 0 0 7 91 -51 21 1"));
        assertEquals("Первый Второй", ((UiElement) widget(14)).getText());
        assertTrue(((UiElement) widget(15)).getText().startsWith("Осталось 3"));
        // The description widget is kept so it can be checked after each move; it shows the
        // EventOptionTexts entry of the option in focus, and 8192 (DOWN) moves to the next option.
        ClanInfoForm description = (ClanInfoForm) GameContext.screen.getWidgets().elementAt(13);
        assertEquals(EventOptionTexts.values[0], description.getText());
        // Each action sends its number and the focused option: 1 on option 0, 2 on option 1, and
        // 16 ("Отложить") on option 4 after three more DOWNs.
        TestGame.menu("Выбрать");
        assertTrue(TestGame.serverSaid("event action 1: 0"));
        TestGame.press(8192);
        assertEquals(EventOptionTexts.values[1], description.getText());
        TestGame.menu("Открыть");
        assertTrue(TestGame.serverSaid("event action 2: 1"));
        TestGame.press(8192);
        TestGame.press(8192);
        TestGame.press(8192);
        // Option 4's text wraps onto more than two lines yet still fits in the visible lines.
        assertTrue(description.getLineCount() > 2 && description.getLineCount() <= description.getVisibleLineCount());
        TestGame.menu("Отложить");
        assertTrue(TestGame.serverSaid("event action 16: 4"));
        // Action 17 sends -1 and the postponed option, 4. After "pending 0" clears
        // SyncState.hasPending, it sends -1 twice.
        TestGame.menu("Вернуть отложенное");
        assertTrue(TestGame.serverSaid("event action 17: -1 4"));
        // A "pending 0" line followed by two words puts those words in widget 14 and clears
        // hasPending, which is what the loop waits on.
        TestGame.push("pending 0 Третий -");
        for (int i = 0; i < 60 && SyncState.hasPending; i++) {
            TestGame.frames(1);
        }
        assertEquals("Третий -", ((UiElement) widget(14)).getText());
        TestGame.menu("Вернуть отложенное");
        assertTrue(TestGame.serverSaid("event action 17: -1 -1"));
    }

    @Test
    public void theComparisonSendsBothEntriesAndKeepsTheResult() throws Exception {
        open(1245185);
        assertEquals("Меч", ((UiElement) GameContext.screen.getWidgets().elementAt(22)).getText());
        TestGame.menu("Сравнить");
        TestGame.idle();
        // The request names the selected character by id and both entries as pairs, 1/11 and 2/21.
        // Two frames later the reply, 32, is in GameContext.compareResult and shown in widget 24.
        assertTrue(TestGame.serverSaid("compare for " + CharacterProfile.getInstance().getId() + ": 1/11 2/21"));
        TestGame.frames(2);
        assertEquals(32, GameContext.compareResult);
        assertEquals("Результат: 32", ((UiElement) widget(24)).getText());
        synchronized (GameContext.dispatcher) {
            // With character 5 selected, and after three DOWNs and a RIGHT (32768), the next
            // request goes out for 5 with the pairs 2/22 and 1/-1.
            SelectedCharacter.current = new CharacterProfile(5, 1);
        }
        TestGame.press(8192);
        TestGame.press(8192);
        TestGame.press(8192);
        TestGame.press(32768);
        TestGame.menu("Сравнить");
        assertTrue(TestGame.serverSaid("compare for 5: 2/22 1/-1"));
        // The second reply, 21, is polled for instead of waited on for a fixed number of frames.
        for (int i = 0; i < 60 && GameContext.compareResult != 21; i++) {
            TestGame.frames(1);
        }
        assertEquals(21, GameContext.compareResult);
    }

    @Test
    public void thePackageGoesOutPageByPageUnderTheWaitDialog() throws Exception {
        open(-1610612633);
        // "Отправить" raises a wait dialog and logs the page count and each page with its size;
        // once the dialog closes, the server URL is kept and the first screen is back.
        TestGame.menu("Отправить");
        assertNotNull(GameContext.activeDialog);
        assertTrue(TestGame.serverSaid("pages 2"));
        assertTrue(TestGame.serverSaid("page 2 of 2, 150 bytes, received 406 bytes"));
        for (int i = 0; i < 60 && GameContext.activeDialog != null; i++) {
            TestGame.frames(1);
        }
        assertNull(GameContext.activeDialog);
        assertEquals("http://localhost/upload", UploadSession.serverUrl);
        assertEquals(-1610612735, GameContext.screen.id);
    }

    @Test
    public void theItemChoicesAreSentBackAndStartASessionForAFlaggedItem() throws Exception {
        // The items line is read as id, name and count per item, echoed back as "id 5 x1" and "id
        // 6 x2".
        TestGame.push("items 5 Меч 1 6 Щит 2");
        TestGame.frames(5);
        open(-1610612633);
        TestGame.menu("Выбор вещей");
        assertTrue(TestGame.serverSaid("item choices flag 0 id 5 x1 flag 0 id 6 x2"));
        // The request for item 5 runs under a dialog that is polled shut; "uploadreset" then sets
        // UploadSession.pageCount to 0.
        assertTrue(TestGame.serverSaid("request 5 state 1"));
        for (int i = 0; i < 60 && GameContext.activeDialog != null; i++) {
            TestGame.frames(1);
        }
        TestGame.push("uploadreset");
        TestGame.frames(5);
        assertEquals(0, UploadSession.pageCount);
    }

    @Test
    public void theServersMenuIsMarkedAndTheMarksAreSent() throws Exception {
        // After its first word the menu line is read as id, count and name per entry: 11 4 Пакет
        // and 12 1 Свиток. The loop waits for UploadSession.menuLoaded.
        TestGame.push("menu Ярмарка 11 4 Пакет 12 1 Свиток");
        for (int i = 0; i < 60 && !UploadSession.menuLoaded; i++) {
            TestGame.frames(1);
        }
        open(-1610612632);
        // After "Выбор", entry 11 is sent marked true and 12 false.
        TestGame.menu("Выбор");
        TestGame.menu("Продолжить");
        assertTrue(TestGame.serverSaid("menu choices true id 11 x4 false id 12 x1"));
    }
}
