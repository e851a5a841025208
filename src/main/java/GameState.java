import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * One screen: its id, its widgets in layout order and the focused widget. The layout of screen
 * id is the text resource /screens/id.txt, a line per widget:
 * Class|x|y|width|height|key=value|... with the coordinates of a 176x208 screen. Keys: text,
 * label, kind, mode, max, type (item type), items (comma list), up, down, left, right (1-based
 * links), focus, off (takes no focus), left-key and right-key captions for the soft-key bar; a
 * Navigator's fields (item, slot, value, count, current, max, amount, title, subtitle, gridX,
 * gridY, range, skill; on a character slot character, deleting, rename), a QuestEntry's cells
 * (items), a MemberList's rows (rows; marks: fire marks a row), an InfoList's entries (entries:
 * text:kind:style:spacing), a UiElement's number (gridX) or the player's money as its text
 * (money), the menu that fire opens on a slot, panel or list (menu: label:code pairs, or
 * @announce, @control), and the letter a reading screen shows (letter=money,goods,mail,account). A CanvasPainter is the map; the Badge and Balloon lines
 * after it are its objects (world x and y; text the name, stage or frame, kind the NPC's look, id).
 * A line "type|n" sets the screen type. The statics hold the trade form and the comparison.
 */
public final class GameState {
    public int id;
    public byte type;
    public Widget2 focusedWidget;
    private Vector widgets = new Vector();
    private Vector lines;

    public static int mode;
    public static long maxOfferedMoney = 99999999L;
    public static int offeredMoney;
    public static boolean offeredMoneyReset;
    public static boolean partnerRowSelected;
    public static byte selectedRow;
    public static int largeTradeLimit;
    public static int partnerMoney;
    static byte[] indexTypes = new byte[0];
    static int[] compareIndices = new int[0];

    GameState(int id) {
        this.id = id;
    }

    public Vector getWidgets() {
        return widgets;
    }

    /** Reads the layout of screen id; null when the client has none. */
    static GameState load(int id) {
        InputStream in = GameState.class.getResourceAsStream("/screens/" + id + ".txt");
        if (in == null) {
            return null;
        }
        GameState state = new GameState(id);
        state.lines = new Vector();
        try {
            InputStreamReader reader = new InputStreamReader(in, "UTF-8");
            StringBuffer line = new StringBuffer();
            int c;
            while ((c = reader.read()) != -1) {
                if (c == '\n') {
                    state.addLine(line.toString());
                    line.setLength(0);
                } else if (c != '\r') {
                    line.append((char) c);
                }
            }
            state.addLine(line.toString());
            reader.close();
        } catch (Exception e) {
            return null;
        }
        return state;
    }

    private void addLine(String line) {
        line = line.trim();
        if (line.length() == 0 || line.charAt(0) == '#') {
            return;
        }
        if (line.startsWith("type|")) {
            type = Byte.parseByte(line.substring(5).trim());
        } else {
            lines.addElement(line);
        }
    }

    /** Creates the widgets; the screen is already current, so they see it while they are built. */
    void build() {
        Widget2 focus = null;
        for (int n = 0; n < lines.size(); n++) {
            String[] f = GameUtils.splitOn((String) lines.elementAt(n), '|');
            short x = Short.parseShort(f[1]);
            short y = Short.parseShort(f[2]);
            short w = Short.parseShort(f[3]);
            short h = Short.parseShort(f[4]);
            String text = option(f, "text", "");
            byte kind = Byte.parseByte(option(f, "kind", "0"));
            if (f[0].equals("Badge") || f[0].equals("Balloon")) {
                // An object of the map above it, at a world position: a marker with its stage, or
                // an NPC with the frame of its icon. id tells the objects apart.
                Widget actor;
                if (f[0].equals("Badge")) {
                    Badge badge = new Badge((byte) 0);
                    badge.setStage(Byte.parseByte(option(f, "stage", "0")));
                    actor = badge;
                } else {
                    Balloon npc = new Balloon();
                    npc.setFrame(Byte.parseByte(option(f, "frame", "0")));
                    npc.appearance = new CharacterLook((short) 0, (short) 0, kind, (byte) 1, (byte) 0);
                    actor = npc;
                }
                actor.left = x;
                actor.top = y;
                actor.setName(text);
                actor.setId(Integer.parseInt(option(f, "id", "0")));
                ((CanvasPainter) widgets.lastElement()).place(actor);
                continue;
            }
            Widget2 widget;
            if (f[0].equals("InputField")) {
                InputField bar = new InputField(x, y, w, h, text, this);
                bar.setSoftKey(option(f, "left-key", ""), 0);
                bar.setSoftKey(option(f, "right-key", ""), 1);
                widget = bar;
            } else if (f[0].equals("UiElement")) {
                UiElement label = new UiElement(x, y, w, h, kind, text, this);
                String options = option(f, "options", null);
                if (options != null) {
                    label.options = GameUtils.splitOn(options, ',');
                }
                label.setCentered(option(f, "center", null) != null);
                label.setGridX(Integer.parseInt(option(f, "gridX", "0")));
                if (option(f, "money", null) != null) {
                    label.setText(String.valueOf(Balance.money));
                }
                widget = label;
            } else if (f[0].equals("InputField2")) {
                InputField2 field = new InputField2(x, y, w, text, Byte.parseByte(option(f, "mode", "0")), Short.parseShort(option(f, "max", "16")), this);
                field.setLabel(option(f, "label", ""));
                widget = field;
            } else if (f[0].equals("SelectionItem")) {
                SelectionItem choice = new SelectionItem(x, y, kind, option(f, "label", ""), this);
                choice.setHorizontal(option(f, "vertical", null) == null);
                // items=@menu lists the menu the server offered last (0x80290004).
                String[] items = option(f, "items", "").equals("@menu") ? menuItems() : GameUtils.splitOn(option(f, "items", ""), ',');
                choice.checkedFlags = new boolean[items.length];
                choice.markedFlags = new boolean[items.length];
                for (int i = 0; i < items.length; i++) {
                    choice.addItem(items[i]);
                    choice.checkedFlags[i] = true;
                }
                widget = choice;
            } else if (f[0].equals("ScrollBar")) {
                widget = new ScrollBar(x, y, w, h, kind, this);
            } else if (f[0].equals("Divider")) {
                widget = new Divider(x, y, this);
            } else if (f[0].equals("Navigator")) {
                Navigator slot = new Navigator(x, y, w, h, text, this);
                slot.itemId = Integer.parseInt(option(f, "item", "-1"));
                slot.slotId = Integer.parseInt(option(f, "slot", "-1"));
                slot.value = Integer.parseInt(option(f, "value", "-1"));
                slot.count = Integer.parseInt(option(f, "count", "0"));
                slot.currentValue = Integer.parseInt(option(f, "current", "0"));
                slot.max = Integer.parseInt(option(f, "max", "0"));
                slot.amount = Integer.parseInt(option(f, "amount", "0"));
                slot.title = option(f, "title", "");
                slot.subtitle = option(f, "subtitle", "");
                slot.gridX = Integer.parseInt(option(f, "gridX", "0"));
                slot.gridY = option(f, "gridY", "");
                slot.range = Integer.parseInt(option(f, "range", "-1"));
                slot.skill = option(f, "skill", null);
                // A character slot: the character in it, how it may be deleted, whether it may be renamed.
                if (option(f, "character", null) != null) {
                    slot.item = new Item();
                    slot.item.setName(option(f, "character", ""));
                    slot.item.appearance = new CharacterLook((short) 0, (short) 0, (byte) 1, (byte) 1, (byte) 0);
                }
                int slotIndex = widgets.size() - 3;
                if (type == 17 && slotIndex >= 0 && slotIndex < GameContext.slotStates.length) {
                    GameContext.slotStates[slotIndex] = Byte.parseByte(option(f, "deleting", "0"));
                    GameContext.slotNameFlags[slotIndex] = option(f, "rename", null) != null;
                }
                widget = slot;
            } else if (f[0].equals("QuestEntry")) {
                QuestEntry panel = new QuestEntry(x, y, w, h, this);
                panel.setItems(GameUtils.splitOn(option(f, "items", ""), ','));
                widget = panel;
            } else if (f[0].equals("CanvasPainter")) {
                widget = new CanvasPainter(x, y, w, h, this);
            } else if (f[0].equals("ClanInfoForm")) {
                widget = new ClanInfoForm(x, y, w, h, text, this);
            } else if (f[0].equals("MemberList")) {
                MemberList list = new MemberList(x, y, w, h, this);
                list.marks = option(f, "marks", null) != null;
                // rows=id:cell:cell;id:cell:cell
                String[] rows = GameUtils.splitOn(option(f, "rows", ""), ';');
                for (int r = 0; r < rows.length; r++) {
                    String[] cells = GameUtils.splitOn(rows[r], ':');
                    WidgetList row = new WidgetList();
                    row.memberId = Integer.parseInt(cells[0]);
                    for (int c = 1; c < cells.length || list.marks && c < 4; c++) {
                        row.addChild(new UiElement((short) 0, (short) 0, (byte) 0, c < cells.length ? cells[c] : "", this));
                    }
                    list.getItems().addElement(row);
                }
                widget = list;
            } else {
                InfoList list = new InfoList(x, y, w, h, this);
                // entries=text:kind:style:spacing,text:kind:style:spacing
                String[] entries = GameUtils.splitOn(option(f, "entries", ""), ',');
                for (int r = 0; r < entries.length; r++) {
                    String[] e = GameUtils.splitOn(entries[r] + ":0:0:0", ':');
                    MenuItem entry = new MenuItem(e[0], Byte.parseByte(e[1]), Byte.parseByte(e[2]), list.getWidth());
                    entry.spacing = Short.parseShort(e[3]);
                    list.getEntries().addElement(entry);
                }
                widget = list;
            }
            widget.setKind(kind);
            widget.setItemType(Short.parseShort(option(f, "type", "-1")));
            widget.setNavIndex((byte) 0, Byte.parseByte(option(f, "up", "-1")));
            widget.setNavIndex((byte) 1, Byte.parseByte(option(f, "down", "-1")));
            widget.setNavIndex((byte) 2, Byte.parseByte(option(f, "left", "-1")));
            widget.setNavIndex((byte) 3, Byte.parseByte(option(f, "right", "-1")));
            String letter = option(f, "letter", null);
            if (letter != null) {
                // The letter being read: money, goods, mail, account (1 for yes).
                String[] parts = GameUtils.splitOn(letter, ',');
                Balance.pendingMoney = Integer.parseInt(parts[0]);
                Balance.hasItems = parts[1].equals("1");
                Balance.hasMail = parts[2].equals("1");
                Balance.accountActive = parts[3].equals("1");
            }
            String menu = option(f, "menu", null);
            if (menu != null) {
                widget.setMenu(CommandMenu.fromLayout(menu));
            }
            if (option(f, "off", null) != null) {
                widget.setActive(false);
            }
            if (option(f, "focus", null) != null) {
                focus = widget;
            }
            widgets.addElement(widget);
        }
        lines = null;
        String[] saved = type == 11 ? GameUtils.readStrings("setup", 2) : null;
        if (saved != null) {
            // The login screen, the first at the start, is filled with the login and password of
            // the last sign-in, kept in the setup record.
            GameContext.credentials = saved;
            ((InputField2) widgets.elementAt(4)).setText(new StringBuffer(saved[0]));
            ((InputField2) widgets.elementAt(5)).setText(new StringBuffer(saved[1]));
            ((InputField) widgets.elementAt(1)).setSoftKey("Войти", 0);
        }
        if (type == 18) {
            // A new creation screen starts from fresh choices and limits.
            SelectionItem.overflowCounts = new byte[5];
            GameContext.updatePreview(true);
        }
        Widget2.updateButtonPositions();
        if (focus != null) {
            focus.setSelected(true, this);
        } else {
            Widget2.dispatchUpdate();
        }
    }

    private static String[] menuItems() {
        return UploadSession.menuItems == null ? new String[0] : UploadSession.menuItems;
    }

    private static String option(String[] fields, String key, String missing) {
        for (int i = 5; i < fields.length; i++) {
            if (fields[i].equals(key)) {
                return "";
            }
            if (fields[i].startsWith(key + "=")) {
                return fields[i].substring(key.length() + 1);
            }
        }
        return missing;
    }

    /** Paints the widgets in layout order, then the focused widget's open menu. */
    void paint(Graphics g) {
        for (int i = 0; i < widgets.size(); i++) {
            ((Widget2) widgets.elementAt(i)).paint(g);
        }
        Widget2 focus = focusedWidget;
        if (focus != null && focus.menuOpen && focus.getMenu() != null) {
            focus.getMenu().paint(g);
        }
    }

    /** A pointer tap: an open menu takes it first, else the widget under it gets focus and the tap. */
    void tap() {
        Widget2 focus = focusedWidget;
        if (focus != null && focus.menuOpen && focus.getMenu() != null) {
            focus.getMenu().tap();
            return;
        }
        for (int i = widgets.size() - 1; i >= 0; i--) {
            Widget2 w = (Widget2) widgets.elementAt(i);
            if (w.isActive() && GameContext.isPointerInside(w.getX(), w.getY(), w.getWidth(), w.getHeight())) {
                if (!w.isSelected()) {
                    if (focus != null) {
                        focus.setSelected(false, this);
                    }
                    w.setSelected(true, this);
                }
                w.onTap();
                return;
            }
        }
    }

    /** Recomputes the labels of this screen from its focus. */
    public void refresh() {
        if (this == GameContext.screen) {
            Widget2.dispatchUpdate();
        }
    }

    /** Returns every widget of the current screen to its idle state, to be repainted. */
    public static void refreshAll() {
        if (GameContext.screen != null) {
            Vector all = GameContext.screen.widgets;
            for (int i = 0; i < all.size(); i++) {
                ((Widget2) all.elementAt(i)).resetState();
            }
        }
    }

    /** Closes every screen above the first one. */
    public static void closeToFirstScreen() {
        while (GameContext.windowStack.size() > 1) {
            GameContext.goBack();
        }
    }

    /** Clears the trade form: the offered items, both sides' money and the selected row. */
    public static void resetTrade() {
        TradeOffer.clear();
        offeredMoney = 0;
        partnerMoney = 0;
        offeredMoneyReset = true;
        partnerRowSelected = false;
        selectedRow = 0;
    }

    public static byte[] getIndexTypes() {
        return indexTypes;
    }

    public static int[] getCompareIndices() {
        return compareIndices;
    }
}
