import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A list of MenuItem rows drawn one under the other with a scroll thumb; up and down move the
 * highlighted entry, and the list keeps the key while it is scrolled.
 */
public final class InfoList extends Widget2 {
    private Vector entries = new Vector();
    public int entryIndex;
    /** The list may give up focus at its top. */
    public boolean canLeaveAtTop = true;
    private int top;
    private int topAtFrameStart;
    private ScrollThumb thumb;

    public InfoList(short x, short y, short width, short height, GameState container) {
        super(x, y, width, height, container);
        this.active = true;
        thumb = new ScrollThumb((short) (this.x + this.width - 4), this.y, (short) 4, this.height, (byte) 0, true, null);
    }

    public final Vector getEntries() {
        return entries;
    }

    /** The first entry shown, as the frame began. */
    public final int getTopAtFrameStart() {
        return topAtFrameStart;
    }

    private int rows() {
        return Math.max(1, height / (GameContext.fontHeight + 4));
    }

    protected final void onKeys() {
        topAtFrameStart = top;
        if (GameContext.isKeyRepeated(4096) && entryIndex > 0) {
            entryIndex--;
        } else if (GameContext.isKeyRepeated(8192) && entryIndex < entries.size() - 1) {
            entryIndex++;
        }
        if (entryIndex < top) {
            top = entryIndex;
        } else if (entryIndex >= top + rows()) {
            top = entryIndex - rows() + 1;
        }
        thumb.totalRows = (short) entries.size();
        thumb.position = (short) top;
    }

    public final void paint(Graphics g) {
        int rowHeight = GameContext.fontHeight + 4;
        for (int i = top; i < entries.size() && i < top + rows(); i++) {
            // A highlighted row draws light text, so it gets the dark bar behind it.
            if (isSelected() && i == entryIndex) {
                GameUtils.fillRectBackground(g, x, y + (i - top) * rowHeight - 1, width - thumb.getWidth() - 2, rowHeight - 2);
            }
            ((MenuItem) entries.elementAt(i)).draw(g, x, y + (i - top) * rowHeight, width, thumb, isSelected() && i == entryIndex, false);
        }
        if (entries.size() > rows()) {
            thumb.paint(g);
        }
    }
}
