/*
 * Checks the game right after start and its basic controls. The first screen, -1610612735, is the
 * login form with screen type 11 and its login field selected. A screen code given to
 * TestGame.command pushes a second window, which key 262144 pops. A digit key types into the
 * login, the soft key text follows the fields, and a dialog's positive action runs its command.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** The MIDlet starts on the login screen; codes open screens, keys move focus, dialogs act. */
public class GameStartTest extends ScreenTest {
    @Test
    public void theFirstScreenIsTheLoginForm() {
        assertEquals(-1610612735, GameContext.screen.id);
        assertEquals(11, GameContext.getScreenType());
        assertTrue(((Widget2) GameContext.screen.getWidgets().elementAt(4)).isSelected());
    }

    @Test
    public void aCodeOpensItsScreenAndTheRightSoftKeyGoesBack() throws Exception {
        // command and idle open 1638401 above the login, so windowStack grows to 2, and 262144
        // brings it back to 1.
        TestGame.command(1638401);
        TestGame.idle();
        assertEquals(1638401, GameContext.screen.id);
        assertEquals(2, GameContext.windowStack.size());
        TestGame.press(262144);
        assertEquals(-1610612735, GameContext.screen.id);
        assertEquals(1, GameContext.windowStack.size());
    }

    @Test
    public void downMovesToThePasswordAndTypingBothFieldsOffersLogin() throws Exception {
        InputField2 login = (InputField2) GameContext.screen.getWidgets().elementAt(4);
        InputField2 password = (InputField2) GameContext.screen.getWidgets().elementAt(5);
        InputField keys = (InputField) GameContext.screen.getWidgets().elementAt(1);
        // KEY_NUM2 goes straight to the canvas, and two frames later the login holds "a".
        GameContext.canvas.keyPressed(Canvas.KEY_NUM2);
        TestGame.frames(2);
        assertEquals("a", login.getText().toString());
        // DOWN (8192) selects the password and the soft key reads "Ввести"; after key 1 << 3 it
        // offers "Войти", and UP (4096) goes back to the login.
        TestGame.press(8192);
        assertTrue(password.isSelected());
        assertEquals("Ввести", keys.getSoftKey(0));
        TestGame.press(1 << 3);
        assertEquals("Войти", keys.getSoftKey(0));
        TestGame.press(4096);
        assertTrue(login.isSelected());
    }

    @Test
    public void aDialogsPositiveActionRunsItsCommand() throws Exception {
        synchronized (GameContext.dispatcher) {
            // The dialog opens under the dispatcher lock; after 131072 and idle it is gone, and
            // 1638401, the code passed to it, is the screen shown.
            Dialog.show((byte) 0, "Открыть клан?", "Да", "Нет", 1638401, -1);
        }
        TestGame.press(131072);
        TestGame.idle();
        assertNull(GameContext.activeDialog);
        assertEquals(1638401, GameContext.screen.id);
    }
}
