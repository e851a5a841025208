/*
 * Draws the intro cartoon: a full-screen girl picture with the app icon, then a promo scene of
 * backdrop, logo, three drifting clouds and a mammoth, plus a snow overlay. One shared instance
 * comes from getInstance. loadGirlImage must run before drawGirlAndIcon, and loadAllImages or
 * reloadImages before drawPromoImages and moveClouds. loadAllImages acts only while the girl
 * picture is still held and then drops it, so it switches from the first picture to the promo
 * scene once. releaseResources clears the instance, every image, the cloud arrays and the static
 * snowflake table, so later calls start fresh.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CartoonScreen {
    Image mammothImage = null;
    private Image girlImage = null;
    private Image cloudImage = null;
    Image ntmImage = null;
    private Image logoImage = null;
    /**
     * Single shared instance; releaseResources sets it back to null so the next getInstance builds
     * a new one.
     */
    private static CartoonScreen instance = null;
    /**
     * Flake table shared by all instances; while it is null, the next drawSnow call builds it
     * again.
     */
    private static int[][] snowflakes;
    private static int[] snowColors;
    private short[] cloudX;
    private short[] cloudY;
    private byte[] cloudSpeed;

    public CartoonScreen() {
        int[] flags = new int[]{0, 0, 1, 1, 1, 0, 0, 1, 1, 0, 1, 0, 1, 0, 0, 0, 0, 0, 1, 1};
    }

    public static CartoonScreen getInstance() {
        if (instance == null) {
            instance = new CartoonScreen();
        }

        return instance;
    }

    public final void loadGirlImage() {
        this.girlImage = GameUtils.loadImage("/cartoon/girl.png");
        // The picture is scaled to the screen only when neither its width nor its height already
        // matches; a picture that matches in one dimension is kept as loaded.
        if (this.girlImage.getWidth() != GameContext.screenWidth && this.girlImage.getHeight() != GameContext.screenHeight) {
            this.girlImage = GameUtils.scaleImage(this.girlImage, GameContext.screenWidth, GameContext.screenHeight);
        }

    }

    private void loadNtmImage() {
        // Loads at most once while the field is held; releaseResources clears it, so a later call
        // reads the file again.
        if (this.ntmImage == null) {
            this.ntmImage = GameUtils.loadImage("/cartoon/ntm.png");
            if (this.ntmImage.getWidth() != GameContext.screenWidth && this.ntmImage.getHeight() != GameContext.screenHeight) {
                this.ntmImage = GameUtils.scaleImage(this.ntmImage, GameContext.screenWidth, GameContext.screenHeight);
            }
        }

    }

    public final void loadAllImages() {
        // The girl picture doubles as a one-shot guard: it is dropped here, so a second call finds
        // null and loads nothing.
        if (this.girlImage != null) {
            this.girlImage = null;
            GameContext.iconImage = GameUtils.loadImage("/icon.png");
            this.logoImage = GameUtils.loadImage("/cartoon/logo.png");
            this.loadMammothImage();
            this.initClouds();
            this.loadNtmImage();
        }

    }

    private void loadMammothImage() {
        this.mammothImage = GameUtils.loadImage("/mammoth.png");
    }

    public final void drawGirlAndIcon(Graphics g) {
        // Anchor 3 centres the picture on the screen middle; anchor 24 pins the icon's top-right
        // corner 5 pixels in from the top right.
        g.drawImage(this.girlImage, GameContext.screenWidth >> 1, GameContext.screenHeight >> 1, 3);
        if (GameContext.iconImage == null) {
            GameContext.iconImage = GameUtils.loadImage("/icon.png");
        }

        g.drawImage(GameContext.iconImage, GameContext.screenWidth - 5, 5, 24);
    }

    public final void drawPromoImages(Graphics g) {
        // Anchor 3 centres the backdrop and anchor 17 hangs the logo from its top centre, 5 pixels
        // below the top edge.
        g.drawImage(this.ntmImage, GameContext.screenWidth >> 1, GameContext.screenHeight >> 1, 3);
        g.drawImage(this.logoImage, GameContext.screenWidth >> 1, 5, 17);
        // The clouds drift over the background, behind the mammoth.
        for (int i = 0; this.cloudX != null && i < 3; i++) {
            // Anchor 20 places each cloud by its top-left corner.
            g.drawImage(this.cloudImage, this.cloudX[i], this.cloudY[i], 20);
        }
        // Anchor 33 stands the mammoth on the bottom edge at the horizontal centre, drawn last so
        // it covers the clouds.
        g.drawImage(this.mammothImage, GameContext.screenWidth >> 1, GameContext.screenHeight, 33);
    }

    /**
     * Each call moves every cloud once by its own speed; with the negative speeds set in
     * initClouds, all three drift left.
     */
    public final void moveClouds() {
        if (this.cloudX != null) {
            for (int i = 0; i < 3; i++) {
                this.cloudX[i] = (short) (this.cloudX[i] + this.cloudSpeed[i]);
                // wrap clouds around the screen edges
                if (this.cloudX[i] + this.cloudImage.getWidth() < 0) {
                    // Example: on a 240-wide screen with a 60-wide cloud, once x falls below -60
                    // the cloud is wholly off the left edge and restarts at x 240, just past the
                    // right edge.
                    this.cloudX[i] = (short) GameContext.screenWidth;
                } else if (this.cloudX[i] > GameContext.screenWidth) {
                    this.cloudX[i] = (short) (-this.cloudImage.getWidth());
                }
            }
        }

    }

    /**
     * Besides its own fields this clears the shared GameContext.cartoonData and the static flake
     * table; because the static instance goes too, getInstance no longer returns this object.
     */
    public final void releaseResources() {
        System.out.println("Cartoon is cleared!");
        instance = null;
        this.mammothImage = null;
        this.girlImage = null;
        this.ntmImage = null;
        GameContext.cartoonData = null;
        this.logoImage = null;
        this.cloudImage = null;
        this.cloudX = null;
        this.cloudY = null;
        this.cloudSpeed = null;
        snowflakes = null;
    }

    /**
     * Unlike loadAllImages this has no guard, so each call reloads the mammoth and logo and puts
     * the clouds back at their start positions; the backdrop is loaded only if missing.
     */
    public final void reloadImages() {
        this.loadMammothImage();
        this.initClouds();
        this.loadNtmImage();
        this.logoImage = GameUtils.loadImage("/cartoon/logo.png");
    }

    static {
        snowflakes = null;
        snowColors = new int[]{16777215, 16777215, 16777215, 16777215};
    }

    /**
     * Each call moves every flake one step and draws it, so it is meant to run once per frame.
     */
    public final void drawSnow(Graphics g) {
        // each flake: x, y, fall speed, colour, horizontal drift
        if (snowflakes == null) {
            snowflakes = new int[20][5];

            for (int i = 0; i < snowflakes.length; ++i) {
                // Initial flakes spread across the width from 5 pixels in and sit in a band just
                // above the bottom edge.
                snowflakes[i][0] = 5 + GameUtils.randomBelow(GameContext.screenWidth - 10);
                snowflakes[i][1] = GameContext.screenHeight - 10 - GameUtils.randomBelow(20);
                snowflakes[i][2] = GameUtils.randomBelow(2) + 1;
                snowflakes[i][3] = snowColors[GameUtils.randomBelow(4)];
                snowflakes[i][4] = GameUtils.randomBelow(20);
            }
        }

        for (int i = 0; i < snowflakes.length; ++i) {
            // y drops by the flake's speed on each step, so flakes travel up the screen.
            snowflakes[i][1] -= snowflakes[i][2];
            // Column 4 counts toward zero, shifting x one pixel per step to the side of its sign;
            // at zero a new signed count is drawn. Example: a drift of -3 moves the flake left on
            // three steps, then a new count is chosen.
            if (snowflakes[i][4] < 0) {
                --snowflakes[i][0];
                ++snowflakes[i][4];
            } else if (snowflakes[i][4] > 0) {
                ++snowflakes[i][0];
                --snowflakes[i][4];
            } else {
                snowflakes[i][4] = GameUtils.randomBelow(20) - 10;
            }

            // A flake past the top edge respawns 20 pixels above the bottom with fresh values and
            // is not drawn on this step.
            if (snowflakes[i][1] < 0) {
                snowflakes[i][0] = GameUtils.randomBelow(GameContext.screenWidth);
                snowflakes[i][1] = GameContext.screenHeight - 20;
                snowflakes[i][2] = GameUtils.randomBelow(2) + 1;
                snowflakes[i][3] = snowColors[GameUtils.randomBelow(4)];
                snowflakes[i][4] = GameUtils.randomBelow(20) - 10;
            } else {
                // Each flake is a plus sign of two 3-pixel lines, with its centre pixel then
                // redrawn in the flake's own colour.
                g.setColor(16777215);
                g.drawLine(snowflakes[i][0] - 1, snowflakes[i][1], snowflakes[i][0] + 1, snowflakes[i][1]);
                g.drawLine(snowflakes[i][0], snowflakes[i][1] - 1, snowflakes[i][0], snowflakes[i][1] + 1);
                g.setColor(snowflakes[i][3]);
                g.fillRect(snowflakes[i][0], snowflakes[i][1], 1, 1);
            }
        }

    }

    /**
     * Clouds stack upward from the bottom edge, each one image height plus a gap above the one
     * before. Example: screen height 320 and cloud height 30 give y values 290, 255 and 220.
     */
    private void initClouds() {
        this.cloudImage = GameUtils.loadImage("/cartoon/cloud4.png");
        this.cloudX = new short[3];
        this.cloudY = new short[3];
        this.cloudSpeed = new byte[3];
        this.cloudX[0] = (short) (GameContext.screenWidth - 50);
        this.cloudX[1] = -20;
        this.cloudX[2] = (short) (GameContext.screenWidth - 20);
        this.cloudY[0] = (short) (GameContext.screenHeight - this.cloudImage.getHeight());
        this.cloudY[1] = (short) (GameContext.screenHeight - (this.cloudImage.getHeight() << 1) - 5);
        this.cloudY[2] = (short) (GameContext.screenHeight - this.cloudImage.getHeight() * 3 - 10);
        // Negative speeds move the clouds left by 2, 4 and 3 pixels on each moveClouds call.
        this.cloudSpeed[0] = -2;
        this.cloudSpeed[1] = -4;
        this.cloudSpeed[2] = -3;
    }
}
