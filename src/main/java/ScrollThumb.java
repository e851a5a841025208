import javax.microedition.lcdui.Graphics;

/**
 * The scroll thumb of a list: a track of the given pixel length with a block that marks the first
 * visible row (position) among all rows (totalRows), moved down by offset pixels.
 */
public final class ScrollThumb extends Widget2 {
    public short totalRows;
    public short position;
    public short offset;
    private boolean enabled;

    /** The coordinates are screen pixels; a width of 0 gives the standard 4-pixel column. */
    public ScrollThumb(short x, short y, short width, short trackLength, byte kind, boolean enabled, GameState container) {
        super(x, y, width, trackLength, container);
        this.x = x;
        this.y = y;
        this.width = width > 0 ? width : 4;
        this.height = trackLength;
        this.kind = kind;
        this.enabled = enabled;
    }

    public final void setTrackLength(short trackLength) {
        height = trackLength;
    }

    public final void paint(Graphics g) {
        if (!enabled) {
            return;
        }
        GameUtils.fillRectColor(g, x + width / 2, y, 1, height, GameStrings.ColorOlive);
        int rows = Math.max(1, totalRows);
        int block = Math.max(3, height / rows);
        GameUtils.fillRectColor(g, x, y + height * position / rows + offset, width, block, GameStrings.ColorDarkGreenAlt);
    }
}
