import javax.microedition.lcdui.Graphics;

/**
 * A multi-line text panel: the text is wrapped to the panel's width by refresh(), and up and down
 * scroll it while there is more to see.
 */
public final class ClanInfoForm extends Widget2 {
    private String text;
    private String[] lines = new String[0];
    private int scroll;
    private int scrollAtFrameStart;

    public ClanInfoForm(short x, short y, short width, short height, String text, GameState container) {
        super(x, y, width, height, container);
        this.active = true;
        setText(text);
        refresh();
    }

    public final void setText(String text) {
        this.text = text == null ? "" : text;
        refresh();
    }

    public final String getText() {
        return text;
    }

    /** Wraps the text again and starts at its first line. */
    public final void refresh() {
        lines = GameUtils.wrapText(text, width - 6, GameContext.font);
        scroll = 0;
        scrollAtFrameStart = 0;
    }

    /** The first line shown, as the frame began. */
    public final int getScrollAtFrameStart() {
        return scrollAtFrameStart;
    }

    public final int getLineCount() {
        return lines.length;
    }

    /** The number of lines the panel shows at once. */
    public final int getVisibleLineCount() {
        return Math.max(1, (height - 4) / (GameContext.fontHeight + 1));
    }

    protected final void onKeys() {
        scrollAtFrameStart = scroll;
        if (menuOpen) {
            CommandMenu.drive(this);
            return;
        }
        if (CommandMenu.open(this)) {
            return;
        }
        if (GameContext.isKeyRepeated(4096) && scroll > 0) {
            scroll--;
        } else if (GameContext.isKeyRepeated(8192) && scroll < getLineCount() - getVisibleLineCount()) {
            scroll++;
        }
    }

    public final void paint(Graphics g) {
        GameUtils.fillRectColor(g, x, y, width, height, GameStrings.ColorIvory);
        GameUtils.drawRectColor(g, x, y, width, height, isSelected() ? GameStrings.ColorDarkGreenAlt : GameStrings.ColorOlive);
        g.setColor(GameStrings.ColorDarkGreenAlt);
        for (int i = 0; i < getVisibleLineCount() && scroll + i < lines.length; i++) {
            g.drawString(lines[scroll + i], x + 3, y + 2 + i * (GameContext.fontHeight + 1), 20);
        }
    }
}
