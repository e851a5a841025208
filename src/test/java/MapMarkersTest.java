/*
 * Checks how the world map draws and scrolls. The camera lives in CanvasPainter's static offsetX
 * and offsetY. Badges and NPC icons paint into a private 120x100 image. An OffscreenBuffer can
 * reuse the frame drawn before it. Tests swap shared GameContext tile sets and change the static
 * camera and layout flag, so restore() resets them after every test. screenPixel repaints the
 * whole current screen to read one colour, while the marker checks paint straight into the scratch
 * image that clear() whitens.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Test;

/** The world's map, markers placed through CanvasPainter's camera, and the map's off-screen buffer. */
public class MapMarkersTest extends ScreenTest {
    /**
     * The tile sets as they are when the test object is built, kept so restore() can put back
     * whatever a test swapped in.
     */
    private final TileSet badges = GameContext.badgeTiles;
    private final TileSet markers = GameContext.badgeSetA;
    private final TileSet icons = GameContext.iconTiles;
    /**
     * Scratch canvas for the badge and NPC checks; its 120x100 size matches the area clear() fills
     * and the row width of 120 used when scanning the name strip.
     */
    private final Image image = Image.createImage(120, 100);
    private final Graphics g = image.getGraphics();

    @After
    public void restore() {
        GameContext.badgeTiles = badges;
        GameContext.badgeSetA = markers;
        GameContext.iconTiles = icons;
        // The camera offsets and layout flag are static, so leaving them changed would shift or
        // alter every map drawn in later tests.
        CanvasPainter.offsetX = CanvasPainter.offsetY = 0;
        CanvasPainter.largeLayout = false;
    }

    /**
     * Whitens the scratch image so a pixel still at 0xffffff proves nothing was drawn there. Also
     * sets the game font so drawn text has the GameContext.fontHeight that the name scan assumes.
     */
    private void clear() {
        g.setColor(0xffffff);
        g.fillRect(0, 0, 120, 100);
        g.setFont(GameContext.font);
    }

    /** The colour at x, y of the current screen as it paints. */
    private static int screenPixel(int x, int y) {
        // A fresh full-screen image on each call, so no earlier frame can leave pixels behind.
        Image screen = Image.createImage(GameContext.screenWidth, GameContext.screenHeight);
        // Painting under the dispatcher lock keeps the game loop from changing the screen while it
        // is drawn.
        synchronized (GameContext.dispatcher) {
            GameContext.screen.paint(screen.getGraphics());
        }
        return TestImages.pixel(screen, x, y);
    }

    @Test
    public void theWorldsMapMovesWithTheArrowsAndItsObjectsAndCharacterWithIt() throws Exception {
        // After this command the map is widget 2 and holds four actors, the second being the Badge
        // whose width is checked after scrolling.
        TestGame.command(-1610612736);
        CanvasPainter map = (CanvasPainter) widget(2);
        assertEquals(0, GameContext.getScreenType());
        assertEquals(4, map.actors.length);
        Badge flag = (Badge) map.actors[1];
        // the character's body (the second sprite of the package's sheet) stands in the middle
        int heroX = map.getX() + map.getWidth() / 2;
        int heroY = map.getY() + map.getHeight() / 2 - 5;
        assertEquals(0x3060c0, screenPixel(heroX + 6, heroY));
        assertEquals(0xbe9867, screenPixel(map.getX() + 4, map.getY() + 4));
        // Two key presses move the camera 8 pixels on each axis. The hero's colour, first found 6
        // right of the centre point, then shows 8 further left and 8 up (heroX + 6 becomes heroX -
        // 2), and its old spot no longer holds it.
        TestGame.press(32768);
        TestGame.press(8192);
        assertEquals(8, CanvasPainter.offsetX);
        assertEquals(8, CanvasPainter.offsetY);
        assertEquals(0x3060c0, screenPixel(heroX - 2, heroY - 8));
        assertTrue(screenPixel(heroX + 6, heroY) != 0x3060c0);
        // The flag's reported width comes out as 200 less the 8-pixel x offset.
        assertEquals(200 - 8, flag.getWidth());
        // the left edge of the map stops the camera
        TestGame.press(16384);
        TestGame.press(16384);
        // From offsetX 8, two more steps of 8 would reach -8; the expected 0 shows the offset is
        // held at the edge.
        assertEquals(0, CanvasPainter.offsetX);
    }

    @Test
    public void badgesAndNpcIconsDrawAtTheirPlaces() {
        // Synthetic sheets of 8 and 4 tiles, each 16x16, whose tiles TestImages.tileColor tells
        // apart, so one pixel shows which tile was drawn.
        GameContext.badgeTiles = TestImages.sheet(8, 16, 16);
        GameContext.badgeSetA = TestImages.sheet(4, 16, 16);
        Badge badge = new Badge((byte) 0);
        badge.left = 160;
        badge.top = 117;
        badge.setStage((byte) 5);
        badge.setName("Флаг");
        // With the camera at (100, 50), the badge at world x 160 lands at screen x 60, where its
        // stage-5 tile is sampled.
        CanvasPainter.offsetX = 100;
        CanvasPainter.offsetY = 50;
        CanvasPainter.largeLayout = true;
        // a badge centred on (60, 70) on screen; in the large layout its marker's frame 1 is
        // centred 18 higher and 2 to the right, and the frame runs 0 to 3
        badge.update();
        clear();
        badge.paint(g);
        assertEquals(TestImages.tileColor(5), TestImages.pixel(image, 60, 70));
        assertEquals(TestImages.tileColor(1), TestImages.pixel(image, 62, 44));
        // The first update showed marker frame 1; three more updates give frame 0. So the frame
        // advances once per update and wraps after 3 (1, 2, 3, 0).
        badge.update();
        badge.update();
        badge.update();
        clear();
        badge.paint(g);
        assertEquals(TestImages.tileColor(0), TestImages.pixel(image, 62, 44));
        // the name in green, above the marker
        badge.paintOverlay(g);
        // Reads the strip one font line high whose top is 70 - 8 - 15 - fontHeight, above the
        // marker, and looks for any pure green pixel with the alpha byte masked off.
        int[] name = new int[120 * GameContext.fontHeight];
        image.getRGB(name, 0, 120, 0, 70 - 8 - 15 - GameContext.fontHeight, 120, GameContext.fontHeight);
        boolean green = false;
        for (int i = 0; i < name.length; i++) {
            green |= (name[i] & 0xffffff) == 0x00ff00;
        }
        assertTrue(green);

        // Outside the large layout, the spot where the marker frame was sampled stays white after
        // an update and repaint.
        CanvasPainter.largeLayout = false;
        badge.update();
        clear();
        badge.paint(g);
        assertEquals(0xffffff, TestImages.pixel(image, 62, 44));

        // an NPC's icon blinks above its figure, and above its name when it has one
        GameContext.iconTiles = TestImages.sheet(10, 12, 12);
        Balloon npc = new Balloon();
        npc.appearance = new CharacterLook((short) 0, (short) 0, (byte) 0, (byte) 0, (byte) 0);
        npc.setPosition((short) 60, (short) 95);
        npc.setFrame((byte) 4);
        // Expected top of the icon row: the figure's y of 95 less its appearance height, one font
        // line and the layout margin. The icon pixel is sampled 6 pixels into it.
        int top = 95 - npc.appearance.height - GameContext.fontHeight - Layout.margin;
        // frameTick is read and both paints happen under the lock, so the tick cannot move between
        // choosing the expected tile and painting. Tile 2 shows for the first three ticks of every
        // six and tile 3 for the other three.
        synchronized (GameContext.dispatcher) {
            int icon = GameContext.frameTick % 6 < 3 ? 2 : 3;
            clear();
            npc.paint(g);
            npc.paintIcon(g);
            assertEquals(TestImages.tileColor(icon), TestImages.pixel(image, 54, top + 6));
            // Once the NPC has a name, its icon is expected one font height higher than before.
            npc.setName("Кузнец");
            clear();
            npc.paintIcon(g);
            assertEquals(TestImages.tileColor(icon), TestImages.pixel(image, 54, top - GameContext.fontHeight + 6));
        }
    }

    @Test
    public void anOffscreenBufferRepaintsWhatScrolledIntoView() {
        // A 64x48 painter with no data. Two buffers take turns as current and previous, and a
        // third is always drawn with no previous frame as the reference.
        CanvasPainter painter = new CanvasPainter((short) 0, (short) 0, (short) 64, (short) 48, null);
        OffscreenBuffer[] buffers = {OffscreenBuffer.create(painter, 64, 48), OffscreenBuffer.create(painter, 64, 48)};
        OffscreenBuffer fresh = OffscreenBuffer.create(painter, 64, 48);
        // still, down, up and left, right, down and right
        int[][] views = {{100, 100}, {100, 120}, {90, 110}, {110, 110}, {115, 118}};
        OffscreenBuffer previous = null;
        for (int i = 0; i < views.length; i++) {
            CanvasPainter.offsetX = views[i][0];
            CanvasPainter.offsetY = views[i][1];
            // Alternating i % 2 means the buffer drawn now is never the one passed in as previous.
            OffscreenBuffer buffer = buffers[i % 2];
            buffer.drawWithPrevious(previous, views[i][0], views[i][1]);
            // Drawing with a null previous gives the whole view, which the reused result must
            // match pixel for pixel.
            fresh.drawWithPrevious(null, views[i][0], views[i][1]);
            int[] built = new int[64 * 48];
            int[] whole = new int[64 * 48];
            buffer.buffer.getRGB(built, 0, 64, 0, 0, 64, 48);
            fresh.buffer.getRGB(whole, 0, 64, 0, 0, 64, 48);
            // A failure names the view index, so the scroll direction that went wrong can be read
            // from the views table.
            assertArrayEquals("view " + i, whole, built);
            previous = buffer;
        }
    }
}
