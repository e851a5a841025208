import javax.microedition.lcdui.Graphics;

/**
 * Paints the map: the camera (offsetX, offsetY) is the world position of the view's top left
 * corner, and paintRegion draws a world rectangle. Without map art the ground is a checkerboard of
 * cells, so a moving view shows.
 */
public final class CanvasPainter {
    public static boolean largeLayout;
    public static int offsetX;
    public static int offsetY;
    private static final int CELL = 16;

    public final void paintRegion(Graphics g, int worldX, int worldY, int width, int height) {
        int firstColumn = Math.max(0, worldX) / CELL;
        int firstRow = Math.max(0, worldY) / CELL;
        for (int row = firstRow; row * CELL < worldY + height; row++) {
            for (int column = firstColumn; column * CELL < worldX + width; column++) {
                g.setColor((row + column) % 2 == 0 ? GameStrings.ColorTan : GameStrings.ColorSalmon);
                g.fillRect(column * CELL - offsetX, row * CELL - offsetY, CELL, CELL);
            }
        }
    }
}
