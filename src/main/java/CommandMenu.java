import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The pop-up command list that a widget owns while it is open: rows of a label and a command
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

    /** Shows the menu with its first row highlighted. */
    public final void show() {
        visible = true;
        selectedIndex = 0;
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

    /** Attaches the menu a layout gives a widget: "@announce" and "@control" are the clan menus, else label:code pairs. */
    static CommandMenu fromLayout(String spec) {
        if (spec.equals("@announce")) {
            return ClanCommands.buildAnnounceMenu();
        }
        if (spec.equals("@control")) {
            return ClanCommands.buildControlMenu();
        }
        CommandMenu menu = new CommandMenu((byte) 0);
        String[] entries = GameUtils.splitOn(spec, ',');
        for (int i = 0; i < entries.length; i++) {
            String[] entry = GameUtils.splitOn(entries[i], ':');
            menu.addItem(entry[0], Integer.parseInt(entry[1]), 3);
        }
        return menu;
    }

    /** Fire opens the widget's menu; true when it did. */
    static boolean open(Widget2 owner) {
        if (owner.getMenu() != null && (GameContext.isKeyPressed(65536) || GameContext.isKeyPressed(131072))) {
            owner.getMenu().show();
            owner.menuOpen = true;
            return true;
        }
        return false;
    }

    /** The keys of an open menu: up and down move, fire runs the entry, the right soft key closes it. */
    static void drive(Widget2 owner) {
        CommandMenu menu = owner.getMenu();
        if (GameContext.isKeyRepeated(4096)) {
            menu.selectPrevious();
        } else if (GameContext.isKeyRepeated(8192)) {
            menu.selectNext();
        } else if (GameContext.isKeyPressed(65536) || GameContext.isKeyPressed(131072)) {
            menu.hide();
            owner.menuOpen = false;
            run(((Integer) menu.commands.elementAt(menu.selectedIndex)).intValue());
        } else if (GameContext.isKeyPressed(262144)) {
            menu.hide();
            owner.menuOpen = false;
        }
    }

    /** Runs a menu entry: the clan forms and confirms first, anything else goes to the dispatcher. */
    static void run(int code) {
        switch (code) {
            case 1638418:
                ClanCommands.showAnnouncementForm(code);
                break;
            case 1638409:
            case 1638410:
                ClanCommands.targetMemberId = MemberList.selectedMemberId;
                ClanCommands.showConfirmDialog(code);
                break;
            case 1638408:
            case 1638413:
            case 1638416:
                ClanCommands.showConfirmDialog(code);
                break;
            case 1835017:
            case 1835035:
                // Dismissing and making head are about the member highlighted in the organisation's list.
                ActionTargets.memberId = MemberList.selectedMemberId;
                ClanMenu.targetMemberId = MemberList.selectedMemberId;
                ClanMenu.showConfirmAlert(code);
                break;
            case 1835016:
            case 1835020:
            case 1835034:
                ClanMenu.showConfirmAlert(code);
                break;
            case 1179651:
            case 1179652:
            case 1179653:
            case 1179654:
            case 1179656:
                warehouse(code);
                break;
            case 1376261:
                offer();
                GameContext.dispatcher.handleCommand(code);
                break;
            case 3342337:
            case 3342338:
            case 3342339:
            case 3342341:
            case 3342343:
            case 3342352:
            case 3342353:
            case 3342354:
                // The event's options are widgets 3, 5, 7, 9 and 11; the one in focus is the choice.
                QuestEntry.selection = (byte) ((GameContext.screen.getWidgets().indexOf(GameContext.screen.focusedWidget) - 3) / 2);
                Navigator.current = QuestEntry.selection;
                GameContext.dispatcher.handleCommand(code);
                break;
            case 1245186:
                compare();
                GameContext.dispatcher.handleCommand(code);
                break;
            case 2686977:
                upload();
                GameContext.dispatcher.handleCommand(code);
                break;
            case 1179661:
                InventoryState.targetBag = WarehouseCommands.getSelectedSlot();
                GameContext.dispatcher.handleCommand(code);
                break;
            default:
                GameContext.dispatcher.handleCommand(code);
        }
    }

    /**
     * The comparison of screen 1245185: the own item previewed (type 1, Navigator.selectedItemId)
     * and the entry of list 23 (type 2, the other character's), the one in focus first.
     */
    private static void compare() {
        QuestEntry list = (QuestEntry) GameContext.screen.getWidgets().elementAt(23);
        int other = list.ids.length > 0 ? list.ids[list.cursor] : -1;
        boolean fromList = GameContext.screen.focusedWidget == list;
        GameState.indexTypes = fromList ? new byte[]{2, 1} : new byte[]{1, 2};
        GameState.compareIndices = fromList ? new int[]{other, Navigator.selectedItemId} : new int[]{Navigator.selectedItemId, other};
    }

    /** The upload screen: the text of its panel is the package, sent in pages of 256 bytes. */
    private static void upload() {
        Uploader.packageData = ((ClanInfoForm) GameContext.screen.getWidgets().elementAt(3)).getText();
        UploadSession.pageCount = (Uploader.packageData.getBytes().length + 255) / 256;
        UploadSession.getInstance().userLogin = GameContext.credentials[0] == null ? "" : GameContext.credentials[0];
    }

    /** Adds the own row in focus (GameState.selectedRow) to the offered items, once. */
    private static void offer() {
        int free = -1;
        for (int i = TradeOffer.offeredRows.length - 1; i >= 0; i--) {
            if (TradeOffer.offeredRows[i] == GameState.selectedRow) {
                return;
            }
            if (TradeOffer.offeredRows[i] == -1) {
                free = i;
            }
        }
        if (free >= 0 && !GameState.partnerRowSelected) {
            TradeOffer.offeredRows[free] = GameState.selectedRow;
            TradeOffer.offeredCounts[free] = 1;
        }
    }

    /**
     * The warehouse screen: panel 6 is the warehouse's row of cells and panel 8 the bag's, the
     * amount field 4 the gold or the count. Put and take name the other panel's cell; a move goes
     * to the other panel's cell as (column, row).
     */
    private static void warehouse(int code) {
        java.util.Vector widgets = GameContext.screen.getWidgets();
        boolean fromStore = GameContext.screen.focusedWidget == widgets.elementAt(6);
        QuestEntry other = (QuestEntry) widgets.elementAt(fromStore ? 8 : 6);
        int amount = ((InputField2) widgets.elementAt(4)).getIntValue();
        QuestEntry.goldAmount = amount;
        WarehouseCommands.selectedItem = (byte) other.cursor;
        WarehouseCommands.selectedSlot = QuestEntry.currentItem;
        InventoryState.cellPosition[0] = other.cursor;
        InventoryState.cellPosition[1] = fromStore ? 1 : 0;
        InventoryState.moveCount = (byte) Math.min(Byte.MAX_VALUE, Math.max(1, amount));
        GameContext.dispatcher.handleCommand(code);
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
