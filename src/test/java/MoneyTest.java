/*
 * Drives the money screens through TestGame and checks widget text, dialogs, server messages and
 * the Balance statics. Tests open a screen by id, move focus, press keys, pick menu items or type
 * into forms. Transfer amounts are checked against Balance.money less Balance.reserved, and stake
 * slots move money out of a shown balance and back. Other tests cover focus rules and the soft
 * key, payment descriptions with an SMS purchase, and amount requests. Helpers read a widget's
 * shown text whatever its type, move the selection directly, and read the open dialog or null.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Transfers and mail, stakes, SMS payments and the top-up card, against the stand-ins. */
public class MoneyTest extends ScreenTest {
    private static String text(int i) {
        // InputField2 text is turned into a String with toString, and any other widget is read as
        // a UiElement, so a widget of neither type fails the cast.
        return widget(i) instanceof InputField2 ? ((InputField2) widget(i)).getText().toString() : ((UiElement) widget(i)).getText();
    }

    private static void focus(int i) {
        synchronized (GameContext.dispatcher) {
            // Deselects the current focus before selecting widget i, both under the lock so the
            // game loop cannot run between the two calls; later key presses then reach widget i.
            GameContext.screen.focusedWidget.setSelected(false, GameContext.screen);
            widget(i).setSelected(true, GameContext.screen);
        }
    }

    private static String dialog() throws Exception {
        // Gives null when no dialog is open, so tests can tell "no dialog" from a dialog with
        // empty text.
        return GameContext.activeDialog == null ? null : TestGame.dialogText(GameContext.activeDialog);
    }

    @Test
    public void theTransferAmountKeepsToTheMoneyRulesAndShowsWhatIsLeft() throws Exception {
        // With no money, the first press on the amount field gives the message with an exclamation
        // mark. With 100 money of which 90 is reserved, the same press gives it without one, so
        // reserved money counts against the transfer.
        Balance.money = 0;
        open(1703937);
        focus(13);
        TestGame.press(1 << 5);
        assertEquals("Недостаточно денег!", dialog());
        TestGame.press(65536);
        Balance.money = 100;
        Balance.reserved = 90;
        TestGame.press(1 << 5);
        assertEquals("Недостаточно денег", dialog());
        TestGame.press(65536);
        // With nothing reserved, two presses set the amount to 50, and the line below shows what
        // remains of the 100.
        Balance.reserved = 0;
        TestGame.press(1 << 5);
        TestGame.press(1 << 0);
        assertEquals("50", text(13));
        assertEquals("Останется 50", text(14));
        // Two presses the other way bring the amount to 0, and the remaining line is blank instead
        // of showing the full balance.
        TestGame.press(16384);
        TestGame.press(16384);
        assertEquals("0", text(13));
        assertEquals("", text(14));
        TestGame.reset();
        open(1703938);
        focus(13);
        ((InputField2) widget(13)).setValue("12345678");
        TestGame.press(1 << 9);
        assertEquals("99999999", text(13));
    }

    @Test
    public void theRecipientsMenuAsksForFriendsEditsAndSends() throws Exception {
        open(1703937);
        // Choosing this item sets transferMode to 1 and sends code 1703945 with an empty payload.
        TestGame.menu("Друзья");
        assertEquals(1, Balance.transferMode);
        assertTrue(TestGame.serverSaid("1703945 0 bytes"));
        TestGame.menu("Изменить");
        TestGame.type(0, "Мира");
        TestGame.formCommand("ОК");
        assertEquals("Мира", text(3));
        // One press moves to the next field, whose edited text becomes the letter's text.
        TestGame.press(8192);
        TestGame.menu("Изменить");
        TestGame.type(0, "Привет");
        TestGame.formCommand("ОК");
        focus(13);
        ((InputField2) widget(13)).setValue("5000");
        TestGame.menu("Отправить письмо");
        TestGame.idle();
        // The letter carries the recipient, the text, two item ids, four -1 empty item slots and
        // the amount 5000. The refusal leaves the player on screen 1703937.
        assertTrue(TestGame.serverSaid("letter to 'Мира' text 'Привет' items 400 401 -1 -1 -1 -1 money 5000"));
        assertEquals("Недостаточно денег", dialog());
        assertEquals(1703937, GameContext.screen.id);
        // After the dialog is closed and 250 is entered, the letter is accepted, the screen
        // changes, and money drops by exactly 250.
        int money = Balance.money;
        TestGame.press(65536);
        ((InputField2) widget(13)).setValue("250");
        TestGame.menu("Отправить письмо");
        TestGame.idle();
        assertEquals("Письмо отправлено", dialog());
        assertEquals(-1610612735, GameContext.screen.id);
        assertEquals(money - 250, Balance.money);
    }

    @Test
    public void theAmountIsCappedByThePlayersMoney() throws Exception {
        // With 1000 money and nothing reserved, typing 5000 is cut to 1000. This happens both
        // through a tap on screen 1703937 and through the edit menu on screen 1703952, where the
        // remaining line then shows 0.
        Balance.money = 1000;
        Balance.reserved = 0;
        open(1703937);
        focus(13);
        tap(13);
        TestGame.type(0, "5000");
        TestGame.formCommand("ОК");
        assertEquals("1000", text(13));
        TestGame.reset();
        open(1703952);
        focus(13);
        TestGame.menu("Изменить");
        TestGame.type(0, "5000");
        TestGame.formCommand("ОК");
        assertEquals("1000", text(13));
        assertEquals("Останется 0", text(14));
    }

    @Test
    public void aLettersMenuOffersWhatItBrings() throws Exception {
        open(1703940);
        TestGame.press(65536);
        // The three item texts are compared exactly as the screen defines them.
        assertEquals("[Получитиь деньги, Приём имущества, Почта]", widget(3).getMenu().getItems().toString());
        TestGame.press(8192);
        TestGame.press(8192);
        TestGame.press(65536);
        // Choosing the third item sets mailRequested, and only after the game idles does screen
        // 1703952 open.
        assertTrue(Balance.mailRequested);
        TestGame.idle();
        assertEquals(1703952, GameContext.screen.id);
        TestGame.reset();
        open(1703941);
        TestGame.press(65536);
        // Screen 1703941 offers a different menu of two items.
        assertEquals("[Платёж, Выйти]", widget(3).getMenu().getItems().toString());
    }

    @Test
    public void stakesMoveMoneyOutOfTheBalanceAndBack() throws Exception {
        // The shown balance in widget 37 starts at 500. One key puts 3 in slot widget 24 and the
        // balance shows 497, and another key empties the slot and returns the 3.
        Balance.money = 500;
        open(2097155);
        assertEquals("500", text(37));
        TestGame.press(1 << 3);
        assertEquals("3", text(24));
        assertEquals("497", text(37));
        TestGame.press(1024);
        assertEquals("0", text(24));
        assertEquals("500", text(37));
        ((UiElement) widget(37)).setText("5");
        TestGame.press(1 << 9);
        assertEquals("5", text(24));
        assertEquals("0", text(37));
        // Typing 2 through the form sets the slot to 2 and the balance to 3: the slot's old 5
        // comes back before the new 2 goes out.
        TestGame.press(65536);
        TestGame.type(0, "2");
        TestGame.formCommand("ОК");
        assertEquals("2", text(24));
        assertEquals("3", text(37));
        // More than the money and the slot's 2: the slot is emptied and its 2 go back.
        TestGame.press(65536);
        TestGame.type(0, "9");
        TestGame.formCommand("ОК");
        assertEquals("Недостаточно денег", dialog());
        assertEquals("0", text(24));
        assertEquals("5", text(37));
    }

    @Test
    public void theStatusDecidesWhereFocusMayGoAndWhatTheSoftKeySays() throws Exception {
        // Key presses walk focus from widget 31 to 32, and from 32 to 25. After widget 32's text
        // becomes "Расчёт", the same route leaves focus on 32. Moving on to 33 then changes the
        // first soft key from "Открыть" to "Начать".
        open(2097155);
        TestGame.press(8192);
        assertTrue(widget(31).isSelected());
        TestGame.press(32768);
        assertEquals("Открыть", ((InputField) widget(1)).getSoftKey(0));
        TestGame.press(32768);
        assertTrue(widget(32).isSelected());
        TestGame.press(4096);
        assertTrue(widget(25).isSelected());
        ((UiElement) widget(32)).setText("Расчёт");
        TestGame.press(8192);
        TestGame.press(4096);
        assertTrue(widget(32).isSelected());
        TestGame.press(32768);
        assertTrue(widget(33).isSelected());
        assertEquals("Начать", ((InputField) widget(1)).getSoftKey(0));
    }

    @Test
    public void paymentDescriptionsAndTheSmsPurchaseThatBillingDoesNotPay() throws Exception {
        open(2424833);
        ClanInfoForm description = (ClanInfoForm) widget(8);
        // Widget 8 shows the AccountRequests.values entry for the highlighted line, and follows
        // the highlight when it moves.
        assertEquals(AccountRequests.values[0], description.getText());
        TestGame.press(8192);
        assertEquals(AccountRequests.values[1], description.getText());
        TestGame.menu("Открыть");
        assertEquals(2621443, GameContext.screen.id);
        TestGame.press(262144);
        TestGame.press(4096);
        TestGame.menu("Открыть");
        assertEquals(2424836, GameContext.screen.id);
        TestGame.press(65536);
        // After the prompt, one key enters 9, and a later key leaves the field at 9.
        assertEquals("Введите номер, для передачи SMS", dialog());
        TestGame.press(65536);
        TestGame.press(1 << 9);
        assertEquals("9", text(4));
        TestGame.press(1 << 5);
        assertEquals("9", text(4));
        TestGame.press(65536);
        assertEquals("Потратить18Купить180Спец. деньги", dialog());
        TestGame.press(65536);
        // The purchase result arrives some frames later, so frames are stepped one at a time, up
        // to 100, until the unpaid message shows. The server also saw a message containing
        // kind=23.
        for (int i = 0; i < 100 && !"Не оплачено: SMS не отправлено".equals(dialog()); i++) {
            TestGame.frames(1);
        }
        assertEquals("Не оплачено: SMS не отправлено", dialog());
        assertTrue(TestGame.serverSaid("kind=23"));
    }

    @Test
    public void amountsAreSentOrAskedFor() throws Exception {
        // Confirming with nothing entered asks for an amount. After one key the amount is 7, and
        // code 2424996 goes out with an empty payload.
        open(2424843);
        TestGame.press(65536);
        assertEquals("Введите сумму в долларах", dialog());
        TestGame.press(65536);
        TestGame.press(1 << 7);
        TestGame.press(65536);
        assertEquals(7, AccountRequests.amount);
        assertTrue(TestGame.serverSaid("2424996 0 bytes"));
        TestGame.reset();
        // On screen -1610612697 a key and a confirm send code 2425009 with an empty payload.
        open(-1610612697);
        TestGame.press(1 << 4);
        TestGame.press(65536);
        assertTrue(TestGame.serverSaid("2425009 0 bytes"));
    }

    @Test
    public void theTopUpFormFillsItsTwoFields() throws Exception {
        open(2621447);
        // One tap opens a single form for both fields: form field 0 fills widget 5 and field 1
        // fills widget 7.
        tap(5);
        assertNotNull(TestGame.form());
        TestGame.type(0, "1234");
        TestGame.type(1, "5678");
        TestGame.formCommand("ОК");
        assertEquals("1234", text(5));
        assertEquals("5678", text(7));
    }
}
