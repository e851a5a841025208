/*
 * Draws and drives a selection widget in one of three kinds: kind 0 lays items out in a row or a
 * column with a box beside each, showing which are checked and which one is chosen; kind 1 shows a
 * single item between two arrows; kind 2 is a column of items, each with a mark that can be
 * toggled. computeWidth and computeHeight size the widget from the label, the items and the font
 * metrics. paint and onTap use the same offsets, so drawn items and tap regions line up. onKeys
 * and onTap move selectedIndex through moveNext and movePrevious, and copy it into chosenIndex
 * where a screen needs the choice committed. They can also open a CommandMenu, whose selected
 * command is handled on a later onKeys call while menuOpen is set. On several screens the widget
 * reads sibling widgets by fixed position and writes its choices into shared static game state.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The caller must fill checkedFlags (kind 0) or markedFlags (kind 2) with at least one entry per
 * item before painting or handling keys, because neither array is created or resized here.
 */
public final class SelectionItem extends Widget2 {
    /**
     * A non-empty label is drawn at x,y and pushes the items right by its length in characters
     * times charWidth plus 8 pixels; null and the empty string both count as no label.
     */
    public String label;
    /**
     * Item texts; every access casts the element to String, so any other element type fails when
     * painted or measured.
     */
    public Vector items;
    public boolean[] checkedFlags;
    /**
     * Cursor position, moved by keys and taps; the move methods clamp it to 0..size-1 rather than
     * wrapping.
     */
    private byte selectedIndex;
    /**
     * Committed choice, separate from the cursor: for kind 0 it picks which checked box is drawn
     * as chosen, and it is copied from selectedIndex only on certain screens, commands or taps.
     */
    private byte chosenIndex;
    /**
     * Per-item marks for kind 2, toggled by taps and set or cleared by the menu commands on screen
     * -1610612632.
     */
    public boolean[] markedFlags;
    /**
     * Still true when the constructor first calls computeWidth and computeHeight; setHorizontal
     * does not recompute the size afterwards.
     */
    private boolean horizontal = true;
    /**
     * Scratch counter for the skill-slot check on screen 3145730; both outcomes of that check
     * reset it, so each activation counts from zero.
     */
    private byte emptySlotCount;
    // Shared counters of how often the creation selectors were pushed past their limits
    public static byte[] overflowCounts = new byte[5];
    /**
     * Set by moveNext when a step is clamped at the last item; cleared by a successful moveNext
     * and by every movePrevious.
     */
    public boolean overflowedEnd = false;
    /**
     * Set by movePrevious when a step is clamped at 0; cleared by a successful movePrevious and by
     * every moveNext.
     */
    public boolean overflowedStart = false;

    public final boolean isHorizontal() {
        return horizontal;
    }

    public final void setHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
    }

    public final byte getChosenIndex() {
        return this.chosenIndex;
    }

    /**
     * No range check here, unlike setSelectedIndex; paint only compares chosenIndex with item
     * indices, so an out-of-range value matches no box.
     */
    public final void setChosenIndex(byte chosenIndex) {
        this.chosenIndex = chosenIndex;
    }

    /**
     * The width and height arguments are ignored and the superclass gets a zero size. kind must be
     * assigned before computeWidth, because that method throws IllegalArgumentException for any
     * kind other than 0, 1 or 2, so such a kind fails construction. With no items yet, the width
     * is only the label part.
     */
    private SelectionItem(short x, short y, short unusedWidth, short unusedHeight, byte kind, String label, GameState state) {
        super(x, y, (short)0, (short)0, state);
        this.kind = kind;
        this.label = label;
        this.items = new Vector();
        this.width = this.computeWidth();
        this.height = this.computeHeight();
        this.active = true;
        this.chosenIndex = 0;
        this.selectedIndex = 0;
    }

    public SelectionItem(short x, short y, byte kind, String label, GameState state) {
        this(x, y, (short)0, (short)0, kind, label, state);
    }

    /**
     * Draws the label, then the items in the layout of the kind; when items is empty, only the
     * label is drawn.
     */
    public final void paint(Graphics graphics) {
        if (this.label != null && !this.label.equals("")) {
            if (this.isSelected()) {
                graphics.setColor(GameStrings.ColorIvory);
            } else {
                graphics.setColor(GameStrings.ColorDarkGreenAlt);
            }

            // Kind 2 labels never highlight; this overrides the colour chosen just above.
            if (this.kind == 2) {
                graphics.setColor(GameStrings.ColorDarkGreenAlt);
            }

            // Anchor 20 is Graphics.TOP | Graphics.LEFT from MIDP, so x,y is the top-left corner
            // of the text; every drawString and drawImage here uses it.
            graphics.drawString(this.label, this.x, this.y, 20);
        }

        int itemX = this.x;
        if (this.label != null && !this.label.equals("")) {
            // Items start 8 px after the label. computeWidth and onTap use the same offset.
            itemX += this.label.length() * GameContext.charWidth + 8;
        }

        if (this.kind == 0 && !this.items.isEmpty()) {
            if (this.horizontal) {
                // Centres the 8-pixel box in the row: in horizontal layout height equals
                // fontHeight, so with a 12-pixel font the box starts 2 pixels below y.
                int boxY = this.y + (this.height - 8) / 2;

                for(int index = 0; index < this.items.size(); ++index) {
                    // Box states: chosen and checked gives a framed box with a 4-pixel filled
                    // centre, checked only gives a solid box, and unchecked gives a tan box
                    // crossed by two diagonals. checkedFlags is read for every item, so it needs
                    // at least items.size() entries.
                    if (index == this.chosenIndex && this.checkedFlags[index]) {
                        graphics.setColor(GameStrings.ColorOliveEighth);
                        // Each item's x is itemX plus getItemOffsetX(index), the summed widths of
                        // the items before it.
                        graphics.drawRect(itemX + getItemOffsetX(index), boxY, 7, 7);
                        graphics.setColor(GameStrings.ColorRoseSecond);
                        graphics.drawRect(itemX + getItemOffsetX(index) + 1, boxY + 1, 5, 5);
                        graphics.setColor(GameStrings.ColorOliveEighth);
                        graphics.fillRect(itemX + getItemOffsetX(index) + 2, boxY + 2, 4, 4);
                    } else if (this.checkedFlags[index]) {
                        graphics.setColor(GameStrings.ColorRoseSecond);
                        graphics.drawRect(itemX + getItemOffsetX(index), boxY, 7, 7);
                        graphics.setColor(GameStrings.ColorRoseSecond);
                        graphics.fillRect(itemX + getItemOffsetX(index) + 1, boxY + 1, 6, 6);
                    } else {
                        graphics.setColor(GameStrings.ColorOliveEighth);
                        graphics.drawRect(itemX + getItemOffsetX(index), boxY, 7, 7);
                        graphics.setColor(GameStrings.ColorTanSecond);
                        graphics.fillRect(itemX + getItemOffsetX(index) + 1, boxY + 1, 6, 6);
                        graphics.setColor(GameStrings.ColorOliveEighth);
                        graphics.drawLine(itemX + getItemOffsetX(index), boxY, itemX + getItemOffsetX(index) + 8 - 1, boxY + 8 - 1);
                        graphics.drawLine(itemX + getItemOffsetX(index) + 8 - 1, boxY, itemX + getItemOffsetX(index), boxY + 8 - 1);
                    }

                    // In the horizontal layout the cursor highlight appears only while the widget
                    // itself is selected; the vertical and kind 2 loops draw it regardless.
                    if (index == this.selectedIndex && this.isSelected()) {
                        graphics.setColor(GameStrings.ColorGoldenrod);
                        // The text starts 12 pixels past the box (8 for the box plus a 4-pixel
                        // gap); the highlight begins one pixel left of it and is two pixels wider
                        // and taller than the text.
                        graphics.fillRect(itemX + 8 + 4 + getItemOffsetX(index) - 1, this.y - 1, ((String)this.items.elementAt(index)).length() * GameContext.charWidth + 2, GameContext.fontHeight + 2);
                        graphics.setColor(GameStrings.ColorRoseSecond);
                    } else {
                        graphics.setColor(GameStrings.ColorDarkGreenAlt);
                    }

                    graphics.drawString((String)this.items.elementAt(index), itemX + 8 + 4 + getItemOffsetX(index), this.y, 20);
                }

                // Returns so the vertical loop below is not also drawn.
                return;
            }

            // Centres the box on the first text row; getItemOffsetY then shifts each later box
            // down by one row.
            int boxY = this.y + (GameContext.fontHeight - 8) / 2;

            for(int index = 0; index < this.items.size(); ++index) {
                if (index == this.chosenIndex && this.checkedFlags[index]) {
                    graphics.setColor(GameStrings.ColorOliveEighth);
                    graphics.drawRect(itemX, boxY + getItemOffsetY(index), 7, 7);
                    graphics.setColor(GameStrings.ColorRoseSecond);
                    graphics.drawRect(itemX + 1, boxY + getItemOffsetY(index) + 1, 5, 5);
                    graphics.setColor(GameStrings.ColorOliveEighth);
                    graphics.fillRect(itemX + 2, boxY + getItemOffsetY(index) + 2, 4, 4);
                } else if (this.checkedFlags[index]) {
                    graphics.setColor(GameStrings.ColorOliveEighth);
                    graphics.drawRect(itemX, boxY + getItemOffsetY(index), 7, 7);
                    graphics.setColor(GameStrings.ColorRoseSecond);
                    graphics.fillRect(itemX + 1, boxY + getItemOffsetY(index) + 1, 6, 6);
                } else {
                    graphics.setColor(GameStrings.ColorOliveEighth);
                    graphics.drawRect(itemX, boxY + getItemOffsetY(index), 7, 7);
                    graphics.setColor(GameStrings.ColorTanSecond);
                    graphics.fillRect(itemX + 1, boxY + getItemOffsetY(index) + 1, 6, 6);
                    graphics.setColor(GameStrings.ColorOliveEighth);
                    graphics.drawLine(itemX, boxY + getItemOffsetY(index), itemX + 8 - 1, boxY + getItemOffsetY(index) + 8 - 1);
                    graphics.drawLine(itemX + 8 - 1, boxY + getItemOffsetY(index), itemX, boxY + getItemOffsetY(index) + 8 - 1);
                }

                if (index == this.selectedIndex) {
                    graphics.setColor(GameStrings.ColorGoldenrod);
                    // getRowOffset places the text with the same step that getItemOffsetY gives
                    // the boxes, so each box stays level with its text.
                    graphics.fillRect(itemX + 8 + 4 - 1, this.y + getRowOffset(index) - 1, ((String)this.items.elementAt(index)).length() * GameContext.charWidth + 2, GameContext.fontHeight + 2);
                    graphics.setColor(GameStrings.ColorRoseSecond);
                } else {
                    graphics.setColor(GameStrings.ColorDarkGreenAlt);
                }

                graphics.drawString((String)this.items.elementAt(index), itemX + 8 + 4, this.y + getRowOffset(index), 20);
            }

        } else if (this.kind == 1 && !this.items.isEmpty()) {
            // When selected, the width is recomputed because it depends on the current item's
            // length, and a background is filled under the label and arrows. The label is drawn
            // again because this fill covers the one drawn above.
            if (this.isSelected()) {
                this.width = this.computeWidth();
                graphics.setColor(GameStrings.ColorDarkGreenAlt);
                graphics.fillRect(this.x - 2, this.y - 1, this.width + 3, GameContext.fontHeight + 1);
            }

            if (this.label != null && !this.label.equals("")) {
                if (this.isSelected()) {
                    graphics.setColor(GameStrings.ColorIvory);
                } else {
                    graphics.setColor(GameStrings.ColorDarkGreenAlt);
                }

                graphics.drawString(this.label, this.x, this.y, 20);
            }

            // First arrow at itemX, item text 4 pixels after it, and the second arrow, drawn with
            // transform 2, 8 pixels plus the measured text width past the first; onTap hit-tests
            // these same two positions.
            graphics.drawImage(GameContext.arrowImage, itemX, this.y, 20);
            if (this.isSelected()) {
                graphics.setColor(GameStrings.ColorIvory);
            } else {
                graphics.setColor(GameStrings.ColorDarkGreenAlt);
            }

            graphics.drawString((String)this.items.elementAt(this.selectedIndex), itemX + GameContext.arrowImage.getWidth() + 4, this.y, 20);
            GameUtils.drawImageTransformed(graphics, GameContext.arrowImage, itemX + GameContext.arrowImage.getWidth() + 8 + GameUtils.measureText((String)this.items.elementAt(this.selectedIndex)), this.y, 2);
        } else if (this.kind == 2 && !this.items.isEmpty()) {
            int boxY = this.y + (GameContext.fontHeight - 8) / 2;

            for(int index = 0; index < this.items.size(); ++index) {
                // Marked items get a framed box with a filled centre and unmarked items a solid
                // box; kind 2 ignores checkedFlags and chosenIndex.
                if (this.markedFlags[index]) {
                    graphics.setColor(GameStrings.ColorOliveEighth);
                    graphics.drawRect(itemX, boxY + getItemOffsetY(index), 7, 7);
                    graphics.setColor(GameStrings.ColorRoseSecond);
                    graphics.drawRect(itemX + 1, boxY + getItemOffsetY(index) + 1, 5, 5);
                    graphics.setColor(GameStrings.ColorOliveEighth);
                    graphics.fillRect(itemX + 2, boxY + getItemOffsetY(index) + 2, 4, 4);
                } else {
                    graphics.setColor(GameStrings.ColorOliveEighth);
                    graphics.drawRect(itemX, boxY + getItemOffsetY(index), 7, 7);
                    graphics.setColor(GameStrings.ColorRoseSecond);
                    graphics.fillRect(itemX + 1, boxY + getItemOffsetY(index) + 1, 6, 6);
                }

                if (index == this.selectedIndex) {
                    graphics.setColor(GameStrings.ColorGoldenrod);
                    graphics.fillRect(itemX + 8 + 4 - 1, this.y + getRowOffset(index) - 1, ((String)this.items.elementAt(index)).length() * GameContext.charWidth + 2, GameContext.fontHeight + 2);
                    graphics.setColor(GameStrings.ColorRoseSecond);
                } else {
                    graphics.setColor(GameStrings.ColorDarkGreenAlt);
                }

                graphics.drawString((String)this.items.elementAt(index), itemX + 8 + 4, this.y + getRowOffset(index), 20);
            }
        }

    }

    /**
     * A vertical list is n rows of fontHeight with 2-pixel gaps between them: with a 12-pixel font
     * and three items that is 14 * 3 - 2 = 40. Kind 1 takes the arrow image height.
     */
    public final short computeHeight() {
        switch(this.kind) {
            case 0:
            case 2:
                if (this.horizontal) {
                    return (short)GameContext.fontHeight;
                }

                return (short)((GameContext.fontHeight + 2) * this.items.size() - 2);
            case 1:
                return (short)GameContext.arrowImage.getHeight();
            default:
                throw new IllegalArgumentException("Несоответсвующий вид");
        }
    }

    public final byte getSelectedIndex() {
        return this.selectedIndex;
    }

    /**
     * Unlike the move methods, which clamp, an index outside 0..size-1 throws
     * IllegalArgumentException; on an empty list every index throws.
     */
    public final void setSelectedIndex(byte selectedIndex) {
        if (selectedIndex >= 0 && selectedIndex < this.items.size()) {
            this.selectedIndex = selectedIndex;
        } else {
            throw new IllegalArgumentException("Не соответсвующие параметры");
        }
    }

    /**
     * Returns a new array holding the items in order, so changing the array leaves the vector as
     * it was.
     */
    public final String[] getItems() {
        String[] result = new String[this.items.size()];

        for(int i = 0; i < result.length; ++i) {
            result[i] = (String)this.items.elementAt(i);
        }

        return result;
    }

    /**
     * Null is ignored. The size is recomputed for the new list, but checkedFlags and markedFlags
     * keep their length, so the caller must supply arrays long enough for the new count.
     */
    public final void addItem(String item) {
        if (item != null) {
            this.items.addElement(item);
            this.width = this.computeWidth();
            this.height = this.computeHeight();
        }
    }

    /**
     * For each item before index, adds 12 pixels of box and gap, the text width and a 7-pixel
     * spacing. With charWidth 6 and items "Yes" and "No", index 1 gives 12 + 18 + 7 = 37 and index
     * 2 gives 68. Because the trailing spacing is included, getItemOffsetX(size) is 7 pixels more
     * than the item part of computeWidth.
     */
    private short getItemOffsetX(int index) {
        short offset = 0;

        for(int i = 0; i < index; ++i) {
            offset += 12 + ((String)this.items.elementAt(i)).length() * GameContext.charWidth + 7;
        }

        return offset;
    }

    /**
     * Each step is 10 + (fontHeight - 8), that is fontHeight + 2, the same as getRowOffset, so
     * index n gives n * (fontHeight + 2); zero or a negative index gives 0.
     */
    private static short getItemOffsetY(int index) {
        short offset = 0;

        for(int i = 0; i < index; ++i) {
            offset += 10 + (GameContext.fontHeight - 8);
        }

        return offset;
    }

    /**
     * Returns index * (fontHeight + 2); with a 12-pixel font, row 2 starts 28 pixels below y.
     */
    private static short getRowOffset(int index) {
        short offset = 0;
        int i = 0;

        while(true) {
            if (i >= index) {
                return offset;
            }

            offset += GameContext.fontHeight + 2;
            ++i;
        }
    }

    public final void setChecked(int index, boolean checked) {
        // Throws for an index outside checkedFlags.
        if (index >= 0 && index <= this.checkedFlags.length - 1) {
            // Only checkedFlags changes; it is the array paint reads for kind 0.
            this.checkedFlags[index] = checked;
        } else {
            throw new IndexOutOfBoundsException("Перейти границу");
        }
    }

    /**
     * Adds the label part as in paint, then the items. In horizontal layout each item adds 12 plus
     * its text width, with 7 between items but not after the last: with charWidth 6, label "Opt"
     * and items "Yes" and "No", that is 26 + 30 + 7 + 24 = 87.
     */
    public final short computeWidth() {
        short result = 0;
        int charWidth = GameContext.charWidth;
        if (this.label != null && !this.label.equals("")) {
            result += charWidth * this.label.length() + 8;
        }

        switch(this.kind) {
            case 0:
            case 2:
                if (this.horizontal) {
                    int size = this.items.size();

                    for(int i = 0; i < size; ++i) {
                        result += 12 + charWidth * ((String)this.items.elementAt(i)).length();
                        if (i != size - 1) {
                            result += 7;
                        }
                    }
                } else {
                    // Vertical layout is as wide as its longest item
                    int longest = 0;

                    // Keeps the first of several equally long items. The branch reads element 0,
                    // so a column layout needs at least one item before its width is computed.
                    for(int i = 1; i < this.items.size(); ++i) {
                        if (((String)this.items.elementAt(i)).length() > ((String)this.items.elementAt(longest)).length()) {
                            longest = i;
                        }
                    }

                    result += 12 + charWidth * ((String)this.items.elementAt(longest)).length();
                }
                break;
            case 1:
                if (!this.items.isEmpty()) {
                    // The shift binds after the addition, so this is (arrow width + 4) * 2 plus
                    // the current item's text: a 6-pixel arrow and a 5-character item at charWidth
                    // 6 give 20 + 30 = 50. Because the current item is used, the width changes as
                    // the selection moves.
                    result += (GameContext.arrowImage.getWidth() + 4 << 1) + charWidth * ((String)this.items.elementAt(this.selectedIndex)).length();
                }
                break;
            default:
                throw new IllegalArgumentException("Несоответсвующий вид");
        }

        return result;
    }

    /**
     * Handles one frame of key input in three branches. While menuOpen is set, keys drive the open
     * CommandMenu. Otherwise, when neither 131072 nor 65536 is pressed, 16384 and 32768 step
     * through items and 4096 and 8192 step a vertical list. When one of those two keys is pressed
     * and there are items, the action depends on kind and GameContext.screen.id.
     */
    public final void onKeys() {
        // menuOpen means this widget has opened a command menu and owns its key input until the menu
        // closes.
        if (this.menuOpen) {
            // 131072 or 65536 runs the menu's selected command, taken by position from the ids
            // given to setItems, and then closes the menu.
            if (GameContext.isKeyPressed(131072) || GameContext.isKeyPressed(65536)) {
                if (this.kind == 0 && !this.items.isEmpty()) {
                    // Command 0 is the only command of the menu opened on screen 720910; it
                    // commits the cursor as the chosen item.
                    switch((Integer)this.getMenu().getCommands().elementAt(this.getMenu().getSelectedIndex())) {
                        case 0:
                            this.chosenIndex = this.selectedIndex;
                            break;
                        default:
                            break;
                    }
                    this.menuOpen = false;
                } else if (this.kind == 2) {
                    // Kind 2 commands act only on screen -1610612632, the one screen where this
                    // kind opens a menu.
                    switch(GameContext.screen.id) {
                        case -1610612632:
                            switch((Integer)this.getMenu().getCommands().elementAt(this.getMenu().getSelectedIndex())) {
                                // Marks the item under the cursor; the next case unmarks it, and
                                // the two after it mark or unmark the first
                                // UploadSession.menuLength entries.
                                case -1610612631:
                                    if (!this.markedFlags[this.selectedIndex]) {
                                        this.markedFlags[this.selectedIndex] = true;
                                    }
                                    break;
                                case -1610612624:
                                    if (this.markedFlags[this.selectedIndex]) {
                                        this.markedFlags[this.selectedIndex] = false;
                                    }
                                    break;
                                case -1610612623:
                                    // markedFlags must hold at least UploadSession.menuLength
                                    // entries.
                                    for(byte i = 0; i < UploadSession.menuLength; ++i) {
                                        this.markedFlags[i] = true;
                                    }
                                    break;
                                case -1610612621:
                                    for(byte i = 0; i < UploadSession.menuLength; ++i) {
                                        this.markedFlags[i] = false;
                                    }
                                    break;
                                case 2686980:
                                    // The marks are copied into UploadSession.menuEnabled before the
                                    // next screen opens, so that screen sees the final choice.
                                    for(byte i = 0; i < UploadSession.menuLength; ++i) {
                                        UploadSession.menuEnabled[i] = this.markedFlags[i];
                                    }
                                    GameContext.dispatcher.handleCommand(2686980);
                                    Dialog.show((byte)0, "Подождите", "", "", -2, -2);
                                    break;
                                default:
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                } else if (this.kind == 1) {
                    // Kind 1 commands act only on screen 1900547 while Auction.mode is 1, the same
                    // condition under which that menu is opened below.
                    switch(GameContext.screen.id) {
                        case 1900547:
                            if (Auction.mode == 1) {
                                switch((Integer)this.getMenu().getCommands().elementAt(this.getMenu().getSelectedIndex())) {
                                    case -1610612714:
                                        Auction.setAction((byte)1);
                                        break;
                                    case -1610612713:
                                        Auction.reset();
                                        break;
                                    default:
                                        break;
                                }
                                this.menuOpen = false;
                            }
                            break;
                        default:
                            break;
                    }
                }
                // Reached for every kind, so an activation key closes the menu even when no
                // command case matched.
                this.menuOpen = false;
                return;
            }

            // While the menu is open, 16384 and 32768 are taken up without effect, so the items
            // cannot change under the menu; 4096 and 8192 move the menu selection, and 262144
            // closes it without running a command.
            if (!GameContext.isKeyRepeated(16384) && !GameContext.isKeyRepeated(32768)) {
                if (GameContext.isKeyRepeated(4096)) {
                    this.getMenu().selectPrevious();
                    return;
                }

                if (GameContext.isKeyRepeated(8192)) {
                    this.getMenu().selectNext();
                    return;
                }

                if (GameContext.isKeyPressed(262144)) {
                    this.menuOpen = false;
                    return;
                }
            }
        } else if (!GameContext.isKeyPressed(131072) && !GameContext.isKeyPressed(65536)) {
            // Previous-item path. Kind 1 reacts only while the widget is selected; horizontal
            // kinds 0 and 2 react without that check.
            if (GameContext.isKeyRepeated(16384)) {
                if (this.kind == 1 && !this.items.isEmpty()) {
                    if (this.isSelected()) {
                        // Screen type 18 holds four linked spinners at widget positions 5 to 8:
                        // base, type, style and variant. Only the selected one moves. Base index 0
                        // lets the type go down to 0, base index 1 keeps it at 2 or above, and the
                        // type in turn limits the reachable variants. Every stored choice except
                        // style is the index plus one.
                        if (GameContext.getScreenType() == 18) {
                            SelectionItem baseItem = (SelectionItem)GameContext.screen.getWidgets().elementAt(5);
                            SelectionItem typeItem = (SelectionItem)GameContext.screen.getWidgets().elementAt(6);
                            SelectionItem styleItem = (SelectionItem)GameContext.screen.getWidgets().elementAt(7);
                            SelectionItem variantItem = (SelectionItem)GameContext.screen.getWidgets().elementAt(8);
                            if (baseItem.isSelected()) {
                                --baseItem.selectedIndex;
                                // overflowCounts[0] and [1] count presses on the base clamped at
                                // the start and at the end; a left press clears [1] and a right
                                // press clears [0].
                                overflowCounts[1] = 0;
                                if (baseItem.selectedIndex < 0) {
                                    baseItem.selectedIndex = 0;
                                    ++overflowCounts[0];
                                }

                                GameContext.baseChoice = (byte)(baseItem.selectedIndex + 1);
                                // Reaching base 0 by a real step resets type and variant to 0. A
                                // press clamped at 0 makes overflowCounts[0] non-zero and keeps
                                // them. Example: after a right press, a left step from 1 to 0
                                // resets them, but a further left press at 0 does not.
                                if (baseItem.selectedIndex == 0 && overflowCounts[0] == 0) {
                                    typeItem.selectedIndex = 0;
                                    variantItem.selectedIndex = 0;
                                    GameContext.typeChoice = (byte)(typeItem.selectedIndex + 1);
                                    GameContext.variantChoice = (byte)(variantItem.selectedIndex + 1);
                                }
                            } else if (typeItem.isSelected()) {
                                --typeItem.selectedIndex;
                                // A left press clears the two right-side type counters;
                                // overflowCounts[2] counts left presses clamped at the lowest type
                                // the base allows.
                                overflowCounts[3] = 0;
                                overflowCounts[4] = 0;
                                if (baseItem.selectedIndex == 0) {
                                    if (typeItem.selectedIndex < 0) {
                                        typeItem.selectedIndex = 0;
                                        ++overflowCounts[2];
                                    }
                                } else if (baseItem.selectedIndex == 1 && typeItem.selectedIndex < 2) {
                                    typeItem.selectedIndex = 2;
                                    ++overflowCounts[2];
                                }

                                GameContext.typeChoice = (byte)(typeItem.selectedIndex + 1);
                                // After a type change the variant goes to the first one allowed
                                // for that type: 0 for types 0, 2 and 3, and 1 for type 1. A
                                // clamped press at type 0 or 2 keeps the variant, because
                                // overflowCounts[2] is then non-zero.
                                if ((typeItem.selectedIndex == 0 || typeItem.selectedIndex == 2 || typeItem.selectedIndex == 3) && overflowCounts[2] == 0) {
                                    variantItem.selectedIndex = 0;
                                } else if (typeItem.selectedIndex == 1) {
                                    variantItem.selectedIndex = 1;
                                }

                                GameContext.variantChoice = (byte)(variantItem.selectedIndex + 1);
                            } else if (styleItem.isSelected()) {
                                --styleItem.selectedIndex;
                                if (styleItem.selectedIndex < 0) {
                                    styleItem.selectedIndex = 0;
                                }

                                // styleChoice keeps the plain index, unlike the other three
                                // choices, which are stored plus one.
                                GameContext.styleChoice = styleItem.selectedIndex;
                            } else if (variantItem.isSelected()) {
                                // Lower limits depend on the type. Types 0 and 2 stop at 0, and
                                // type 0 also turns 4 into 3, so a left step from 5 lands on 3.
                                // Type 1 stops at 1. Type 3 stops at 0 and turns 4 into 3 and 2
                                // into 1, so indices 2 and 4 are skipped.
                                --variantItem.selectedIndex;
                                if (typeItem.selectedIndex != 0 && typeItem.selectedIndex != 2) {
                                    if (typeItem.selectedIndex == 1) {
                                        if (variantItem.selectedIndex < 1) {
                                            variantItem.selectedIndex = 1;
                                        }
                                    } else if (typeItem.selectedIndex == 3) {
                                        if (variantItem.selectedIndex < 0) {
                                            variantItem.selectedIndex = 0;
                                        } else if (variantItem.selectedIndex == 4) {
                                            variantItem.selectedIndex = 3;
                                        } else if (variantItem.selectedIndex == 2) {
                                            variantItem.selectedIndex = 1;
                                        }
                                    }
                                } else if (variantItem.selectedIndex < 0) {
                                    variantItem.selectedIndex = 0;
                                } else if (typeItem.selectedIndex == 0 && variantItem.selectedIndex == 4) {
                                    variantItem.selectedIndex = 3;
                                }

                                GameContext.variantChoice = (byte)(variantItem.selectedIndex + 1);
                            }

                            // Recomputes only this widget's width, since its current item may have
                            // changed length. The look of characters[0] is then rebuilt from the
                            // type, variant and style choices and the preview is refreshed; the
                            // base choice is not passed to CharacterLook.
                            this.width = this.computeWidth();
                            GameContext.characters[0].appearance = new CharacterLook((short)0, (short)0, GameContext.typeChoice, GameContext.variantChoice, GameContext.styleChoice);
                            GameContext.updatePreview(false);
                            return;
                        }

                        // On other screens the step result decides what follows. On -1610612734, a
                        // successful step refreshes the layout and passes the 1-based index to
                        // Dispatcher.setOption; a clamped step does nothing more.
                        switch(GameContext.screen.id) {
                            case -1610612734:
                                if (this.movePrevious()) {
                                    ScreenLayout.refresh();
                                    Dispatcher.setOption((byte)(this.selectedIndex + 1));
                                    return;
                                }
                                break;
                            case -1610612728:
                                this.moveCursor(true);
                                return;
                            // At level 20 and above, widget 3 of this screen ignores the key while
                            // it is selected; the break leads to the return below without moving.
                            case -1610612727: {
                                SelectionItem firstItem = (SelectionItem)GameContext.screen.getWidgets().elementAt(3);
                                if (CharacterProfile.getInstance().getLevel() >= 20 && firstItem.isSelected()) {
                                    break;
                                }
                                this.movePrevious();
                                return;
                            }
                            // Only a successful step updates Auction.selection, so a press clamped
                            // at an end leaves it unchanged.
                            case 1900547:
                                if (this.movePrevious()) {
                                    Auction.selection = this.selectedIndex;
                                    return;
                                }
                                break;
                            default:
                                this.movePrevious();
                                break;
                        }
                        return;
                    }
                } else if ((this.kind == 0 || this.kind == 2) && !this.items.isEmpty() && this.horizontal) {
                    this.movePrevious();
                    if (GameContext.screen.id == 3145731) {
                        this.chosenIndex = this.selectedIndex;
                        return;
                    }
                }
            } else if (GameContext.isKeyRepeated(32768)) {
                if (this.kind == 1 && !this.items.isEmpty()) {
                    if (this.isSelected()) {
                        if (GameContext.getScreenType() == 18) {
                            SelectionItem baseItem = (SelectionItem)GameContext.screen.getWidgets().elementAt(5);
                            SelectionItem typeItem = (SelectionItem)GameContext.screen.getWidgets().elementAt(6);
                            SelectionItem styleItem = (SelectionItem)GameContext.screen.getWidgets().elementAt(7);
                            SelectionItem variantItem = (SelectionItem)GameContext.screen.getWidgets().elementAt(8);
                            if (baseItem.isSelected()) {
                                ++baseItem.selectedIndex;
                                // overflowCounts[1] counts right presses clamped at the last base.
                                overflowCounts[0] = 0;
                                if (baseItem.selectedIndex > baseItem.items.size() - 1) {
                                    baseItem.selectedIndex = (byte)(baseItem.items.size() - 1);
                                    ++overflowCounts[1];
                                }

                                GameContext.baseChoice = (byte)(baseItem.selectedIndex + 1);
                                // A real step onto base 1 sets type 2 and variant 0, the lowest
                                // type that base allows; a press clamped at the end leaves them.
                                if (baseItem.selectedIndex == 1 && overflowCounts[1] == 0) {
                                    typeItem.selectedIndex = 2;
                                    variantItem.selectedIndex = 0;
                                    GameContext.typeChoice = (byte)(typeItem.selectedIndex + 1);
                                    GameContext.variantChoice = (byte)(variantItem.selectedIndex + 1);
                                }
                            } else if (typeItem.isSelected()) {
                                ++typeItem.selectedIndex;
                                overflowCounts[2] = 0;
                                if (baseItem.selectedIndex == 0) {
                                    // With base 0 the type cannot pass size - 3, and with base 1
                                    // it runs from 2 to size - 1: with five types, base 0 reaches
                                    // 0 to 2 and base 1 reaches 2 to 4. overflowCounts[3] and [4]
                                    // count the clamps for base 0 and base 1.
                                    if (typeItem.selectedIndex > typeItem.items.size() - 3) {
                                        typeItem.selectedIndex = (byte)(typeItem.items.size() - 3);
                                        ++overflowCounts[3];
                                    }
                                } else if (baseItem.selectedIndex == 1 && typeItem.selectedIndex > typeItem.items.size() - 1) {
                                    typeItem.selectedIndex = (byte)(typeItem.items.size() - 1);
                                    ++overflowCounts[4];
                                }

                                GameContext.typeChoice = (byte)(typeItem.selectedIndex + 1);
                                // The variant resets as on the left path, but the end counters
                                // guard it: overflowCounts[4] guards the reset for types 0, 2 and
                                // 3, and overflowCounts[3] guards the reset for type 1.
                                if ((typeItem.selectedIndex == 0 || typeItem.selectedIndex == 2 || typeItem.selectedIndex == 3) && overflowCounts[4] == 0) {
                                    variantItem.selectedIndex = 0;
                                } else if (typeItem.selectedIndex == 1 && overflowCounts[3] == 0) {
                                    variantItem.selectedIndex = 1;
                                }

                                GameContext.variantChoice = (byte)(variantItem.selectedIndex + 1);
                            } else if (styleItem.isSelected()) {
                                ++styleItem.selectedIndex;
                                if (styleItem.selectedIndex > styleItem.items.size() - 1) {
                                    styleItem.selectedIndex = (byte)(styleItem.items.size() - 1);
                                }

                                GameContext.styleChoice = styleItem.selectedIndex;
                            } else if (variantItem.isSelected()) {
                                // Upper limits by type, for example with six variants: type 0
                                // steps from 3 straight to 5, skipping 4 as on the left path; type
                                // 2 stops at 4; type 1 stops at 4; type 3 steps 1 to 3 and 3 to 5.
                                ++variantItem.selectedIndex;
                                if (typeItem.selectedIndex == 0) {
                                    if (variantItem.selectedIndex > variantItem.items.size() - 3) {
                                        variantItem.selectedIndex = (byte)(variantItem.items.size() - 1);
                                    }
                                } else if (typeItem.selectedIndex == 2) {
                                    if (variantItem.selectedIndex > variantItem.items.size() - 3) {
                                        variantItem.selectedIndex = (byte)(variantItem.items.size() - 2);
                                    }
                                } else if (typeItem.selectedIndex == 1) {
                                    if (variantItem.selectedIndex > variantItem.items.size() - 2) {
                                        variantItem.selectedIndex = (byte)(variantItem.items.size() - 2);
                                    }
                                } else if (typeItem.selectedIndex == 3) {
                                    if (variantItem.selectedIndex > 3) {
                                        variantItem.selectedIndex = (byte)(variantItem.items.size() - 1);
                                    } else if (variantItem.selectedIndex > 1) {
                                        variantItem.selectedIndex = 3;
                                    } else if (variantItem.selectedIndex > variantItem.items.size() - 1) {
                                        variantItem.selectedIndex = (byte)(variantItem.items.size() - 1);
                                    }
                                }

                                GameContext.variantChoice = (byte)(variantItem.selectedIndex + 1);
                            }

                            this.width = this.computeWidth();
                            GameContext.characters[0].appearance = new CharacterLook((short)0, (short)0, GameContext.typeChoice, GameContext.variantChoice, GameContext.styleChoice);
                            GameContext.updatePreview(false);
                            return;
                        }

                        // Mirrors the left path with moveNext: the same success checks, the same
                        // level lock on widget 3 of -1610612727, and moveCursor with backwards
                        // false on -1610612728.
                        switch(GameContext.screen.id) {
                            case -1610612734:
                                if (this.moveNext()) {
                                    ScreenLayout.refresh();
                                    Dispatcher.setOption((byte)(this.selectedIndex + 1));
                                    return;
                                }
                                break;
                            case -1610612728:
                                this.moveCursor(false);
                                return;
                            case -1610612727: {
                                SelectionItem firstItem = (SelectionItem)GameContext.screen.getWidgets().elementAt(3);
                                if (CharacterProfile.getInstance().getLevel() >= 20 && firstItem.isSelected()) {
                                    break;
                                }
                                this.moveNext();
                                return;
                            }
                            case 1900547:
                                if (this.moveNext()) {
                                    Auction.selection = this.selectedIndex;
                                    return;
                                }
                                break;
                            default:
                                this.moveNext();
                                break;
                        }
                        return;
                    }
                } else if ((this.kind == 0 || this.kind == 2) && !this.items.isEmpty() && this.horizontal) {
                    this.moveNext();
                    if (GameContext.screen.id == 3145731) {
                        this.chosenIndex = this.selectedIndex;
                        return;
                    }
                }
            } else if (GameContext.isKeyRepeated(4096)) {
                // Vertical lists use 4096 and 8192 instead. On screen 1703972 the chosen index
                // follows the cursor, so the difficulty mapping applied on activation uses the
                // highlighted row.
                if ((this.kind == 0 || this.kind == 2) && !this.items.isEmpty() && !this.horizontal) {
                    this.movePrevious();
                    if (GameContext.screen.id == 1703972) {
                        this.chosenIndex = this.selectedIndex;
                        return;
                    }
                }
            } else if (GameContext.isKeyRepeated(8192) && (this.kind == 0 || this.kind == 2) && !this.items.isEmpty() && !this.horizontal) {
                this.moveNext();
                if (GameContext.screen.id == 1703972) {
                    this.chosenIndex = this.selectedIndex;
                }
            }
        } else if (!this.items.isEmpty()) {
            CommandMenu menu;
            if (this.kind == 0) {
                switch(GameContext.screen.id) {
                    // Opens a one-command menu; while it is open, the command-0 case above commits
                    // the cursor.
                    case 720910:
                        menu = new CommandMenu((byte)0);
                        menu.setItems(new String[]{"Выбор"}, new int[]{0}, new int[]{3});
                        this.setMenu(menu);
                        menu.show();
                        this.menuOpen = true;
                        break;
                    case 720920:
                        // Commits the cursor, publishes it through SelectionResult.value and
                        // dispatches command 720921.
                        this.chosenIndex = this.selectedIndex;
                        SelectionResult.value = this.chosenIndex;
                        GameContext.dispatcher.handleCommand(720921);
                        break;
                    case 1703972:
                        // Maps chosen rows 0 to 4 to difficulties 4, 3, 2, 1 and 5; any other
                        // chosen index leaves Balance.difficulty unchanged. Command 1703970 is
                        // dispatched in every case.
                        if (this.chosenIndex == 0) {
                            Balance.difficulty = 4;
                        } else if (this.chosenIndex == 1) {
                            Balance.difficulty = 3;
                        } else if (this.chosenIndex == 2) {
                            Balance.difficulty = 2;
                        } else if (this.chosenIndex == 3) {
                            Balance.difficulty = 1;
                        } else if (this.chosenIndex == 4) {
                            Balance.difficulty = 5;
                        }

                        GameContext.dispatcher.handleCommand(1703970);
                        break;
                    case 3145730:
                        // The slot widgets start at index 3 of the screen, one for each entry of
                        // SkillScreens.skillSlots.
                        for(int i = 0; i < SkillScreens.skillSlots.length; ++i) {
                            Navigator slot = (Navigator)GameContext.screen.getWidgets().elementAt(i + 3);
                            if (slot.getSkill() == null) {
                                ++this.emptySlotCount;
                            }
                        }

                        // The set is confirmed only when the empty count is not exactly 8. With 8
                        // a dialog is shown and the method returns before chosenIndex is updated
                        // below.
                        if (this.emptySlotCount == 8) {
                            Dialog.show((byte)0, "Навыики перед установкой", "ОК", "", -1, -2);
                            this.emptySlotCount = 0;
                            return;
                        }

                        // confirmedSet takes the cursor position, not chosenIndex.
                        SkillScreens.confirmedSet = this.selectedIndex;
                        this.emptySlotCount = 0;
                        break;
                    case 3145731:
                        int[] indices = new int[]{6, 10, 12};
                        SelectionItem[] selectors = new SelectionItem[indices.length];
                        // SkillScreens.selectedOptions[0..2] receive the chosen indices of widgets 6,
                        // 10 and 12, in that order.
                        for (int i = 0; i < indices.length; i++) {
                            selectors[i] = (SelectionItem) GameContext.screen.getWidgets().elementAt(indices[i]);
                            SkillScreens.selectedOptions[i] = selectors[i].chosenIndex;
                        }
                        // Dispatched only after all three options are stored; GameState.refreshAll
                        // then runs.
                        GameContext.dispatcher.handleCommand(3145740);
                        GameState.refreshAll();
                        break;
                    default:
                        break;
                }

                // For a horizontal kind 0 list, every case except the empty-slot return ends with
                // the cursor committed as the chosen index; a vertical list keeps chosenIndex
                // here.
                if (this.horizontal) {
                    this.chosenIndex = this.selectedIndex;
                    return;
                }
            } else {
                // Kind 2 opens its five-command menu only on screen -1610612632; elsewhere
                // activation does nothing.
                if (this.kind == 2) {
                    switch(GameContext.screen.id) {
                        case -1610612632:
                            menu = new CommandMenu((byte)0);
                            // The five labels and the five command ids are paired by position. The
                            // ids are the cases handled in the menuOpen branch.
                            menu.setItems(new String[]{"Выбор", "Отмена", "Выбрать всё", "Отменить", "Продолжить"}, new int[]{-1610612631, -1610612624, -1610612623, -1610612621, 2686980}, new int[]{3, 3, 3, 3, 3});
                            this.setMenu(menu);
                            this.getMenu().show();
                            this.menuOpen = true;
                            break;
                        default:
                            break;
                    }
                    return;
                }

                // Kind 1 opens its two-command menu only on screen 1900547 while Auction.mode is
                // 1.
                if (this.kind == 1) {
                    switch(GameContext.screen.id) {
                        case 1900547:
                            if (Auction.mode == 1) {
                                menu = new CommandMenu((byte)0);
                                // The labels are paired with the ids by position. The first label
                                // clears and the second applies, as handled in the menuOpen branch.
                                menu.setItems(GameStrings.SellReturnLabels, new int[]{-1610612713, -1610612714}, new int[]{3, 3});
                                this.setMenu(menu);
                                this.getMenu().show();
                                this.menuOpen = true;
                            }
                            break;
                        default:
                            break;
                    }
                    return;
                }
            }
        }

    }

    /**
     * Used on screen -1610612728, whose widgets 3 to 8 are all cast to SelectionItem. When widget
     * 3 is selected, its step is clamped without touching the overflow flags and widgets 4 to 8
     * are overwritten from the preset. When another widget is selected, this widget steps
     * normally.
     */
    private void moveCursor(boolean backwards) {
        SelectionItem presetItem = (SelectionItem)GameContext.screen.getWidgets().elementAt(3);
        SelectionItem item4 = (SelectionItem)GameContext.screen.getWidgets().elementAt(4);
        SelectionItem item5 = (SelectionItem)GameContext.screen.getWidgets().elementAt(5);
        SelectionItem item6 = (SelectionItem)GameContext.screen.getWidgets().elementAt(6);
        SelectionItem item7 = (SelectionItem)GameContext.screen.getWidgets().elementAt(7);
        SelectionItem item8 = (SelectionItem)GameContext.screen.getWidgets().elementAt(8);
        if (presetItem.isSelected()) {
            if (backwards) {
                --presetItem.selectedIndex;
                if (presetItem.selectedIndex < 0) {
                    presetItem.selectedIndex = 0;
                }
            } else {
                ++presetItem.selectedIndex;
                if (presetItem.selectedIndex > presetItem.items.size() - 1) {
                    presetItem.selectedIndex = (byte)(presetItem.items.size() - 1);
                }
            }

            // presetChoice keeps the plain index, not the index plus one.
            GameContext.presetChoice = presetItem.selectedIndex;
            // Each preset sets the following selectors to fixed values
            switch(presetItem.selectedIndex) {
                // Preset 0 sets all five widgets to 1, preset 1 sets widgets 4, 6 and 7 to 1 and
                // widgets 5 and 8 to 0, and preset 2 sets all five to 0; any other index leaves
                // them. Their widths are not recomputed here.
                case 0:
                    item4.selectedIndex = 1;
                    item5.selectedIndex = 1;
                    item6.selectedIndex = 1;
                    item7.selectedIndex = 1;
                    item8.selectedIndex = 1;
                    break;
                case 1:
                    item4.selectedIndex = 1;
                    item5.selectedIndex = 0;
                    item6.selectedIndex = 1;
                    item7.selectedIndex = 1;
                    item8.selectedIndex = 0;
                    break;
                case 2:
                    item4.selectedIndex = 0;
                    item5.selectedIndex = 0;
                    item6.selectedIndex = 0;
                    item7.selectedIndex = 0;
                    item8.selectedIndex = 0;
            }
        } else if (backwards) {
            this.movePrevious();
        } else {
            this.moveNext();
        }

    }

    /**
     * Returns true when the cursor moved and false when it was already on the last item. On an
     * empty list size - 1 is -1, so the cursor would become -1; callers check that items is
     * non-empty first.
     */
    private boolean moveNext() {
        ++this.selectedIndex;
        this.overflowedStart = false;
        if (this.selectedIndex > this.items.size() - 1) {
            this.overflowedEnd = true;
            this.selectedIndex = (byte)(this.items.size() - 1);
            return false;
        } else {
            // Assigns false to overflowedEnd and returns its negation, true.
            return !(this.overflowedEnd = false);
        }
    }

    /**
     * Returns true on a real step and false when clamped at 0.
     */
    private boolean movePrevious() {
        --this.selectedIndex;
        this.overflowedEnd = false;
        if (this.selectedIndex < 0) {
            this.overflowedStart = true;
            this.selectedIndex = 0;
            return false;
        } else {
            return !(this.overflowedStart = false);
        }
    }

    /**
     * Returns true when a tap on the item area was handled. It returns false otherwise, and also
     * on devices without a pointer. Kinds 0 and 2 pick the tapped item, and kind 1 turns a tap on
     * either arrow into the matching step key.
     */
    public final boolean onTap() {
        if (GameContext.hasPointer) {
            switch(this.kind) {
                case 0: {
                    int size = this.items.size();
                    byte previousIndex;
                    if (!this.horizontal) {
                        // The hit box is the widget width by n rows of fontHeight + 2 pixels. The
                        // loop takes the first row whose lower bound is at or below the pointer:
                        // with a 12-pixel font, a tap 20 pixels below y fails row 0 (bound 14) and
                        // matches row 1 (bound 28).
                        if (GameContext.isPointerInside(this.x, this.y, this.width, getItemOffsetY(size))) {
                            previousIndex = this.selectedIndex;

                            for(int i = 0; i < size; ++i) {
                                if (GameContext.pointerX >= this.x && GameContext.pointerX <= this.x + this.width && GameContext.pointerY >= this.y && GameContext.pointerY <= this.y + getItemOffsetY(i + 1)) {
                                    this.selectedIndex = (byte)i;
                                    // A tap both moves the cursor and commits the choice.
                                    this.chosenIndex = this.selectedIndex;
                                    break;
                                }
                            }

                            // A tap on the already selected item acts as the fire key
                            if (previousIndex == this.selectedIndex) {
                                GameContext.injectKey(131072);
                            }

                            return true;
                        }
                        break;
                    }

                    // Items start after the label as in paint.
                    int labelWidth = this.label != null && !this.label.equals("") ? this.label.length() * GameContext.charWidth + 8 : 0;
                    // The hit width is the label part plus getItemOffsetX(size), which includes
                    // the trailing 7-pixel gap. Columns are matched by their right bounds, so a
                    // tap on the label itself selects item 0.
                    if (GameContext.isPointerInside(this.x, this.y, labelWidth + getItemOffsetX(size), this.height)) {
                        previousIndex = this.selectedIndex;

                        for(int i = 0; i < size; ++i) {
                            if (GameContext.pointerX >= this.x && GameContext.pointerX <= this.x + labelWidth + getItemOffsetX(i + 1) && GameContext.pointerY >= this.y && GameContext.pointerY <= this.y + this.height) {
                                this.selectedIndex = (byte)i;
                                this.chosenIndex = this.selectedIndex;
                                break;
                            }
                        }

                        if (previousIndex == this.selectedIndex) {
                            GameContext.injectKey(131072);
                        }

                        return true;
                    }
                    break;
                }
                case 1: {
                    int arrowX = this.x;
                    if (this.label != null && !this.label.equals("")) {
                        arrowX += this.label.length() * GameContext.charWidth + 8;
                    }

                    // A tap on the first arrow injects 16384 and a tap on the second injects
                    // 32768, the codes onKeys handles as previous and next steps. The second
                    // arrow's x repeats the calculation in paint.
                    if (GameContext.isPointerInside(arrowX, this.y, GameContext.arrowImage.getWidth(), GameContext.arrowImage.getHeight())) {
                        GameContext.injectKey(16384);
                        return true;
                    }

                    if (GameContext.isPointerInside(arrowX + GameContext.arrowImage.getWidth() + 8 + GameUtils.measureText((String)this.items.elementAt(this.selectedIndex)), this.y, GameContext.arrowImage.getWidth(), GameContext.arrowImage.getHeight())) {
                        GameContext.injectKey(32768);
                        return true;
                    }
                    break;
                }
                case 2: {
                    int size = this.items.size();
                    if (GameContext.isPointerInside(this.x, this.y, this.width, getItemOffsetY(size))) {
                        byte previousIndex = this.selectedIndex;

                        for(int i = 0; i < size; ++i) {
                            if (GameContext.pointerX >= this.x && GameContext.pointerX <= this.x + this.width && GameContext.pointerY >= this.y && GameContext.pointerY <= this.y + getItemOffsetY(i + 1)) {
                                this.selectedIndex = (byte)i;
                                // Kind 2 toggles the tapped item's mark without touching
                                // chosenIndex. A second tap on the same item toggles it back and
                                // also injects 131072, one of the two codes onKeys handles as
                                // activation.
                                this.markedFlags[i] = !this.markedFlags[i];
                                break;
                            }
                        }

                        if (previousIndex == this.selectedIndex) {
                            GameContext.injectKey(131072);
                        }

                        return true;
                    }
                    break;
                }
                default:
                    break;
            }
        }

        // Returns false for kind 1 taps outside both arrows, for taps outside the list area and
        // for any other kind.
        return false;
    }
}
