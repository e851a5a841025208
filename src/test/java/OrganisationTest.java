/*
 * Exercises organisation screen 1835009. It covers creating an organisation through the edit form,
 * a dialog for an empty name, dismissal and member actions that a key confirms, and a server
 * notice answered with the organisation's key. open() sends the command and waits for idle so the
 * screen is built before its widgets are read.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The organisation screen 1835009 against the stand-in. */
public class OrganisationTest extends ScreenTest {
    private static void open() throws InterruptedException {
        TestGame.command(1835009);
        TestGame.idle();
    }

    @Test
    public void theFormFillsTheScreenAndTheSubmitCreatesTheOrganisation() throws Exception {
        // The form's two fields fill the name in widget 3 and the text in widget 5. Submitting
        // sends both quoted and leaves the screen, and reopening finds an organisation id of at
        // least 100.
        open();
        TestGame.menu("Изменить");
        assertEquals("Создать", TestGame.form().getTitle());
        TestGame.type(0, "Совет");
        TestGame.type(1, "Старейшины");
        TestGame.formCommand("ОК");
        assertEquals("Совет", ((InputField2) GameContext.screen.getWidgets().elementAt(3)).getText().toString());
        assertEquals("Старейшины", ((ClanInfoForm) GameContext.screen.getWidgets().elementAt(5)).getText());
        TestGame.press(65536);
        TestGame.press(8192);
        TestGame.press(65536);
        assertTrue(TestGame.serverSaid("create \"Совет\" \"Старейшины\""));
        assertEquals(-1610612735, GameContext.screen.id);
        open();
        assertTrue(CharacterProfile.organisationId >= 100);
    }

    @Test
    public void anEmptyNameAsksForIt() throws Exception {
        open();
        // With no name entered, this item opens a dialog and the screen stays open.
        TestGame.menu("Для создания, пожалуйста, оставьте заявление");
        assertNotNull(GameContext.activeDialog);
        assertEquals(1835009, GameContext.screen.id);
    }

    @Test
    public void aConfirmedDismissalIsSent() throws Exception {
        open();
        TestGame.press(8192);
        TestGame.menu("Уволиться");
        TestGame.press(131072);
        assertTrue(TestGame.serverSaid("1835034 "));
    }

    @Test
    public void theMemberActionsAreAboutTheHighlightedMember() throws Exception {
        open();
        // Three presses highlight the member whose id, 22, both later commands carry.
        TestGame.press(8192);
        TestGame.press(8192);
        TestGame.press(8192);
        TestGame.menu("Уволить");
        TestGame.press(131072);
        assertTrue(TestGame.serverSaid("1835017 value 22"));
        TestGame.menu("Назначить главой");
        TestGame.press(131072);
        assertTrue(TestGame.serverSaid("1835035 value 22"));
    }

    @Test
    public void theServersNoticeFormAnswersWithItsActionAndTheOrganisationsKey() throws Exception {
        open();
        // The key stored when the screen opened is sent back in the notice answer, and the notice
        // text arrives cut to its first 30 characters.
        long key = ActionTargets.organisationKey;
        assertTrue(key != 0);
        TestGame.push("notice 7 Гонец Длинное-длинное-сообщение-которое-не-влезает-в-поле");
        assertEquals("Уведомление", TestGame.form().getTitle());
        TestGame.formCommand("ОК");
        assertTrue(TestGame.serverSaid("notice answer 7 key " + key + " \"Гонец\" \"Длинное-длинное-сообщение-кото\""));
        // "orgback" returns to screen -1610612735 within five frames.
        TestGame.push("orgback");
        TestGame.frames(5);
        assertEquals(-1610612735, GameContext.screen.id);
    }
}
