import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game canvas and the game's static state. One thread runs the frame loop: the keys and the
 * pointer of each frame are latched into bit flags, server replies are handled, the focused
 * widget reacts, and then everything is painted. Screens live on windowStack, the current one on
 * top.
 */
public final class GameContext extends Canvas implements Runnable {
    public static GameContext canvas;
    public static GameMidlet midlet;
    public static GameState screen;
    public static Vector windowStack = new Vector();
    public static Dispatcher dispatcher = new Dispatcher();
    public static Dialog activeDialog;
    public static boolean awaitingResponse;
    public static boolean busy;
    public static boolean networkReady;

    public static int screenWidth = 176;
    public static int screenHeight = 208;
    public static Font font;
    public static int fontHeight;
    public static int charWidth;
    public static int baseSize;
    public static int frameTick;
    public static int backgroundColor = GameStrings.ColorIvory;

    public static Image arrowImage;
    public static Image cornerImage;
    public static Image frameImage;
    public static Image logoImage;
    public static Image iconImage;
    public static Object cartoonData;
    public static TileSet iconTiles;
    public static TileSet numberFont;
    public static TileSet clockFont;
    public static TileSet scoreFont;
    public static TileSet cornerSprite;
    public static TileSet badgeTiles;
    public static TileSet badgeSetA;
    public static TileSet badgeSetB;
    public static TileSet badgeSetC;
    public static TileSet itemIcons;
    public static TileSet statusIcons;
    public static TileSet categoryIcons;
    public static String[] bitLabels = new String[32];

    /** Key bits: digits 0-9 are bits 0-9. */
    public static final int[] digitKeys = {1, 2, 4, 8, 16, 32, 64, 128, 256, 512};
    public static boolean hasPointer;
    public static int pointerX;
    public static int pointerY;

    public static String[] credentials = new String[2];
    public static String[] passwordFields = new String[4];
    public static boolean altConnection;
    public static String enteredText;
    public static InputField2 numberField;

    public static Navigator[] accountSlots = new Navigator[3];
    public static byte selectedSlot;
    public static UiElement[] slotLabels = new UiElement[3];
    public static boolean[] slotNameFlags = new boolean[3];
    public static byte slotPage;
    public static byte[] slotStates = new byte[3];
    public static byte cursorIndex;

    public static byte baseChoice = 1;
    public static byte typeChoice = 1;
    public static byte styleChoice;
    public static byte variantChoice = 1;
    public static byte presetChoice;
    public static Item[] characters = {new Item()};

    public static int uiBoundsId;
    public static int uiValue;
    public static int uiParam;
    public static byte[][] uiRows = new byte[0][];
    public static byte[] uiRowKeys = new byte[0];
    public static InfoList questLog;
    public static int lastMessage;
    public static int compareResult;

    private static byte screenType;
    private static volatile int pendingKeys;
    private static volatile int pendingRepeats;
    private static int pressedKeys;
    private static int repeatedKeys;
    static final int POINTER = 268435456;
    /** Guards the keys that arrive between two frames. */
    private static final Object KEYS = new Object();
    private volatile boolean running = true;
    private CartoonScreen intro;
    private boolean promo;

    public GameContext() {
        setFullScreenMode(true);
        canvas = this;
        screenWidth = getWidth();
        screenHeight = getHeight();
        hasPointer = hasPointerEvents();
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        fontHeight = font.getHeight();
        charWidth = font.stringWidth("абвгдежз") / 8 + 1;
        // Balloon reads baseSize when its class is first used, so it is set before anything else.
        baseSize = screenWidth / 12;
        arrowImage = GameUtils.loadImage("/ui/arrow.png");
        cornerImage = GameUtils.loadImage("/ui/corner.png");
        frameImage = GameUtils.loadImage("/ui/frame.png");
        logoImage = GameUtils.loadImage("/cartoon/logo.png");
        iconTiles = new TileSet("/ui/icons.png", 12, 12);
        numberFont = new TileSet("/ui/digits.png", 5, 7);
        clockFont = new TileSet("/ui/clock.png", 5, 7);
        scoreFont = new TileSet("/ui/score.png", 5, 7);
        cornerSprite = new TileSet("/ui/corner.png", 8, 8);
        badgeTiles = new TileSet("/ui/badges.png", 16, 16);
        badgeSetA = new TileSet("/ui/badgeA.png", 16, 16);
        badgeSetB = new TileSet("/ui/badgeB.png", 16, 16);
        badgeSetC = new TileSet("/ui/badgeC.png", 16, 16);
        itemIcons = new TileSet("/ui/items.png", 10, 10);
        statusIcons = new TileSet("/ui/status.png", 12, 12);
        categoryIcons = new TileSet("/ui/category.png", 12, 12);
    }

    /** Ends the frame loop; called from destroyApp. */
    public final void stop() {
        running = false;
        dispatcher.close();
    }

    public final void run() {
        CartoonScreen cartoon = CartoonScreen.getInstance();
        cartoon.loadGirlImage();
        intro = cartoon;
        for (frameTick = 0; running && frameTick < 30 && pendingKeys == 0; frameTick++) {
            frame();
        }
        pendingKeys = 0;
        synchronized (this) {
            intro.loadAllImages();
            promo = true;
        }
        for (frameTick = 0; running && frameTick < 40 && pendingKeys == 0; frameTick++) {
            intro.moveClouds();
            frame();
        }
        pendingKeys = 0;
        synchronized (this) {
            intro.releaseResources();
            intro = null;
        }
        synchronized (dispatcher) {
            int first = -1610612735;
            try {
                first = Integer.parseInt(midlet.getAppProperty("Start-Screen").trim());
            } catch (Exception e) {
                // no or no valid Start-Screen: the login screen
            }
            // The setup record, made at the first start, keeps the last sign-in for the login screen.
            GameUtils.checkSetupRecord();
            Startup.pending = true;
            PromptLine.setPrompt("Соединение с сервером...");
            dispatcher.connect();
            dispatcher.handleCommand(first);
            if (screen == null) {
                dispatcher.handleCommand(-1610612735);
            }
        }
        while (running) {
            try {
                synchronized (dispatcher) {
                    tick();
                }
            } catch (RuntimeException e) {
                // One frame's fault must not stop the game.
                e.printStackTrace();
            }
            frame();
        }
    }

    private void frame() {
        long start = System.currentTimeMillis();
        repaint();
        serviceRepaints();
        long rest = 50 - (System.currentTimeMillis() - start);
        try {
            Thread.sleep(rest > 5 ? rest : 5);
        } catch (InterruptedException e) {
            running = false;
        }
    }

    /** One frame of game logic; the caller holds the dispatcher's lock. */
    final void tick() {
        frameTick++;
        if (frameTick % 4 == 0) {
            GameUtils.colorIndex = (GameUtils.colorIndex + 1) % 5;
        }
        synchronized (KEYS) {
            pressedKeys = pendingKeys;
            repeatedKeys = pendingRepeats | pressedKeys;
            pendingKeys = 0;
            pendingRepeats = 0;
        }
        dispatcher.handleReplies();
        // A reply may have taken the top off the window stack.
        if (windowStack.size() > 0 && windowStack.lastElement() != screen) {
            screen = (GameState) windowStack.lastElement();
            screenType = screen.type;
        }
        Balloon.updateBox();
        QueueDialog.update();
        if (awaitingResponse) {
            return;
        }
        if (activeDialog != null) {
            activeDialog.onKeys();
            return;
        }
        if (Balloon.active && pressedKeys != 0) {
            Balloon.closing = true;
            return;
        }
        if (QueueDialog.visible) {
            QueueDialog.onKeys();
            return;
        }
        if (screen == null) {
            return;
        }
        Widget2 focus = screen.focusedWidget;
        if (focus != null && focus.isSelected()) {
            boolean menuOpen = focus.menuOpen;
            focus.onKeys();
            focus.handleNavigationKeys(screen);
            // The right soft key leaves the screen unless a menu took it.
            if (!menuOpen && isKeyPressed(262144) && focus == screen.focusedWidget && activeDialog == null) {
                goBack();
            }
        } else if (isKeyPressed(262144)) {
            goBack();
        }
        // A tap that the focused widget already used to move the focus is not handed on.
        if (isKeyPressed(POINTER) && screen.focusedWidget == focus) {
            screen.tap();
        }
    }

    protected final void paint(Graphics g) {
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setFont(font);
        synchronized (this) {
            if (intro != null) {
                g.setColor(0);
                g.fillRect(0, 0, screenWidth, screenHeight);
                if (promo) {
                    intro.drawPromoImages(g);
                    intro.drawSnow(g);
                } else {
                    intro.drawGirlAndIcon(g);
                }
                return;
            }
        }
        g.setColor(backgroundColor);
        g.fillRect(0, 0, screenWidth, screenHeight);
        GameState current = screen;
        if (current != null) {
            current.paint(g);
            if (screenType == 18) {
                // The character being created stands on the right half.
                characters[0].paintAt(g, (short) (screenWidth * 3 / 4), (short) (screenHeight * 2 / 3));
            }
        }
        Balloon.paintBox(g);
        QueueDialog.paint(g);
        PromptLine.paint(g);
        if (activeDialog != null) {
            activeDialog.paint(g);
        }
        if (awaitingResponse) {
            GameUtils.drawBlinkText(g, "Подождите...", 4, screenHeight - fontHeight * 2 - 4, 0, GameStrings.ColorIvory);
        }
    }

    protected final void keyPressed(int keyCode) {
        injectKey(keyBit(keyCode));
    }

    protected final void keyRepeated(int keyCode) {
        int bit = keyBit(keyCode);
        synchronized (KEYS) {
            pendingRepeats |= bit;
        }
    }

    protected final void pointerPressed(int x, int y) {
        pointerX = x;
        pointerY = y;
        injectKey(POINTER);
    }

    private int keyBit(int keyCode) {
        if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
            return 1 << keyCode - KEY_NUM0;
        }
        switch (keyCode) {
            case KEY_STAR:
                return 1024;
            case -8:
                return 1048576;
            case -6:
                return 131072;
            case -7:
                return 262144;
        }
        switch (getGameAction(keyCode)) {
            case UP:
                return 4096;
            case DOWN:
                return 8192;
            case LEFT:
                return 16384;
            case RIGHT:
                return 32768;
            case FIRE:
                return 65536;
        }
        return 0;
    }

    /** The key went down this frame. */
    public static boolean isKeyPressed(int key) {
        return (pressedKeys & key) != 0;
    }

    /** The key went down this frame or repeats while held. */
    public static boolean isKeyRepeated(int key) {
        return (repeatedKeys & key) != 0;
    }

    /** A key as if pressed, seen on the next frame. */
    public static void injectKey(int key) {
        synchronized (KEYS) {
            pendingKeys |= key;
        }
    }

    /** Consumes the keys of this frame. */
    public static void resetKeys() {
        pressedKeys = 0;
        repeatedKeys = 0;
    }

    public static boolean isPointerInside(int x, int y, int width, int height) {
        return pointerX >= x && pointerX < x + width && pointerY >= y && pointerY < y + height;
    }

    public static byte getScreenType() {
        return screenType;
    }

    public static void setScreenType(byte type) {
        screenType = type;
    }

    /** Opens the screen with this id on top of the window stack; false when there is no layout. */
    static boolean openScreen(int id) {
        GameState state = GameState.load(id);
        if (state == null) {
            return false;
        }
        windowStack.addElement(state);
        screen = state;
        screenType = state.type;
        state.build();
        return true;
    }

    /** Leaves the current screen for the one below it; the first screen stays. */
    public static void goBack() {
        if (windowStack.size() > 1) {
            windowStack.removeElementAt(windowStack.size() - 1);
            screen = (GameState) windowStack.lastElement();
            screenType = screen.type;
            Widget2.dispatchUpdate();
        }
    }

    /** Content rules of the native input forms: 1 is an account name, 6 to 16 characters; others are not blank. */
    public static boolean isValidInput(String s, byte type) {
        if (type == 1) {
            return GameUtils.isValidLength(s);
        }
        return s.trim().length() > 0;
    }

    /** Rebuilds the character preview after its look has changed; reset takes the stored choices. */
    public static void updatePreview(boolean reset) {
        if (reset) {
            characters[0] = new Item();
            characters[0].appearance = new CharacterLook((short) 0, (short) 0, typeChoice, variantChoice, styleChoice);
        }
        characters[0].update();
    }
}
