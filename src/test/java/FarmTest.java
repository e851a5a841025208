import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/** The farm screens against the stand-in, which logs the farm's codes as "<code> 0 bytes". */
public class FarmTest extends ScreenTest {
    /**
     * Key codes for TestGame.press; the other tests pass the same values unnamed.
     */
    private static final int UP = 4096, DOWN = 8192, LEFT = 16384, RIGHT = 32768, FIRE = 65536, BACK = 262144;

    @After
    public void backToTheFirstScreen() throws Exception {
        TestGame.reset();
        Farm.mode = 0;
        Farm.pendingState = 0;
    }

    private static String text(int i) {
        return ((UiElement) widget(i)).getText();
    }

    private static Object focus() {
        return GameContext.screen.focusedWidget;
    }

    /**
     * Counting rather than checking for presence lets a test tell a new send from an earlier one
     * of the same code.
     */
    private static int logged(int code) {
        int n = 0;
        for (int i = 0; i < TestGame.serverLog.size(); i++) {
            if (((String) TestGame.serverLog.elementAt(i)).endsWith(": " + code + " 0 bytes")) {
                n++;
            }
        }
        return n;
    }

    /** Runs the menu entry and checks that the stand-in got its code once. */
    private static void sends(String entry, int code) throws Exception {
        // The count before the entry is the baseline. The loop sleeps 10 ms at a time for at most
        // 200 rounds, and the assert wants exactly one new line, so no send or two sends both fail
        // with the entry as message.
        int before = logged(code);
        TestGame.menu(entry);
        for (int i = 0; i < 200 && logged(code) == before; i++) {
            Thread.sleep(10);
        }
        assertEquals(entry, before + 1, logged(code));
    }

    /** Opens the screen and checks that it is the one shown. */
    private static void show(int code) throws Exception {
        open(code);
        assertEquals(code, GameContext.screen.id);
    }

    /**
     * ripe and growth come in that order but are read from widgets 10 and 8; the harvest is the
     * grid x of widget 6.
     */
    private static void assertRow(String title, String subtitle, int harvest, String ripe, String growth) {
        assertEquals(title, text(3));
        assertEquals(subtitle, text(4));
        assertEquals(harvest, ((UiElement) widget(6)).getGridX());
        assertEquals(growth, text(8));
        assertEquals(ripe, text(10));
    }

    @Test
    public void theFarmShowsTheRowInFocusAndFocusSkipsEmptyRows() throws Exception {
        show(2555905);
        assertRow("Морковь", "Грядка 1", 12, "готово", "Созрело");
        // RIGHT steps from bed to bed; the fifth bed is free, so it shows "Свободна", harvest 0
        // and "-".
        TestGame.press(RIGHT);
        assertRow("Лук", "Грядка 2", 8, "1ч", "Цветёт");
        TestGame.press(RIGHT);
        assertEquals("Растёт", text(8));
        TestGame.press(RIGHT);
        assertEquals("Посажено", text(8));
        TestGame.press(RIGHT);
        assertRow("Грядка 5", "Свободна", 0, "-", "Пусто");
        // The place right of it has no bed: focus stays.
        TestGame.press(RIGHT);
        assertSame(widget(15), focus());
        // Below the first bed there is none: focus goes on to the garden.
        for (int i = 0; i < 4; i++) {
            // Four LEFTs return to the first bed, and DOWN from there finds no bed below and moves
            // on to the first tree, widget 25.
            TestGame.press(LEFT);
        }
        TestGame.press(DOWN);
        assertSame(widget(25), focus());
        assertRow("Яблоня", "Дерево 1", 30, "1ч", "Созрело");
        // Leaving a place clears its selection, so neither bed widget 11 nor 17 stays selected.
        assertFalse(((Navigator) widget(11)).isSelected() || ((Navigator) widget(17)).isSelected());
        // Above the first tree there is no bed: focus goes back to the first bed.
        TestGame.press(UP);
        assertSame(widget(11), focus());
        assertFalse(((Navigator) widget(17)).isSelected() || ((Navigator) widget(25)).isSelected());
        // Two DOWNs from the first bed pass the tree row and land on widget 35, whose menu the
        // next test opens.
        TestGame.press(DOWN);
        TestGame.press(DOWN);
        assertSame(widget(35), focus());
    }

    @Test
    public void theMenusOfOnesOwnFarmSendTheirCodes() throws Exception {
        show(2555905);
        TestGame.press(DOWN);
        TestGame.press(DOWN);
        // FIRE opens widget 35's menu, which has seven entries on one's own farm; BACK only closes
        // it.
        TestGame.press(FIRE);
        assertEquals(7, ((UiElement) widget(35)).getMenu().getItems().size());
        TestGame.press(BACK);
        assertEquals(2555905, GameContext.screen.id);
        assertFalse(((UiElement) widget(35)).menuOpen);
        // "Доска" sends its code but keeps the screen, while "Инфо" switches to its screen and
        // turns a stale Farm.result of 3 into 0.
        sends("Доска", 2555910);
        assertEquals(2555905, GameContext.screen.id);
        Farm.result = 3;
        sends("Инфо", 2555906);
        assertEquals(2555906, GameContext.screen.id);
        assertEquals(0, Farm.result);
        TestGame.press(BACK);
        TestGame.press(RIGHT);
        // After BACK and RIGHT, "Реквизит" opens a screen that shows "Лейка" in label 4.
        sends("Реквизит", 2555957);
        assertEquals("Лейка", text(4));
        TestGame.press(BACK);
        TestGame.press(RIGHT);
        int home = logged(2555905);
        // "Ферма" on one's own farm asks first; FIRE closes the dialog, and five frames later the
        // home code's count is unchanged, so nothing went out.
        TestGame.menu("Ферма");
        assertNotNull(GameContext.activeDialog);
        TestGame.press(FIRE);
        assertNull(GameContext.activeDialog);
        TestGame.frames(5);
        assertEquals(home, logged(2555905));
    }

    @Test
    public void anotherPlayersFarmHasTheShortMenuAndFarmLeadsHome() throws Exception {
        show(2555905);
        TestGame.press(DOWN);
        TestGame.press(DOWN);
        TestGame.press(RIGHT);
        TestGame.press(RIGHT);
        // "Друг" visits another player's farm and sets Farm.mode to 1.
        sends("Друг", 2555912);
        assertEquals(1, Farm.mode);
        // The shop button 36 is passed over.
        TestGame.press(LEFT);
        assertSame(widget(35), focus());
        TestGame.press(FIRE);
        assertEquals("[Инфо, Новости, Помощь]", ((UiElement) widget(35)).getMenu().getItems().toString());
        TestGame.press(BACK);
        sends("Помощь", 2555976);
        TestGame.press(RIGHT);
        assertSame(widget(37), focus());
        // The farm left in a pending state is told first.
        Farm.pendingState = 2;
        int pending = logged(2555952);
        sends("Ферма", 2555905);
        assertEquals(pending + 1, logged(2555952));
        assertEquals(0, Farm.pendingState);
        assertEquals(0, Farm.mode);
        assertEquals(2555905, GameContext.screen.id);
        assertSame(widget(11), focus());
    }

    @Test
    public void theInfoCaptionsFollowTheRowAndWhoseFarmItIs() throws Exception {
        show(2555906);
        // Label 10 names what the focused row counts, "Грядок" and then "Деревьев" after RIGHT;
        // the soft key depends on both the row and whose farm it is.
        assertEquals("Грядок", text(10));
        assertEquals("Операция", softKey());
        TestGame.press(RIGHT);
        assertEquals("Деревьев", text(10));
        TestGame.press(DOWN);
        assertEquals("Изменить", softKey());
        // The reset returns to the first screen so the farm can be reopened and switched with
        // "Враг"; that info screen offers "Инфо", and nothing one row down.
        TestGame.reset();
        show(2555905);
        TestGame.press(DOWN);
        TestGame.press(DOWN);
        TestGame.press(RIGHT);
        TestGame.press(RIGHT);
        sends("Враг", 2555913);
        TestGame.press(LEFT);
        sends("Инфо", 2555906);
        assertEquals("Инфо", softKey());
        TestGame.press(DOWN);
        assertEquals("", softKey());
    }

    @Test
    public void theSeedBagPlantsOnAFreeBedAndAnEntryWithoutNameHasNoOperation() throws Exception {
        show(2555907);
        assertEquals("Операция", softKey());
        // Three RIGHTs reach an entry with no operation. One LEFT back offers "Посадить", which
        // opens its screen with item type 164 in widget 3.
        TestGame.press(RIGHT);
        TestGame.press(RIGHT);
        TestGame.press(RIGHT);
        assertEquals("", softKey());
        TestGame.press(LEFT);
        sends("Посадить", 2555936);
        assertEquals(2555936, GameContext.screen.id);
        assertEquals(164, ((QuestEntry) widget(3)).getItemType());
        assertEquals("Операция", softKey());
        TestGame.press(BACK);
        ((QuestEntry) widget(3)).names[1] = null;
        TestGame.press(LEFT);
        assertEquals("", softKey());
    }

    @Test
    public void theShopPricesTheGoodsFromTheFarmAndTheBagByItsCells() throws Exception {
        show(2555908);
        TestGame.press(RIGHT);
        TestGame.press(RIGHT);
        assertEquals("Мак", text(4));
        // The third entry's price comes from Farm.shopPrices. One row down, "Лук" costs 4, and the
        // cell after it is empty, with price 0 and no operation.
        assertEquals(Farm.shopPrices[2], ((UiElement) widget(7)).getGridX());
        TestGame.press(DOWN);
        TestGame.press(RIGHT);
        assertEquals("Лук", text(4));
        assertEquals(4, ((UiElement) widget(7)).getGridX());
        assertEquals("Операция", softKey());
        TestGame.press(RIGHT);
        assertEquals("", text(4));
        assertEquals(0, ((UiElement) widget(7)).getGridX());
        assertEquals("", softKey());
    }

    @Test
    public void theStoreKeepsFocusOnTheHarvestAndOffersSortingOnAnEmptyCell() throws Exception {
        show(2555911);
        assertEquals("Операция", softKey());
        Navigator tool = (Navigator) widget(5);
        // Tapping tool widget 5 leaves it unselected and focus on widget 10; two RIGHTs reach an
        // empty cell, where the soft key is "Упорядочить".
        tap(5);
        assertFalse(tool.isSelected());
        assertSame(widget(10), focus());
        TestGame.press(RIGHT);
        TestGame.press(RIGHT);
        assertEquals("Упорядочить", softKey());
    }
}
