import javax.microedition.lcdui.Graphics;

/**
 * The modal message box, shown until one of its soft keys acts. An action of -1 closes it, -2
 * (and any other negative action) does nothing, and a positive action closes it and is handed to
 * the dispatcher as a command code. -23 confirms the SMS purchase of screen 2424836.
 */
public final class Dialog {
    private byte type;
    private String[] lines;
    private String left;
    private String right;
    private int leftAction;
    private int rightAction;

    private Dialog(byte type, String text, String left, String right, int leftAction, int rightAction) {
        this.type = type;
        this.lines = GameUtils.wrapText(text, GameContext.screenWidth - 24, GameContext.font);
        this.left = left;
        this.right = right;
        this.leftAction = leftAction;
        this.rightAction = rightAction;
    }

    public static void show(byte type, String text, String left, String right, int leftAction, int rightAction) {
        GameContext.activeDialog = new Dialog(type, text, left, right, leftAction, rightAction);
    }

    public static void close() {
        GameContext.activeDialog = null;
    }

    /** Fire or the left soft key run the left action, the right soft key the right one. */
    final void onKeys() {
        if (GameContext.isKeyPressed(65536) || GameContext.isKeyPressed(131072)) {
            act(leftAction);
        } else if (GameContext.isKeyPressed(262144)) {
            act(rightAction);
        }
    }

    private void act(int action) {
        if (action == -1) {
            close();
        } else if (action > 0) {
            close();
            GameContext.dispatcher.handleCommand(action);
        } else if (action == -23) {
            close();
            AccountRequests.sendRequest((byte) 23);
        }
    }

    final void paint(Graphics g) {
        int rowHeight = GameContext.fontHeight + 2;
        int width = GameContext.screenWidth - 16;
        int height = lines.length * rowHeight + GameContext.fontHeight + 16;
        int x = 8;
        int y = (GameContext.screenHeight - height) / 2;
        GameUtils.fillRectColor(g, x, y, width, height, type == 0 ? GameStrings.ColorIvory : GameStrings.ColorSalmon);
        GameUtils.drawRectColor(g, x, y, width, height, GameStrings.ColorOlive);
        g.setColor(GameStrings.ColorDarkGreenAlt);
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], GameContext.screenWidth / 2, y + 6 + i * rowHeight, 17);
        }
        int keysY = y + height - GameContext.fontHeight - 4;
        g.drawString(left, x + 4, keysY, 20);
        g.drawString(right, x + width - 4, keysY, 24);
    }
}
