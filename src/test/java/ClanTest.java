import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The clan screens against the stand-in: forms, menus, confirms and what the server receives. */
public class ClanTest extends ScreenTest {
    @Test
    public void theInfoFormFillsTheScreenAndTheApplicationCreatesTheClan() throws Exception {
        // "Инфо" opens a form titled "Создать клан" in which field 0 holds the name and field 1
        // the description; "ОК" copies both into widgets 3 and 5 of the screen.
        open(1638401);
        TestGame.menu("Инфо");
        assertEquals("Создать клан", TestGame.form().getTitle());
        TestGame.type(0, "Волки");
        TestGame.type(1, "Стая с севера");
        TestGame.formCommand("ОК");
        assertEquals("Волки", ((InputField2) widget(3)).getText().toString());
        assertEquals("Стая с севера", ((ClanInfoForm) widget(5)).getText());
        // The request quotes both texts. Only after idle lets the reply be handled does the game
        // return to -1610612735, the screen GameStartTest finds at start.
        TestGame.menu("Подать заявку");
        assertTrue(TestGame.serverSaid("create \"Волки\" \"Стая с севера\""));
        TestGame.idle();
        assertEquals(-1610612735, GameContext.screen.id);
        // Three frames give the reply time to set the profile's clan, and the check only asks that
        // it is 100 or more.
        TestGame.frames(3);
        assertTrue(CharacterProfile.getInstance().clan >= 100);
    }

    @Test
    public void anEmptyClanNameIsRefused() throws Exception {
        // The name field was never typed, so the application keeps the same screen and raises a
        // dialog instead of sending.
        open(1638401);
        TestGame.menu("Подать заявку");
        assertEquals(1638401, GameContext.screen.id);
        assertNotNull(GameContext.activeDialog);
    }

    @Test
    public void theSentAnnouncementFillsThePanelAndStartsTheNextEdit() throws Exception {
        open(1638404);
        TestGame.menu("Обновить объявление");
        // The editor starts empty the first time; after a send it starts with the last sent text,
        // as the later check shows.
        assertEquals("", ((javax.microedition.lcdui.TextField) TestGame.form().get(0)).getString());
        TestGame.type(0, "Сбор на закате");
        TestGame.formCommand("Обновление");
        assertTrue(TestGame.serverSaid("announcement \"Сбор на закате\""));
        TestGame.idle();
        assertEquals("Сбор на закате", ((ClanInfoForm) widget(3)).getText());
        // Reopening shows the sent text is kept as the start of the next edit; "Назад" then leaves
        // without sending.
        TestGame.menu("Обновить объявление");
        assertEquals("Сбор на закате", ((javax.microedition.lcdui.TextField) TestGame.form().get(0)).getString());
        TestGame.formCommand("Назад");
    }

    @Test
    public void confirmingAMenuActionSendsItsCodeWithTheMember() throws Exception {
        open(1638420);
        // 8192 is the key FarmTest names DOWN; it moves focus onto a member row before the menu
        // acts on it.
        TestGame.press(8192);
        TestGame.menu("Выгнать");
        assertNotNull(GameContext.activeDialog);
        // Pressing 131072 accepts the confirmation: the dialog closes and the screen's code goes
        // out together with the member, 12.
        TestGame.press(131072);
        assertNull(GameContext.activeDialog);
        assertTrue(TestGame.serverSaid("1638409 member 12"));
        open(1638404);
        TestGame.press(8192);
        TestGame.press(8192);
        TestGame.menu("Покинуть клан");
        // 262144, which FarmTest names BACK, closes this confirmation, and five frames later
        // nothing like "leave clan" has been sent.
        TestGame.press(262144);
        assertNull(GameContext.activeDialog);
        TestGame.frames(5);
        assertTrue(!TestGame.serverSaid("leave clan"));
    }

    @Test
    public void leavingTheRoleListSendsTheMarksOfItsRows() throws Exception {
        open(1638421);
        // FIRE (65536) acts on the focused row, and leaving with BACK sends the role number
        // followed by each row's mark as id=flag.
        TestGame.press(65536);
        TestGame.press(262144);
        assertTrue(TestGame.serverSaid("role 0 flags 11=true 12=true 13=false"));
    }

    @Test
    public void theAmountIsKeptUnderTheLimitAndSent() throws Exception {
        open(1638427);
        // Five presses of key 1 << 9 change the amount, yet the field shows 5000; FIRE then sends
        // that shown value.
        for (int i = 0; i < 5; i++) {
            TestGame.press(1 << 9);
        }
        assertEquals("5000", ((InputField2) widget(6)).getText().toString());
        TestGame.press(65536);
        assertTrue(TestGame.serverSaid("amount 5000"));
    }

    @Test
    public void renameSendsTheNameOrOpensTheEditorWhenEmpty() throws Exception {
        open(1638445);
        // With no name yet, FIRE opens the "Переименовать" editor instead of sending. Once a name
        // is typed, the same key sends it in quotes.
        TestGame.press(65536);
        assertEquals("Переименовать", TestGame.form().getTitle());
        TestGame.type(0, "Лис");
        TestGame.formCommand("ОК");
        TestGame.press(65536);
        assertTrue(TestGame.serverSaid("rename \"Лис\""));
    }

    @Test
    public void theStorageListShowsTheSlotAndSendsItForTheNextPage() throws Exception {
        open(1638431);
        assertEquals("Меч", ((UiElement) widget(22)).getText());
        assertEquals("40/50", ((UiElement) widget(25)).getText());
        assertEquals("9", ((UiElement) widget(27)).getText());
        // "Далее" moves to screen 1638432, and the request carries that code and the slot, 11.
        TestGame.menu("Далее");
        TestGame.idle();
        assertEquals(1638432, GameContext.screen.id);
        assertTrue(TestGame.serverSaid("1638432 page 11"));
    }
}
