import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The pop-up command list that a widget owns while it is paused: rows of a label and a command
 * id, one of them highlighted. The owner moves the highlight and runs the highlighted command.
 */
public final class CommandMenu {
    private Vector items = new Vector();
    private Vector commands = new Vector();
    private int selectedIndex;
    private boolean visible;

    public CommandMenu(byte style) {
    }

    /** Replaces the rows; the third array is the kind of each command. */
    public final void setItems(String[] labels, int[] ids, int[] kinds) {
        items.removeAllElements();
        commands.removeAllElements();
        for (int i = 0; i < labels.length; i++) {
            addItem(labels[i], ids[i], kinds[i]);
        }
        selectedIndex = 0;
    }

    public final void addItem(String label, int id, int kind) {
        items.addElement(label);
        commands.addElement(new Integer(id));
    }

    /** The labels, in menu order. */
    public final Vector getItems() {
        return items;
    }

    /** The command ids as Integers, in menu order. */
    public final Vector getCommands() {
        return commands;
    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }

    public final void selectNext() {
        if (selectedIndex < items.size() - 1) {
            selectedIndex++;
        }
    }

    public final void selectPrevious() {
        if (selectedIndex > 0) {
            selectedIndex--;
        }
    }

    public final void show() {
        visible = true;
    }

    public final void hide() {
        visible = false;
    }

    private int rowHeight() {
        return GameContext.fontHeight + 4;
    }

    private int width() {
        int width = 40;
        for (int i = 0; i < items.size(); i++) {
            width = Math.max(width, GameContext.font.stringWidth((String) items.elementAt(i)) + 12);
        }
        return Math.min(width, GameContext.screenWidth - 4);
    }

    private int top() {
        return GameContext.screenHeight - GameContext.fontHeight - 8 - items.size() * rowHeight();
    }

    final void paint(Graphics g) {
        if (!visible) {
            return;
        }
        int width = width();
        int top = top();
        GameUtils.fillRectColor(g, 2, top - 2, width, items.size() * rowHeight() + 4, GameStrings.ColorIvory);
        GameUtils.drawRectColor(g, 2, top - 2, width, items.size() * rowHeight() + 4, GameStrings.ColorOlive);
        for (int i = 0; i < items.size(); i++) {
            int y = top + i * rowHeight();
            if (i == selectedIndex) {
                GameUtils.fillRectBackground(g, 4, y, width - 4, rowHeight());
                g.setColor(GameStrings.ColorIvory);
            } else {
                g.setColor(GameStrings.ColorDarkGreenAlt);
            }
            g.drawString((String) items.elementAt(i), 8, y + 2, 20);
        }
    }

    /** A tap on a row highlights it and confirms it on the next frame. */
    final void tap() {
        for (int i = 0; visible && i < items.size(); i++) {
            if (GameContext.isPointerInside(2, top() + i * rowHeight(), width(), rowHeight())) {
                selectedIndex = i;
                GameContext.injectKey(65536);
            }
        }
    }
}
