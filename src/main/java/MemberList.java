import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A table of rows (WidgetList), one per member: the row's memberId is the member id and its
 * cells are drawn side by side. Up and down move the highlighted row.
 */
public final class MemberList extends Widget2 {
    /** The member of the highlighted row. */
    public static int selectedMemberId = -1;
    private Vector items = new Vector();
    private int row;
    private int rowAtFrameStart;
    /** The list may give up focus at its first row. */
    public boolean canLeaveAtTop = true;
    /** Fire marks or unmarks a member ("Некий" in the row's third cell); leaving the list sends the marks. */
    boolean marks;

    public MemberList(short x, short y, short width, short height, GameState container) {
        super(x, y, width, height, container);
        this.active = true;
    }

    public final Vector getItems() {
        return items;
    }

    /** The highlighted row, as the frame began. */
    public final int getRowAtFrameStart() {
        return rowAtFrameStart;
    }

    protected final void onKeys() {
        rowAtFrameStart = row;
        if (menuOpen) {
            CommandMenu.drive(this);
            return;
        }
        if (marks && row < items.size() && (GameContext.isKeyPressed(65536) || GameContext.isKeyPressed(131072))) {
            UiElement mark = (UiElement) ((WidgetList) items.elementAt(row)).getChildren().elementAt(2);
            mark.setText("Некий".equals(mark.getText()) ? "" : "Некий");
        } else if (marks && GameContext.isKeyPressed(262144)) {
            ClanCommands.loadMemberList();
        } else if (CommandMenu.open(this)) {
            return;
        }
        if (GameContext.isKeyRepeated(4096) && row > 0) {
            row--;
        } else if (GameContext.isKeyRepeated(8192) && row < items.size() - 1) {
            row++;
        }
        if (row < items.size()) {
            selectedMemberId = ((WidgetList) items.elementAt(row)).memberId;
        }
    }

    public final void paint(Graphics g) {
        GameUtils.drawRectColor(g, x, y, width, height, isSelected() ? GameStrings.ColorDarkGreenAlt : GameStrings.ColorOlive);
        int rowY = y + 2;
        int first = Math.max(0, row - (height - 4) / (GameContext.fontHeight + 2) + 1);
        for (int i = first; i < items.size() && rowY + GameContext.fontHeight <= y + height; i++) {
            WidgetList line = (WidgetList) items.elementAt(i);
            Vector cells = line.getChildren();
            int cellX = x + 3;
            for (int c = 0; c < cells.size(); c++) {
                Widget2 cell = (Widget2) cells.elementAt(c);
                cell.setX((short) cellX);
                cell.setY((short) rowY);
                cellX += (width - 6) / cells.size();
            }
            if (isSelected() && i == row) {
                GameUtils.fillRectBackground(g, x + 1, rowY - 1, width - 2, GameContext.fontHeight + 2);
            }
            line.paintAll(g, isSelected() && i == row);
            rowY += GameContext.fontHeight + 2;
        }
    }
}
