/*
 * Tests GameUtils against known inputs: line wrapping and $-marked highlight masks, keyword
 * placement, string and array helpers, number and frame-corner drawing from tile sheets, and the
 * scrolling ticker. Drawing tests render into an off-screen Image and read pixels back,
 * identifying each tile by the solid colour TestImages gives it. GameContext's sheets are swapped
 * for test sheets and restored in a finally block, so later tests draw with the game's own. The
 * ticker test holds the dispatcher's lock while it resets and steps GameUtils' scroll statics.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** GameUtils' text layout, string and array helpers, and its drawing with tile sheets and fonts. */
public class TextAndDrawingTest extends ScreenTest {
    @Test
    public void markedTextWrapsIntoLinesWithItsHighlightMask() {
        Font font = GameContext.font;
        int a = font.charWidth('a');
        // At width 3a, "aaaaa" breaks into "aaa" and "aa", the newline starts "a", and the
        // trailing newline adds no empty line.
        assertArrayEquals(new String[]{"aaa", "aa", "a"}, GameUtils.wrapText("aaaaa\na\n", 3 * a, font));

        assertArrayEquals(new String[]{"aaaa", "aaaa"}, GameUtils.parseMarkedText("aa$aaaa$aa", 4 * a, font));
        assertArrayEquals(new byte[][]{{0, 0, 1, 1}, {1, 1, 0, 0}}, GameUtils.highlightMask);
        // every pair counts, however many there are; an odd last marker is dropped
        StringBuffer marked = new StringBuffer();
        for (int i = 0; i < 18; i++) {
            marked.append("$a$b");
        }
        GameUtils.parseMarkedText(marked.append("$c").toString(), 0, font);
        assertEquals(37, GameUtils.highlightMask[0].length);
        assertEquals(1, GameUtils.highlightMask[0][34]);
        assertEquals(0, GameUtils.highlightMask[0][35]);
        assertEquals(0, GameUtils.highlightMask[0][36]);

        // the last place of each keyword's first character: x, then the line from 1
        short[][] places = GameUtils.layoutHighlights("ab ab", new String[]{"b", "z"}, a + font.charWidth('b'), font);
        assertArrayEquals(new short[]{(short) GameContext.charWidth, 2}, places[0]);
        assertArrayEquals(new short[]{0, 0}, places[1]);
    }

    @Test
    public void stringAndArrayHelpers() {
        // Words break at ',' and at the newline, and a word longer than 3 is cut: "defg" becomes
        // "def" and "g".
        assertArrayEquals(new String[]{"ab", "c", "def", "g"}, GameUtils.splitWords("ab,c\ndefg", 3, ','));
        // The empty field between the two commas is kept, the space before b is dropped, and the
        // trailing comma adds no field.
        assertArrayEquals(new String[]{"a", "b", "", "c"}, GameUtils.splitOn("a, b,,c,", ','));
        // Only the first match is replaced; with no match the text comes back unchanged.
        assertEquals("a+b-c", GameUtils.replaceFirst("a-b-c", "-", "+"));
        assertEquals("abc", GameUtils.replaceFirst("abc", "-", "+"));
        // Only ASCII letters are lowered, so Ж stays as it is.
        assertEquals("abЖ", GameUtils.toLowerCaseAscii("AbЖ"));

        int[] one = {1};
        int[] three = {3};
        assertArrayEquals(new int[][]{one, three}, GameUtils.removeRow(new int[][]{one, {2}, three}, 1));
        // The last index can be removed too: row 2 of three leaves rows 1 and 2.
        assertArrayEquals(new byte[][]{{1}, {2}}, GameUtils.removeByteRow(new byte[][]{{1}, {2}, {3}}, 2));
        assertArrayEquals(new Object[]{"a", "b", "c"}, GameUtils.insertObject(new Object[]{"a", "c"}, 1, "b"));
        assertArrayEquals(new Object[]{"a", "c"}, GameUtils.removeObject(new Object[]{"a", "b", "c"}, 1));
        assertArrayEquals(new int[]{1, 7, 8, 2}, GameUtils.insertIntArray(new int[]{1, 2}, 1, new int[]{7, 8}));
        assertArrayEquals("ad".toCharArray(), GameUtils.removeChars("abcd".toCharArray(), 1, 2));
        Vector v = new Vector();
        // assertEquals compares these by equals, which for a short[] is identity, so the appended
        // row at index 1 is the same array, not a copy.
        assertEquals(v, GameUtils.insertVector(new Vector[]{null}, 0, v)[0]);
        short[] row = {5};
        assertEquals(row, GameUtils.appendShortRow(new short[][]{{1}}, row)[1]);
    }

    @Test
    public void numbersAndFrameCornersDrawFromTheirTileSheets() {
        Image image = Image.createImage(80, 40);
        Graphics g = image.getGraphics();
        TileSet numbers = GameContext.numberFont;
        TileSet clock = GameContext.clockFont;
        TileSet corner = GameContext.cornerSprite;
        Image frame = GameContext.frameImage;
        try {
            GameContext.numberFont = TestImages.sheet(12, 5, 7);
            GameContext.clockFont = TestImages.sheet(10, 5, 7);
            // digits 6 apart, the divider (tile 10) 1 further, the right number 2 after it
            assertEquals(26, GameUtils.drawNumberPair(g, 12, 3, 0, 0));
            assertEquals(26, GameUtils.measureNumberPair(12, 3)[0]);
            assertArrayEquals(new int[]{1, -1, 2, -1, 10, -1, 3, -1}, TestImages.tilesAt(image, 3, new int[]{0, 5, 6, 12, 13, 19, 20, 25}));
            // a minus sign is the last tile
            GameUtils.drawLong(g, -42, 0, 10);
            // -42 at y 10 gives the minus tile 11 at x 0, then 4 at 6 and 2 at 12, with nothing at
            // 18.
            assertArrayEquals(new int[]{11, 4, 2, -1}, TestImages.tilesAt(image, 13, new int[]{0, 6, 12, 18}));
            // clock digits 7 apart, with a leading zero below 10
            GameUtils.drawShortNumber(g, (short) 7, 0, 20);
            // 7 is drawn as 0 at x 0 and 7 at x 7, with a gap at 5.
            assertArrayEquals(new int[]{0, -1, 7}, TestImages.tilesAt(image, 23, new int[]{0, 5, 7}));

            // a corner tile whose quarters are red, blue / green, black: each corner turns outward
            int[] rgb = new int[16 * 8];
            for (int i = 0; i < rgb.length; i++) {
                int x = i % 16 - 8;
                int y = i / 16;
                rgb[i] = x < 0 ? 0xffffff : y < 4 ? (x < 4 ? 0xff0000 : 0x0000ff) : (x < 4 ? 0x00ff00 : 0x000000);
            }
            GameContext.cornerSprite = new TileSet(Image.createRGBImage(rgb, 16, 8, false), 8, 8);
            GameContext.frameImage = Image.createImage(1, 20);
            GameUtils.drawFrameCorners(g, 60, 5, 20, 1);
            // One pixel is sampled per corner of the frame drawn at 60, 5, and each shows the
            // quarter of its own side: red top left, blue top right, green bottom left, black
            // bottom right.
            assertEquals(0xff0000, TestImages.pixel(image, 47, 20));
            assertEquals(0x0000ff, TestImages.pixel(image, 66, 20));
            assertEquals(0x00ff00, TestImages.pixel(image, 47, 33));
            assertEquals(0x000000, TestImages.pixel(image, 66, 33));
        } finally {
            GameContext.numberFont = numbers;
            GameContext.clockFont = clock;
            GameContext.cornerSprite = corner;
            GameContext.frameImage = frame;
        }
    }

    /** The pixels of columns x to x + width - 1 in the font's rows. */
    private static int[] area(Image image, int x, int width) {
        int[] rgb = new int[width * GameContext.fontHeight];
        // With scan length width the rows land one after another; masking off alpha lets white
        // compare as 0xffffff.
        image.getRGB(rgb, 0, width, x, 0, width, GameContext.fontHeight);
        for (int i = 0; i < rgb.length; i++) {
            rgb[i] &= 0xffffff;
        }
        return rgb;
    }

    private static boolean inked(int[] pixels) {
        for (int i = 0; i < pixels.length; i++) {
            if (pixels[i] != 0xffffff) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aTickerPausesThenMovesThreePixelsACallAndComesBackAtTheRightEdge() {
        Image image = Image.createImage(100, GameContext.fontHeight + 3);
        Graphics g = image.getGraphics();
        g.setFont(GameContext.font);
        String text = "Длинная строка бежит влево";
        int x = 30;
        int width = 30;
        int[][] calls = new int[200][];
        synchronized (GameContext.dispatcher) {
            // Both scroll statics start at 0 so the first call begins at offset 0 with no pause
            // counted yet.
            GameUtils.scrollOffset = 0;
            GameUtils.scrollPause = 0;
            for (int i = 0; i < calls.length; i++) {
                // The image is cleared to white before each call, so each capture holds only that
                // call's drawing.
                g.setColor(0xffffff);
                g.fillRect(0, 0, 100, image.getHeight());
                g.setColor(0);
                GameUtils.drawScrollingText(g, text, x, 0, width, (byte) 0, (byte) 3);
                // clipped to the area, and the caller's clip is back
                assertFalse(inked(area(image, 0, x)));
                assertEquals(100, g.getClipWidth());
                calls[i] = area(image, x, width);
            }
        }
        // four calls in place, then 3 pixels to the left
        assertArrayEquals(calls[0], calls[3]);
        // Call 4 equals call 3 moved left by 3: column col + 3 of call 3 is column col of call 4.
        for (int row = 0; row < GameContext.fontHeight; row++) {
            for (int col = 0; col < width - 3; col++) {
                assertEquals(calls[3][row * width + col + 3], calls[4][row * width + col]);
            }
        }
        // once it has gone, the next call shows it entering at the right edge
        int gone = 5;
        // Starting at call 5, finds the first capture with no ink, where the text has fully left
        // the area.
        while (inked(calls[gone])) {
            gone++;
        }
        assertTrue(inked(calls[gone + 1]));
        for (int i = 0; i < calls[gone + 1].length; i++) {
            // The next call inks only the last 8 columns of the area, so the text re-enters at the
            // right edge.
            assertTrue(calls[gone + 1][i] == 0xffffff || i % width >= width - 8);
        }
    }
}
