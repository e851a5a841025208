/*
 * Checks the item screens' labels against the focused widget. One test walks SCREENS: it opens
 * each code, presses its key, and compares the named label with the focused Navigator's name or
 * the QuestEntry's name at its cursor. The others follow single screens key by key, checking item
 * ids, weights, prices and prompts. Some tests set statics on ItemPairSlots, SharpenSlots and
 * StoneSlot, so @After clears them to -1 along with TestGame.
 */
import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

/** The item screens: the name, weight, price and prompt labels and the soft key follow the focus. */
public class ItemScreensTest extends ScreenTest {
    /** Each screen with the label that names what is in focus, and the key that moves the focus onto an item. */
    private static final int[][] SCREENS = {
        {393230, 4, 32768},
        {458755, 22, 32768}, {458817, 22, 32768}, {917505, 22, 32768}, {917506, 22, 32768}, {917509, 22, 32768},
        {917510, 22, 32768}, {917511, 22, 32768}, {939349, 22, 32768}, {1966086, 22, 32768},
        {917520, 22, 32768}, {917521, 22, 32768}, {917522, 22, 32768},
        {983041, 4, 32768}, {983042, 4, 32768}, {983043, 4, 32768}, {983044, 4, 32768}, {983045, 4, 32768}, {983046, 4, 32768},
        {983047, 4, 32768}, {983048, 4, 32768}, {983049, 4, 32768}, {983056, 4, 32768}, {983057, 4, 32768}, {983058, 4, 32768},
        {1769473, 4, 32768}, {1769474, 4, 32768}, {1769476, 4, 32768}, {1769478, 4, 32768}, {1769479, 4, 32768}, {1769480, 4, 32768},
        {1769488, 4, 32768}, {1769489, 4, 32768}, {1769490, 4, 32768}, {1769491, 4, 32768}, {1769492, 4, 32768},
        {1966097, 10, 8192}, {2031621, 14, 8192}, {2031636, 14, 8192}, {2228225, 14, 8192}, {2228256, 14, 8192},
    };

    @After
    public void backToTheFirstScreen() throws Exception {
        // Resetting these cells after every test keeps a cell set in one test from changing the
        // next test's labels.
        ItemPairSlots.firstCell = -1;
        SharpenSlots.firstCell = -1;
        StoneSlot.cell = -1;
        TestGame.reset();
    }

    private static String label(int i) {
        return ((UiElement) widget(i)).getText();
    }

    @Test
    public void everyItemScreenNamesTheSlotOrCellInFocus() throws Exception {
        // Resetting after each screen starts the next from the first screen; the failure message
        // is the screen code.
        for (int i = 0; i < SCREENS.length; i++) {
            open(SCREENS[i][0]);
            TestGame.press(SCREENS[i][2]);
            Widget2 focus = GameContext.screen.focusedWidget;
            String name = focus instanceof Navigator ? ((Navigator) focus).getName() : ((QuestEntry) focus).names[((QuestEntry) focus).cursor];
            assertEquals(String.valueOf(SCREENS[i][0]), name, label(SCREENS[i][1]));
            TestGame.reset();
        }
    }

    @Test
    public void slotsAndCellsGiveTheirItemIdAndTheOperationOnlyForAnItem() throws Exception {
        // 1966086 opens with Navigator.selectedItemId 101 and "Операция". After three RIGHTs and
        // three DOWNs the id is -1 although the label names "Лук", and one more RIGHT reaches a
        // cell with no label and no soft key.
        open(1966086);
        assertEquals("Операция", softKey());
        assertEquals(101, Navigator.selectedItemId);
        TestGame.press(32768);
        TestGame.press(32768);
        TestGame.press(32768);
        assertEquals("", label(22));
        for (int i = 0; i < 3; i++) {
            TestGame.press(8192);
        }
        assertEquals(-1, Navigator.selectedItemId);
        assertEquals("Лук", label(22));
        TestGame.press(32768);
        assertEquals("", label(22));
        assertEquals("", softKey());
    }

    @Test
    public void theWeightScreenSumsEveryItemAndShowsTheSlotOfTheOneInFocus() throws Exception {
        // Labels 25, 27 and 29 show the sums 40/50, 9 and 3; after two RIGHTs onto "Зелье", 25 is
        // empty and 29 reads 0.
        open(917520);
        assertEquals("40/50", label(25));
        assertEquals("9", label(27));
        assertEquals("3", label(29));
        TestGame.press(32768);
        TestGame.press(32768);
        assertEquals("Зелье", label(22));
        assertEquals("", label(25));
        assertEquals("0", label(29));
    }

    @Test
    public void theShopShowsThePriceAndTheOperationOfThePanelInFocus() throws Exception {
        open(983041);
        // Label 11 names the operation of the focused panel: "Купить" at 50 first, then "Продать"
        // for "Кольцо" at 90 after DOWN and two RIGHTs. LEFT blanks the name and the price.
        assertEquals("Купить", label(11));
        assertEquals("50", label(10));
        TestGame.press(8192);
        TestGame.press(32768);
        TestGame.press(32768);
        assertEquals("Продать", label(11));
        assertEquals("Кольцо", label(4));
        assertEquals("90", label(10));
        TestGame.press(16384);
        assertEquals("", label(4));
        assertEquals("", label(10));
    }

    @Test
    public void emptySlotsPromptForAnItemAndFilledSlotsNameIt() throws Exception {
        open(1966097);
        assertEquals("Положите сюда вещь", label(10));
        TestGame.press(32768);
        assertEquals("Положить", label(10));
        // Setting ItemPairSlots.firstCell to 1 before moving back makes the slot's label read
        // "Щит" instead of a prompt.
        ItemPairSlots.firstCell = 1;
        TestGame.press(16384);
        assertEquals("Щит", label(10));
        open(2031621);
        assertEquals("Подлинный камень", label(14));
        TestGame.press(32768);
        assertEquals("Положить заточку", label(14));
        open(2031636);
        assertEquals("Положить вещь", label(14));
        // SharpenSlots.firstCell, and below it StoneSlot.cell with StoneSlot.name, do the same on
        // their screens; each label is checked after focus moves away and back.
        SharpenSlots.firstCell = 3;
        TestGame.press(32768);
        TestGame.press(16384);
        assertEquals("Камень", label(14));
        open(2228256);
        assertEquals("Положите сюда камень", label(14));
        StoneSlot.cell = 2;
        StoneSlot.name = "Старый камень";
        TestGame.press(8192);
        TestGame.press(4096);
        assertEquals("Старый камень", label(14));
        assertEquals("Операция", softKey());
    }

    @Test
    public void thePanelInFocusGivesTheCurrentItem() throws Exception {
        open(458760);
        // DOWN and two RIGHTs set QuestEntry.currentItem to 2, and UP makes it 0.
        TestGame.press(8192);
        TestGame.press(32768);
        TestGame.press(32768);
        assertEquals(2, QuestEntry.currentItem);
        TestGame.press(4096);
        assertEquals(0, QuestEntry.currentItem);
    }
}
