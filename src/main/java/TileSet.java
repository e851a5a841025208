/*
 * Cuts an image into a grid of equal tiles and draws one tile at a time by index, finding its
 * source rectangle in row-major order. The single-path constructor treats the whole image as one
 * tile. Drawing goes through GameUtils region and transform helpers.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileSet {

    public Image image;
    public short tileWidth = 0;
    public short tileHeight = 0;
    public byte columnCount = 0;
    private byte rowCount = 0;
    public byte tileCount = 0;

    public TileSet(final Image image, final int tileWidth, final int tileHeight) {
        // Returning here avoids dividing by zero below. The image stays null, so drawTileIndexed
        // then draws nothing.
        if (tileWidth == 0 || tileHeight == 0) {
            return;
        }
        this.tileWidth = (short) tileWidth;
        this.tileHeight = (short) tileHeight;
        this.image = image;
        // Counts are floored and cast to byte, so a partial trailing column or row is dropped. For
        // example, a 100-pixel-wide image with 16-pixel tiles gives 6 columns.
        this.columnCount = (byte) (image.getWidth() / this.tileWidth);
        this.rowCount = (byte) (image.getHeight() / this.tileHeight);
        this.tileCount = (byte) (this.columnCount * this.rowCount);
    }

    public TileSet(final String imagePath, final int tileWidth, final int tileHeight) {
        if (tileWidth == 0 || tileHeight == 0) {
            return;
        }
        this.tileWidth = (short) tileWidth;
        this.tileHeight = (short) tileHeight;
        // An empty path skips loading, leaving image null and every count zero.
        if (!imagePath.equals("")) {
            this.image = GameUtils.loadImage(imagePath);
            imagePath.substring(1, imagePath.length());
            this.columnCount = (byte) (this.image.getWidth() / this.tileWidth);
            this.rowCount = (byte) (this.image.getHeight() / this.tileHeight);
            this.tileCount = (byte) (this.columnCount * this.rowCount);
        }
    }

    public TileSet(final String imagePath) {
        if (!imagePath.equals("")) {
            this.image = GameUtils.loadImage(imagePath);
            this.tileWidth = (short) this.image.getWidth();
            this.tileHeight = (short) this.image.getHeight();
        }
        this.columnCount = this.rowCount = this.tileCount = 1;
    }

    public final void drawTile(final Graphics g, final int x, final int y, final int index) {
        drawTileIndexed(g, x, y, index, 0);
    }

    public final void drawTileIndexed(
        final Graphics g,
        final int x,
        final int y,
        final int index,
        final int transform) {
        if (this.image == null) {
            return;
        }
        // With 6 columns, index 8 maps to column 2, row 1, so sx = 2*tileWidth and sy =
        // tileHeight.
        final int sx = this.tileWidth * (index % this.columnCount);
        final int sy = this.tileHeight * (index / this.columnCount);
        GameUtils.drawRegion(
            g, this.image, sx, sy, this.tileWidth, this.tileHeight, x, y, transform);
    }

    public final void drawImage(final Graphics g, final int posX, final int posY, final int transform) {
        GameUtils.drawImageTransformed(g, this.image, posX, posY, transform);
    }

}
