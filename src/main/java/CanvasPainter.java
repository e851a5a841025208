import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The map of the world screen: the ground, the map's objects (actors: markers and NPCs at their
 * world positions) and the player's character, seen through a camera. The camera (offsetX,
 * offsetY) is the world position of the view's top left corner; the arrow keys move it.
 * paintRegion draws a world rectangle of ground, tiled from the map's art, into the off-screen
 * buffers, which take turns so that each frame reuses the one before.
 */
public final class CanvasPainter extends Widget2 {
    public static boolean largeLayout;
    public static int offsetX;
    public static int offsetY;
    private static final String PACKAGE = "/map/world.pkg";
    private static final String[] ART = {"ground.png", "hero.png"};
    /** The map's art, kept between visits: only what is still missing is read again. */
    private static Image[] art = new Image[ART.length];
    private static final int STEP = 8;
    Widget[] actors = new Widget[0];
    private short[] sprites;
    private short[][] frames;
    private OffscreenBuffer[] buffers = new OffscreenBuffer[2];
    private OffscreenBuffer shown;
    private int heroX;
    private int heroY;

    public CanvasPainter(short x, short y, short width, short height, GameState container) {
        super(x, y, width, height, container);
        GameUtils.loadMissingImages(art, PACKAGE, ART);
        sprites = GameUtils.readPicData("/map/hero.pic", false);
        frames = GameUtils.readFrameData("/map/hero.fdat", 0, false);
        buffers[0] = OffscreenBuffer.create(this, this.width, this.height);
        buffers[1] = OffscreenBuffer.create(this, this.width, this.height);
        offsetX = 0;
        offsetY = 0;
        // The character stands in the middle of the first view.
        heroX = this.width / 2;
        heroY = this.height / 2;
    }

    /** Puts an object on the map; an earlier one with the same id (getId()) gives way. */
    final void place(Widget actor) {
        int old = GameUtils.indexOfItem(actors, actor);
        if (old >= 0) {
            actors = GameUtils.removeItem(actors, old);
        }
        actors = GameUtils.appendItem(actors, actor);
    }

    /** The arrows move the camera, never past the map's top left corner. */
    protected final void onKeys() {
        if (GameContext.isKeyRepeated(16384)) {
            offsetX = Math.max(0, offsetX - STEP);
        } else if (GameContext.isKeyRepeated(32768)) {
            offsetX += STEP;
        } else if (GameContext.isKeyRepeated(4096)) {
            offsetY = Math.max(0, offsetY - STEP);
        } else if (GameContext.isKeyRepeated(8192)) {
            offsetY += STEP;
        }
    }

    public final void paintRegion(Graphics g, int worldX, int worldY, int width, int height) {
        Image ground = art[0];
        int cellWidth = ground.getWidth();
        int cellHeight = ground.getHeight();
        for (int row = Math.max(0, worldY) / cellHeight; row * cellHeight < worldY + height; row++) {
            for (int column = Math.max(0, worldX) / cellWidth; column * cellWidth < worldX + width; column++) {
                g.drawImage(ground, column * cellWidth - offsetX, row * cellHeight - offsetY, 20);
            }
        }
    }

    /** The ground, each object where the camera puts it with its name or icon, then the character. */
    public final void paint(Graphics g) {
        OffscreenBuffer previous = shown;
        shown = buffers[previous == buffers[0] ? 1 : 0];
        shown.drawWithPrevious(previous, offsetX, offsetY);
        g.setClip(x, y, width, height);
        g.translate(x, y);
        g.drawImage(shown.buffer, 0, 0, 20);
        for (int i = 0; i < actors.length; i++) {
            actors[i].setPosition((short) (actors[i].left - offsetX), (short) (actors[i].top - offsetY));
            actors[i].update();
            actors[i].paint(g);
            if (actors[i] instanceof Balloon) {
                ((Balloon) actors[i]).paintIcon(g);
            } else {
                actors[i].paintOverlay(g);
            }
        }
        GameUtils.drawSpriteFrames(art[1], g, frames[0], sprites, heroX - offsetX, heroY - offsetY, false);
        g.translate(-x, -y);
        g.setClip(0, 0, GameContext.screenWidth, GameContext.screenHeight);
    }
}
