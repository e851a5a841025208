/*
 * Draws a screen bar as an olive strip with ivory text: the title centred when it is not empty,
 * and the soft-key captions at the left and right edges. Slots 0 and 1 are the only valid
 * arguments to setSoftKey and getSoftKey.
 */
import javax.microedition.lcdui.Graphics;

/**
 * A bar of a screen: widget 0 shows the screen's title, widget 1 the two soft-key captions (slot
 * 0 left, slot 1 right).
 */
public final class InputField extends Widget2 {
    private String title;
    private String[] softKeys = {"", ""};

    public InputField(short x, short y, short width, short height, String title, GameState state) {
        super(x, y, width, height, state);
        this.title = title;
    }

    public final String getTitle() {
        return title;
    }

    public final void setSoftKey(String text, int slot) {
        softKeys[slot] = text;
    }

    public final String getSoftKey(int slot) {
        return softKeys[slot];
    }

    public final void paint(Graphics g) {
        GameUtils.fillRectColor(g, x, y, width, height, GameStrings.ColorOlive);
        g.setColor(GameStrings.ColorIvory);
        // Vertically centres one text line in the bar. Anchors 17, 20 and 24 are HCENTER|TOP,
        // LEFT|TOP and RIGHT|TOP, so the right caption ends 3 px inside the edge.
        int textY = y + (height - GameContext.fontHeight) / 2;
        if (title.length() > 0) {
            g.drawString(title, x + width / 2, textY, 17);
        }
        g.drawString(softKeys[0], x + 3, textY, 20);
        g.drawString(softKeys[1], x + width - 3, textY, 24);
    }
}
