import javax.microedition.lcdui.Graphics;

/**
 * An item panel: a row of cells, each an item (name, id, grade, price) or empty (id -1). Left and
 * right move the cursor; up and down leave the panel along its links. Cells of the lock panel
 * can be locked.
 */
public final class QuestEntry extends Widget2 {
    /** The cell of the focused panel, as the warehouse commands send it. */
    public static byte currentItem;
    /** The gold the player typed for the warehouse. */
    public static int goldAmount;
    /** The option chosen on the timed event screen. */
    public static byte selection;

    public String[] names = new String[0];
    public int[] ids = new int[0];
    public int[] grades = new int[0];
    public int[] costs = new int[0];
    public boolean[] locked = new boolean[0];
    public int cursor;
    public byte value;
    private int offset;

    public QuestEntry(short x, short y, short width, short height, GameState container) {
        super(x, y, width, height, container);
        this.active = true;
    }

    /** Cells as name:id:grade:price, "-" for an empty cell. */
    public final void setItems(String[] cells) {
        names = new String[cells.length];
        ids = new int[cells.length];
        grades = new int[cells.length];
        costs = new int[cells.length];
        locked = new boolean[cells.length];
        for (int i = 0; i < cells.length; i++) {
            String[] fields = GameUtils.splitOn(cells[i].equals("-") ? ":-1:-1:0" : cells[i], ':');
            names[i] = fields[0];
            ids[i] = Integer.parseInt(fields[1]);
            grades[i] = Integer.parseInt(fields[2]);
            costs[i] = Integer.parseInt(fields[3]);
        }
    }

    public final int getCurrentIndex() {
        return cursor;
    }

    /** The text colour of an item grade: the grade colours of the item rows, dark for none. */
    public static int gradeColor(int grade) {
        if (grade < 0) {
            return GameStrings.ColorDarkGreenAlt;
        }
        return grade == 1 ? 0 : GameStrings.ColorPalette[Math.min(grade, GameStrings.ColorPalette.length - 1)];
    }

    /** Takes the focused panel's cell as the current item. */
    public static void takeFocusedCell() {
        if (GameContext.screen != null && GameContext.screen.focusedWidget instanceof QuestEntry) {
            currentItem = (byte) ((QuestEntry) GameContext.screen.focusedWidget).cursor;
            selection = currentItem;
        }
    }

    public final void setSelected(boolean selected, GameState state) {
        // The bag screen's panel is the warehouse item being moved: it keeps the warehouse's cell.
        if (selected && state.id != 1179662) {
            currentItem = (byte) cursor;
            selection = currentItem;
        }
        super.setSelected(selected, state);
    }

    protected final void onKeys() {
        if (menuOpen) {
            CommandMenu.drive(this);
            return;
        }
        if (CommandMenu.open(this)) {
            return;
        }
        int moved = cursor;
        if (GameContext.isKeyRepeated(16384) && cursor > 0) {
            moved--;
        } else if (GameContext.isKeyRepeated(32768) && cursor < names.length - 1) {
            moved++;
        }
        if (moved != cursor) {
            cursor = moved;
            currentItem = (byte) cursor;
            selection = currentItem;
            dispatchUpdate();
        }
    }

    private int cellSize() {
        return height;
    }

    public final void paint(Graphics g) {
        int cell = cellSize();
        int visible = Math.max(1, width / cell);
        if (cursor < offset) {
            offset = cursor;
        } else if (cursor >= offset + visible) {
            offset = cursor - visible + 1;
        }
        GameUtils.drawRectColor(g, x - 1, y - 1, visible * cell + 2, cell + 2, isSelected() ? GameStrings.ColorDarkGreenAlt : GameStrings.ColorOlive);
        for (int i = offset; i < names.length && i < offset + visible; i++) {
            int cx = x + (i - offset) * cell;
            GameUtils.fillRectColor(g, cx, y, cell, cell, isSelected() && i == cursor ? GameStrings.ColorGoldenrod : GameStrings.ColorSalmon);
            GameUtils.drawRectColor(g, cx, y, cell, cell, GameStrings.ColorOlive);
            if (ids[i] != -1 && names[i] != null && names[i].length() > 0) {
                g.setColor(gradeColor(grades[i]));
                g.drawChar(names[i].charAt(0), cx + cell / 2, y + (cell - GameContext.fontHeight) / 2, 17);
            }
            if (locked[i]) {
                g.setColor(16711680);
                g.drawLine(cx + 2, y + 2, cx + cell - 3, y + cell - 3);
                g.drawLine(cx + cell - 3, y + 2, cx + 2, y + cell - 3);
            }
        }
    }
}
