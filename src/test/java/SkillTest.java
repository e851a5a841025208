/*
 * Drives the skill slot screen opened by code 3145730 and the skill option screen opened by code
 * 3145731 with injected key bits and pointer taps, then reads widget focus, the left soft key and
 * SkillScreens' statics. The tests rely on the widget order of those screens: slots at widgets 3
 * to 10 and the set list at 13 on the first, the choice list at 12 and the description at 13 on
 * the second. Slot numbers count from the first slot widget, so slot n is widget n + 3.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The skill slots 3145730 and the skill options 3145731. */
public class SkillTest extends ScreenTest {
    /**
     * Taps an exact point, unlike ScreenTest's tap, which always hits 2 pixels inside a widget's
     * corner; the list test needs a point on its second row.
     */
    private static void tap(int x, int y) throws InterruptedException {
        GameContext.pointerX = x;
        GameContext.pointerY = y;
        TestGame.press(1 << 28);
    }

    @Test
    public void theListConfirmsASetAndGivesTheFocusBackToTheSlotLastInFocus() throws Exception {
        open(3145730);
        assertEquals("Операция", softKey());
        TestGame.press(32768);
        TestGame.press(8192);
        assertEquals(5, SkillScreens.lastFocusedSlot);
        TestGame.press(8192);
        // When the list takes focus the left soft key turns from "Операция" to "ОК".
        assertTrue(widget(13).isSelected());
        assertEquals("ОК", softKey());
        TestGame.press(8192);
        TestGame.press(65536);
        // The set is confirmed only by the fire key bit 65536 while the list has focus; the tap
        // test below checks that a tap leaves confirmedSet at 0.
        assertEquals(1, SkillScreens.confirmedSet);
        TestGame.press(4096);
        TestGame.press(4096);
        // Widget 8 is slot 5, the slot recorded above, so leaving the list hands focus back there
        // and the soft key returns to "Операция".
        assertTrue(widget(8).isSelected());
        assertFalse(widget(13).isSelected());
        assertEquals("Операция", softKey());
    }

    @Test
    public void withEverySlotEmptyTheListAsksForSkillsFirst() throws Exception {
        open(3145730);
        // Reset to 0 so the checks after the dialog show that no set was confirmed.
        SkillScreens.confirmedSet = 0;
        for (int i = 3; i <= 10; i++) {
            ((Navigator) widget(i)).skill = null;
        }
        for (int i = 0; i < 3; i++) {
            TestGame.press(8192);
        }
        TestGame.press(65536);
        // With every slot empty, firing on the list opens a dialog instead of confirming; key bit
        // 131072 closes it with confirmedSet still 0, and firing again opens it again.
        assertNotNull(GameContext.activeDialog);
        TestGame.press(131072);
        assertNull(GameContext.activeDialog);
        assertEquals(0, SkillScreens.confirmedSet);
        TestGame.press(65536);
        assertNotNull(GameContext.activeDialog);
    }

    @Test
    public void aTapMovesTheFocusBetweenTheSlotsAndTheListWithoutConfirming() throws Exception {
        open(3145730);
        SkillScreens.confirmedSet = 0;
        SelectionItem list = (SelectionItem) widget(13);
        // fontHeight + 4 below the list's top lands on its second row, which gives selected index
        // 1 counting from 0.
        tap(list.getX() + 20, list.getY() + GameContext.fontHeight + 4);
        assertTrue(list.isSelected() && !widget(3).isSelected());
        assertEquals(1, list.getSelectedIndex());
        assertEquals(0, SkillScreens.confirmedSet);
        assertNull(GameContext.activeDialog);
        tap(widget(5).getX() + 2, widget(5).getY() + 2);
        assertTrue(widget(5).isSelected());
        assertFalse(list.isSelected());
        // Tapping widget 5 records slot 2, as widget 5 is the third slot widget.
        assertEquals(2, SkillScreens.lastFocusedSlot);
        assertEquals("Операция", softKey());
    }

    @Test
    public void theOptionsShowTheirDescriptionAndAreSentWithTheirChoices() throws Exception {
        open(3145731);
        ClanInfoForm help = (ClanInfoForm) widget(13);
        // The description follows the focused option: option i shows values[i], checked for
        // options 0, 1 and 3.
        assertEquals(SkillScreens.values[0], help.getText());
        TestGame.press(8192);
        assertEquals(SkillScreens.values[1], help.getText());
        TestGame.press(32768);
        TestGame.press(8192);
        TestGame.press(8192);
        assertEquals(SkillScreens.values[3], help.getText());
        TestGame.press(32768);
        TestGame.press(32768);
        assertEquals(1, ((SelectionItem) widget(12)).getChosenIndex());
        TestGame.press(65536);
        assertEquals(1, SkillScreens.selectedOptions[0]);
        assertEquals(0, SkillScreens.selectedOptions[1]);
        assertEquals(1, SkillScreens.selectedOptions[2]);
        // The server line carries the confirmed set counted from 0, while the reminder counts from
        // 1: set 0 shows as "Набор 1".
        assertTrue(TestGame.serverSaid(": 3145740 skill set " + SkillScreens.confirmedSet + " options 1 0 1"));
        assertEquals("Набор " + (SkillScreens.confirmedSet + 1) + " настроен: 1 0 1.", TestGame.reminder());
    }
}
