/*
 * Builds the game canvas on first start, shows it and runs its frame loop on a new thread; later
 * starts only show it again, and destroying stops the loop.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: creates the game canvas, shows it and starts its frame loop.
 */
public final class GameMidlet extends MIDlet {
    public Display display;
    private GameContext game;

    protected void startApp() {
        if (game == null) {
            // Set before the loop's thread starts, because the loop reads the Start-Screen and
            // server properties through it.
            GameContext.midlet = this;
            display = Display.getDisplay(this);
            game = new GameContext();
            display.setCurrent(game);
            new Thread(game).start();
        } else {
            display.setCurrent(game);
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        if (game != null) {
            game.stop();
        }
    }
}
