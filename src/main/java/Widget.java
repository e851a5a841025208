/*
 * Abstract base for map objects: it keeps an id, a layer, kind and flag bytes, a bounding box, a
 * position, and name and label strings, while subclasses supply the painting and update logic.
 * Most accessors read or write these fields directly, without checks.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Base type for the objects on the map. The layer stays -1 until setLayer is called.
 */
public abstract class Widget {
    /**
     * A single NullLayer is shared by every widget through this static field.
     */
    public static final NullLayer placeholder = new NullLayer();
    public boolean selected = false;
    public int id = 0;
    private int layer = -1;
    byte flag = -1;
    public byte kind;
    short left = 0;
    short top = 0;
    short width = 0;
    short height = 0;
    public byte priority = 0;
    public short posX;
    public short posY;
    public short anchor;
    public short scale;
    String name = "";
    private String label = "";
    /**
     * Static, so one tick value is shared by all widgets.
     */
    public static long lastTick;

    public final void setId(int s) {
        this.id = s;
    }

    public final int getId() {
        return this.id;
    }

    public final void setLayer(int layer) {
        this.layer = layer;
    }

    public final int getLayer() {
        return this.layer;
    }

    public final byte getFlag() {
        return this.flag;
    }

    public final byte getKind() {
        return this.kind;
    }

    public final short getLeft() {
        return this.left;
    }

    public final short getTop() {
        return this.top;
    }

    public final short getWidth() {
        return this.width;
    }

    public final short getHeight() {
        return this.height;
    }

    /**
     * The argument is not used; priority always becomes 0.
     */
    public final void resetPriority(byte prio) {
        this.priority = 0;
    }

    public final void setPosition(short x, short y) {
        this.posX = x;
        this.posY = y;
    }

    public final short getPosX() {
        return this.posX;
    }

    public final short getPosY() {
        return this.posY;
    }

    public static short lesserOf(short first, short second) {
        return MathUtil.min(second, first);
    }

    public static short greaterOf(short first, short second) {
        return MathUtil.max(second, first);
    }

    public final void setName(String n) {
        this.name = n;
    }

    public final String getName() {
        return this.name;
    }

    public final void setLabel(String text) {
        // Non-empty text is wrapped in angle brackets, so "Bob" is stored as "<Bob>"; null and the
        // empty string are stored unchanged.
        if (text != null && text.length() > 0) {
            text = "<" + text + ">";
        }

        this.label = text;
    }

    public final String getLabel() {
        return this.label;
    }

    public abstract void paint(Graphics g);

    public abstract void paintOverlay(Graphics g);

    public abstract void paintAt(Graphics g, short x, short y);

    public abstract void update();
}
