import org.junit.After;
import org.junit.BeforeClass;

/** What the tests of screens share: the running game, back to the first screen after each test, and reading the screen. */
public abstract class ScreenTest {
    @BeforeClass
    public static void startGame() throws Exception {
        TestGame.start();
    }

    @After
    public void backToTheFirstScreen() throws Exception {
        TestGame.reset();
    }

    /** Runs the code of a screen and waits for the server's answer. */
    static void open(int code) throws InterruptedException {
        TestGame.command(code);
        TestGame.idle();
    }

    static Widget2 widget(int i) {
        return (Widget2) GameContext.screen.getWidgets().elementAt(i);
    }

    /** A pointer tap just inside widget i. */
    static void tap(int i) throws InterruptedException {
        GameContext.pointerX = widget(i).getX() + 2;
        GameContext.pointerY = widget(i).getY() + 2;
        TestGame.press(1 << 28);
    }

    /** The left soft key's caption. */
    static String softKey() {
        return ((InputField) widget(1)).getSoftKey(0);
    }
}
