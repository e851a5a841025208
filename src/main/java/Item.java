import javax.microedition.lcdui.Graphics;

/**
 * A character on the map or in a slot: its look (appearance) is drawn standing on its position,
 * with its name above it.
 */
public class Item extends Widget {
    public CharacterLook appearance;
    private byte color;

    public Item() {
    }

    public Item(byte kind, byte flag) {
        this.kind = kind;
        this.flag = flag;
    }

    /** 1 marks the character of the selected slot. */
    public final void setColor(byte color) {
        this.color = color;
    }

    /** The top of the figure relative to its feet, so never positive. */
    public int getTopOffset() {
        return appearance == null ? 0 : -appearance.height;
    }

    public void paint(Graphics g) {
        paintAt(g, posX, posY);
        paintContent(g);
    }

    /** The name above the figure. */
    public void paintContent(Graphics g) {
        if (getName().length() > 0) {
            GameUtils.drawShadowTextTop(g, getName(), posX, posY + getTopOffset() - GameContext.fontHeight, color == 1 ? 65280 : 16777215, 0);
        }
    }

    public void paintOverlay(Graphics g) {
        paintContent(g);
    }

    public void paintAt(Graphics g, short x, short y) {
        if (appearance != null) {
            appearance.paint(g, x, y, color == 1);
        }
    }

    public void update() {
        if (appearance != null) {
            appearance.x = posX;
            appearance.y = posY;
        }
    }
}
