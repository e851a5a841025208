/*
 * Static helpers for a MIDP game client: random numbers, single-record RMS storage, binary sprite,
 * frame and map resources, "PKG0" package files, text wrapping with highlight marks, digit-tile
 * numbers, resizing array copies, image scaling, and LCDUI Form dialogs that edit widgets of
 * GameContext.screen. The save methods serialize through PacketBuffer and pass the bytes to
 * accessRecord, which keeps each named store as one record; the read methods decode that record
 * with PacketBuffer again. Some static fields carry state between calls: highlightMask is refilled
 * by parseMarkedText, and scrollOffset, scrollPause and scrollForward persist between
 * drawScrollingText frames. Each show method builds a Form with OK and cancel commands and makes
 * it current. Its listener validates the entry on OK, writes the result into screen widgets or
 * GameContext fields, and then returns the display to GameContext.canvas; cancel returns without
 * writing.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Every member is static, so the class is used through its name and holds process-wide state in
 * its static fields.
 */
public abstract class GameUtils {

    /**
     * Holds Navigator objects: deactivateAll casts every element to Navigator, so any other type
     * stored here makes that cast throw ClassCastException.
     */
    public static Vector items = new Vector();
    public static Vector pendingItems = new Vector();
    public static Vector queue = new Vector();
    public static byte mode = 0;
    private static boolean initialized = false;
    /**
     * One generator shared by randomBelow and randomRange, so their results come from a single
     * sequence.
     */
    private static Random random = new Random();
    /**
     * The version short expected at the start of each data resource; the readers do not check it.
     */
    private static short formatVersion = 100;
    /**
     * drawColorFrame picks colors[colorIndex % 5]; a negative value gives a negative remainder and
     * an out-of-range array index.
     */
    public static int colorIndex = 0;
    /**
     * RGB values (0xRRGGBB) passed straight to Graphics.setColor by drawColorFrame.
     */
    private static int[] colors = new int[]{0xff0000, 0xfeff00, 0x00ff81, 0x007cff, 0x8300ff, 0x5c3e19};
    /**
     * Written by parseMarkedText: one row per wrapped line, one byte per character of that line,
     * where 1 marks a character that lay between a pair of '$' markers and 0 marks plain text.
     */
    public static byte[][] highlightMask;
    /**
     * Scroll step counter for drawScrollingText; each step moves text 3 pixels. Every call shares
     * it, so one scroll position serves whatever text is currently scrolling.
     */
    public static int scrollOffset = 0;
    /**
     * Counts calls before direction 0 starts moving; this class only raises it, to at most 3, so
     * the pause happens once until other code resets it.
     */
    public static int scrollPause = 0;
    /**
     * Current direction of direction-1 scrolling: true moves text left, false moves it back right.
     */
    private static boolean scrollForward = true;
    /**
     * Text accepted by the showTextInput form; set to null each time that form opens and filled
     * when OK is pressed.
     */
    static String lastInput;
    /**
     * Slot chosen by the last showChipCountInput call; its listener reads it when a command
     * arrives, so a later call changes which widget an open form updates.
     */
    static int slotIndex;

    public static void trace(String s) {
    }

    public static void ignoreDelay(int i) {
    }

    /**
     * Returns the inflated bytes from GzipInflater, or null after printing the stack trace if it
     * throws, so callers must check for null.
     */
    public static byte[] decompress(byte[] srcBuf) {
        byte[] decompressed = null;
        try {
            decompressed = GzipInflater.decompress(srcBuf);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decompressed;
    }

    /**
     * The shift pair clears the sign bit, making the value non-negative before the remainder.
     * Example: nextInt -5 is 0xFFFFFFFB; << 1 gives 0xFFFFFFF6, >>> 1 gives 2147483643, and % 10
     * gives 3. An n of 0 throws ArithmeticException.
     */
    public static int randomBelow(int n) {
        return (random.nextInt() << 1 >>> 1) % n;
    }

    /**
     * Returns lo..hi inclusive with the same sign-clearing step as randomBelow: lo 3 and hi 5 give
     * a span of 3, so remainders 0..2 become 3..5.
     */
    public static final int randomRange(int lo, int hi) {
        return (random.nextInt() << 1 >>> 1) % (hi - lo + 1) + lo;
    }

    /**
     * Treats each record store as a single value kept in record 1. A read returns that record, or
     * null when the store is empty or any step throws. A write returns null. All exceptions are
     * swallowed, so a failed write is silent.
     */
    private static byte[] accessRecord(boolean isRead, byte[] writeData, String name) {
        RecordStore recordStore = null;
        byte[] data = null;
        // A write with no data returns before touching the store, so the previous content stays in
        // place.
        if (writeData == null && !isRead) {
            return data;
        }
        if (!isRead) {
            try {
                // Deleting first makes the store empty, so the open below sees zero records and
                // addRecord stores the data as record 1; a failed delete, such as for a store that
                // does not exist, is ignored.
                RecordStore.deleteRecordStore(name);
            } catch (Exception ex) {
            }
        }

        try {
            // Opening with create set to true means even a read creates an empty store when none
            // exists.
            recordStore = RecordStore.openRecordStore(name, true);
            // An empty store on read leaves data null; on write it takes the new bytes as the
            // first record.
            if (recordStore.getNumRecords() == 0) {
                if (!isRead) {
                    recordStore.addRecord(writeData, 0, writeData.length);
                }
            } else if (isRead) {
                // RMS record ids start at 1, so this is the first record ever added to the store.
                data = recordStore.getRecord(1);
            } else {
                // Reached on write only when the delete above left the old store in place; it
                // overwrites record 1 instead of adding another.
                recordStore.setRecord(1, writeData, 0, writeData.length);
            }

            recordStore.closeRecordStore();
        } catch (Exception ex) {
        }
        return data;
    }

    /**
     * Stores the bytes exactly as given, unlike saveBytes, which first passes them through
     * PacketBuffer.
     */
    static void writeRecord(byte[] data, String recordName) {
        accessRecord(false, data, recordName);
    }

    /**
     * Does nothing for null data. Each byte goes through PacketBuffer.writeByte, so readFirstByte,
     * which uses readByte, can decode the stored bytes.
     */
    static void saveBytes(byte[] data, String name) {
        if (data == null) {
            return;
        }
        PacketBuffer writer = new PacketBuffer();

        for (int i = 0; i < data.length; i++) {
            writer.writeByte(data[i]);
        }

        // Takes the encoded bytes before dropping the writer's buffer reference, so the write
        // below uses the finished data.
        byte[] data2 = writer.toByteArray();
        writer.buffer = null;
        accessRecord(false, data2, name);
    }

    /**
     * Stores the ints in array order with no count in front, so readInts must be given the number
     * that was saved. Null data stores nothing.
     */
    static void saveInts(int[] data, String name) {
        if (data == null) {
            return;
        }
        PacketBuffer writer = new PacketBuffer();

        for (int i = 0; i < data.length; i++) {
            writer.writeInt(data[i]);
        }

        byte[] data2 = writer.toByteArray();
        writer.buffer = null;
        accessRecord(false, data2, name);
    }

    /**
     * Unlike the other savers it has no null check, so null data throws NullPointerException at
     * data.length.
     */
    static void saveShorts(short[] data, String name) {
        PacketBuffer writer = new PacketBuffer();

        for (int i = 0; i < data.length; i++) {
            writer.writeShort(data[i]);
        }

        byte[] data2 = writer.toByteArray();
        writer.buffer = null;
        accessRecord(false, data2, name);
    }

    /**
     * Strings are written in order with PacketBuffer.writeString; readStrings needs the same count
     * to read them back. Null data stores nothing.
     */
    static void saveStrings(String[] data, String name) {
        if (data == null) {
            return;
        }
        PacketBuffer writer = new PacketBuffer();

        for (int i = 0; i < data.length; i++) {
            writer.writeString(data[i]);
        }

        byte[] data2 = writer.toByteArray();
        writer.buffer = null;
        accessRecord(false, data2, name);
    }

    /**
     * Returns record 1 exactly as stored, matching writeRecord, or null when the store is empty or
     * cannot be read.
     */
    static final byte[] readRawRecord(String name) {
        return accessRecord(true, null, name);
    }

    /**
     * Returns a one-element array with the first value decoded by PacketBuffer.readByte, or null
     * when nothing is stored.
     */
    static final byte[] readFirstByte(String name, int n) {
        byte[] retData = new byte[1];
        byte[] data = accessRecord(true, null, name);
        if (data == null) {
            return null;
        }
        PacketBuffer reader = new PacketBuffer(data);

        for (int i = 0; i < 1; i++) {
            retData[i] = reader.readByte();
        }

        return retData;
    }

    /**
     * Allocates n slots and decodes n ints in saved order, so n must not exceed the count written
     * by saveInts. Returns null when nothing is stored.
     */
    static final int[] readInts(String name, int n) {
        int[] retData = new int[n];
        byte[] data = accessRecord(true, null, name);
        if (data == null) {
            return null;
        }
        PacketBuffer reader = new PacketBuffer(data);

        for (int i = 0; i < n; i++) {
            retData[i] = reader.readInt();
        }

        return retData;
    }

    /**
     * Always decodes exactly two shorts, in the order saveShorts wrote them; returns null when
     * nothing is stored.
     */
    static final short[] readShortPair(String name, int n) {
        short[] retData = new short[2];
        byte[] data = accessRecord(true, null, name);
        if (data == null) {
            return null;
        }
        PacketBuffer reader = new PacketBuffer(data);

        for (int i = 0; i < 2; i++) {
            retData[i] = reader.readShort();
        }

        return retData;
    }

    /**
     * Decodes n strings in saved order; n must not exceed the count saveStrings wrote. Returns
     * null when nothing is stored.
     */
    static final String[] readStrings(String name, int n) {
        String[] retData = new String[n];
        byte[] data = accessRecord(true, null, name);
        if (data == null) {
            return null;
        }
        PacketBuffer reader = new PacketBuffer(data);

        for (int i = 0; i < n; i++) {
            retData[i] = reader.readString();
        }

        return retData;
    }

    /**
     * Reads a picture table: a version short, a boolean for short or byte values, a short entry
     * count, then four values per entry. A missing resource or bad header returns the empty array;
     * a failure after the count returns the full-size array with unread slots left 0.
     */
    public static short[] readPicData(String resourceName, boolean unusedFlag) {
        short[] picData = new short[0];
        try {
            InputStream is = openResource(resourceName);
            DataInputStream dis = new DataInputStream(is);
            // The version is read only to move past it.
            short version = dis.readShort();

            boolean isShort = dis.readBoolean();
            short picSize = dis.readShort();
            // Four values per entry, matching the layout drawSpriteFrames reads from spriteCoords
            // at index << 2. Example: picSize 3 gives 12 values.
            picData = new short[picSize << 2];
            if (isShort) {
                for (int i = 0; i < (picSize << 2); ++i) {
                    picData[i] = dis.readShort();
                }
            } else {
                for (int i = 0; i < (picSize << 2); ++i) {
                    // The & 255 reads each byte unsigned, so byte-mode values range over 0..255.
                    picData[i] = (short) (dis.readByte() & 255);
                }
            }
            dis.close();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return picData;
    }

    /**
     * Reads frames: the same header as readPicData, a short frame count, then for each frame an
     * unsigned byte part count followed by four values per part. A failure returns the frames read
     * so far, with later slots null, or the empty array if it fails in the header.
     */
    public static short[][] readFrameData(String resourceName, int unused, boolean unusedFlag) {
        short[][] frameData = new short[0][0];

        try {
            InputStream is = openResource(resourceName);
            DataInputStream dis = new DataInputStream(is);
            short version = dis.readShort();

            boolean isShort = dis.readBoolean();
            // A negative count makes the array allocation throw; the catch then returns the empty
            // array.
            int frameCount = dis.readShort();
            frameData = new short[frameCount][];
            if (isShort) {
                for (int i = 0; i < frameCount; ++i) {
                    // Part count times four values: a count byte of 2 gives 8 values.
                    frameData[i] = new short[(dis.readByte() & 255) << 2];

                    for (int j = 0; j < frameData[i].length; ++j) {
                        if (j == 0) {
                            frameData[i][j] = dis.readShort();
                        } else {
                            frameData[i][j] = dis.readShort();
                        }
                    }
                }
            } else {
                for (int i = 0; i < frameCount; ++i) {
                    frameData[i] = new short[(dis.readByte() & 255) << 2];

                    // Each part is index, flags, x offset and y offset, the order drawSpriteFrames
                    // reads.
                    for (int j = 0; j < frameData[i].length; j += 4) {
                        // The sprite index is unsigned, 0..255.
                        frameData[i][j] = (short) (dis.readByte() & 255);
                        // Flags and both offsets stay signed bytes, -128..127, so parts can sit
                        // left of or above the frame origin.
                        frameData[i][j + 1] = dis.readByte();
                        frameData[i][j + 2] = dis.readByte();
                        frameData[i][j + 3] = dis.readByte();
                    }
                }
            }
            dis.close();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return frameData;
    }

    /**
     * Same header as readFrameData, but each row's length byte is the value count itself, not a
     * part count: a length byte of 5 gives 5 values.
     */
    public static short[][] readMapData(String resourceName, boolean unusedFlag) {
        short[][] mapData = new short[0][0];

        try {
            InputStream is = openResource(resourceName);
            DataInputStream dis = new DataInputStream(is);
            short version = dis.readShort();

            boolean isShort = dis.readBoolean();
            int frameCount = dis.readShort();
            mapData = new short[frameCount][];
            if (isShort) {
                for (int i = 0; i < frameCount; ++i) {
                    mapData[i] = new short[dis.readByte() & 255];

                    for (int j = 0; j < mapData[i].length; ++j) {
                        mapData[i][j] = dis.readShort();
                    }
                }
            } else {
                for (int i = 0; i < frameCount; ++i) {
                    mapData[i] = new short[dis.readByte() & 255];

                    for (int j = 0; j < mapData[i].length; ++j) {
                        // Byte-mode values are read unsigned, 0..255.
                        mapData[i][j] = (short) (dis.readByte() & 255);
                    }
                }
            }
            dis.close();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return mapData;
    }

    /**
     * Draws one frame: frameData holds four values per part (sprite index, flags, x offset, y
     * offset), and spriteCoords holds four values per sprite (source x, y, width, height). Flag
     * bit 0 hides a part, bits 1 and 2 give a quarter-turn count, and bit 3 mirrors it. isMirrored
     * flips the whole frame around x.
     */
    public static void drawSpriteFrames(Image spriteSheet, Graphics g, short[] frameData, short[] spriteCoords, int x, int y, boolean isMirrored) {
        int type = 0;
        for (int i = 0; i < frameData.length; i += 4) {
            int flags = frameData[i + 1];
            int spriteIndex = frameData[i];

            if ((flags & 1) == 0) {
                // Mirror bit from flag bit 3, giving 0 or 1.
                int mirrorH = (flags & 8) >> 3;
                // Quarter-turn count 0..3 from flag bits 1 and 2.
                int rotQuad = (flags & 6) >> 1;
                // Unmirrored parts give codes 0..3 and mirrored ones 4..7, since (1 + 1) << 1 adds
                // 4.
                int transCode = rotQuad + (mirrorH == 0 ? 0 : (mirrorH + 1) << 1);

                if (transCode == 8) {
                    transCode = 4;
                } else if (transCode == 9) {
                    transCode = 5;
                }

                // Flipping the frame swaps each code with its mirror image: 0 and 4 swap, and 1
                // with 7, 2 with 6, and 3 with 5 via 8 - code.
                if (isMirrored) {
                    if (transCode == 0 || transCode == 4) {
                        transCode = 4 - transCode;
                    } else {
                        transCode = 8 - transCode;
                    }
                }

                // Each sprite's four coordinates start at index * 4 in spriteCoords.
                short rx = spriteCoords[spriteIndex << 2];
                short ry = spriteCoords[(spriteIndex << 2) + 1];
                short w = spriteCoords[(spriteIndex << 2) + 2];
                short h = spriteCoords[(spriteIndex << 2) + 3];
                short drawW = w;

                // Maps the code to MIDP Sprite transform constants: 0 NONE, 1 ROT270, 2 ROT180, 3
                // ROT90, 4 MIRROR, 5 MIRROR_ROT270, 6 MIRROR_ROT180, 7 MIRROR_ROT90. drawW is the
                // width on screen, which is the height for quarter turns.
                switch (transCode) {
                    case 4:
                        type = 2;
                        drawW = w;
                        break;
                    case 5:
                        type = 4;
                        drawW = h;
                        break;
                    case 7:
                        type = 7;
                        drawW = h;
                        break;
                    case 6:
                        type = 1;
                        drawW = w;
                        break;
                    case 1:
                        type = 6;
                        drawW = h;
                        break;
                    case 3:
                        type = 5;
                        drawW = h;
                        break;
                    case 2:
                        type = 3;
                        drawW = w;
                        break;
                    case 0:
                        type = 0;
                        drawW = w;
                }

                int drawX;
                if (!isMirrored) {
                    drawX = x + frameData[i + 2];
                } else {
                    // Mirrored parts are placed so their right edge sits at x - offset. Example: x
                    // 100, offset 10, width 16 gives 74, spanning 74..90, where the unmirrored
                    // part would start at 110.
                    drawX = x - (frameData[i + 2] + drawW);
                }

                // Anchored at top-left; if Graphics rejects the region, drawRegion skips the part
                // silently.
                drawRegion(g, spriteSheet, rx, ry, w, h, drawX, y + frameData[i + 3], type);
            }
        }

        // Leaves the clip set to the full screen, replacing any clip the caller had before.
        g.setClip(0, 0, GameContext.screenWidth, GameContext.screenHeight);
    }

    /**
     * Greedy wrap by pixel width, ignoring word boundaries. '\n' ends a line and is dropped, and a
     * character that does not fit starts the next line. Example: 6-pixel characters and maxWidth
     * 20 turn "abcdefg" into "abc", "def", "g". Empty text gives a zero-length array, and "\n\n"
     * gives two empty lines.
     */
    public static String[] wrapText(String text, int maxWidth, Font font) {
        // A width of 0 means no wrapping: the whole text comes back as one line, newlines
        // included.
        if (maxWidth == 0) {
            String[] result = new String[1];
            result[0] = text;
            return result;
        } else {
            String s = new String(text);
            int width = 0;
            int lineStart = 0;
            int pos = 0;
            int textLen = s.length();
            // Initial capacity is an estimate of the line count, growing by 4.
            Vector lineParts = new Vector(font.stringWidth(s) / maxWidth, 4);

            for (int r = 0; lineStart < textLen; ++r) {
                char nextChar = 0;

                char ch;
                // Character 10 is '\n'; the loop stops there or before the first character that
                // would overflow maxWidth.
                while (pos < textLen && (ch = s.charAt(pos)) != 10) {
                    int charW = font.charWidth(ch);
                    if (width + charW > maxWidth) {
                        break;
                    }

                    width += charW;
                    ++pos;
                }

                boolean hasOverflow = false;
                // pos < textLen means the loop stopped early; anything other than '\n' here is the
                // character that did not fit.
                if (pos < textLen) {
                    switch (s.charAt(pos)) {
                        case '\n':
                            hasOverflow = false;
                            break;
                        default:
                            hasOverflow = true;
                            nextChar = s.charAt(pos);
                    }
                }

                // A '\n' right at the line start gives an empty line.
                String segment = pos > lineStart ? s.substring(lineStart, pos) : "";
                lineParts.addElement(segment);

                // Steps past the break character; for an overflow, lineStart is moved back so that
                // character begins the next line, and its width is already counted, which is why
                // width restarts at its width instead of 0.
                ++pos;
                lineStart = pos;
                if (hasOverflow) {
                    --lineStart;
                    width = font.charWidth(nextChar);
                } else {
                    width = 0;
                }
            }

            String[] lines = new String[lineParts.size()];

            for (int i = 0; i < lines.length; ++i) {
                lines[i] = (String) lineParts.elementAt(i);
            }

            return lines;
        }
    }

    /**
     * Wraps text like wrapText and, for each keyword, records where its first character last
     * appears: positions[k] is {x, line}, with x = column * GameContext.charWidth and lines
     * counted from 1. Only the first character of each keyword is compared, a later match replaces
     * an earlier one, and unmatched keywords stay {0, 0}.
     */
    public static short[][] layoutHighlights(String text, String[] keywords, int maxWidth, Font font) {
        String s = new String(text + "  ");
        int width = 0;
        int lineStart = 0;
        int pos = 0;
        int textLen = s.length();
        Vector lineParts = new Vector(font.stringWidth(s) / maxWidth, 4);
        short lineNum = 1;
        // Each keyword needs at least one character, since charAt(0) is read for every character
        // scanned.
        short count = (short) keywords.length;
        short[][] positions = new short[count][2];

        while (lineStart < textLen) {
            char nextChar = 0;
            char ch;
            while (pos < textLen && (ch = s.charAt(pos)) != 10) {
                int charW = font.charWidth(ch);
                if (width + charW > maxWidth) {
                    break;
                }

                width += charW;
                ++pos;
            }

            boolean hasOverflow = false;
            if (pos < textLen) {
                switch (s.charAt(pos)) {
                    // Unlike wrapText, a space at the break point is dropped like a newline
                    // instead of starting the next line.
                    case ' ':
                    case '\n':
                        hasOverflow = false;
                        break;
                    default:
                        hasOverflow = true;
                        nextChar = s.charAt(pos);
                }
            }

            String segment = pos > lineStart ? s.substring(lineStart, pos) : "";
            lineParts.addElement(segment);
            segment = pos > lineStart ? s.substring(lineStart, pos) : "";

            // Scans the wrapped line column by column, so the recorded x is a column position
            // within the line.
            for (int offset = 0; offset < segment.length(); ++offset) {
                char c = segment.charAt(offset);

                for (short k = 0; k < count; ++k) {
                    if (c == keywords[k].charAt(0)) {
                        // Uses the fixed GameContext.charWidth, so x matches the drawn position
                        // only for a font where every character has that width.
                        positions[k][0] = (short) (offset * GameContext.charWidth);
                        positions[k][1] = lineNum;
                    }
                }
            }

            ++lineNum;

            ++pos;
            lineStart = pos;
            if (hasOverflow) {
                --lineStart;
                width = font.charWidth(nextChar);
            } else {
                width = 0;
            }
        }

        return positions;
    }

    /**
     * Returns the first row whose inclusive [start, end] range holds value, or -1. Example: ranges
     * {{0,4},{5,9}} and value 5 give 1; with overlaps the earlier row wins.
     */
    public static final int findRangeIndex(int value, int[][] ranges) {
        int size = ranges.length;
        int idx = -1;

        for (int i = 0; i < size; ++i) {
            if (value >= ranges[i][0] && value <= ranges[i][1]) {
                idx = i;
                break;
            }
        }

        return idx;
    }

    /**
     * Reads a "PKG0" package: a UTF header, an int entry count, then a name and size for each
     * entry, then the entry bodies in the same order. Returns an array parallel to entryNames with
     * the bytes of each requested entry, null where no entry matched, or null for a wrong header.
     * On a read error the entries loaded so far are returned.
     */
    private static final byte[][] readPackageEntries(String packageName, String[] entryNames) {
        byte[][] entryData = new byte[entryNames.length][];

        try {
            InputStream is = GameUtils.class.getResourceAsStream(packageName);
            DataInputStream dis = new DataInputStream(is);
            if (0 != dis.readUTF().compareTo("PKG0")) {
                return null;
            }
            int entryCount = dis.readInt();

            short[] entrySizes = new short[entryCount];
            String[] allNames = new String[entryCount];

            // The directory must be read in full first, because the bodies follow it in the
            // stream.
            int i = 0;
            for (i = 0; i < entryCount; ++i) {
                allNames[i] = dis.readUTF();
                entrySizes[i] = (short) dis.readInt();
            }

            for (i = 0; i < entryCount; ++i) {
                int matchIdx = 0;

                // Finds the first requested slot whose name equals this entry; null requests are
                // skipped, and a name requested twice fills only its first slot.
                for (matchIdx = 0; matchIdx < entryNames.length && (entryNames[matchIdx] == null || entryNames[matchIdx].compareTo(allNames[i]) != 0); ++matchIdx) {
                }

                if (matchIdx >= entryNames.length) {
                    // Skipping unrequested bodies keeps the stream aligned with the next entry's
                    // body.
                    dis.skipBytes(entrySizes[i]);
                } else {
                    entryData[matchIdx] = new byte[entrySizes[i]];
                    dis.readFully(entryData[matchIdx]);
                }
            }

            dis.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return entryData;
    }

    /**
     * Reads one entry's bytes from a "PKG0" package. It sums the sizes listed before the target to
     * find its offset: entries a 100, b 40 and c 60 with target c give offset 140 and size 60.
     * Returns null for a wrong header, a missing name, or an error before the array is created.
     */
    private static byte[] readPackageEntry(String packageName, String targetEntryName) {
        byte[] entryData = null;
        int targetSize = -1;

        try {
            InputStream is = GameUtils.class.getResourceAsStream(packageName);
            DataInputStream dis = new DataInputStream(is);
            if (0 != dis.readUTF().compareTo("PKG0")) {
                return null;
            }
            int entryCount = dis.readInt();
            int offset = 0;

            // All entries are read, as the whole directory comes before the bodies.
            for (int i = 0; i < entryCount; ++i) {
                String currentEntryName = dis.readUTF();
                int entrySize = dis.readInt();
                if (targetEntryName.compareTo(currentEntryName) == 0) {
                    targetSize = entrySize;
                }

                // sum the sizes of all entries stored before the target
                if (targetSize == -1) {
                    offset += entrySize;
                }
            }

            if (targetSize == -1) {
                return null;
            }

            entryData = new byte[targetSize];
            // After the directory the stream is at the first body, so skipping offset bytes lands
            // on the target.
            dis.skipBytes(offset);
            dis.readFully(entryData);
            dis.close();
        } catch (Exception ex) {
        }

        return entryData;
    }

    /**
     * Blank or null names are ignored, and a store that does not exist is not an error.
     */
    public static void deleteRecordStore(String name) {
        if (name != null && !name.trim().equals("")) {
            try {
                RecordStore.deleteRecordStore(name);
            } catch (RecordStoreNotFoundException ex) {
            } catch (RecordStoreException ex) {
            }
        }
    }

    /**
     * True when the trimmed length is 6 to 16 inclusive; a null string throws
     * NullPointerException.
     */
    public static boolean isValidLength(String s) {
        int len;
        if ((len = s.trim().length()) >= 6 && len <= 16) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Calls splitWrapped with breakAtNewline true, so '\n' also ends a chunk.
     */
    public static String[] splitWords(String text, int maxChars, char separator) {
        return splitWrapped(text, maxChars, separator, true);
    }

    /**
     * Cuts text into chunks of at most maxChars characters. A chunk also ends after a delimiter,
     * after '\n' when breakAtNewline is true, or at the end of the text. Each chunk then has its
     * delimiters turned into spaces and is trimmed, so "ab,cd" split on ',' gives "ab" and "cd".
     */
    public static String[] splitWrapped(String text, int maxChars, char delimiter, boolean breakAtNewline) {
        int len = text.length();
        Vector parts = new Vector();
        int lineStart = 0;

        // lineStart is advanced inside the inner loop as characters are taken; the outer ++ then
        // steps past the last character taken.
        for (lineStart = 0; lineStart < len; ++lineStart) {
            String accum = "";

            for (int count = 0; count < maxChars; ++count) {
                char ch = text.charAt(lineStart);
                accum = accum + ch;
                // The final character of the text always closes the current chunk, however short.
                if (lineStart == len - 1) {
                    parts.addElement(accum);
                    break;
                }

                // && binds tighter than ||, so a delimiter always ends a chunk, and '\n' ends one
                // only when breakAtNewline is set.
                if (ch == '\n' && breakAtNewline || ch == delimiter) {
                    parts.addElement(accum);
                    break;
                }

                // A chunk that reaches maxChars without a delimiter ends here, so a long word is
                // cut at maxChars. A maxChars of 0 takes nothing and returns an empty array.
                if (count != maxChars - 1) {
                    ++lineStart;
                } else {
                    if (breakAtNewline) {
                        accum = accum + "\n";
                    }

                    parts.addElement(accum);
                    break;
                }
            }
        }

        String[] result = new String[parts.size()];

        for (int j = 0; j < result.length; ++j) {
            // A chunk holding only a delimiter becomes empty: "a,,b" split on ',' gives "a", "",
            // "b".
            result[j] = ((String) parts.elementAt(j)).replace(delimiter, ' ');
            result[j] = result[j].trim();
        }

        return result;
    }

    /**
     * Splits text after each delimiter with no length limit, then turns delimiters into spaces and
     * trims each part. Example: "x;y" on ';' gives "x" and "y"; a trailing delimiter adds no extra
     * part, so "x;" gives only "x".
     */
    public static String[] splitOn(String text, char delimiter) {
        int len = text.length();
        Vector parts = new Vector();
        int lineStart = 0;

        for (lineStart = 0; lineStart < len; ++lineStart) {
            String accum = "";
            for (int count = 0; count < len; ++count) {
                char ch = text.charAt(lineStart);
                accum = accum + ch;
                if (lineStart == len - 1) {
                    parts.addElement(accum);
                    break;
                }

                if (ch == delimiter) {
                    parts.addElement(accum);
                    break;
                }

                ++lineStart;
            }
        }

        String[] result = new String[parts.size()];

        for (int j = 0; j < result.length; ++j) {
            result[j] = ((String) parts.elementAt(j)).replace(delimiter, ' ');
            result[j] = result[j].trim();
        }

        return result;
    }

    /**
     * Returns a new array with all rows of element inserted at index and later rows shifted right.
     * Example: length 3, two new rows at index 1 gives arr[0], e0, e1, arr[1], arr[2]. Row arrays
     * are shared, not copied.
     */
    public static final int[][][] insertArray3(int[][][] arr, int index, int[][][] element) {
        int elemLen = element.length;
        int oldLen = arr.length;
        int[][][] newArr = new int[oldLen + elemLen][][];
        System.arraycopy(arr, 0, newArr, 0, index);
        if (elemLen > 0) {
            System.arraycopy(arr, index, newArr, index + elemLen, oldLen - index);
        } else {
            System.arraycopy(arr, index - elemLen, newArr, index, oldLen + elemLen - index);
        }

        System.arraycopy(element, 0, newArr, index, element.length);
        return newArr;
    }

    /**
     * Returns a copy with delta slots opened at startIndex when delta is positive, or -delta slots
     * removed there when negative. Example: length 5, startIndex 2, delta -1 gives arr[0], arr[1],
     * arr[3], arr[4]; delta +1 leaves new slot 2 null. The other resize helpers below apply the
     * same logic to their element types.
     */
    private static int[][] resizeRows(int[][] arr, int startIndex, int delta) {
        int oldLen = arr.length;
        int[][] newArr = new int[oldLen + delta][];
        System.arraycopy(arr, 0, newArr, 0, startIndex);
        if (delta > 0) {
            System.arraycopy(arr, startIndex, newArr, startIndex + delta, oldLen - startIndex);
        } else {
            // For a removal, the source starts past the removed slots and the copy length shrinks
            // by the same amount; an index outside the array makes System.arraycopy throw.
            System.arraycopy(arr, startIndex - delta, newArr, startIndex, oldLen + delta - startIndex);
        }

        return newArr;
    }

    /**
     * Opens one slot at index (0..length) and puts row there.
     */
    public static final int[][] insertRow(int[][] arr, int index, int[] row) {
        int[][] newArr = resizeRows(arr, index, 1);
        newArr[index] = row;
        return newArr;
    }

    /**
     * Index must be 0..length-1; the row there is dropped and later rows move left by one.
     */
    public static final int[][] removeRow(int[][] arr, int index) {
        return resizeRows(arr, index, -1);
    }

    /**
     * Returns a copy one longer than arr with row placed last.
     */
    public static final short[][] appendShortRow(short[][] arr, short[] row) {
        int oldLen = arr.length;
        short[][] newArr = new short[arr.length + 1][];
        System.arraycopy(arr, 0, newArr, 0, oldLen);
        System.arraycopy(arr, oldLen, newArr, oldLen + 1, arr.length - oldLen);
        newArr[newArr.length - 1] = row;
        return newArr;
    }

    static byte[][] resizeByteRows(byte[][] arr, int startIndex, int delta) {
        int oldLen = arr.length;
        byte[][] newArr = new byte[oldLen + delta][];
        System.arraycopy(arr, 0, newArr, 0, startIndex);
        if (delta > 0) {
            System.arraycopy(arr, startIndex, newArr, startIndex + delta, oldLen - startIndex);
        } else {
            System.arraycopy(arr, startIndex - delta, newArr, startIndex, oldLen + delta - startIndex);
        }

        return newArr;
    }

    /**
     * Opens one slot at index and stores row there.
     */
    public static final byte[][] insertByteRow(byte[][] arr, int index, byte[] row) {
        byte[][] newArr = resizeByteRows(arr, index, 1);
        newArr[index] = row;
        return newArr;
    }

    /**
     * Drops the row at idx, shifting later rows left by one.
     */
    public static final byte[][] removeByteRow(byte[][] arr, int idx) {
        return resizeByteRows(arr, idx, -1);
    }

    private static Object[] resizeObjects(Object[] arr, int startIndex, int delta) {
        int oldLen = arr.length;
        Object[] newArr = new Object[oldLen + delta];
        System.arraycopy(arr, 0, newArr, 0, startIndex);
        if (delta > 0) {
            System.arraycopy(arr, startIndex, newArr, startIndex + delta, oldLen - startIndex);
        } else {
            System.arraycopy(arr, startIndex - delta, newArr, startIndex, oldLen + delta - startIndex);
        }

        return newArr;
    }

    /**
     * Opens one slot at index and stores obj there; the result's type is Object[] whatever arr's
     * type was.
     */
    public static final Object[] insertObject(Object[] arr, int index, Object obj) {
        Object[] newArr = resizeObjects(arr, index, 1);
        newArr[index] = obj;
        return newArr;
    }

    public static final Object[] removeObject(Object[] arr, int index) {
        return resizeObjects(arr, index, -1);
    }

    private static Widget[] resizeItems(Widget[] arr, int startIndex, int delta) {
        int oldLen = arr.length;
        Widget[] newArr = new Widget[oldLen + delta];
        System.arraycopy(arr, 0, newArr, 0, startIndex);
        if (delta > 0) {
            System.arraycopy(arr, startIndex, newArr, startIndex + delta, oldLen - startIndex);
        } else {
            System.arraycopy(arr, startIndex - delta, newArr, startIndex, oldLen + delta - startIndex);
        }

        return newArr;
    }

    /**
     * Inserting at arr.length opens the new slot at the end.
     */
    public static final Widget[] appendItem(Widget[] arr, Widget item) {
        Widget[] newArr = resizeItems(arr, arr.length, 1);
        newArr[newArr.length - 1] = item;
        return newArr;
    }

    /**
     * Drops the widget at index, shifting later widgets left by one.
     */
    public static final Widget[] removeItem(Widget[] items, int index) {
        return resizeItems(items, index, -1);
    }

    /**
     * Matches on equal getId() values rather than identity. It searches from the end, so the
     * highest matching index is returned, or -1 when none match.
     */
    public static final int indexOfItem(Widget[] items, Widget target) {
        for (int i = items.length - 1; i >= 0; --i) {
            if (items[i].getId() == target.getId()) {
                return i;
            }
        }

        return -1;
    }

    private static String[] resizeStrings(String[] arr, int startIndex, int delta) {
        int oldLen = arr.length;
        String[] newArr = new String[oldLen + delta];
        System.arraycopy(arr, 0, newArr, 0, startIndex);
        if (delta > 0) {
            System.arraycopy(arr, startIndex, newArr, startIndex + delta, oldLen - startIndex);
        } else {
            System.arraycopy(arr, startIndex - delta, newArr, startIndex, oldLen + delta - startIndex);
        }

        return newArr;
    }

    /**
     * Opens one slot at index and stores str there.
     */
    public static final String[] insertString(String[] arr, int index, String str) {
        String[] newArr = resizeStrings(arr, index, 1);
        newArr[index] = str;
        return newArr;
    }

    /**
     * Inserts every element of addition at index; an empty addition returns a plain copy.
     */
    public static final String[] insertStrings(String[] arr, int index, String[] addition) {
        String[] newArr = resizeStrings(arr, index, addition.length);
        System.arraycopy(addition, 0, newArr, index, addition.length);
        return newArr;
    }

    /**
     * Drops the string at index, shifting later strings left by one.
     */
    public static final String[] removeString(String[] arr, int index) {
        return resizeStrings(arr, index, -1);
    }

    private static int[] resizeInts(int[] arr, int startIndex, int delta) {
        int oldLen = arr.length;
        int[] newArr = new int[oldLen + delta];
        System.arraycopy(arr, 0, newArr, 0, startIndex);
        if (delta > 0) {
            System.arraycopy(arr, startIndex, newArr, startIndex + delta, oldLen - startIndex);
        } else {
            System.arraycopy(arr, startIndex - delta, newArr, startIndex, oldLen + delta - startIndex);
        }

        return newArr;
    }

    /**
     * Opens one slot at index and stores value there.
     */
    public static final int[] insertInt(int[] arr, int index, int value) {
        int[] newArr = resizeInts(arr, index, 1);
        newArr[index] = value;
        return newArr;
    }

    /**
     * Inserts all of addition at index, shifting later values right by addition.length.
     */
    public static final int[] insertIntArray(int[] arr, int index, int[] addition) {
        int[] newArr = resizeInts(arr, index, addition.length);
        System.arraycopy(addition, 0, newArr, index, addition.length);
        return newArr;
    }

    /**
     * Drops the value at index, shifting later values left by one.
     */
    public static final int[] removeInt(int[] arr, int index) {
        return resizeInts(arr, index, -1);
    }

    private static byte[] resizeBytes(byte[] arr, int startIndex, int delta) {
        int oldLen = arr.length;
        byte[] newArr = new byte[oldLen + delta];
        System.arraycopy(arr, 0, newArr, 0, startIndex);
        if (delta > 0) {
            System.arraycopy(arr, startIndex, newArr, startIndex + delta, oldLen - startIndex);
        } else {
            System.arraycopy(arr, startIndex - delta, newArr, startIndex, oldLen + delta - startIndex);
        }

        return newArr;
    }

    /**
     * Opens one slot at index and stores value there.
     */
    public static final byte[] insertByte(byte[] arr, int index, byte value) {
        byte[] newArr = resizeBytes(arr, index, 1);
        newArr[index] = value;
        return newArr;
    }

    /**
     * Drops the byte at index, shifting later bytes left by one.
     */
    public static final byte[] removeByte(byte[] arr, int index) {
        return resizeBytes(arr, index, -1);
    }

    private static char[] resizeChars(char[] arr, int startIndex, int delta) {
        int oldLen = arr.length;
        char[] newArr = new char[oldLen + delta];
        System.arraycopy(arr, 0, newArr, 0, startIndex);
        if (delta > 0) {
            System.arraycopy(arr, startIndex, newArr, startIndex + delta, oldLen - startIndex);
        } else {
            System.arraycopy(arr, startIndex - delta, newArr, startIndex, oldLen + delta - startIndex);
        }

        return newArr;
    }

    /**
     * Inserts all of addition at index, shifting later characters right.
     */
    public static final char[] insertChars(char[] arr, int index, char[] addition) {
        char[] newArr = resizeChars(arr, index, addition.length);
        System.arraycopy(addition, 0, newArr, index, addition.length);
        return newArr;
    }

    /**
     * Removes count characters starting at index: "abcde" with index 1 and count 2 gives "ade".
     */
    public static final char[] removeChars(char[] arr, int index, int count) {
        return resizeChars(arr, index, -count);
    }

    /**
     * Returns a copy one longer with vector placed at index (0..length) and later entries shifted
     * right.
     */
    public static final Vector[] insertVector(Vector[] arr, int index, Vector vector) {
        int oldLen = arr.length;
        Vector[] newArr = new Vector[oldLen + 1];
        System.arraycopy(arr, 0, newArr, 0, index);
        System.arraycopy(arr, index, newArr, index + 1, oldLen - index);
        newArr[index] = vector;
        return newArr;
    }

    /**
     * Reads the "setup" store and discards the result; because accessRecord opens with create set,
     * this creates an empty "setup" store when none exists.
     */
    public static final void checkSetupRecord() {
        try {
            byte[] data = accessRecord(true, null, "setup");
            if (data != null) {
                return;
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Centers text by GameContext.font widths, not the Graphics font. Example: region width 100 at
     * x 10 and text width 40 start at 40. Anchor 20 is TOP|LEFT, so regionY is the top of the
     * text.
     */
    public static void drawCenteredString(Graphics g, String text, int regionWidth, int regionX, int regionY, int color) {
        g.setColor(color);
        int textW = measureText(text);
        int startX = regionX + (regionWidth - textW) / 2;
        g.drawString(text, startX, regionY, 20);
    }

    /**
     * Sums per-character widths from GameContext.font; for most fonts this matches stringWidth,
     * but kerning is not taken into account.
     */
    public static int measureText(String s) {
        int width = 0;

        for (int i = 0; i < s.length(); ++i) {
            width += GameContext.font.charWidth(s.charAt(i));
        }

        return width;
    }

    /**
     * Draws "left divider right" with numberFont tiles, where tiles 0..9 are digits and tile 10 is
     * the divider, and returns the total width. Example: tile width 5, values 12 and 3: digits at
     * x and x+6, divider at x+13, right digit at x+20, width 26. A negative value throws
     * NumberFormatException when '-' is parsed.
     */
    public static int drawNumberPair(Graphics g, int leftNum, int rightNum, int x, int y) {
        short fontW = GameContext.numberFont.tileWidth;
        byte digit = 0;
        String leftStr = String.valueOf(leftNum);
        String rightStr = String.valueOf(rightNum);
        int leftLen = String.valueOf(leftNum).length();

        for (int i = 0; i < leftLen; ++i) {
            digit = Byte.parseByte(String.valueOf(leftStr.charAt(i)));
            GameContext.numberFont.drawTile(g, x + (fontW + 1) * i, y, digit);
        }

        int dividerCharId = 10;
        // The divider sits one pixel past the last left digit's slot of tileWidth + 1.
        int dividerOffset = (fontW + 1) * String.valueOf(leftNum).length() + 1;
        GameContext.numberFont.drawTile(g, x + dividerOffset, y, dividerCharId);
        int rightLen = String.valueOf(rightNum).length();

        for (int i = 0; i < rightLen; ++i) {
            digit = Byte.parseByte(String.valueOf(rightStr.charAt(i)));
            // Right digits start tileWidth + 2 past the divider and step by tileWidth + 1.
            GameContext.numberFont.drawTile(g, x + dividerOffset + fontW + 2 + (fontW + 1) * i, y, digit);
        }

        return dividerOffset + fontW + 2 + (fontW + 1) * String.valueOf(rightNum).length();
    }

    /**
     * Gives the width drawNumberPair returns for the same values, and the numberFont tile height.
     */
    public static int[] measureNumberPair(int leftNum, int rightNum) {
        int[] dims = new int[2];
        int totalW = (GameContext.numberFont.tileWidth + 1) * String.valueOf(leftNum).length() + 1 + GameContext.numberFont.tileWidth + 2 + (GameContext.numberFont.tileWidth + 1) * String.valueOf(rightNum).length();
        short totalH = GameContext.numberFont.tileHeight;
        dims[0] = totalW;
        dims[1] = totalH;
        return dims;
    }

    /**
     * The width and height drawShortNumber needs for num: at least two digits, each
     * tileWidth + 2 apart.
     */
    public static int[] measureInt(int num) {
        int digits = Math.max(2, String.valueOf(num).length());
        return new int[]{(GameContext.clockFont.tileWidth + 2) * digits - 2, GameContext.clockFont.tileHeight};
    }

    /**
     * Draws num with clockFont tiles, fontW + 2 apart. Values below 10 get a leading zero tile, so
     * 7 shows as 07, and the second tile index is num itself.
     */
    public static void drawShortNumber(Graphics g, short num, int x, int y) {
        short fontW = GameContext.clockFont.tileWidth;
        if (num < 10) {
            byte zeroId = 0;
            GameContext.clockFont.drawTile(g, x, y, zeroId);
            GameContext.clockFont.drawTile(g, x + fontW + 2, y, num);
        } else {
            int len = String.valueOf(num).length();

            for (int i = 0; i < len; ++i) {
                char ch = String.valueOf(num).charAt(i);
                // Subtracting 48, the code of '0', turns a digit character into a tile index 0..9.
                int digit = ch - 48;
                GameContext.clockFont.drawTile(g, x + (fontW + 2) * i, y, digit);
            }
        }
    }

    /**
     * Draws the four corner pieces around a box from cx - halfWidth to cx + halfWidth. The
     * transform picks the corner: 0 and 2 sit at y, and 1 and 3 sit lower by the frame image height
     * minus 7. Left pieces start 8 pixels left of the box, and right pieces 1 pixel past it.
     */
    public static void drawFrameCorners(Graphics g, int cx, int halfWidth, int y, int tileIndex) {
        int leftX = cx - halfWidth;
        int rightX = cx + halfWidth;
        int lowerY = GameContext.frameImage.getHeight() - 7;
        GameContext.cornerSprite.drawTileIndexed(g, leftX - 8, y, tileIndex, 0);
        GameContext.cornerSprite.drawTileIndexed(g, rightX + 1, y, tileIndex, 2);
        GameContext.cornerSprite.drawTileIndexed(g, leftX - 8, y + lowerY, tileIndex, 1);
        GameContext.cornerSprite.drawTileIndexed(g, rightX + 1, y + lowerY, tileIndex, 3);
    }

    /**
     * Draws value with the numberFont tiles; see drawLongWith.
     */
    public static void drawLong(Graphics g, long value, int x, int y) {
        drawLongWith(g, GameContext.numberFont, value, x, y);
    }

    /**
     * Draws value's digits as tiles digitW + 1 apart. A negative value draws its minus as the
     * renderer's last tile and shifts the digits right by one slot: -42 with digitW 5 puts the
     * sign at x, 4 at x+6 and 2 at x+12.
     */
    public static void drawLongWith(Graphics g, TileSet renderer, long value, int x, int y) {
        short digitW = renderer.tileWidth;
        long num = value;
        String numStr = String.valueOf(value);
        int signWidth = 0;
        int len;
        // a leading minus sign is drawn with the renderer's last glyph
        if (numStr.charAt(0) == '-') {
            signWidth = digitW + 1;
            numStr = String.valueOf(num = Math.abs(value));
            renderer.drawTile(g, x, y, renderer.tileCount - 1);
        }

        len = String.valueOf(num).length();

        for (int i = 0; i < len; ++i) {
            renderer.drawTile(g, x + signWidth + (digitW + 1) * i, y, Byte.parseByte(String.valueOf(numStr.charAt(i))));
        }
    }

    /**
     * Counts every character of the decimal string, minus sign included, so the width matches
     * drawLongWith, where the sign also takes tileWidth + 1.
     */
    public static int[] measureLong(long value) {
        int[] dims = new int[2];
        dims[0] = (GameContext.numberFont.tileWidth + 1) * String.valueOf(value).length();
        dims[1] = GameContext.numberFont.tileHeight;
        return dims;
    }

    public static void ignoreText(String text) {
    }

    public static final void fillRectColor(Graphics g, int x, int y, int width, int height, int color) {
        g.setColor(color);
        g.fillRect(x, y, width, height);
    }

    /**
     * Graphics.drawRect covers width + 1 by height + 1 pixels, so passing width - 1 and height - 1
     * makes the outline exactly width by height.
     */
    public static final void drawRectColor(Graphics g, int x, int y, int width, int height, int color) {
        g.setColor(color);
        g.drawRect(x, y, width - 1, height - 1);
    }

    /**
     * Draws a black copy one pixel down and right first, so the colored text lands on top of its
     * shadow; anchor 0 is taken as TOP|LEFT by drawString.
     */
    public static final void drawShadowText(Graphics g, String text, int x, int y, int color, int unusedColor) {
        g.setColor(0);
        g.drawString(text, x + 1, y + 1, 0);
        g.setColor(color);
        g.drawString(text, x, y, 0);
    }

    /**
     * Anchor 17 is TOP|HCENTER, so x is the horizontal center of the text and its shadow.
     */
    public static final void drawShadowTextTop(Graphics g, String text, int x, int y, int color, int unusedColor) {
        g.setColor(0);
        g.drawString(text, x + 1, y + 1, 17);
        g.setColor(color);
        g.drawString(text, x, y, 17);
    }

    /**
     * Outlines the area with a color chosen by colorIndex, using width - 1 and height - 1 as in
     * drawRectColor.
     */
    public static void drawColorFrame(Graphics g, int x, int y, int width, int height) {
        g.setColor(colors[colorIndex % 5]);
        g.drawRect(x, y, width - 1, height - 1);
    }

    /**
     * Fills the area with GameStrings.ColorDarkGreenThird.
     */
    public static void fillRectBackground(Graphics g, int x, int y, int width, int height) {
        g.setColor(GameStrings.ColorDarkGreenThird);
        g.fillRect(x, y, width, height);
    }

    /**
     * Draws text at top-left, alternating between color1 and color2 on even and odd
     * GameContext.frameTick values.
     */
    public static void drawBlinkText(Graphics g, String text, int x, int y, int color1, int color2) {
        // Switches color every frame. A negative frameTick matches neither branch and keeps the
        // current color.
        if (GameContext.frameTick % 2 == 0) {
            g.setColor(color1);
        } else if (GameContext.frameTick % 2 == 1) {
            g.setColor(color2);
        }

        g.drawString(text, x, y, 20);
    }

    public static void drawLogo(Graphics g, int x, int y) {
        // Anchor 20 is TOP|LEFT, so x and y are the logo's top-left corner.
        g.drawImage(GameContext.logoImage, x, y, 20);
    }

    /**
     * Removes '$' markers from rawText and wraps the result with wrapText. It fills highlightMask
     * with one row per returned line, holding 1 at every character between a pair of markers. An
     * odd final marker is ignored.
     */
    public static String[] parseMarkedText(String rawText, int maxWidth, Font font) {
        char[] data = rawText.toCharArray();
        int len = data.length;
        String cleanText = null;
        // countMarkers gives the total number of '$' characters, so each marker gets a slot.
        int[] markerPositions = new int[countMarkers(rawText, '$')];
        int markerCount = 0;

        StringBuffer sb = new StringBuffer();
        Vector charList = new Vector();

        // charList drops newlines but keeps '$', so marker positions count characters of the
        // newline-free text; sb drops '$' and keeps newlines, and that text is what gets wrapped.
        for (int idx = 0; idx < len; ++idx) {
            if (data[idx] != '\n') {
                charList.addElement(new Character(data[idx]));
            }

            if (data[idx] != '$') {
                sb.append(data[idx]);
            }
        }

        len = charList.size();
        for (int idx = 0; idx < len; ++idx) {
            if (charList.elementAt(idx).toString().charAt(0) == '$') {
                markerPositions[markerCount] = idx;
                ++markerCount;
            }
        }

        cleanText = sb.toString();

        String[] lines = wrapText(cleanText, maxWidth, font);
        int lineCount = lines.length;
        highlightMask = new byte[lineCount][];
        // Each line's inclusive start and end offset in the lines joined end to end: lines "abc"
        // and "de" give {0,2} and {3,4}.
        int[][] lineStartEnd = new int[lineCount][2];

        int i;
        for (i = 0; i < lineCount; ++i) {
            int lineLen = lines[i].length();
            highlightMask[i] = new byte[lineLen];
            if (i == 0) {
                lineStartEnd[i][0] = 0;
                lineStartEnd[i][1] = lineLen - 1;
            } else {
                lineStartEnd[i][0] = lineStartEnd[i - 1][1] + 1;
                lineStartEnd[i][1] = lineStartEnd[i][0] + lineLen - 1;
            }
        }

        Vector regions = new Vector(4);
        // An unpaired final marker is dropped so each start marker has an end.
        if (markerCount % 2 != 0) {
            --markerCount;
        }

        for (i = 0; i < markerCount; i += 2) {
            // A start marker at pair index i has i markers before it; the end marker has i + 1
            // before it plus itself, so it ends up on the last highlighted character. Example:
            // "a$bc$d" has markers at 1 and 4, which become 1 and 2, marking "bc" in "abcd".
            markerPositions[i] -= i;
            markerPositions[i + 1] -= i + 1 + 1;
            int startLine = findRangeIndex(markerPositions[i], lineStartEnd);
            int endLine = findRangeIndex(markerPositions[i + 1], lineStartEnd);
            int j;
            if (startLine == endLine) {
                // Regions are {line, first column, last column}, both columns inclusive.
                int[] region = new int[3];
                region[0] = startLine;
                region[1] = markerPositions[i] - lineStartEnd[startLine][0];
                region[2] = markerPositions[i + 1] - lineStartEnd[startLine][0];
                regions.addElement(region);
            } else {
                int linesBetween = 0;
                j = 0;
                // Lines strictly between the start and end lines are highlighted in full.
                if ((linesBetween = endLine - startLine) > 1) {
                    for (j = startLine + 1; j < endLine; ++j) {
                        int[] fullRegion = new int[3];
                        fullRegion[0] = j;
                        fullRegion[1] = 0;
                        fullRegion[2] = lines[j].length() - 1;
                        regions.addElement(fullRegion);
                    }
                }

                int[] startRegion = new int[3];
                startRegion[0] = startLine;
                startRegion[1] = markerPositions[i] - lineStartEnd[startLine][0];
                // The start line's highlight runs to its last character, and the end line's starts
                // at column 0.
                startRegion[2] = lineStartEnd[startLine][1] - lineStartEnd[startLine][0];
                regions.addElement(startRegion);
                int[] endRegion = new int[3];
                endRegion[0] = endLine;
                endRegion[1] = 0;
                endRegion[2] = markerPositions[i + 1] - lineStartEnd[endLine][0];
                regions.addElement(endRegion);
            }
        }

        int regionCount = regions.size();
        int[][] regionArray = new int[regionCount][];
        Enumeration regionEnum = regions.elements();

        for (i = 0; regionEnum.hasMoreElements(); ++i) {
            regionArray[i] = (int[]) regionEnum.nextElement();
        }

        for (i = 0; i < regionCount; ++i) {
            // Sets every column from first to last inclusive on the region's line.
            for (int j = regionArray[i][1]; j <= regionArray[i][2]; ++j) {
                highlightMask[regionArray[i][0]][j] = 1;
            }
        }

        return lines;
    }

    /**
     * Draws text plainly if it fits in areaWidth; otherwise it clips to the area, with a height of
     * fontHeight + 3, and scrolls 3 pixels per call using the shared scroll fields. Direction 0
     * loops leftward after a pause of 3 calls; direction 1 moves left to the end, then back.
     */
    public static void drawScrollingText(Graphics g, String text, int x, int y, int areaWidth, byte direction, byte speed) {
        if (measureText(text) <= areaWidth) {
            g.drawString(text, x, y, 20);
        } else {
            // The caller's clip is saved here and restored at the end.
            int clipX = g.getClipX();
            int clipY = g.getClipY();
            int clipW = g.getClipWidth();
            int clipH = g.getClipHeight();
            int textH = GameContext.fontHeight + 3;
            g.setClip(x, y, areaWidth, textH);
            switch (direction) {
                case 0:
                    int posX;
                    // Once the text's right end has passed the area's left edge, scrollOffset
                    // turns negative so the text comes back from the right. With areaWidth 60
                    // it becomes -18, which places the text at x + 54 on the next call.
                    if ((posX = x - 3 * scrollOffset) + measureText(text) < x) {
                        scrollOffset = -areaWidth / 3 + 2;
                    } else if (scrollPause < 3) {
                        ++scrollPause;
                    } else {
                        ++scrollOffset;
                    }

                    g.drawString(text, posX, y, 20);
                    break;
                case 1:
                    int textX;
                    // Example: text 100 wide in a 60 area. Forward, offset 14 draws at x - 42,
                    // whose right end x + 58 is inside the area, so direction flips. Backward,
                    // offset 14 gives x - 40 + 42 = x + 2, past x, so it flips forward again.
                    if (scrollForward) {
                        textX = x - 3 * scrollOffset;
                        g.drawString(text, textX, y, 20);
                        ++scrollOffset;
                        if (textX + measureText(text) < x + areaWidth) {
                            scrollForward = false;
                            scrollOffset = 0;
                        }
                    } else {
                        // Backward scrolling starts with the text's right end at the area's right
                        // edge and moves right 3 pixels per call.
                        textX = x - (measureText(text) - areaWidth) + 3 * scrollOffset;
                        g.drawString(text, textX, y, 20);
                        ++scrollOffset;
                        if (textX > x) {
                            scrollForward = true;
                            scrollOffset = 0;
                        }
                    }
                    break;
            }

            // Restores the saved clip so later drawing is not confined to the scroll area.
            g.setClip(clipX, clipY, clipW, clipH);
        }
    }

    /**
     * A transform of 0 draws the image directly; any other MIDP Sprite transform draws the whole
     * image through drawRegion. Both anchor at TOP|LEFT.
     */
    public static final void drawImageTransformed(Graphics g, Image img, int x, int y, int type) {
        if (type == 0) {
            g.drawImage(img, x, y, 20);
            return;
        }
        g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), type, x, y, 20);
    }

    public static final void drawRegionSimple(Graphics g, Image img, int srcX, int srcY, int srcW, int srcH, int destX, int destY) {
        drawRegion(g, img, srcX, srcY, srcW, srcH, destX, destY, 0);
    }

    /**
     * Graphics.drawRegion throws IllegalArgumentException for a source region outside the image or
     * an unknown transform; catching it means such a part is not drawn and drawing continues.
     */
    public static final void drawRegion(Graphics g, Image img, int srcX, int srcY, int srcW, int srcH, int destX, int destY, int type) {
        try {
            g.drawRegion(img, srcX, srcY, srcW, srcH, type, destX, destY, 20);
        } catch (IllegalArgumentException ex) {
        }

    }

    /**
     * Decodes PNG or other supported image bytes; returns null after printing the stack trace if
     * decoding fails or data is null.
     */
    public static Image createImageFromBytes(byte[] data) {
        Image img = null;

        try {
            img = Image.createImage(data, 0, data.length);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return img;
    }

    public static Image loadImage(String resourceName) {
        return loadImageFile(resourceName);
    }

    /**
     * Loads an image resource by path; only IOException is caught, returning null, so a null path
     * still throws.
     */
    private static Image loadImageFile(String path) {
        Image img = null;

        try {
            img = Image.createImage(path);
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        return img;
    }

    /**
     * Returns null when the entry is missing or cannot be decoded, since a null byte array makes
     * createImage throw inside the try.
     */
    public static final Image loadPackageImage(String packageName, String entryName) {
        Image img = null;

        try {
            byte[] imgData = readPackageEntry(packageName, entryName);
            img = Image.createImage(imgData, 0, imgData.length);
        } catch (Exception ex) {
        }

        return img;
    }

    /**
     * Returns an array parallel to imageNames, with null where an entry is missing. A wrong
     * package header or any failure returns null instead.
     */
    public static final Image[] loadPackageImages(String packageName, String[] imageNames) {
        Image[] images = null;

        try {
            images = new Image[imageNames.length];
            byte[][] imageData = readPackageEntries(packageName, imageNames);

            for (int i = 0; i < imageData.length; ++i) {
                if (images[i] == null && imageData[i] != null) {
                    images[i] = Image.createImage(imageData[i], 0, imageData[i].length);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }

        return images;
    }

    /**
     * Decodes with ImageDecoder only into slots of images that are still null, so already loaded
     * images stay. images must be at least as long as imageNames. On failure it returns null,
     * though slots filled before the failure remain set in the caller's array.
     */
    public static final Image[] loadMissingImages(Image[] images, String packageName, String[] imageNames) {
        try {
            int i = 0;
            byte[][] imageData = readPackageEntries(packageName, imageNames);

            for (i = 0; i < imageData.length; ++i) {
                if (images[i] == null && imageData[i] != null) {
                    images[i] = ImageDecoder.decode(imageData[i]);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }

        return images;
    }

    /**
     * Fills only the null slots of images using ImageDecoder, with the same failure handling as
     * loadMissingImages.
     */
    public static final Image[] reloadMissingImages(Image[] images, String packageName, String[] imageNames) {
        try {
            byte[][] imageData = readPackageEntries(packageName, imageNames);

            for (int i = 0; i < imageData.length; ++i) {
                if (images[i] == null && imageData[i] != null) {
                    images[i] = ImageDecoder.decode(imageData[i]);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }

        return images;
    }

    /**
     * Returns null when the resource is missing; the readers above then fail on their first read,
     * and their catch returns an empty result.
     */
    public static InputStream openResource(String resourceName) {
        InputStream is = null;

        try {
            is = GameUtils.class.getResourceAsStream(resourceName);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return is;
    }

    /**
     * Opens a Form with one numeric TextField per index in fieldIndices, each prefilled from the
     * InputField2 at that widget index; the form title comes from widget 0. Command types 4 and 3
     * are Command.OK and Command.CANCEL.
     */
    public static void showFieldEditor(int[] fieldIndices) {
        int widgetNum = fieldIndices.length;
        InputField inputWidget = (InputField) GameContext.screen.getWidgets().elementAt(0);
        Form editorForm = new Form(inputWidget.getTitle());
        Command okCmd = new Command(GameStrings.ActionLabels[2], 4, 0);
        Command exitCmd = new Command(GameStrings.ActionLabels[1], 3, 1);
        editorForm.addCommand(okCmd);
        editorForm.addCommand(exitCmd);
        TextField[] fields = new TextField[widgetNum];
        InputField2[] inputWidgets = new InputField2[widgetNum];
        int[] fieldModes = new int[widgetNum];

        for (int i = 0; i < widgetNum; ++i) {
            inputWidgets[i] = (InputField2) GameContext.screen.getWidgets().elementAt(fieldIndices[i]);
            fieldModes[i] = inputWidgets[i].getMode();
            short maxLen = inputWidgets[i].getMaxLength();
            String promptStr = inputWidgets[i].getLabel();
            String currentStr = inputWidgets[i].getText().toString();
            // Constraint 2 is TextField.NUMERIC; the length limit comes from the widget's
            // getMaxLength.
            fields[i] = new TextField(promptStr, currentStr, maxLen, 2);
            editorForm.append(fields[i]);
        }

        editorForm.setCommandListener(new CommandListener() {
            public final void commandAction(Command cmd, Displayable disp) {
                if (cmd == okCmd) {
                    // Fields are checked and written one at a time, so when a later field fails,
                    // earlier widgets already hold their new text. A failing field is cleared and
                    // an error Alert returns to the form.
                    for (int i = 0; i < widgetNum; ++i) {
                        String text = fields[i].getString();
                        Alert alert;
                        if (text.equals("") || text == null) {
                            alert = new Alert(GameStrings.ActionLabels[9], "Введите контент!", null, AlertType.ERROR);
                            fields[i].setString("");
                            GameContext.midlet.display.setCurrent(alert, editorForm);
                            return;
                        }

                        if (text.length() > inputWidgets[i].getMaxLength()) {
                            alert = new Alert(GameStrings.ActionLabels[9], "Слишком длинное содержание", null, AlertType.ERROR);
                            fields[i].setString("");
                            GameContext.midlet.display.setCurrent(alert, editorForm);
                            return;
                        }

                        char c;
                        // Mode 1 accepts only the digits 0 to 9.
                        if (fieldModes[i] == 1) {
                            for (int j = 0; j < fields[i].getString().length(); ++j) {
                                if ((c = fields[i].getString().charAt(j)) < '0' || c > '9') {
                                    alert = new Alert(GameStrings.ActionLabels[9], "Введите правельно", null, AlertType.ERROR);
                                    fields[i].setString("");
                                    GameContext.midlet.display.setCurrent(alert, editorForm);
                                    return;
                                }
                            }
                        }

                        // On screen 1638427 the value is capped at widget 4's getGridX: a cap of
                        // 500 and an entry of 800 store "500".
                        if (GameContext.screen.id == 1638427) {
                            UiElement limitElement = (UiElement) GameContext.screen.getWidgets().elementAt(4);
                            int maxAmount = limitElement.getGridX();
                            long enteredValue = Long.parseLong(fields[i].getString());
                            if (enteredValue > maxAmount) {
                                inputWidgets[i].setText(new StringBuffer(String.valueOf(maxAmount)));
                            } else {
                                inputWidgets[i].setText(new StringBuffer(fields[i].getString()));
                            }
                        } else {
                            inputWidgets[i].setText(new StringBuffer(fields[i].getString()));
                        }
                    }

                    GameContext.midlet.display.setCurrent(GameContext.canvas);
                } else if (cmd == exitCmd) {
                    // Cancel writes nothing back; it removes both commands, restores full-screen
                    // mode and shows the canvas.
                    editorForm.removeCommand(okCmd);
                    editorForm.removeCommand(exitCmd);
                    GameContext.canvas.setFullScreenMode(true);
                    GameContext.midlet.display.setCurrent(GameContext.canvas);
                }

            }
        });
        GameContext.midlet.display.setCurrent(editorForm);
    }

    /**
     * inputType selects extra checks after GameContext.isValidInput: 5 accepts only "DEL" or "del",
     * and 6 accepts only digits not above NumberLimits.maxNumber. targetIndex is the index of the
     * InputField2 that receives the text; widget 1 is the status InputField.
     */
    public static final void showTextInput(String formTitle, String fieldLabel, int maxSize, String initialText, int targetIndex, byte inputType) {
        lastInput = null;

        Form editForm = new Form(formTitle);
        TextField textInput = new TextField(fieldLabel, "", maxSize, 0);
        editForm.append(textInput);
        // On screen 1376260 an initial "0" is not prefilled; on other screens any non-empty
        // initial text is.
        if (GameContext.screen.id == 1376260 && !initialText.equals("0") && !initialText.equals("") && initialText != null) {
            textInput.setString(initialText);
        } else if (GameContext.screen.id != 1376260 && initialText != null && !initialText.equals("")) {
            textInput.setString(initialText);
        }

        Command okCmd = new Command(GameStrings.ActionLabels[2], 4, 0);
        Command exitCmd = new Command(GameStrings.ActionLabels[1], 3, 1);
        editForm.addCommand(okCmd);
        editForm.addCommand(exitCmd);
        editForm.setCommandListener(new CommandListener() {
            public final void commandAction(Command cmd, Displayable disp) {
                // Widgets are looked up when a command arrives, so they come from whatever screen
                // is current at that moment.
                InputField2 targetField = (InputField2) GameContext.screen.getWidgets().elementAt(targetIndex);
                InputField statusField = (InputField) GameContext.screen.getWidgets().elementAt(1);
                Alert alert;
                if (cmd == okCmd) {
                    lastInput = textInput.getString();
                    if (textInput.getString().equals("")) {
                        lastInput.equals("");
                    } else {
                        lastInput.equals(textInput.getString());
                    }

                    // Empty input skips every check and shows an error Alert that clears the field
                    // and keeps the form.
                    if (!textInput.getString().equals("") && textInput.getString() != null) {
                        // A failed check clears the field, shows an error Alert and keeps the form
                        // open, and lastInput is left as "".
                        if (!GameContext.isValidInput(textInput.getString(), inputType)) {
                            alert = new Alert(GameStrings.ActionLabels[9], "Не соответветсвуещее содержание, попробуйте ещё раз", null, AlertType.ERROR);
                            textInput.setString("");
                            GameContext.midlet.display.setCurrent(alert, editForm);
                            lastInput = textInput.getString();
                            if (!lastInput.equals("")) {
                                lastInput.equals("");
                            }

                            return;
                        }

                        if (inputType == 5) {
                            // Type 5 accepts the trimmed text only if it is exactly "DEL" or
                            // "del".
                            if ((!textInput.getString().trim().equals("DEL") && !textInput.getString().trim().equals("del")) || textInput.getString().trim().length() < 3) {
                                alert = new Alert(GameStrings.ActionLabels[9], "Пожалуйста, введите правильно!", null, AlertType.ERROR);
                                textInput.setString("");
                                GameContext.midlet.display.setCurrent(alert, editForm);
                                lastInput = textInput.getString();
                                if (!lastInput.equals("")) {
                                    lastInput.equals("");
                                }

                                return;
                            }
                        } else if (inputType == 6) {
                            // Type 6 must be all digits before parseInt runs, so parseInt sees
                            // only digits.
                            for (int i = 0; i < textInput.getString().length(); ++i) {
                                char ch;
                                if ((ch = textInput.getString().charAt(i)) < '0' || ch > '9') {
                                    alert = new Alert(GameStrings.ActionLabels[9], "Пожалуйста, введите правильно!", null, AlertType.ERROR);
                                    textInput.setString("");
                                    GameContext.midlet.display.setCurrent(alert, editForm);
                                    lastInput = textInput.getString();
                                    if (!lastInput.equals("")) {
                                        lastInput.equals("");
                                    }

                                    return;
                                }
                            }

                            int parsedNumber = Integer.parseInt(textInput.getString().trim());
                            // A number above NumberLimits.maxNumber is rejected like other bad
                            // input.
                            if (parsedNumber > NumberLimits.maxNumber) {
                                alert = new Alert(GameStrings.ActionLabels[9], "Слишком длинный номер!", null, AlertType.ERROR);
                                textInput.setString("");
                                GameContext.midlet.display.setCurrent(alert, editForm);
                                lastInput = textInput.getString();
                                if (!lastInput.equals("")) {
                                    lastInput.equals("");
                                }

                                return;
                            }
                        }

                        // Screen type 19 stores the text with ASCII capitals made lowercase.
                        if (GameContext.getScreenType() == 19) {
                            lastInput = GameUtils.toLowerCaseAscii(lastInput);
                        }

                        targetField.setText(new StringBuffer(lastInput));
                        // In state 18 the text is also kept in GameContext.enteredText, and the
                        // status label depends on which of the two widgets is selected.
                        if (GameContext.getScreenType() == 18) {
                            GameContext.enteredText = lastInput;
                            SelectionItem altBtn = (SelectionItem) GameContext.screen.getWidgets().elementAt(7);
                            if (targetField.isSelected()) {
                                statusField.setSoftKey("Изменить", 0);
                            } else if (altBtn.isSelected()) {
                                statusField.setSoftKey("", 0);
                            } else {
                                statusField.setSoftKey("Введение", 0);
                            }
                        } else if (GameContext.screen.id == 1376260) {
                            statusField.setSoftKey("Изменить", 0);
                        } else {
                            statusField.setSoftKey("ОК", 0);
                        }

                        // Only a fully accepted entry reaches this point and returns to the
                        // canvas.
                        GameContext.midlet.display.setCurrent(GameContext.canvas);
                    } else {
                        alert = new Alert(GameStrings.ActionLabels[9], "Введите контент!", null, AlertType.ERROR);
                        textInput.setString("");
                        GameContext.midlet.display.setCurrent(alert, editForm);
                    }
                } else if (cmd == exitCmd) {
                    editForm.removeCommand(okCmd);
                    editForm.removeCommand(exitCmd);
                    GameContext.canvas.setFullScreenMode(true);
                    GameContext.midlet.display.setCurrent(GameContext.canvas);
                }

            }
        });
        if (lastInput != null && !lastInput.equals("")) {
            initialText.equals(lastInput);
        }

        GameContext.midlet.display.setCurrent(editForm);
    }

    /**
     * In states 21, 22 and 11 the fields start from widgets 4 and passwordIndex; otherwise they start
     * from GameContext.credentials.
     */
    public static final void showAccountLogin(int unusedAccountIndex, int passwordIndex) {
        // Account and password fields each allow up to 16 characters of any kind, constraint 0
        // being TextField.ANY.
        Form loginForm = new Form("Введите номер счёта и пароль");
        TextField userField = new TextField("Введите учётную запись", "", 16, 0);
        TextField passField = new TextField("Введите пароль", "", 16, 0);
        loginForm.append(userField);
        loginForm.append(passField);
        if (GameContext.getScreenType() != 21 && GameContext.getScreenType() != 22 && GameContext.getScreenType() != 11) {
            if (GameContext.credentials[0] != null && !GameContext.credentials[0].equals("")) {
                userField.setString(GameContext.credentials[0]);
            }

            if (GameContext.credentials[1] != null && !GameContext.credentials[1].equals("")) {
                passField.setString(GameContext.credentials[1]);
            }
        } else {
            InputField2 accountWidget = (InputField2) GameContext.screen.getWidgets().elementAt(4);
            InputField2 passwordWidget = (InputField2) GameContext.screen.getWidgets().elementAt(passwordIndex);
            if (accountWidget.getText().toString().trim() != null && !accountWidget.getText().toString().trim().equals("")) {
                userField.setString(accountWidget.getText().toString().trim());
            }

            if (passwordWidget.getText().toString().trim() != null && !passwordWidget.getText().toString().trim().equals("")) {
                passField.setString(passwordWidget.getText().toString().trim());
            }
        }

        Command okCmd = new Command(GameStrings.ActionLabels[2], 4, 0);
        Command exitCmd = new Command(GameStrings.ActionLabels[1], 3, 1);
        loginForm.addCommand(okCmd);
        loginForm.addCommand(exitCmd);
        loginForm.setCommandListener(new CommandListener() {
            public final void commandAction(Command cmd, Displayable disp) {
                // Accepted values are written to widget 4 and the widget at passwordIndex of the
                // screen current when OK is pressed.
                InputField2 accountWidget = (InputField2) GameContext.screen.getWidgets().elementAt(4);
                InputField2 targetWidget = (InputField2) GameContext.screen.getWidgets().elementAt(passwordIndex);
                InputField statusField = (InputField) GameContext.screen.getWidgets().elementAt(1);
                Alert alert;
                if (cmd == okCmd) {
                    // Both fields must be non-empty; then GameContext.credentials gets the
                    // lowercased values, which also go to the widgets.
                    if (!userField.getString().equals("") && userField.getString() != null && !passField.getString().equals("") && passField.getString() != null) {
                        GameContext.credentials[0] = userField.getString();
                        GameContext.credentials[1] = passField.getString();
                        GameContext.credentials[0] = GameUtils.toLowerCaseAscii(GameContext.credentials[0]);
                        GameContext.credentials[1] = GameUtils.toLowerCaseAscii(GameContext.credentials[1]);
                        accountWidget.setText(new StringBuffer(GameContext.credentials[0]));
                        targetWidget.setText(new StringBuffer(GameContext.credentials[1]));
                        // Screen type 11 gets its own soft-key label; other types get the OK
                        // label.
                        if (GameContext.getScreenType() == 11) {
                            statusField.setSoftKey("Войти", 0);
                        } else {
                            statusField.setSoftKey("ОК", 0);
                        }

                        GameContext.midlet.display.setCurrent(GameContext.canvas);
                    } else {
                        alert = new Alert(GameStrings.ActionLabels[9], "Введите контент!", null, AlertType.ERROR);
                        GameContext.midlet.display.setCurrent(alert, loginForm);
                    }
                } else if (cmd == exitCmd) {
                    loginForm.removeCommand(okCmd);
                    loginForm.removeCommand(exitCmd);
                    GameContext.canvas.setFullScreenMode(true);
                    GameContext.midlet.display.setCurrent(GameContext.canvas);
                }

            }
        });
        GameContext.midlet.display.setCurrent(loginForm);
    }

    /**
     * Prefills the code from credentials[0] except in screen types 21, 22 and 23.
     */
    public static final void showCodeInput(int unusedWidgetIndex) {
        Form codeForm = new Form("Введите код");
        TextField codeInput = new TextField("Введите код", "", 16, 0);
        codeForm.append(codeInput);
        if (GameContext.getScreenType() != 21 && GameContext.getScreenType() != 22 && GameContext.getScreenType() != 23 && GameContext.credentials[0] != null && !GameContext.credentials[0].equals("")) {
            codeInput.setString(GameContext.credentials[0]);
        }

        Command okCmd = new Command(GameStrings.ActionLabels[2], 4, 0);
        Command exitCmd = new Command(GameStrings.ActionLabels[1], 3, 1);
        codeForm.addCommand(okCmd);
        codeForm.addCommand(exitCmd);
        codeForm.setCommandListener(new CommandListener() {
            public final void commandAction(Command cmd, Displayable disp) {
                InputField2 inputWidget = (InputField2) GameContext.screen.getWidgets().elementAt(4);
                InputField statusField = (InputField) GameContext.screen.getWidgets().elementAt(1);
                Alert alert;
                if (cmd == okCmd) {
                    if (!codeInput.getString().equals("") && codeInput.getString() != null) {
                        // credentials[0] is set before the check, so it holds the raw entry even
                        // when isValidInput with type 4 rejects it.
                        GameContext.credentials[0] = codeInput.getString();
                        if (!GameContext.isValidInput(codeInput.getString(), (byte) 4)) {
                            alert = new Alert(GameStrings.ActionLabels[9], "Введите правельный счёт!", null, AlertType.ERROR);
                            GameContext.midlet.display.setCurrent(alert, codeForm);
                            return;
                        }

                        // An accepted code is stored lowercased and copied into widget 4.
                        GameContext.credentials[0] = GameUtils.toLowerCaseAscii(GameContext.credentials[0]);
                        inputWidget.setText(new StringBuffer(GameContext.credentials[0]));
                        statusField.setSoftKey("ОК", 0);
                        GameContext.midlet.display.setCurrent(GameContext.canvas);
                    } else {
                        alert = new Alert(GameStrings.ActionLabels[9], "Введите контент", null, AlertType.ERROR);
                        GameContext.midlet.display.setCurrent(alert, codeForm);
                    }
                } else if (cmd == exitCmd) {
                    codeForm.removeCommand(okCmd);
                    codeForm.removeCommand(exitCmd);
                    GameContext.canvas.setFullScreenMode(true);
                    GameContext.midlet.display.setCurrent(GameContext.canvas);
                }

            }
        });
        GameContext.midlet.display.setCurrent(codeForm);
    }

    /**
     * Prefills from GameContext.credentials; on OK both fields must be non-empty and are stored
     * lowercased in credentials and in widgets 9 and 10.
     */
    public static final void showAccountPasswordInput() {
        Form accountForm = new Form("Введите номер счёта и пароль");
        TextField loginField = new TextField("Введите учётную запись", "", 16, 0);
        TextField passField = new TextField("Введите пароль", "", 16, 0);
        accountForm.append(loginField);
        accountForm.append(passField);
        if (GameContext.credentials[0] != null && !GameContext.credentials[0].equals("")) {
            loginField.setString(GameContext.credentials[0]);
        }

        if (GameContext.credentials[1] != null && !GameContext.credentials[1].equals("")) {
            passField.setString(GameContext.credentials[1]);
        }

        Command okCmd = new Command(GameStrings.ActionLabels[2], 4, 0);
        Command exitCmd = new Command(GameStrings.ActionLabels[1], 3, 1);
        accountForm.addCommand(okCmd);
        accountForm.addCommand(exitCmd);
        accountForm.setCommandListener(new CommandListener() {
            public final void commandAction(Command cmd, Displayable disp) {
                InputField2 inputFrom = (InputField2) GameContext.screen.getWidgets().elementAt(9);
                InputField2 inputTo = (InputField2) GameContext.screen.getWidgets().elementAt(10);
                InputField statusField = (InputField) GameContext.screen.getWidgets().elementAt(1);
                Alert alert;
                if (cmd == okCmd) {
                    if (!loginField.getString().equals("") && loginField.getString() != null && !passField.getString().equals("") && passField.getString() != null) {
                        GameContext.credentials[0] = loginField.getString();
                        GameContext.credentials[1] = passField.getString();
                        GameContext.credentials[0] = GameUtils.toLowerCaseAscii(GameContext.credentials[0]);
                        GameContext.credentials[1] = GameUtils.toLowerCaseAscii(GameContext.credentials[1]);
                        inputFrom.setText(new StringBuffer(GameContext.credentials[0]));
                        inputTo.setText(new StringBuffer(GameContext.credentials[1]));
                        statusField.setSoftKey("ОК", 0);
                        GameContext.midlet.display.setCurrent(GameContext.canvas);
                    } else {
                        alert = new Alert(GameStrings.ActionLabels[9], "Введите контент", null, AlertType.ERROR);
                        GameContext.midlet.display.setCurrent(alert, accountForm);
                    }
                } else if (cmd == exitCmd) {
                    accountForm.removeCommand(okCmd);
                    accountForm.removeCommand(exitCmd);
                    GameContext.canvas.setFullScreenMode(true);
                    GameContext.midlet.display.setCurrent(GameContext.canvas);
                }

            }
        });
        GameContext.midlet.display.setCurrent(accountForm);
    }

    /**
     * Four fields prefilled from GameContext.passwordFields; on OK all four must be non-empty, and
     * the new and confirm values must match before widgets 10 to 13 are updated.
     */
    public static final void showPasswordChangeForm() {
        Form changeForm = new Form("Введите номер счёта и пароль");
        TextField userField = new TextField("Введите учётную запись", "", 16, 0);
        TextField oldPassField = new TextField("Введите заводской пароль", "", 16, 0);
        TextField newPassField = new TextField("Введите новый пароль", "", 16, 0);
        TextField confirmPassField = new TextField("Введите код потверждения", "", 16, 0);
        changeForm.append(userField);
        changeForm.append(oldPassField);
        changeForm.append(newPassField);
        changeForm.append(confirmPassField);
        if (GameContext.passwordFields[0] != null && !GameContext.passwordFields[0].equals("")) {
            userField.setString(GameContext.passwordFields[0]);
        }

        if (GameContext.passwordFields[1] != null && !GameContext.passwordFields[1].equals("")) {
            oldPassField.setString(GameContext.passwordFields[1]);
        }

        if (GameContext.passwordFields[2] != null && !GameContext.passwordFields[2].equals("")) {
            newPassField.setString(GameContext.passwordFields[2]);
        }

        if (GameContext.passwordFields[3] != null && !GameContext.passwordFields[3].equals("")) {
            confirmPassField.setString(GameContext.passwordFields[3]);
        }

        Command okCmd = new Command(GameStrings.ActionLabels[2], 4, 0);
        Command exitCmd = new Command(GameStrings.ActionLabels[1], 3, 1);
        changeForm.addCommand(okCmd);
        changeForm.addCommand(exitCmd);
        changeForm.setCommandListener(new CommandListener() {
            public final void commandAction(Command cmd, Displayable disp) {
                InputField2 userWidget = (InputField2) GameContext.screen.getWidgets().elementAt(10);
                InputField2 oldPassWidget = (InputField2) GameContext.screen.getWidgets().elementAt(11);
                InputField2 newPassWidget = (InputField2) GameContext.screen.getWidgets().elementAt(12);
                InputField2 confirmPassWidget = (InputField2) GameContext.screen.getWidgets().elementAt(13);
                InputField statusField = (InputField) GameContext.screen.getWidgets().elementAt(1);
                Alert alert;
                if (cmd == okCmd) {
                    if (!userField.getString().equals("") && userField.getString() != null && !oldPassField.getString().equals("") && oldPassField.getString() != null && !newPassField.getString().equals("") && newPassField.getString() != null && !confirmPassField.getString().equals("") && confirmPassField.getString() != null) {
                        // Trimmed values are stored before the comparison, so after a mismatch
                        // passwordFields keeps the trimmed but not lowercased entries.
                        GameContext.passwordFields[0] = userField.getString().trim();
                        GameContext.passwordFields[1] = oldPassField.getString().trim();
                        GameContext.passwordFields[2] = newPassField.getString().trim();
                        GameContext.passwordFields[3] = confirmPassField.getString().trim();
                        if (!GameContext.passwordFields[2].equals(GameContext.passwordFields[3])) {
                            alert = new Alert(GameStrings.ActionLabels[9], "Неверный пароль!", null, AlertType.ERROR);
                            GameContext.midlet.display.setCurrent(alert, changeForm);
                            return;
                        }

                        // Lowercasing happens after the match check, so the comparison is case
                        // sensitive.
                        GameContext.passwordFields[0] = GameUtils.toLowerCaseAscii(GameContext.passwordFields[0]);
                        GameContext.passwordFields[1] = GameUtils.toLowerCaseAscii(GameContext.passwordFields[1]);
                        GameContext.passwordFields[2] = GameUtils.toLowerCaseAscii(GameContext.passwordFields[2]);
                        GameContext.passwordFields[3] = GameUtils.toLowerCaseAscii(GameContext.passwordFields[3]);
                        userWidget.setText(new StringBuffer(GameContext.passwordFields[0]));
                        oldPassWidget.setText(new StringBuffer(GameContext.passwordFields[1]));
                        newPassWidget.setText(new StringBuffer(GameContext.passwordFields[2]));
                        confirmPassWidget.setText(new StringBuffer(GameContext.passwordFields[3]));
                        statusField.setSoftKey("ОК", 0);
                        GameContext.midlet.display.setCurrent(GameContext.canvas);
                    } else {
                        alert = new Alert(GameStrings.ActionLabels[9], "Введите контент!", null, AlertType.ERROR);
                        GameContext.midlet.display.setCurrent(alert, changeForm);
                    }
                } else if (cmd == exitCmd) {
                    changeForm.removeCommand(okCmd);
                    changeForm.removeCommand(exitCmd);
                    GameContext.canvas.setFullScreenMode(true);
                    GameContext.midlet.display.setCurrent(GameContext.canvas);
                }

            }
        });
        GameContext.midlet.display.setCurrent(changeForm);
    }

    /**
     * Accepts up to 9 characters, all digits, and rebuilds GameContext.numberField's text from
     * them.
     */
    public static final void showAccountNameInput() {
        Form nameForm = new Form("Введите имя учётной записи");
        TextField numberInput = new TextField("Введите номер", "", 9, 0);
        nameForm.append(numberInput);
        Command okCmd = new Command(GameStrings.ActionLabels[2], 4, 0);
        Command exitCmd = new Command(GameStrings.ActionLabels[1], 3, 1);
        nameForm.addCommand(okCmd);
        nameForm.addCommand(exitCmd);
        nameForm.setCommandListener(new CommandListener() {
            public final void commandAction(Command cmd, Displayable disp) {
                Alert alert;
                if (cmd == okCmd) {
                    if (!numberInput.getString().equals("") && numberInput.getString() != null) {
                        String number = numberInput.getString();
                        int len = number.length();

                        for (int i = 0; i < len; ++i) {
                            char c;
                            if ((c = number.charAt(i)) < '0' || c > '9') {
                                alert = new Alert(GameStrings.ActionLabels[9], "Не соответсвующие содержание, введите заново!", null, AlertType.ERROR);
                                GameContext.midlet.display.setCurrent(alert, nameForm);
                                return;
                            }
                        }

                        // The text is cleared first, then each digit goes through appendChar, so
                        // numberField applies its own handling to every character.
                        GameContext.numberField.text = new StringBuffer();
                        int digitCount = number.length();

                        for (int i = 0; i < digitCount; ++i) {
                            char digit = number.charAt(i);
                            GameContext.numberField.appendChar(digit);
                        }

                        GameContext.midlet.display.setCurrent(GameContext.canvas);
                    } else {
                        alert = new Alert(GameStrings.ActionLabels[9], "Введите контент", null, AlertType.ERROR);
                        GameContext.midlet.display.setCurrent(alert, nameForm);
                    }
                } else if (cmd == exitCmd) {
                    nameForm.removeCommand(okCmd);
                    nameForm.removeCommand(exitCmd);
                    GameContext.canvas.setFullScreenMode(true);
                    GameContext.midlet.display.setCurrent(GameContext.canvas);
                }

            }
        });
        GameContext.midlet.display.setCurrent(nameForm);
    }

    /**
     * Two numeric fields of up to 9 characters, written to widgets 4 and 5; both must be non-empty
     * and all digits.
     */
    public static final void showAuctionPriceInput() {
        Form priceForm = new Form("Введите число операций");
        TextField goalMoneyInput = new TextField("Введите цену на аукционе", "", 9, 0);
        TextField nowMoneyInput = new TextField("Введите цену", "", 9, 0);
        priceForm.append(goalMoneyInput);
        priceForm.append(nowMoneyInput);
        Command okCmd = new Command(GameStrings.ActionLabels[2], 4, 0);
        Command exitCmd = new Command(GameStrings.ActionLabels[1], 3, 1);
        priceForm.addCommand(okCmd);
        priceForm.addCommand(exitCmd);
        priceForm.setCommandListener(new CommandListener() {
            public final void commandAction(Command cmd, Displayable disp) {
                InputField2 inputWidget1 = (InputField2) GameContext.screen.getWidgets().elementAt(4);
                InputField2 inputWidget2 = (InputField2) GameContext.screen.getWidgets().elementAt(5);
                Alert alert;
                if (cmd == okCmd) {
                    if (!goalMoneyInput.getString().equals("") && goalMoneyInput.getString() != null && !nowMoneyInput.getString().equals("") && nowMoneyInput.getString() != null) {
                        String goalStr = goalMoneyInput.getString();
                        String nowStr = nowMoneyInput.getString();
                        int len = goalStr.length();

                        int i;
                        char c;
                        for (i = 0; i < len; ++i) {
                            if ((c = goalStr.charAt(i)) < '0' || c > '9') {
                                alert = new Alert(GameStrings.ActionLabels[9], "Не соответсвующие содержание, введите заново!", null, AlertType.ERROR);
                                GameContext.midlet.display.setCurrent(alert, priceForm);
                                return;
                            }
                        }

                        len = nowStr.length();

                        for (i = 0; i < len; ++i) {
                            if ((c = nowStr.charAt(i)) < '0' || c > '9') {
                                alert = new Alert(GameStrings.ActionLabels[9], "Не соответсвующие содержание, введите заново!", null, AlertType.ERROR);
                                GameContext.midlet.display.setCurrent(alert, priceForm);
                                return;
                            }
                        }

                        // A 9-digit entry, the only length above 8 the fields allow, is replaced
                        // by a fixed 8-digit value, one for each field.
                        if (goalStr.trim().length() > 8) {
                            goalStr = "99999998";
                        }

                        if (nowStr.trim().length() > 8) {
                            nowStr = "99999999";
                        }

                        inputWidget1.setText(new StringBuffer(goalStr));
                        inputWidget2.setText(new StringBuffer(nowStr));
                        GameContext.midlet.display.setCurrent(GameContext.canvas);
                    } else {
                        alert = new Alert(GameStrings.ActionLabels[9], "Содержание не может быть пустым!", null, AlertType.ERROR);
                        GameContext.midlet.display.setCurrent(alert, priceForm);
                    }
                } else if (cmd == exitCmd) {
                    priceForm.removeCommand(okCmd);
                    priceForm.removeCommand(exitCmd);
                    GameContext.canvas.setFullScreenMode(true);
                    GameContext.midlet.display.setCurrent(GameContext.canvas);
                }

            }
        });
        GameContext.midlet.display.setCurrent(priceForm);
    }

    /**
     * A one-character field prefilled with "5"; an accepted digit is written to widget 4.
     */
    public static final void showSmsNumberInput() {
        Form numberForm = new Form("Введите номер, для передачи SMS");
        TextField phoneInput = new TextField("Введите номер", "", 1, 0);
        phoneInput.setString("5");
        numberForm.append(phoneInput);
        Command okCmd = new Command(GameStrings.ActionLabels[2], 4, 0);
        Command exitCmd = new Command(GameStrings.ActionLabels[1], 3, 1);
        numberForm.addCommand(okCmd);
        numberForm.addCommand(exitCmd);
        numberForm.setCommandListener(new CommandListener() {
            public final void commandAction(Command cmd, Displayable disp) {
                InputField2 field = (InputField2) GameContext.screen.getWidgets().elementAt(4);
                String text = phoneInput.getString();
                Alert alert;
                if (cmd == okCmd) {
                    if (!text.equals("") && text != null) {
                        int len = text.length();

                        char c;
                        for (int i = 0; i < len; ++i) {
                            if ((c = text.charAt(i)) < '0' || c > '9') {
                                alert = new Alert(GameStrings.ActionLabels[9], "Не соответсвующие содержание, введите заново!", null, AlertType.ERROR);
                                GameContext.midlet.display.setCurrent(alert, numberForm);
                                return;
                            }
                        }

                        int value = Integer.parseInt(text);
                        if (value > 9) {
                            alert = new Alert(GameStrings.ActionLabels[9], "Введите до 9 символов!", null, AlertType.ERROR);
                            GameContext.midlet.display.setCurrent(alert, numberForm);
                        } else {
                            field.setText(new StringBuffer(text));
                            GameContext.midlet.display.setCurrent(GameContext.canvas);
                        }
                    } else {
                        alert = new Alert(GameStrings.ActionLabels[9], "Содержание неможет быть пустым!", null, AlertType.ERROR);
                        GameContext.midlet.display.setCurrent(alert, numberForm);
                    }
                } else if (cmd == exitCmd) {
                    numberForm.removeCommand(okCmd);
                    numberForm.removeCommand(exitCmd);
                    GameContext.canvas.setFullScreenMode(true);
                    GameContext.midlet.display.setCurrent(GameContext.canvas);
                }

            }
        });
        GameContext.midlet.display.setCurrent(numberForm);
    }

    /**
     * Accepts up to 8 characters; an accepted amount goes to widget 13, then Balance is marked
     * changed and refreshed.
     */
    public static final void showTransferAmountInput() {
        Form amountForm = new Form("Введите сумму перевода");
        TextField amountInput = new TextField("Введите номер", "", 8, 0);
        amountForm.append(amountInput);
        Command okCmd = new Command(GameStrings.ActionLabels[2], 4, 0);
        Command exitCmd = new Command(GameStrings.ActionLabels[1], 3, 1);
        amountForm.addCommand(okCmd);
        amountForm.addCommand(exitCmd);
        amountForm.setCommandListener(new CommandListener() {
            public final void commandAction(Command cmd, Displayable disp) {
                InputField2 field = (InputField2) GameContext.screen.getWidgets().elementAt(13);
                String amountStr = amountInput.getString();
                Alert alert;
                if (cmd == okCmd) {
                    // Leading zeros are stripped first, so an entry such as "000" becomes empty
                    // and is handled below as an amount of 0.
                    while (amountStr.startsWith("0")) {
                        amountStr = amountStr.substring(1);
                    }

                    if (!amountStr.equals("") && amountStr != null) {
                        int len = amountStr.length();

                        for (int i = 0; i < len; ++i) {
                            char c;
                            if ((c = amountStr.charAt(i)) < '0' || c > '9') {
                                alert = new Alert(GameStrings.ActionLabels[9], "Не соответствующие содержание, введите заново!", null, AlertType.ERROR);
                                GameContext.midlet.display.setCurrent(alert, amountForm);
                                return;
                            }
                        }

                        long amountNum;
                        if ((amountNum = Long.parseLong(amountStr)) <= 0L) {
                            field.setText(new StringBuffer(Integer.toString(0)));
                            return;
                        }

                        // On screens 1703937 and 1703952 the amount is capped so that reserved plus
                        // the transfer stays within money: money 1000, reserved 700 and an entry of
                        // 500 set 300.
                        if (amountNum + Balance.reserved >= Balance.money && (GameContext.screen.id == 1703937 || GameContext.screen.id == 1703952)) {
                            long remainder;
                            if ((remainder = Balance.money - Balance.reserved) > 0L) {
                                field.setText(new StringBuffer(Long.toString(remainder)));
                            } else {
                                field.setText(new StringBuffer(Long.toString(0L)));
                            }
                        } else {
                            field.setText(new StringBuffer(amountStr));
                        }

                        Balance.changed = true;
                        Balance.refresh();
                        GameContext.midlet.display.setCurrent(GameContext.canvas);
                    } else {
                        // Empty input, or input that was only zeros, sets the widget to 0 and
                        // refreshes Balance with changed set to false.
                        field.setText(new StringBuffer(Integer.toString(0)));
                        Balance.changed = false;
                        Balance.refresh();
                        GameContext.midlet.display.setCurrent(GameContext.canvas);
                    }
                } else if (cmd == exitCmd) {
                    amountForm.removeCommand(okCmd);
                    amountForm.removeCommand(exitCmd);
                    GameContext.canvas.setFullScreenMode(true);
                    GameContext.midlet.display.setCurrent(GameContext.canvas);
                }

            }
        });
        GameContext.midlet.display.setCurrent(amountForm);
    }

    /**
     * Edits a chip count of up to two characters for widget 24 + n, moving money to or from the
     * text of widget 37.
     */
    public static final void showChipCountInput(int n) {
        slotIndex = n;
        Form chipCountForm = new Form("Введите кол-во жетонов");
        TextField chipCountInput = new TextField("Введите номер", "", 2, 0);
        chipCountForm.append(chipCountInput);
        Command okCmd = new Command(GameStrings.ActionLabels[2], 4, 0);
        Command exitCmd = new Command(GameStrings.ActionLabels[1], 3, 1);
        chipCountForm.addCommand(okCmd);
        chipCountForm.addCommand(exitCmd);
        chipCountForm.setCommandListener(new CommandListener() {
            public final void commandAction(Command cmd, Displayable disp) {
                InputField2 inputWidget = (InputField2) GameContext.screen.getWidgets().elementAt(24 + slotIndex);
                String oldVal = inputWidget.getText().toString();
                String inputVal = chipCountInput.getString();

                Alert alert;
                if (cmd == okCmd) {
                    // Leading zeros are stripped but one character is kept, so "00" becomes "0"
                    // rather than empty.
                    while (inputVal.startsWith("0") && inputVal.length() > 1) {
                        inputVal = inputVal.substring(1);
                    }

                    if (!inputVal.equals("") && inputVal != null) {
                        int len = inputVal.length();

                        for (int i = 0; i < len; ++i) {
                            char c;
                            if ((c = inputVal.charAt(i)) < '0' || c > '9') {
                                alert = new Alert(GameStrings.ActionLabels[9], "Не соответствующие содержание, введите заново!", null, AlertType.ERROR);
                                GameContext.midlet.display.setCurrent(alert, chipCountForm);
                                return;
                            }
                        }

                        UiElement moneyElement = (UiElement) GameContext.screen.getWidgets().elementAt(37);
                        // Widget 37 and the slot widget must hold decimal integers; otherwise
                        // parseInt throws.
                        int currentMoney = Integer.parseInt(moneyElement.getText());
                        int oldNum = Integer.parseInt(oldVal);
                        int moneyVal;
                        // The slot's old amount goes back into widget 37's money and the new
                        // amount is taken out: money 50, old 10 and new 30 leave 30. If the result
                        // is negative, the slot is set to 0 and only its old amount goes back.
                        if ((moneyVal = currentMoney + oldNum - Integer.parseInt(inputVal)) < 0) {
                            inputWidget.setText(new StringBuffer("0"));
                            moneyElement.setText(String.valueOf(currentMoney + oldNum));
                            Dialog.show((byte) 0, "Недостаточно денег", "ОК", "", -1, -2);
                        } else {
                            moneyElement.setText(String.valueOf(moneyVal));
                            inputWidget.setText(new StringBuffer(inputVal));
                        }

                        GameContext.midlet.display.setCurrent(GameContext.canvas);
                    } else {
                        alert = new Alert(GameStrings.ActionLabels[9], "Не должно быть пустым!", null, AlertType.ERROR);
                        GameContext.midlet.display.setCurrent(alert, chipCountForm);
                    }
                } else if (cmd == exitCmd) {
                    chipCountForm.removeCommand(okCmd);
                    chipCountForm.removeCommand(exitCmd);
                    GameContext.canvas.setFullScreenMode(true);
                    GameContext.midlet.display.setCurrent(GameContext.canvas);
                }

            }
        });
        GameContext.midlet.display.setCurrent(chipCountForm);
    }

    /**
     * Prefills from the text of widgets 4 and 6; on OK both fields must be non-empty and are
     * written back unchanged, with no lowercasing, and widget 1's soft key is set to the OK label.
     */
    public static final void showAccountCredentials(int unusedFirst, int unusedSecond) {
        Form credentialsForm = new Form("Введите номер счёта и пароль");
        TextField userField = new TextField("Введите учётную запись", "", 16, 0);
        TextField passwordField = new TextField("Введите пароль", "", 16, 0);
        credentialsForm.append(userField);
        credentialsForm.append(passwordField);
        InputField2 firstItem = (InputField2) GameContext.screen.getWidgets().elementAt(4);
        InputField2 secondItem = (InputField2) GameContext.screen.getWidgets().elementAt(6);
        if (firstItem != null && !firstItem.equals("")) {
            userField.setString(firstItem.getText().toString().trim());
        }

        if (secondItem != null && !secondItem.equals("")) {
            passwordField.setString(secondItem.getText().toString().trim());
        }

        Command okCmd = new Command(GameStrings.ActionLabels[2], 4, 0);
        Command exitCmd = new Command(GameStrings.ActionLabels[1], 3, 1);
        credentialsForm.addCommand(okCmd);
        credentialsForm.addCommand(exitCmd);
        credentialsForm.setCommandListener(new CommandListener() {
            public final void commandAction(Command cmd, Displayable disp) {
                InputField2 otherFirst = (InputField2) GameContext.screen.getWidgets().elementAt(4);
                InputField2 otherSecond = (InputField2) GameContext.screen.getWidgets().elementAt(6);
                InputField inputItem = (InputField) GameContext.screen.getWidgets().elementAt(1);
                Alert alert;
                if (cmd == okCmd) {
                    if (!userField.getString().equals("") && userField.getString() != null && !passwordField.getString().equals("") && passwordField.getString() != null) {
                        otherFirst.setText(new StringBuffer(userField.getString()));
                        otherSecond.setText(new StringBuffer(passwordField.getString()));
                        inputItem.setSoftKey("ОК", 0);
                        GameContext.midlet.display.setCurrent(GameContext.canvas);
                    } else {
                        alert = new Alert(GameStrings.ActionLabels[9], "Введите контент", null, AlertType.ERROR);
                        GameContext.midlet.display.setCurrent(alert, credentialsForm);
                    }
                } else if (cmd == exitCmd) {
                    credentialsForm.removeCommand(okCmd);
                    credentialsForm.removeCommand(exitCmd);
                    GameContext.canvas.setFullScreenMode(true);
                    GameContext.midlet.display.setCurrent(GameContext.canvas);
                }

            }
        });
        GameContext.midlet.display.setCurrent(credentialsForm);
    }

    /**
     * firstIndex and secondIndex index InputField2 widgets, and both fields must be non-empty before
     * anything is written.
     */
    public static final void showTwoFieldInput(int firstIndex, int secondIndex, String title, String label1, String label2) {
        Form inputForm = new Form(title);
        // The two fields allow 17 and 18 characters of any kind.
        TextField field1 = new TextField(label1, "", 17, 0);
        TextField field2 = new TextField(label2, "", 18, 0);
        inputForm.append(field1);
        inputForm.append(field2);
        InputField2 firstWidget = (InputField2) GameContext.screen.getWidgets().elementAt(firstIndex);
        InputField2 secondWidget = (InputField2) GameContext.screen.getWidgets().elementAt(secondIndex);
        // Each field starts from its widget's trimmed text.
        if (firstWidget != null) {
            field1.setString(firstWidget.getText().toString().trim());
        }

        if (secondWidget != null) {
            field2.setString(secondWidget.getText().toString().trim());
        }

        Command okCmd = new Command(GameStrings.ActionLabels[2], 4, 0);
        Command exitCmd = new Command(GameStrings.ActionLabels[1], 3, 1);
        inputForm.addCommand(okCmd);
        inputForm.addCommand(exitCmd);
        inputForm.setCommandListener(new CommandListener() {
            public final void commandAction(Command cmd, Displayable disp) {
                InputField2 targetFirst = (InputField2) GameContext.screen.getWidgets().elementAt(firstIndex);
                InputField2 targetSecond = (InputField2) GameContext.screen.getWidgets().elementAt(secondIndex);
                Alert alert;
                if (cmd == okCmd) {
                    if (!field1.getString().equals("") && field1.getString() != null && !field2.getString().equals("") && field2.getString() != null) {
                        targetFirst.setText(new StringBuffer(field1.getString()));
                        targetSecond.setText(new StringBuffer(field2.getString()));
                        GameContext.midlet.display.setCurrent(GameContext.canvas);
                    } else {
                        alert = new Alert(GameStrings.ActionLabels[9], "Введите контент!", null, AlertType.ERROR);
                        GameContext.midlet.display.setCurrent(alert, inputForm);
                    }
                } else if (cmd == exitCmd) {
                    inputForm.removeCommand(okCmd);
                    inputForm.removeCommand(exitCmd);
                    GameContext.canvas.setFullScreenMode(true);
                    GameContext.midlet.display.setCurrent(GameContext.canvas);
                }

            }
        });
        GameContext.midlet.display.setCurrent(inputForm);
    }

    /**
     * Returns 2 to the power exponent by repeated left shifts; exponent 31 gives
     * Integer.MIN_VALUE, 32 or more gives 0, and 0 or less gives 1.
     */
    public static int powerOfTwo(int unusedBase, int exponent) {
        int result = 1;

        for (int i = 0; i < exponent; ++i) {
            result <<= 1;
        }

        return result;
    }

    /**
     * Calls setActive(false) on every Navigator in items.
     */
    public static void deactivateAll() {
        for (int i = 0; i < items.size(); ++i) {
            Navigator item = (Navigator) items.elementAt(i);
            item.setActive(false);
        }

    }

    /**
     * Lowercases only A to Z; other characters, such as Cyrillic letters, stay as they are.
     * replace changes every copy of the letter at once: "ABa" gives "aba".
     */
    public static String toLowerCaseAscii(String s) {
        for (int i = 0; i < s.length(); ++i) {
            char ch = s.charAt(i);
            if (ch >= 'A' && ch <= 'Z') {
                s = s.replace(ch, (char) (ch + 32));
            }
        }

        return s;
    }

    /**
     * Nearest-neighbour scale: maps each destination row and column to a source row and column,
     * then copies pixels. The result is an opaque image, as createRGBImage with processAlpha false
     * ignores alpha.
     */
    public static final Image scaleImage(Image srcImg, int destWidth, int destHeight) {
        int srcW = srcImg.getWidth();
        int srcH = srcImg.getHeight();
        int[] srcRgb = new int[srcW * srcH];
        srcImg.getRGB(srcRgb, 0, srcW, 0, 0, srcW, srcH);
        short[] rowMap = new short[destHeight];
        short[] colMap = new short[destWidth];

        // step source and destination rows with error accumulators to map each destination row to a source row
        int srcRow = 0;
        int destRow = 0;
        int srcRowAcc = 0;
        int destRowAcc = 0;
        int rowLimit = srcH > destHeight ? srcH : destHeight;
        // Both counters add their own size each step and move on when they pass the larger size.
        // Example: source height 4 to height 8 gives rows 0, 0, 1, 1, 2, 2, 3, 3.
        for (int i = 0; i <= rowLimit; ++i) {
            rowMap[destRow] = (short) srcRow;
            srcRowAcc += srcH;
            destRowAcc += destHeight;
            if (srcRowAcc > rowLimit) {
                srcRowAcc -= rowLimit;
                ++srcRow;
            }
            if (destRowAcc > rowLimit) {
                destRowAcc -= rowLimit;
                ++destRow;
            }
        }

        int srcCol = 0;
        int destCol = 0;
        int srcColAcc = 0;
        int destColAcc = 0;
        int colLimit = srcW > destWidth ? srcW : destWidth;
        for (int i = 0; i <= colLimit; ++i) {
            colMap[destCol] = (short) srcCol;
            srcColAcc += srcW;
            destColAcc += destWidth;
            if (srcColAcc > colLimit) {
                srcColAcc -= colLimit;
                ++srcCol;
            }
            if (destColAcc > colLimit) {
                destColAcc -= colLimit;
                ++destCol;
            }
        }

        int[] destRgb = new int[destWidth * destHeight];
        int destIndex = 0;
        int srcIndex = 0;
        short prevRow = -1;

        for (int i = 0; i < destHeight; ++i) {
            // A row mapped to the same source row as the row above is copied from the row above
            // instead of being sampled again.
            if (prevRow == rowMap[i]) {
                System.arraycopy(destRgb, destIndex - destWidth, destRgb, destIndex, destWidth);
            } else {
                int colIdx = 0;
                // srcIndex is the start of the source row that this row maps to.
                srcIndex = rowMap[i] * srcW;

                for (int j = 0; j < destWidth; ++j) {
                    // colMap gives the source column for each destination column.
                    destRgb[destIndex + colIdx] = srcRgb[srcIndex + colMap[j]];
                    ++colIdx;
                }
            }

            prevRow = rowMap[i];
            destIndex += destWidth;
        }

        return Image.createRGBImage(destRgb, destWidth, destHeight, false);
    }

    /**
     * Same layout and return value as drawNumberPair, but with scoreFont digits; the divider is
     * tile 10 of numberFont, drawn one pixel further left. Negative values throw
     * NumberFormatException.
     */
    public static int drawScorePair(Graphics g, int leftNum, int rightNum, int x, int y) {
        short fontW = GameContext.scoreFont.tileWidth;
        String leftStr = String.valueOf(leftNum);
        String rightStr = String.valueOf(rightNum);
        int leftLen = String.valueOf(leftNum).length();

        for (int i = 0; i < leftLen; ++i) {
            byte digit = Byte.parseByte(String.valueOf(leftStr.charAt(i)));
            GameContext.scoreFont.drawTile(g, x + (fontW + 1) * i, y, digit);
        }

        int dividerCharId = 10;
        int dividerOffset = (fontW + 1) * String.valueOf(leftNum).length() + 1;
        GameContext.numberFont.drawTile(g, x + dividerOffset - 1, y, dividerCharId);
        int rightLen = String.valueOf(rightNum).length();

        for (int i = 0; i < rightLen; ++i) {
            byte digit = Byte.parseByte(String.valueOf(rightStr.charAt(i)));
            GameContext.scoreFont.drawTile(g, x + dividerOffset + fontW + 2 + (fontW + 1) * i, y, digit);
        }

        return dividerOffset + fontW + 2 + (fontW + 1) * String.valueOf(rightNum).length();
    }

    /**
     * Gives the width drawScorePair returns for the same values and the scoreFont tile height.
     */
    public static int[] measureScorePair(int leftNum, int rightNum) {
        int[] dims = new int[2];
        int totalW = (GameContext.scoreFont.tileWidth + 1) * String.valueOf(leftNum).length() + 1 + GameContext.scoreFont.tileWidth + 2 + (GameContext.scoreFont.tileWidth + 1) * String.valueOf(rightNum).length();
        short totalH = GameContext.scoreFont.tileHeight;
        dims[0] = totalW;
        dims[1] = totalH;
        return dims;
    }

    /**
     * Returns the longest length among the strings, or 0 for null or an empty array; a null
     * element throws.
     */
    public static int maxLength(String[] strings) {
        if (strings != null && strings.length != 0) {
            int maxLen = strings[0].length();

            for (int i = 1; i < strings.length; ++i) {
                if (strings[i].length() > maxLen) {
                    maxLen = strings[i].length();
                }
            }

            return maxLen;
        } else {
            return 0;
        }
    }

    /**
     * Replaces only the first occurrence: "a-b-c" with "-" and "+" gives "a+b-c". A missing target
     * or null replacement returns source itself, and an empty target puts replacement at the
     * front.
     */
    public static String replaceFirst(String source, String target, String replacement) {
        int idx;
        if ((idx = source.indexOf(target)) != -1 && replacement != null) {
            int endIdx = source.indexOf(target) + target.length();
            StringBuffer buf = new StringBuffer();
            buf.append(source.substring(0, idx)).append(replacement).append(source.substring(endIdx, source.length()));
            return buf.toString();
        } else {
            return source;
        }
    }

    /**
     * Counts '$' characters in text; parseMarkedText uses the count to size its marker array.
     */
    public static int countMarkers(String text, char unusedChar) {
        int count = 0;
        char[] chars = text.toCharArray();

        for (int i = 0; i < chars.length; ++i) {
            if (chars[i] == '$') {
                ++count;
            }
        }

        return count;
    }
}
