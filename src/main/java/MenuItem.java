/*
 * Holds one entry of a list or menu and paints it in one of several layouts chosen by kind.
 * Constructors and setters fill the fields each layout reads: setStats for the member card of kind
 * 2, setNumber for kind 3, setCaption for kind 4, setColorCode for kind 8 and setColor for kind 9,
 * while setDetails sets the text and a grade-based style. draw takes the position, the width, an
 * optional ScrollThumb whose width is kept clear on the right, and the highlight and status flags.
 * Sizes scale from a 176 by 208 reference screen through GameContext.screenWidth and screenHeight.
 */
import javax.microedition.lcdui.Graphics;

public final class MenuItem
{
    private byte kind;
    private String text;
    public byte sortOrder = -1;
    /**
     * Kind 8 splits this into thousands and remainder; see draw.
     */
    private short colorCode = -1;
    private int number;
    private byte style;
    private byte icon = -1;
    private byte slot = -1;
    private boolean enabled = true;
    private byte state = -1;
    private boolean selected;
    public int index = -1;
    public short sortKey = -1;
    public short tier = -1;
    private String caption = "";
    public int count = 0;
    public long stamp = 0L;
    public byte flags = 0;
    public short frameWidth = 0;
    public short spacing = 0;
    public String name = null;
    public int level = -1;
    private boolean isLeader = false;
    private short barIcon = -1;
    private short portraitId = -1;
    private int hpCurrent = -1;
    private int hpMax = -1;
    private int mpCurrent = -1;
    private int mpMax = -1;
    private int textWidth;
    public long value = -1L;
    public short itemCode = -1;
    public byte quality = -1;
    public byte grade = -1;
    public short cost = -1;
    public byte durability = -1;
    public int weightValue = -1;
    public int stock = -1;
    public String typeLabel;
    private int offset = 0;
    private int extraSpace = 0;
    private int color = 0;
    /**
     * Reference sizes of the kind 2 bars; the width is scaled by screen width, and the height is
     * not scaled.
     */
    private static int barWidth = 45;
    private static int barHeight = 8;

    public final byte getSlot()
    {
        return slot;
    }

    public final void setSlot(byte value)
    {
        slot = value;
    }

    public final void setColorCode(short value)
    {
        colorCode = value;
    }

    public final boolean isEnabled()
    {
        return enabled;
    }

    public final void setEnabled(boolean status)
    {
        enabled = status;
    }

    public final byte getState()
    {
        return state;
    }

    public final void setState(byte value)
    {
        state = value;
    }

    public final boolean isSelected()
    {
        return selected;
    }

    public final void setSelected(boolean status)
    {
        selected = status;
    }

    public final void setCaption(String label)
    {
        caption = label;
    }

    // Label for the highest set bit of the value
    public static String getLabelForBit(int value)
    {
        // Counts right shifts until the value reaches zero: 12 (binary 1100) takes three shifts
        // and gives index 3. Zero returns an empty string without reading the table.
        if(value == 0)
        {
            return "";
        }
        int i = 0;
        while((value >>= 1) != 0) i++;
        return GameContext.bitLabels[i];
    }

    /**
     * Caches the text width, capped at width - 6, the margin the text layouts leave: with width
     * 100 and a 120-pixel text, textWidth is 94.
     */
    public MenuItem(String text, byte kind, byte style, int width)
    {
        this.text = text;
        this.kind = kind;
        this.style = style;
        textWidth = GameContext.font.stringWidth(this.text);
        if(textWidth > width - 6)
        {
            textWidth = width - 6;
        }
    }

    /**
     * Leaves text null, so kinds that draw text need setText or setDetails first.
     */
    public MenuItem(byte kind)
    {
        this.kind = kind;
    }

    public final String getText()
    {
        return text;
    }

    public final void setText(String label)
    {
        text = label;
    }

    public final void setKind(byte value) {
        this.kind = value;
    }

    // Renders the item according to its kind
    public final void draw(
        Graphics g, int posX, int posY, int width, ScrollThumb thumb,
        boolean highlighted, boolean status)
    {
        // highlighted is the list highlight; the field selected is the item's own checked state,
        // read only by kind 7.
        switch(kind)
        {
        // Kinds without a case draw nothing. The text layouts share one pattern: scrolling text
        // when highlighted, the whole string when it plus a 6-pixel margin fits, and otherwise a
        // cut prefix followed by an ellipsis.
        case 0:
        case 5:
            // Kind 5 shares this layout but never takes the highlight color; it keeps its style
            // color even when highlighted.
            if(highlighted && kind == 0)
            {
                g.setColor(GameStrings.ColorIvory);
            } else
            {
                int rgb = 0;
                // Style picks the text color: styles 0 and 1 share dark green, 3 and unlisted
                // styles give black. setDetails sets style to grade + 2, so grade 0 uses
                // ColorPalette[0] and grade 6 uses ColorPalette[6].
                switch(style)
                {
                case 0:
                    rgb = GameStrings.ColorDarkGreenAlt;
                    break;

                case 1:
                    rgb = GameStrings.ColorDarkGreenAlt;
                    break;

                case 2:
                    rgb = GameStrings.ColorPalette[0];
                    break;

                case 3:
                    rgb = 0;
                    break;

                case 4:
                    rgb = GameStrings.ColorPalette[2];
                    break;

                case 5:
                    rgb = GameStrings.ColorPalette[3];
                    break;

                case 6:
                    rgb = GameStrings.ColorPalette[4];
                    break;

                case 7:
                    rgb = GameStrings.ColorPalette[5];
                    break;

                case 8:
                    rgb = GameStrings.ColorPalette[6];
                    break;
                }
                g.setColor(rgb);
            }
            if(highlighted)
            {
                GameUtils.drawScrollingText(
                    g, text, posX, posY, width - 6, (byte)0, (byte)3);
            } else
            if(6 + GameUtils.measureText(text) <= width)
            {
                // Anchor 20 is Graphics.TOP | Graphics.LEFT.
                g.drawString(text, posX, posY, 20);
            } else
            {
                // Grows the prefix one character at a time until its width reaches width, then
                // steps back one. With 5-pixel characters and width 60, the loop stops at 12
                // characters and 11 are drawn; if the whole text stays narrower, chars ends at the
                // text length.
                int chars = 1;
                for(int measured = GameUtils.measureText(text.substring(0, chars)); measured < width; measured = GameUtils.measureText(text.substring(0, chars)))
                {
                    chars++;
                    if(chars > text.length())
                    {
                        break;
                    }
                }
                chars--;

                g.drawString(text.substring(0, chars) + "...", posX, posY, 20);
            }
            return;

        case 1:
            if(highlighted)
            {
                g.setColor(GameStrings.ColorIvory);
            } else
            {
                g.setColor(GameStrings.ColorDarkGreenAlt);
            }
            // Maps icon codes to tile frames: icons 2 and 8 share frame 6, and an unmapped icon
            // passes -1 to drawTile.
            int frame = -1;
            switch(icon)
            {
            case 5:
                frame = 0;
                break;

            case 7:
                frame = 2;
                break;

            case 6:
                frame = 1;
                break;

            case 1:
                frame = 5;
                break;

            case 2:
                frame = 6;
                break;

            case 8:
                frame = 6;
                break;

            case 3:
                frame = 3;
                break;

            case 4:
                frame = 4;
                break;
            }
            GameContext.itemIcons.drawTile(g, posX, posY, frame);
            // The text starts after the tile and a 4-pixel gap, and the fit test counts both.
            if(highlighted)
            {
                GameUtils.drawScrollingText(
                    g, text, posX + GameContext.itemIcons.tileWidth + 4, posY,
                    width - 6 - GameContext.itemIcons.tileWidth - 4, (byte)0, (byte)3);
            } else
            if(6 + GameContext.itemIcons.tileWidth
            + 4 + GameUtils.measureText(text) <= width)
            {
                g.drawString(
                    text, posX + GameContext.itemIcons.tileWidth + 4, posY, 20);
            } else
            {
                // Truncates by a fixed character width: width 120 with charWidth 6 keeps 19
                // characters, or the whole text when it is shorter.
                int visible = Math.min(width / GameContext.charWidth - 1, text.length());
                g.drawString(text.substring(0, visible) + "...",
                        posX + GameContext.itemIcons.tileWidth + 4, posY, 20);
            }
            return;

        case 2:
            // Kind 2 draws a three-row member card: the name row, then HP and MP rows, each with a
            // number pair and a bar.
            short thumbWidth = 0;
            if(thumb != null)
            {
                thumbWidth = thumb.getWidth();
            }
            // Both scale from the 176x208 reference: on a 240x320 screen, nameOffset is 27*240/176
            // = 36 and rowHeight is 14*320/208 = 21.
            int nameOffset = 27 * GameContext.screenWidth / 176;
            int rowHeight = 14 * GameContext.screenHeight / 208;
            if(highlighted)
            {
                GameUtils.fillRectColor(
                    g, posX + nameOffset + 1, posY, width - nameOffset - thumbWidth - 1, rowHeight,
                    GameStrings.ColorDarkGreenAlt);
                g.setColor(GameStrings.ColorIvory);
            } else
            {
                GameUtils.fillRectColor(
                    g, posX + nameOffset + 1, posY, width - nameOffset - thumbWidth - 1, rowHeight,
                    GameStrings.ColorSalmon);
                g.setColor(GameStrings.ColorDarkGreenAlt);
            }
            g.drawString(name, posX + nameOffset + 3, posY, 20);
            // The leader tag is placed after the name, at the name's string width;
            // MemberListMode.mode 2 picks the second tag string.
            if(isLeader)
            {
                String s = "(\u041A\u0430\u043F\u0438\u0442\u0430\u043D)";
                if(MemberListMode.mode == 2)
                {
                    s = "(\u0413\u043B\u0430\u0432\u0430)";
                }
                g.drawString(
                    s, posX + nameOffset + 3 + g.getFont().stringWidth(name),
                    posY, 20);
            }
            g.setColor(GameStrings.ColorDarkGreenAlt);
            // Draws lines above and below the name row, a divider after the offset column, and one
            // before the thumb when a thumb is present.
            g.drawLine(posX, posY - 1, posX + width - thumbWidth - 1, posY - 1);
            g.drawLine(
                posX, posY + rowHeight, posX + width - thumbWidth - 1,
                posY + rowHeight);
            g.drawLine(
                posX + nameOffset, posY, posX + nameOffset, posY + rowHeight);
            if(thumbWidth != 0)
            {
                g.drawLine(
                    posX + width - thumbWidth - 1, posY,
                    posX + width - thumbWidth - 1, posY + rowHeight);
            }
            // In (rowHeight - tileHeight >> 1) the subtraction binds first, so the tile is
            // centred: a rowHeight of 14 and a tile height of 8 give an offset of 3.
            GameContext.statusIcons.drawTile(
                g, posX + 1,
                posY + (rowHeight - GameContext.statusIcons.tileHeight >> 1), barIcon);
            GameUtils.drawLongWith(
                g, GameContext.numberFont, portraitId, posX + 15,
                posY + (rowHeight - GameContext.numberFont.tileHeight >> 1));
            int slots = 11;
            int padding = 12;
            int valueX = posX + 2 + g.getFont().stringWidth("HP");
            // valueWidth is a column for 11 digit tiles plus 12 pixels, and each pair is centred
            // in it. HP 85/120 has 5 digits, so with 5-pixel tiles hpTextWidth is 6*5 + 5 + 2 =
            // 37, and in the 67-pixel column the pair starts 15 pixels in.
            int valueWidth = GameContext.numberFont.tileWidth * slots + padding;
            g.drawString("HP", posX + 1, posY + rowHeight + 1, 20);
            int hpDigits = String.valueOf(hpCurrent).length()
                + String.valueOf(hpMax).length();
            int hpTextWidth = (hpDigits + 1) * GameContext.numberFont.tileWidth + hpDigits + 2;
            GameUtils.drawNumberPair(
                g, hpCurrent, hpMax,
                valueX + (valueWidth - hpTextWidth >> 1), posY + 1 + rowHeight + (rowHeight - GameContext.numberFont.tileHeight >> 1));
            // The MP row sits at posY + 2*rowHeight, while HP sits at posY + rowHeight + 1.
            g.drawString("MP", posX + 1, posY + (rowHeight << 1), 20);
            int mpDigits = String.valueOf(mpCurrent).length()
                + String.valueOf(mpMax).length();
            int mpTextWidth = (mpDigits + 1) * GameContext.numberFont.tileWidth + mpDigits + 2;
            GameUtils.drawNumberPair(
                g, mpCurrent, mpMax,
                valueX + (valueWidth - mpTextWidth >> 1), posY
                + (rowHeight << 1) + (rowHeight - GameContext.numberFont.tileHeight >> 1));
            int gap = 2;
            valueX += valueWidth + gap;
            // The bars start 2 pixels after the value column and scale with screen width: 45
            // pixels wide on a 176-wide screen.
            int barOuter = barWidth * GameContext.screenWidth /
            176;
            int barInner = barOuter - 2;
            int barInnerHeight = barHeight - 2;
            GameUtils.drawRectColor(
                g, valueX, posY + 1 + rowHeight + (rowHeight - barHeight >> 1), barOuter, barHeight, GameStrings.ColorDarkGreenAlt);
            GameUtils.drawRectColor(
                g, valueX, posY + (rowHeight << 1) + (rowHeight - barHeight >> 1), barOuter, barHeight, GameStrings.ColorDarkGreenAlt);
            // Fill length is current * innerWidth / max, capped at the inner width: HP 85/120 in a
            // 43-pixel interior fills 85*43/120 = 30 pixels, and a current above max still fills
            // only 43.
            GameUtils.fillRectColor(
                g, valueX + 1, (posY + 1 + rowHeight + (rowHeight - barHeight >> 1)) + 1,
                Math.min(hpCurrent * barInner / hpMax, barInner), barInnerHeight, 0xf00000);
            GameUtils.fillRectColor(
                g, valueX + 1, posY + 1 + (rowHeight << 1) + (rowHeight - barHeight >> 1),
                Math.min(mpCurrent * barInner / mpMax, barInner), barInnerHeight, 0x47f0);
            return;

        // Draws the number directly to the right of text, with its tiles centred on the font
        // height.
        case 3:
            g.setColor(GameStrings.ColorDarkGreenAlt);
            g.drawString(text, posX, posY, 20);
            GameUtils.drawLong(
                g, number, posX + GameContext.font.stringWidth(text),
                posY + (GameContext.fontHeight - GameContext.numberFont.tileHeight >> 1));
            return;

        case 4:
            // Kind 4 takes the width minus the thumb and a 4-pixel margin and splits it into two
            // halves 2 pixels apart: a centred label on the left and a boxed field on the right.
            // For width 176 with no thumb, halfWidth is (172 - 2) >> 1 = 85, and the field starts
            // at posX + 89.
            short thumbSize = 0;
            if(thumb != null)
            {
                thumbSize = thumb.getWidth();
            }
            int innerWidth = width - thumbSize;
            innerWidth -= 4;
            int halfWidth = innerWidth - 2 >> 1;
            int labelX = posX + 2;
            int fieldWidth = halfWidth;
            int fieldX = labelX + halfWidth + 2;
            int labelWidth = GameContext.font.stringWidth(text);
            short boxHeight = getHeaderHeight();
            if(highlighted)
            {
                g.setColor(GameStrings.ColorDarkGreenAlt);
                GameUtils.fillRectColor(
                    g, labelX - 1 + (halfWidth - labelWidth >> 1), posY + 1, labelWidth + 2,
                    boxHeight - 2, GameStrings.ColorDarkGreenAlt);
                g.setColor(GameStrings.ColorIvory);
            } else
            {
                g.setColor(GameStrings.ColorDarkGreenAlt);
            }
            g.drawString(
                text, labelX + (halfWidth - labelWidth >> 1), posY + (boxHeight - GameContext.fontHeight >> 1), 20);
            GameUtils.drawRectColor(
                g, fieldX + 1, posY + 1, fieldWidth - 2, boxHeight - 2, GameStrings.ColorOliveSixth);
            boolean showCaption = true;
            int fillColor = GameStrings.ColorLavender;
            // status hides the caption and blinks the field: a frameTick % 4 of 2 or 3 paints
            // white and 0 or 1 paints lavender, so the color changes every two ticks.
            if(status)
            {
                showCaption = false;
                if(GameContext.frameTick % 4 > 1)
                {
                    fillColor = 0xffffff;
                }
            }
            GameUtils.fillRectColor(g, fieldX + 2, posY + 2, fieldWidth - 4, boxHeight - 4, fillColor);
            if(showCaption)
            {
                g.setColor(GameStrings.ColorDarkGreenAlt);
                g.drawString(
                    caption, fieldX + (fieldWidth - GameContext.font.stringWidth(caption) >> 1), posY + (boxHeight - GameContext.fontHeight >> 1), 20);
            }
            return;

        case 7:
            // Kind 7 shows the checked state: unselected items stay gray whether highlighted or
            // not, and selected ones use ivory when highlighted and dark green otherwise.
            if(highlighted)
            {
                if(selected)
                {
                    g.setColor(GameStrings.ColorIvory);
                } else
                {
                    g.setColor(0x7d7d7d);
                }
            } else
            if(selected)
            {
                g.setColor(GameStrings.ColorDarkGreenAlt);
            } else
            {
                g.setColor(0x7d7d7d);
            }
            if(highlighted)
            {
                GameUtils.drawScrollingText(
                    g, text, posX, posY, width - 6, (byte)0, (byte)3);
            } else
            if(6 + GameUtils.measureText(text) <= width)
            {
                g.drawString(text, posX, posY, 20);
            } else
            {
                int visible = Math.min(width / GameContext.charWidth - 1, text.length());
                g.drawString(text.substring(0, visible) + "...", posX, posY, 20);
            }
            return;

        case 8:
            // colorCode packs a 1-based color-pair index in the thousands and a tile index below
            // them: 2015 uses ColorPairs[1] and tile 15. The pair's first color fills behind the
            // tile, and the second outlines it one pixel outside.
            short code = colorCode;
            g.setColor(
                GameStrings.ColorPairs
                [code / 1000 - 1][0]);
            g.fillRect(posX, posY, GameContext.categoryIcons.tileWidth, GameContext.categoryIcons.tileHeight);
            GameContext.categoryIcons.drawTile(
                g, posX, posY, code % 1000);
            g.setColor(GameStrings.ColorPairs
                [code / 1000 - 1][1]);
            g.drawRect(posX - 1, posY - 1, GameContext.categoryIcons.tileWidth + 1, GameContext.categoryIcons.tileHeight + 1);
            if(highlighted && kind == 8)
            {
                g.setColor(GameStrings.ColorIvory);
            } else
            {
                g.setColor(GameStrings.ColorDarkGreenAlt);
            }
            if(highlighted)
            {
                GameUtils.drawScrollingText(
                    g, text, posX + GameContext.categoryIcons.tileWidth + 4, posY,
                    width - 6 - GameContext.categoryIcons.tileWidth - 4, (byte)0, (byte)3);
            } else
            if(6 + GameContext.categoryIcons.tileWidth
            + 4 + GameUtils.measureText(text) <= width)
            {
                g.drawString(
                    text, posX + GameContext.categoryIcons.tileWidth + 4, posY, 20);
            } else
            {
                int visible = Math.min(width / GameContext.charWidth - 1, text.length());
                g.drawString(text.substring(0, visible) + "...",
                        posX + GameContext.categoryIcons.tileWidth + 4, posY, 20);
            }
            return;

        case 9:
            // The highlight color comes from setColor instead of a fixed ivory.
            if(highlighted && kind == 9)
            {
                g.setColor(color);
            } else
            {
                g.setColor(GameStrings.ColorDarkGreenAlt);
            }
            if(highlighted)
            {
                GameUtils.drawScrollingText(
                    g, text, posX, posY, width - 6, (byte)0, (byte)3);
            } else
            if(6 + GameUtils.measureText(text) <= width)
            {
                g.drawString(text, posX, posY, 20);
            } else
            {
                int visible = Math.min(width / GameContext.charWidth - 1, text.length());
                g.drawString(text.substring(0, visible) + "...", posX, posY, 20);
            }
            break;
        }
    }
    public static short getRowHeight()
    {
        // Scales 44 pixels of the 208-pixel reference: on a 320-high screen, 44*320/208 gives 67.
        return (short)(44 * GameContext.screenHeight /
            208);
    }
    public static short getHeaderHeight()
    {
        // Also the boxHeight of the kind 4 drawing.
        return (short)(GameContext.fontHeight + 9);
    }
    public final byte getIcon()
    {
        return icon;
    }
    public final void setIcon(byte value)
    {
        icon = value;
    }
    /**
     * Sets every field that kind 2 reads; hpMax and mpMax are divisors for the bar lengths, so
     * they must be non-zero when the item is drawn.
     */
    public final void setStats(
        String name, int level, boolean isLeader,
        byte barIcon, short portraitId, int hpCur,
        int hpMax, int mpCur,
        int mpMax)
    {
        this.name = name;
        this.level = level;
        this.isLeader = isLeader;
        this.barIcon = barIcon;
        this.portraitId = portraitId;
        this.hpCurrent = hpCur;
        this.hpMax = hpMax;
        this.mpCurrent = mpCur;
        this.mpMax = mpMax;
    }
    /**
     * Fills the detail fields and derives the text style from the grade, so kinds 0 and 5 color
     * the text by grade as traced in draw. typeCode 0 to 4 chooses typeLabel, and any other code
     * leaves the previous label.
     */
    public final void setDetails(
        String name, long timestamp, short code, byte qualityValue,
        byte gradeStatus, short costAmount, byte durability, int weight,
        int stock, byte typeCode)
    {
        text = name;
        value = timestamp;
        itemCode = code;
        quality = qualityValue;
        grade = gradeStatus;
        style = (byte)(gradeStatus + 2);
        QuestEntry.gradeColor(grade);
        cost = costAmount;
        this.durability = durability;
        weightValue = weight;
        this.stock = stock;
        switch(typeCode)
        {
        case 0:
            typeLabel = "\u041A\u0440\u0430\u0442\u043A\u0438\u0439";
            break;

        case 4:
            typeLabel = "\u0414\u043B\u0438\u043D\u043D\u044B\u0439";
            break;

        case 3:
            typeLabel = "\u041F\u043B\u044E\u0441";
            break;

        case 1:
            typeLabel = "\u041C\u0438\u043D\u0443\u0441";
            break;

        case 2:
            typeLabel = "\u0412 ";
            break;
        }
    }
    public final void setNumber(int newValue)
    {
        number = newValue;
    }
    public final int getTextWidth()
    {
        return textWidth;
    }
    public final int getOffset()
    {
        return offset;
    }
    public final void setOffset(int value)
    {
        offset = value;
    }
    public final int getExtraSpace()
    {
        return extraSpace;
    }
    public final void setExtraSpace(int value)
    {
        extraSpace = value;
    }
    public final void setColor(int colorValue)
    {
        color = colorValue;
    }
}
