/*
 * Drives the account screens with TestGame's simulated key presses, taps and native forms, then
 * checks the widgets, GameContext fields, stored records and dialogs each step leaves behind. Each
 * test opens a screen through ScreenTest's open or tap, fills a native form with type and
 * formCommand, and reads the result through widget, softKey or the answer helper. TestGame.reset
 * separates the stages of a longer test, so each open starts from a fresh screen.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.TextField;

import org.junit.Test;

/** Login, the account screens with their native forms, character slots and creation. */
public class AccountTest extends ScreenTest {
    /**
     * Widget i must be an InputField2, or the cast throws ClassCastException.
     */
    private static String text(int i) {
        return ((InputField2) widget(i)).getText().toString();
    }

    /** The answer of the account service or the SMS sending, shown once it came. */
    private static String answer() throws Exception {
        // Polls for up to 100 frames and skips the "Подождите..." wait dialog, so it returns the
        // first other dialog text; if none appears in time it returns null and the calling
        // assertEquals fails.
        for (int i = 0; i < 100; i++) {
            Dialog shown = GameContext.activeDialog;
            if (shown != null && !TestGame.dialogText(shown).equals("Подождите...")) {
                return TestGame.dialogText(shown);
            }
            TestGame.frames(1);
        }
        return null;
    }

    @Test
    public void aTapOnTheLoginOpensItsFormAndTheFormFillsBothFields() throws Exception {
        // The login form lower-cases the account name: "Hero123" is stored and shown as "hero123",
        // and the soft key becomes "Войти" once the field is filled.
        tap(4);
        assertEquals("Введите номер счёта и пароль", TestGame.form().getTitle());
        TestGame.type(0, "Hero123");
        TestGame.type(1, "Secret1");
        TestGame.formCommand("ОК");
        assertEquals("hero123", GameContext.credentials[0]);
        assertEquals("hero123", text(4));
        assertEquals("Войти", softKey());
    }

    @Test
    public void registrationThenLoginSignInOpensTheSlotsAndIsKeptOrRefusedWithTheAnswer() throws Exception {
        // Registration keeps the name's case ("Warrior7"), unlike the login form; the second 65536
        // press after the form sends the request that answer waits for.
        open(1703960);
        TestGame.press(65536);
        assertNotNull(TestGame.form());
        TestGame.type(0, "Warrior7");
        TestGame.type(1, "sword77");
        TestGame.formCommand("ОК");
        TestGame.press(65536);
        assertEquals("Учётная запись создана: Warrior7", answer());
        assertEquals("Warrior7", GameContext.credentials[0]);
        TestGame.reset();
        // Setting the fields with setValue skips the native form; the wrong password "sword78" is
        // refused, and the screen stays on the login screen after the dialog is dismissed.
        open(-1610612735);
        ((InputField2) widget(4)).setValue("Warrior7");
        ((InputField2) widget(5)).setValue("sword78");
        TestGame.press(131072);
        assertEquals("Неверный пароль", answer());
        TestGame.press(65536);
        assertEquals(-1610612735, GameContext.screen.id);
        ((InputField2) widget(5)).setValue("sword77");
        TestGame.press(131072);
        // Waits up to 100 frames for the slot screen; the "setup" record then holds the name and
        // password of the successful login.
        for (int i = 0; i < 100 && GameContext.screen.id != -1610612650; i++) {
            TestGame.frames(1);
        }
        assertEquals(17, GameContext.getScreenType());
        assertArrayEquals(new String[]{"Warrior7", "sword77"}, GameUtils.readStrings("setup", 2));
    }

    @Test
    public void aFilledSlotsOkEntersTheWorld() throws Exception {
        open(-1610612650);
        TestGame.press(131072);
        assertEquals(-1610612736, GameContext.screen.id);
    }

    @Test
    public void namesOutsideSixToSixteenCharactersAreRefused() throws Exception {
        // "short" has five characters, one below the minimum, so it is refused with a dialog
        // before anything reaches the server.
        open(1703959);
        ((InputField2) widget(4)).setValue("short");
        ((InputField2) widget(6)).setValue("sword77");
        TestGame.press(65536);
        assertEquals("Введите правельное имя пользователя и пароль", TestGame.dialogText(GameContext.activeDialog));
        assertFalse(TestGame.serverSaid("login=short"));
    }

    @Test
    public void theAccountNameAloneGoesBySmsAndTheBillingAnswerIsShown() throws Exception {
        // With only the name filled, the request still goes out ("kind=4"), and the billing
        // refusal is shown as the answer.
        open(1703961);
        ((InputField2) widget(4)).setValue("Warrior7");
        TestGame.press(65536);
        assertEquals("Не оплачено: SMS не отправлено", answer());
        assertTrue(TestGame.serverSaid("kind=4"));
    }

    @Test
    public void theAccountFormsFillTheirFieldsAndOfferOk() throws Exception {
        open(-1610612638);
        ((InputField2) widget(9)).setValue("Warrior7");
        tap(9);
        assertEquals("Warrior7", ((TextField) TestGame.form().get(0)).getString());
        TestGame.type(1, "Sword77");
        TestGame.formCommand("ОК");
        assertEquals("sword77", GameContext.credentials[1]);
        assertEquals("sword77", text(10));
        TestGame.reset();
        open(-1610612637);
        tap(10);
        TestGame.type(0, "Warrior7");
        TestGame.type(1, "old1");
        TestGame.type(2, "new1");
        TestGame.type(3, "new2");
        // Keeps the change form, because mismatched new passwords ("new1" and "new2") replace it
        // with an Alert; the test puts it back and retypes a matching value.
        javax.microedition.lcdui.Form change = TestGame.form();
        TestGame.formCommand("ОК");
        assertTrue(GameContext.midlet.display.getCurrent() instanceof javax.microedition.lcdui.Alert);
        GameContext.midlet.display.setCurrent(change);
        TestGame.type(3, "new1");
        TestGame.formCommand("ОК");
        assertEquals("new1", text(12));
        assertEquals("ОК", softKey());
        TestGame.reset();
        open(-1610612636);
        TestGame.press(65536);
        TestGame.type(0, "ARES");
        TestGame.formCommand("ОК");
        assertEquals("ares", text(9));
    }

    @Test
    public void fireOrATapOnTheCodeFieldOpensTheCodeFormThatFillsIt() throws Exception {
        open(2297358);
        TestGame.press(65536);
        assertEquals("Введите код", TestGame.form().getTitle());
        TestGame.type(0, "12345");
        TestGame.formCommand("ОК");
        assertEquals("12345", text(4));
        assertEquals("ОК", softKey());
        tap(4);
        TestGame.type(0, "");
        TestGame.formCommand("ОК");
        javax.microedition.lcdui.Displayable error = GameContext.midlet.display.getCurrent();
        assertEquals("Введите контент", ((javax.microedition.lcdui.Alert) error).getString());
        // Puts the canvas back after the Alert so later steps and tests draw on the game canvas.
        GameContext.midlet.display.setCurrent(GameContext.canvas);
    }

    @Test
    public void theSlotsShowTheirCharactersHintsAndCaptions() throws Exception {
        open(-1610612650);
        // Each 32768 press moves to the next slot and changes hint widget 16; the third slot is
        // empty, so its soft key is "Создать" and its name widget 11 is blank.
        UiElement hint = (UiElement) widget(16);
        assertEquals("Изменить ник", hint.getText());
        assertEquals("ОК", softKey());
        TestGame.press(32768);
        assertEquals("Удалится через 3 дня", hint.getText());
        TestGame.press(32768);
        assertEquals("Создать", softKey());
        assertEquals("", ((UiElement) widget(11)).getText());
        assertEquals(17, GameContext.getScreenType());
        TestGame.press(16384);
        // Slots count from 0: after two 32768 presses and one 16384 press the second slot is
        // selected.
        assertEquals(1, GameContext.selectedSlot);
        TestGame.menu("Изменить ник");
        assertEquals(-1610612636, GameContext.screen.id);
    }

    @Test
    public void creationForcesTheRaceOfTheAllianceAndNamesTheCharacter() throws Exception {
        open(-1610612649);
        SelectionItem race = (SelectionItem) widget(6);
        TestGame.press(32768);
        // A single press puts the race at index 2 and the type at 3; after 8192 then 16384 the
        // race stays at 2, because the alliance forces it.
        assertEquals(2, race.getSelectedIndex());
        assertEquals(3, GameContext.typeChoice);
        assertEquals(3, GameContext.characters[0].appearance.type);
        TestGame.press(8192);
        TestGame.press(16384);
        assertEquals(2, race.getSelectedIndex());
        TestGame.press(8192);
        TestGame.press(8192);
        TestGame.press(8192);
        TestGame.press(65536);
        TestGame.type(0, "Ares");
        TestGame.formCommand("ОК");
        // The character name keeps its case ("Ares"), unlike the account forms.
        assertEquals("Ares", GameContext.enteredText);
        assertEquals("Изменить", softKey());
    }
}
