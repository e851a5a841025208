/*
 * Drives the warehouse screens through TestGame. Each test opens the panel with command 1179649
 * and lets the game settle with idle. It then presses keys or picks menu entries and checks widget
 * state and the lines reported through serverSaid. Widget 6 is read as the cell panel, whose
 * locked flags and currentItem are inspected.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The warehouse screens against the stand-in. */
public class WarehouseTest extends ScreenTest {
    /**
     * Picks a menu entry and runs the game until idle, then requires that the given line was
     * reported and that no reply is still awaited; the expected line doubles as the failure
     * message.
     */
    private static void run(String entry, String serverLine) throws Exception {
        TestGame.menu(entry);
        TestGame.idle();
        assertTrue(serverLine, TestGame.serverSaid(serverLine));
        assertFalse(GameContext.awaitingResponse);
    }

    @Test
    public void theWarehouseOpensWithItsLockedCellsAndTheLabelFollowsTheCursor() throws Exception {
        TestGame.command(1179649);
        TestGame.idle();
        QuestEntry store = (QuestEntry) widget(6);
        assertTrue(store.locked[4] && store.locked[7] && !store.locked[3]);
        assertEquals("Меч", ((UiElement) widget(7)).getText());
        TestGame.press(32768);
        // One press of 32768 moves currentItem to 1, and the label text must follow the cursor.
        assertEquals(1, QuestEntry.currentItem);
        assertEquals("Щит", ((UiElement) widget(7)).getText());
        TestGame.press(8192);
        assertEquals("Зелье", ((UiElement) widget(7)).getText());
    }

    @Test
    public void everyWarehouseCommandIsAnsweredAndKeptByTheServer() throws Exception {
        TestGame.command(1179649);
        TestGame.idle();
        TestGame.press(4096);
        TestGame.press(1 << 1);
        TestGame.press(1 << 5);
        TestGame.press(1 << 0);
        TestGame.press(32768);
        // Deposit and withdraw use the same amount, so the reported running total goes to 150 and
        // then back to 0; swapping the two entries would change both lines.
        run("Положить золото", "deposit 150 gold, stored 150");
        run("Взять золото", "withdraw 150 gold, stored 0");
        TestGame.press(8192);
        run("Инфо", "info of cell 0");
        run("Взять", "take cell 0 to bag cell 0");
        run("Использовать", "use cell 0");
        run("Переместить", "move slot 0 to 0,1 x127");
        run("Упорядочить", "sort");
        run("Расширить", "expand to 6");
        // Once the expand entry has reported 6 cells, cell 5 must no longer be locked.
        assertFalse(((QuestEntry) widget(6)).locked[5]);
        TestGame.press(8192);
        TestGame.press(32768);
        run("Положить", "put bag cell 1 into cell 0");
    }

    @Test
    public void theServersBagsEnableTheTabsAndTheChosenCellGoesIntoTheChosenBag() throws Exception {
        TestGame.command(1179649);
        TestGame.idle();
        // Three presses leave the cursor on cell 3, which the chosen-bag line below must name.
        for (int i = 0; i < 3; i++) {
            TestGame.press(32768);
        }
        TestGame.menu("В рюкзак");
        TestGame.idle();
        assertTrue(InventoryState.storageActive);
        assertTrue(((Navigator) widget(7)).isSelected());
        assertFalse(((Navigator) widget(10)).isActive());
        assertEquals("Отмена", ((InputField) widget(1)).getSoftKey(1));
        TestGame.press(32768);
        TestGame.menu("Выбрать");
        TestGame.idle();
        // Cell 3 comes from the three presses above and bag 1 from the single press on the bag
        // tabs.
        assertTrue(TestGame.serverSaid("cell 3 into bag 1"));
        assertFalse(InventoryState.storageActive);
        assertEquals("Назад", ((InputField) widget(1)).getSoftKey(1));
        // A later bags message with mask 0 must not reopen the bag choice, so storageActive stays
        // false after five frames.
        TestGame.push("bags 0");
        TestGame.frames(5);
        assertFalse(InventoryState.storageActive);
    }

    @Test
    public void lockRangesAreClampedToThePanelAndDroppedOnOtherScreens() throws Exception {
        PacketBuffer lock = new PacketBuffer();
        lock.writeBoolean(false);
        // The range runs from -3 to 50, past the panel at both ends, so it must be clamped to
        // valid indices of the locked array.
        lock.writeByte((byte) -3);
        lock.writeByte((byte) 50);
        // Sent before the warehouse is open, this reply must be dropped without leaving the client
        // waiting.
        TestGame.reply(0x8012000C, lock);
        assertFalse(GameContext.awaitingResponse);
        TestGame.command(1179649);
        TestGame.idle();
        TestGame.reply(0x8012000C, lock);
        QuestEntry store = (QuestEntry) widget(6);
        // Clamped to the whole panel, the range leaves every cell locked, whatever the number of
        // cells.
        for (int i = 0; i < store.locked.length; i++) {
            assertTrue(store.locked[i]);
        }
    }
}
