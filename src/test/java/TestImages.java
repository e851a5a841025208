import javax.microedition.lcdui.Image;

/** Tile sheets of solid, numbered colours for drawing tests, and pixels read back. */
final class TestImages {
    static int tileColor(int index) {
        return 0x102030 * (index + 1);
    }

    /** tiles tiles of w x h in one row, tile i filled with tileColor(i). */
    static TileSet sheet(int tiles, int w, int h) {
        int[] rgb = new int[tiles * w * h];
        for (int i = 0; i < rgb.length; i++) {
            rgb[i] = tileColor(i % (tiles * w) / w);
        }
        return new TileSet(Image.createRGBImage(rgb, tiles * w, h, false), w, h);
    }

    static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }

    /** The tile index whose colour is at each x of row y, or -1. */
    static int[] tilesAt(Image image, int y, int[] xs) {
        int[] found = new int[xs.length];
        for (int i = 0; i < xs.length; i++) {
            found[i] = -1;
            for (int t = 0; t < 12; t++) {
                if (pixel(image, xs[i], y) == tileColor(t)) {
                    found[i] = t;
                }
            }
        }
        return found;
    }
}
