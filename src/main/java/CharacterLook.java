import javax.microedition.lcdui.Graphics;

/**
 * The look of a character built from its type, variant and style. There is no character art, so
 * the figure is a plain shape: its colours follow the three choices.
 */
public final class CharacterLook {
    private static final int[] SHADES = {GameStrings.ColorSalmon, GameStrings.ColorSteelBlue, GameStrings.ColorGoldenrod, GameStrings.ColorTan, GameStrings.ColorOlive, GameStrings.ColorRoseThird};
    public short x;
    public short y;
    public byte type;
    public byte variant;
    public byte style;
    public short width = 16;
    public short height = 28;

    public CharacterLook(short x, short y, byte type, byte variant, byte style) {
        this.x = x;
        this.y = y;
        this.type = type;
        this.variant = variant;
        this.style = style;
    }

    /** Draws the figure standing on (footX, footY). */
    public final void paint(Graphics g, int footX, int footY, boolean highlighted) {
        int left = footX - width / 2;
        int top = footY - height;
        GameUtils.fillRectColor(g, left + 4, top, 8, 8, SHADES[(style & 0x7f) % SHADES.length]);
        GameUtils.fillRectColor(g, left, top + 9, width, height - 9, SHADES[(type + variant) % SHADES.length]);
        GameUtils.drawRectColor(g, left, top, width, height, highlighted ? 65280 : GameStrings.ColorOlive);
    }
}
