/*
 * Checks the gzip inflater in two ways. Streams built by java.util.zip at chosen Deflater levels
 * go through GameUtils.decompress, and one deflate block written bit by bit with put and code goes
 * straight to GzipInflater.decompress. The hand-built test shares the deflated buffer and the
 * bitBuffer/bitCount pair, so put must be called in stream order; JUnit gives each test a fresh
 * instance. Input that is not gzip must give null, and two threads inflating the same data at once
 * must each get the original bytes every time.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;

/** GzipInflater, through GameUtils.decompress, inflates gzip data from java.util.zip and by hand. */
public class DecompressionTest extends ScreenTest {
    /**
     * Holds the finished bytes of the hand-written deflate stream.
     */
    private final ByteArrayOutputStream deflated = new ByteArrayOutputStream();
    /**
     * Bits not yet making a whole byte, filled from the low bit; bitCount says how many are filled
     * and stays 0 to 7 between calls.
     */
    private int bitBuffer;
    private int bitCount;

    /**
     * The anonymous subclass sets the level on the stream's protected Deflater def in its
     * initializer, because GZIPOutputStream takes no level argument.
     */
    private static byte[] gzip(byte[] data, final int level) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        GZIPOutputStream out = new GZIPOutputStream(bytes) {
            {
                def.setLevel(level);
            }
        };
        out.write(data);
        out.close();
        return bytes.toByteArray();
    }

    @Test
    public void storedFixedAndDynamicBlocksInflate() throws Exception {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < 300; i++) {
            // i * 7919 % 1000 varies the numbers so the text is not one plain repeat; for i = 2 it
            // gives 15838 % 1000 = 838.
            text.append("строка ").append(i * 7919 % 1000).append(i % 3 == 0 ? "\n" : ", ");
        }
        byte[] longText = text.toString().getBytes("UTF-8");
        byte[] shortText = "abcabcabcabc".getBytes("UTF-8");
        // The three calls aim at the block kinds the method name lists. NO_COMPRESSION writes
        // stored blocks, and BEST_COMPRESSION on the short and long texts is expected to give
        // fixed and dynamic Huffman blocks.
        assertArrayEquals(longText, GameUtils.decompress(gzip(longText, Deflater.NO_COMPRESSION)));
        assertArrayEquals(shortText, GameUtils.decompress(gzip(shortText, Deflater.BEST_COMPRESSION)));
        assertArrayEquals(longText, GameUtils.decompress(gzip(longText, Deflater.BEST_COMPRESSION)));
        // Bytes without the gzip magic must make decompress return null rather than throw.
        assertNull(GameUtils.decompress("not gzip".getBytes("UTF-8")));
    }

    @Test
    public void theHeadersExtraFieldIsSkippedWhole() throws Exception {
        byte[] shortText = "abcabcabcabc".getBytes("UTF-8");
        // An extra field (FLG bit 2): XLEN 4, then four bytes, before the deflate data.
        byte[] plain = gzip(shortText, Deflater.BEST_COMPRESSION);
        // Six more bytes, two for XLEN and four of field data, are inserted right after the
        // ten-byte header.
        byte[] extra = new byte[plain.length + 6];
        System.arraycopy(plain, 0, extra, 0, 10);
        // FLG becomes exactly 4, so no name, comment or header CRC follows the extra field.
        extra[3] = 4;
        // XLEN is little-endian: 4 at offset 10 and the 0 left at offset 11 give a length of 4.
        extra[10] = 4;
        // The field's content does not matter; the inflater must skip exactly XLEN bytes and then
        // find the deflate data.
        System.arraycopy(new byte[]{'x', 'y', 2, 0}, 0, extra, 12, 4);
        System.arraycopy(plain, 10, extra, 16, plain.length - 10);
        assertArrayEquals(shortText, GameUtils.decompress(extra));
    }

    @Test
    public void twoThreadsInflateAtOnce() throws Exception {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < 20000; i++) {
            text.append(i * 7919 % 1000).append(' ');
        }
        final byte[] longText = text.toString().getBytes("UTF-8");
        final byte[] data = gzip(longText, Deflater.BEST_COMPRESSION);
        // Each thread has its own flag, cleared by &= on any mismatch; join comes before each
        // read, so the thread's writes are visible.
        final boolean[] same = {true, true};
        Thread[] threads = new Thread[2];
        for (int t = 0; t < 2; t++) {
            final int n = t;
            threads[t] = new Thread() {
                public void run() {
                    for (int i = 0; i < 20; i++) {
                        same[n] &= java.util.Arrays.equals(longText, GameUtils.decompress(data));
                    }
                }
            };
            threads[t].start();
        }
        for (int t = 0; t < 2; t++) {
            threads[t].join();
            assertTrue(same[t]);
        }
    }

    /**
     * Packs the low count bits of value, least significant first, as deflate stores header fields
     * and extra bits; every eighth bit writes a byte and clears the buffer. For example, put(2, 2)
     * adds a 0 and then a 1.
     */
    private void put(int value, int count) {
        for (int i = 0; i < count; i++) {
            bitBuffer |= (value >> i & 1) << bitCount;
            if (++bitCount == 8) {
                deflated.write(bitBuffer);
                bitBuffer = bitCount = 0;
            }
        }
    }

    /** A Huffman code goes in from its top bit down. */
    private void code(int code, int length) {
        // Huffman codes go in most significant bit first, the reverse of put, so each bit is
        // passed on its own from the top; code(1, 2) writes 0 and then 1.
        for (int i = length - 1; i >= 0; i--) {
            put(code >> i, 1);
        }
    }

    @Test
    public void aZeroRunMayCrossFromTheLiteralIntoTheDistanceLengths() throws Exception {
        // One dynamic block: 286 literal/length and 4 distance lengths, 18 code length lengths.
        put(1, 1);
        // After BFINAL 1, BTYPE 2 marks a dynamic block. HLIT, HDIST and HCLEN follow as the
        // counts less 257, 1 and 4, that is 29, 3 and 14.
        put(2, 2);
        put(286 - 257, 5);
        put(4 - 1, 5);
        put(18 - 4, 4);
        // In the order 16, 17, 18, 0, 8, 7, 9, 6, 10, 5, 11, 4, 12, 3, 13, 2, 14, 1: symbols 0, 1,
        // 17 and 18 get 2 bits, so their codes are 00, 01, 10 and 11.
        int[] codeLengthLengths = {0, 2, 2, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2};
        // Each length takes 3 bits in the permuted order above, so array entries 1, 2, 3 and 17
        // are symbols 17, 18, 0 and 1.
        for (int i = 0; i < codeLengthLengths.length; i++) {
            put(codeLengthLengths[i], 3);
        }
        // Code 11 is symbol 18, a run of 11 to 138 zeros whose 7 extra bits hold the run less 11.
        code(3, 2);
        put(65 - 11, 7); // zeros for 0..64
        code(1, 2); // 'A' (65) gets 1 bit
        code(3, 2);
        // 138 is the longest run symbol 18 allows; with the next run of 52 it covers the 190 zeros
        // for 66 through 255.
        put(138 - 11, 7);
        code(3, 2);
        put(52 - 11, 7); // zeros for 66..255
        code(1, 2); // end of block (256) gets 1 bit
        code(3, 2);
        // 285 - 257 + 1 = 29 lengths plus 2 distances make 31, so one symbol 18 spans both tables,
        // and the inflater must read them as one sequence.
        put(31 - 11, 7); // zeros for 257..285 and distances 0 and 1: the run crosses
        // Code 01 is symbol 1, a length of 1.
        code(1, 2);
        code(1, 2); // distances 2 and 3 get 1 bit
        // With only 'A' and 256 at length 1, the canonical codes are 0 for 'A' and 1 for end of
        // block: three 0 bits give "AAA" and the 1 ends the block.
        code(0, 1);
        code(0, 1);
        code(0, 1); // "AAA"
        code(1, 1);
        // The end-of-block bit is the 119th, leaving one byte with 7 bits filled. One more zero
        // bit completes it so put writes it, and the six bits after that stay in bitBuffer.
        put(0, 7);

        ByteArrayOutputStream gzip = new ByteArrayOutputStream();
        // Ten-byte gzip header: magic, method 8 (deflate), no flags, zero time, zero extra flags
        // and OS byte 0xff.
        gzip.write(new byte[]{0x1f, (byte) 0x8b, 8, 0, 0, 0, 0, 0, 0, (byte) 0xff});
        gzip.write(deflated.toByteArray());
        CRC32 crc = new CRC32();
        crc.update("AAA".getBytes("UTF-8"));
        // The trailer is the CRC-32 of the output and then its length, 3, each written as four
        // little-endian bytes.
        for (long v : new long[]{crc.getValue(), 3}) {
            for (int i = 0; i < 4; i++) {
                gzip.write((int) (v >> 8 * i));
            }
        }
        byte[] data = gzip.toByteArray();
        // java.util.zip accepts the stream, and so must the game
        assertEquals("AAA", new BufferedReader(new InputStreamReader(new GZIPInputStream(new ByteArrayInputStream(data)))).readLine());
        // The inflater is called directly here, not through GameUtils.decompress.
        assertArrayEquals("AAA".getBytes("UTF-8"), GzipInflater.decompress(data));
    }
}
