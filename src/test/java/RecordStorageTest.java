/*
 * Checks the GameUtils record-store helpers. Each value type saved to a named store reads back
 * unchanged. A second save replaces the record, a null save leaves it as it was, and deleted or
 * absent stores read as null. checkSetupRecord recreates a deleted "setup" store. The login screen
 * takes its name and password from "setup".
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** Values saved to a named record store read back as they were written, one record per store; the setup record. */
public class RecordStorageTest extends ScreenTest {
    @Test
    public void savedValuesReadBackAndEachWriteReplacesTheRecord() throws Exception {
        GameUtils.saveInts(new int[]{7, -1, 65536}, "test.ints");
        GameUtils.saveInts(new int[]{3, 4}, "test.ints");
        // The second save of two ints replaces the first save of three.
        assertArrayEquals(new int[]{3, 4}, GameUtils.readInts("test.ints", 2));
        GameUtils.saveShorts(new short[]{-2, 300}, "test.shorts");
        assertArrayEquals(new short[]{-2, 300}, GameUtils.readShortPair("test.shorts", 2));
        GameUtils.saveStrings(new String[]{"вход", ""}, "test.strings");
        assertArrayEquals(new String[]{"вход", ""}, GameUtils.readStrings("test.strings", 2));
        GameUtils.saveBytes(new byte[]{-5, 9}, "test.bytes");
        // Reading with length 1 returns only the first of the two saved bytes.
        assertArrayEquals(new byte[]{-5}, GameUtils.readFirstByte("test.bytes", 1));
        GameUtils.writeRecord(new byte[]{1, 2, 3}, "test.raw");
        assertArrayEquals(new byte[]{1, 2, 3}, GameUtils.readRawRecord("test.raw"));
        // null data writes nothing, so the record stays
        GameUtils.saveStrings(null, "test.raw");
        assertArrayEquals(new byte[]{1, 2, 3}, GameUtils.readRawRecord("test.raw"));

        GameUtils.deleteRecordStore("test.raw");
        assertNull(GameUtils.readRawRecord("test.raw"));
        assertNull(GameUtils.readInts("test.none", 1));
        GameUtils.deleteRecordStore("setup");
        // With "setup" deleted, this call brings back a store under that name.
        GameUtils.checkSetupRecord();
        assertTrue(Arrays.asList(RecordStore.listRecordStores()).contains("setup"));
    }

    @Test
    public void theLoginScreenStartsFromTheLastSignInInTheSetupRecord() throws Exception {
        // The first string becomes the login field's text, and the second is kept as the password
        // in credentials[1].
        GameUtils.saveStrings(new String[]{"petrov", "secret1"}, "setup");
        open(-1610612735);
        assertEquals("petrov", ((InputField2) widget(4)).getText().toString());
        assertEquals("secret1", GameContext.credentials[1]);
        assertEquals("Войти", softKey());
    }
}
