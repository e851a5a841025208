/*
 * Holds a pushed queue list in static state. update counts the seconds down, onKeys moves the
 * highlight and shifts scroll so it stays in the window, and paint draws a centred box with a
 * header, the window of rows and the time left. Nothing is drawn or counted while visible is
 * false.
 */
import javax.microedition.lcdui.Graphics;

/**
 * The queue list the server pushes: its entries, the seconds left (counted down here), and a kind
 * byte. Up and down move the highlighted entry; the right soft key hides the list.
 */
public final class QueueDialog {
    public static String[] entries = new String[0];
    public static int secondsLeft;
    public static byte kind;
    public static int scroll;
    public static int selected;
    public static boolean visible;
    private static long lastSecond;

    public static void hide() {
        visible = false;
    }

    /** Empties the list and hides it. */
    public static void reset() {
        entries = new String[0];
        secondsLeft = 0;
        kind = 0;
        scroll = 0;
        selected = 0;
        visible = false;
    }

    /** Counts the seconds down while the list is shown. */
    static void update() {
        long now = System.currentTimeMillis();
        // While the list is hidden or at zero, lastSecond tracks the clock, so showing it again
        // does not take off the seconds that passed meanwhile.
        if (!visible || secondsLeft <= 0) {
            lastSecond = now;
        } else if (now - lastSecond >= 1000) {
            // Advancing by 1000 keeps the leftover: a call 1,250 ms after lastSecond takes one
            // second off and leaves 250 ms toward the next. A longer gap is taken off one second
            // per call.
            lastSecond += 1000;
            secondsLeft--;
        }
    }

    static void onKeys() {
        if (GameContext.isKeyRepeated(4096) && selected > 0) {
            selected--;
        } else if (GameContext.isKeyRepeated(8192) && selected < entries.length - 1) {
            selected++;
        } else if (GameContext.isKeyPressed(262144)) {
            hide();
        }
        // Keeps the highlight inside the window: with 8 rows and scroll 0, moving to entry 8 sets
        // scroll to 1.
        if (selected < scroll) {
            scroll = selected;
        } else if (selected >= scroll + rows()) {
            scroll = selected - rows() + 1;
        }
    }

    private static int rows() {
        // Half the screen minus the header and footer rows, at least 1: a 320 px screen with 14 px
        // font gives 160 / 16 - 2 = 8.
        return Math.max(1, (GameContext.screenHeight / 2) / (GameContext.fontHeight + 2) - 2);
    }

    static void paint(Graphics g) {
        if (!visible) {
            return;
        }
        int rowHeight = GameContext.fontHeight + 2;
        int shown = Math.min(rows(), entries.length);
        // The shown rows plus the header and footer rows plus 6 px padding: 8 rows at 16 px give
        // 166.
        int height = (shown + 2) * rowHeight + 6;
        int y = (GameContext.screenHeight - height) / 2;
        GameUtils.fillRectColor(g, 6, y, GameContext.screenWidth - 12, height, GameStrings.ColorIvory);
        GameUtils.drawRectColor(g, 6, y, GameContext.screenWidth - 12, height, GameStrings.ColorOlive);
        g.setColor(GameStrings.ColorDarkGreenAlt);
        g.drawString("Очередь (" + kind + ")", GameContext.screenWidth / 2, y + 3, 17);
        for (int i = 0; i < shown; i++) {
            int row = scroll + i;
            int rowY = y + 3 + (i + 1) * rowHeight;
            if (row == selected) {
                GameUtils.fillRectBackground(g, 8, rowY - 1, GameContext.screenWidth - 16, rowHeight);
                g.setColor(GameStrings.ColorIvory);
            } else {
                g.setColor(GameStrings.ColorDarkGreenAlt);
            }
            g.drawString((row + 1) + ". " + entries[row], 10, rowY, 20);
        }
        g.setColor(GameStrings.ColorDarkGreenAlt);
        g.drawString("Осталось " + secondsLeft + " сек.", GameContext.screenWidth / 2, y + 3 + (shown + 1) * rowHeight, 17);
    }
}
