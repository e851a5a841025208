import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * The data readers, the package reader and the image helpers on the resources under
 * src/test/resources/data: sprites.pic (8-bit: 0 0 16 16, 200 16 8 24), frames.fdat (8-bit: a
 * frame of parts 200 8 -3 -20 and 1 0 5 6, then an empty frame), rows.mdat (16-bit: 300 -2 7,
 * then an empty row), red.png (2x2 red) and images.pkg (filler.bin of 9000 bytes, red.png, and
 * blue.png, 3x1 blue).
 */
public class ResourceTest extends ScreenTest {
    @Test
    public void dataFilesReadInTheirFormats() {
        assertArrayEquals(new short[]{0, 0, 16, 16, 200, 16, 8, 24}, GameUtils.readPicData("/data/sprites.pic", false));
        short[][] frames = GameUtils.readFrameData("/data/frames.fdat", 0, false);
        assertEquals(2, frames.length);
        assertArrayEquals(new short[]{200, 8, -3, -20, 1, 0, 5, 6}, frames[0]);
        assertEquals(0, frames[1].length);
        short[][] rows = GameUtils.readMapData("/data/rows.mdat", false);
        assertEquals(2, rows.length);
        assertArrayEquals(new short[]{300, -2, 7}, rows[0]);
        assertEquals(0, rows[1].length);

        assertNull(GameUtils.openResource("/data/none"));
        assertEquals(0, GameUtils.readPicData("/data/none", false).length);
    }

    @Test
    public void imagesLoadFromPackagesFilesAndBytesAndScale() throws Exception {
        // blue.png lies behind the 9000 bytes of filler.bin and red.png, which are skipped
        assertEquals(3, GameUtils.loadPackageImage("/data/images.pkg", "blue.png").getWidth());
        Image[] images = GameUtils.loadPackageImages("/data/images.pkg", new String[]{"blue.png", null, "red.png", "none.png"});
        assertEquals(0x0000ff, TestImages.pixel(images[0], 2, 0));
        assertNull(images[1]);
        assertEquals(0xff0000, TestImages.pixel(images[2], 1, 1));
        assertNull(images[3]);
        // a file that is no package gives no images
        assertNull(GameUtils.loadPackageImages("/data/sprites.pic", new String[]{"red.png"})[0]);

        Image kept = Image.createImage(1, 1);
        Image[] slots = {kept, null};
        assertSame(slots, GameUtils.loadMissingImages(slots, "/data/images.pkg", new String[]{"red.png", "blue.png"}));
        assertSame(kept, slots[0]);
        assertEquals(3, slots[1].getWidth());
        slots[1] = null;
        GameUtils.reloadMissingImages(slots, "/data/images.pkg", new String[]{"red.png", "blue.png"});
        assertEquals(3, slots[1].getWidth());

        assertEquals(0xff0000, TestImages.pixel(GameUtils.loadImage("/data/red.png"), 1, 1));
        assertNull(GameUtils.loadImage("/data/none.png"));
        InputStream in = getClass().getResourceAsStream("/data/red.png");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int b; (b = in.read()) >= 0; ) {
            bytes.write(b);
        }
        assertEquals(2, ImageDecoder.decode(bytes.toByteArray()).getWidth());
        assertNull(GameUtils.createImageFromBytes(new byte[]{1, 2, 3}));

        // nearest neighbour: each source pixel of a 2x2 image becomes a 2x2 block
        int[] quarters = {0x112233, 0x445566, 0x778899, 0xaabbcc};
        Image scaled = GameUtils.scaleImage(Image.createRGBImage(quarters, 2, 2, false), 4, 4);
        assertEquals(4, scaled.getHeight());
        int[] expected = {0, 0, 1, 1, 0, 0, 1, 1, 2, 2, 3, 3, 2, 2, 3, 3};
        for (int i = 0; i < 16; i++) {
            assertEquals(quarters[expected[i]], TestImages.pixel(scaled, i % 4, i / 4));
        }
    }
}
