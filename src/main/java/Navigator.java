import javax.microedition.lcdui.Graphics;

/**
 * A slot or row of a screen that holds one thing: an item (kind 3), a trade row (kind 1), a farm
 * row, a character slot or a tab. Its fields are what the screen's code reads back.
 */
public final class Navigator extends Widget2 {
    /** The id of the item whose details the screen shows; -1 for a list entry. */
    public static int selectedItemId = -1;
    /** The option chosen on the timed event screen. */
    public static byte current;
    /** The trade waits for the partner: the money field takes no keys. */
    public static boolean busy;

    public String name;
    public int itemId = -1;
    public int slotId = -1;
    public int value = -1;
    public int count;
    public int currentValue;
    public int max;
    public int amount;
    public String title = "";
    public String subtitle = "";
    public int gridX;
    public String gridY = "";
    public int range = -1;
    public String skill;
    public Item item;
    private byte state;

    public Navigator(short x, short y, short width, short height, String name, GameState container) {
        super(x, y, width, height, container);
        this.name = name;
        this.active = true;
    }

    public final String getName() {
        return name;
    }

    public final int getItemId() {
        return itemId;
    }

    public final int getValue() {
        return value;
    }

    public final int getCount() {
        return count;
    }

    public final int getCurrent() {
        return currentValue;
    }

    public final int getMax() {
        return max;
    }

    public final int getAmount() {
        return amount;
    }

    public final String getTitle() {
        return title;
    }

    public final String getSubtitle() {
        return subtitle;
    }

    public final int getGridX() {
        return gridX;
    }

    public final String getGridY() {
        return gridY;
    }

    public final int getRange() {
        return range;
    }

    public final String getSkill() {
        return skill;
    }

    /** Fire opens the slot's menu, if it has one; a filled character slot's "ОК" enters the world. */
    protected final void onKeys() {
        if (menuOpen) {
            CommandMenu.drive(this);
        } else if (GameContext.getScreenType() == 17 && item != null && GameContext.isKeyPressed(131072)) {
            GameContext.dispatcher.handleCommand(-1610612736);
        } else {
            CommandMenu.open(this);
        }
    }

    /** How the slot is drawn: 0 plain, 1 previewed, 2 chosen. */
    public final void setState(byte state) {
        this.state = state;
    }

    public final void paint(Graphics g) {
        int fill = !active ? GameStrings.ColorTan : isSelected() ? GameStrings.ColorGoldenrod : GameStrings.ColorSalmon;
        GameUtils.fillRectColor(g, x, y, width, height, fill);
        GameUtils.drawRectColor(g, x, y, width, height, state == 0 ? GameStrings.ColorOlive : GameStrings.ColorDarkGreenAlt);
        if (item != null) {
            item.paintAt(g, (short) (x + width / 2), (short) (y + height - 2));
        }
        if (name != null && name.length() > 0) {
            g.setColor(isSelected() ? GameStrings.ColorIvory : QuestEntry.gradeColor(value));
            int clipX = g.getClipX(), clipY = g.getClipY(), clipW = g.getClipWidth(), clipH = g.getClipHeight();
            g.clipRect(x + 1, y + 1, width - 2, height - 2);
            g.drawString(name, x + 2, y + (height - GameContext.fontHeight) / 2, 20);
            g.setClip(clipX, clipY, clipW, clipH);
        }
    }
}
