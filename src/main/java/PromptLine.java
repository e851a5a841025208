import javax.microedition.lcdui.Graphics;

/** The prompt line above the soft keys: a hint or the state of the connection. */
public final class PromptLine {
    private static String prompt;

    public static void setPrompt(String text) {
        prompt = text;
    }

    public static void clearPrompt() {
        prompt = null;
    }

    static void paint(Graphics g) {
        String text = prompt;
        if (text != null) {
            int y = GameContext.screenHeight - 2 * GameContext.fontHeight - 6;
            GameUtils.fillRectColor(g, 0, y, GameContext.screenWidth, GameContext.fontHeight + 2, GameStrings.ColorSteelBlue);
            g.setColor(GameStrings.ColorIvory);
            g.drawString(text, GameContext.screenWidth / 2, y + 1, 17);
        }
    }
}
