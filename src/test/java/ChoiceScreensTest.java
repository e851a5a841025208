/*
 * Checks the list 852020, the choice lists 720910 and 720920 and the option screens through
 * selected indexes, static fields and colours sampled from a painted frame. The pixel helper
 * paints the current screen into an offscreen image, so a highlight can be checked by its colour.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The list 852020, the choice lists 720910 and 720920, and the client's option screens. */
public class ChoiceScreensTest extends ScreenTest {
    private static byte index(int i) {
        return ((SelectionItem) widget(i)).getSelectedIndex();
    }

    /** The colour of one pixel of the current screen as it paints. */
    private static int pixel(int x, int y) {
        // Paints into a screen-sized image while holding the dispatcher lock so no game step runs
        // mid-paint; the alpha byte is masked off to compare with the 24-bit colour constants.
        Image image = Image.createImage(GameContext.screenWidth, GameContext.screenHeight);
        Graphics g = image.getGraphics();
        g.setFont(GameContext.font);
        synchronized (GameContext.dispatcher) {
            GameContext.screen.paint(g);
        }
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }

    @Test
    public void theListHighlightsItsEntryAndOffersTheOperationOnlyForAnEntry() throws Exception {
        open(852020);
        InfoList list = (InfoList) widget(2);
        TestGame.press(8192);
        TestGame.press(8192);
        assertEquals(2, list.entryIndex);
        // Rows are fontHeight + 4 tall, so the middle of entry 2 is list y + 2 * rowHeight +
        // rowHeight / 2; with a 12-pixel font that is y + 40.
        int rowHeight = GameContext.fontHeight + 4;
        assertEquals(GameStrings.ColorDarkGreenThird, pixel(list.getX() + list.getWidth() / 2, list.getY() + 2 * rowHeight + rowHeight / 2));
        GameContext.pointerX = list.getX() + 4;
        GameContext.pointerY = list.getY() + 4;
        TestGame.press(1 << 28);
        assertEquals("Операция", ((InputField) widget(1)).getSoftKey(0));
        TestGame.press(4096);
        TestGame.press(4096);
        TestGame.press(1 << 28);
        assertEquals("", ((InputField) widget(1)).getSoftKey(0));
    }

    @Test
    public void theChoiceMenuShowsAndMarksTheHighlightedRow() throws Exception {
        open(720910);
        SelectionItem list = (SelectionItem) widget(3);
        TestGame.press(8192);
        TestGame.press(8192);
        TestGame.press(65536);
        // The highlighted row sits one row (fontHeight + 4) above the soft-key bar (fontHeight +
        // 8); the first 65536 press only opens the menu, leaving the chosen index at 0, and the
        // second confirms row 2.
        int top = GameContext.screenHeight - GameContext.fontHeight - 8 - (GameContext.fontHeight + 4);
        assertEquals(GameStrings.ColorDarkGreenThird, pixel(6, top + 1));
        assertEquals(0, list.getChosenIndex());
        TestGame.press(65536);
        assertEquals(2, list.getChosenIndex());
        assertEquals(720910, GameContext.screen.id);
    }

    @Test
    public void theChosenRowIsKeptAndSentWith720921() throws Exception {
        open(720920);
        TestGame.press(8192);
        TestGame.press(65536);
        assertEquals(1, SelectionResult.value);
        assertTrue(TestGame.serverSaid(": 720921 chose row 1"));
        // The stored value is 0-based (1) while the reminder names the one-based variant 2.
        assertEquals("Выбран вариант 2.", TestGame.reminder());
    }

    @Test
    public void theOptionScreenKeepsTheOptionOfARealStepOnly() throws Exception {
        open(-1610612734);
        TestGame.press(32768);
        assertEquals(2, Dispatcher.option);
        TestGame.press(32768);
        // Dispatcher.option is forced to 0 so the next press can show it stays unchanged when no
        // step happens, while 16384 sets it to 2 again.
        Dispatcher.option = 0;
        TestGame.press(32768);
        assertEquals(0, Dispatcher.option);
        TestGame.press(16384);
        assertEquals(2, Dispatcher.option);
    }

    @Test
    public void theQualityPresetSetsTheFiveOptions() throws Exception {
        open(-1610612728);
        TestGame.press(32768);
        assertEquals(1, GameContext.presetChoice);
        int[] medium = {1, 0, 1, 1, 0};
        for (int i = 0; i < 5; i++) {
            assertEquals(medium[i], index(4 + i));
        }
        TestGame.press(32768);
        TestGame.press(8192);
        TestGame.press(32768);
        assertEquals(1, index(4));
        assertEquals(0, index(5));
        assertEquals(2, GameContext.presetChoice);
    }

    @Test
    public void theFirstOptionStaysAsItIsFromLevelTwenty() throws Exception {
        // level is private, so it is set by reflection; the finally block puts it back to 1 so the
        // later open and other tests see the default level.
        Field level = CharacterProfile.class.getDeclaredField("level");
        level.setAccessible(true);
        level.setInt(CharacterProfile.getInstance(), 20);
        try {
            open(-1610612727);
            TestGame.press(32768);
            assertEquals(0, index(3));
            TestGame.press(8192);
            TestGame.press(32768);
            assertEquals(1, index(4));
        } finally {
            level.setInt(CharacterProfile.getInstance(), 1);
        }
        open(-1610612727);
        TestGame.press(32768);
        assertEquals(1, index(3));
    }
}
