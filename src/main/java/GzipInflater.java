import java.io.IOException;

/**
 * DEFLATE/INFLATE decompression algorithm (RFC 1951).
 * Decompresses GZIP-compressed data using Huffman coding and LZ77 back-references.
 */
public final class GzipInflater {

    // Length extra bits and base values (RFC 1951, section 3.2.5)
    private static final int[] lengthExtraBits = {
        0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 4, 4, 4, 4, 5, 5, 5, 5, 0, 99, 99
    };

    private static final int[] lengthBase = {
        3, 4, 5, 6, 7, 8, 9, 10, 11, 13, 15, 17, 19, 23, 27, 31, 35, 43, 51, 59, 67, 83, 99, 115,
        131, 163, 195, 227, 258, 0, 0
    };

    private static final int[] distExtraBits = {
        0, 0, 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 8, 8, 9, 9, 10, 10, 11, 11, 12, 12, 13, 13
    };

    private static final int[] distBase = {
        1, 2, 3, 4, 5, 7, 9, 13, 17, 25, 33, 49, 65, 97, 129, 193, 257, 385, 513, 769,
        1025, 1537, 2049, 3073, 4097, 6145, 8193, 12289, 16385, 24577
    };

    private static final int[] codeLengthOrder = { 16, 17, 18, 0, 8, 7, 9, 6, 10, 5, 11, 4, 12, 3, 13, 2, 14, 1, 15 };

    // Bitstream reader state
    private static int inPos;           // Current input byte position
    private static int bitBuffer;       // Current input byte
    private static int bitCount;        // Bit offset within the current byte

    /**
     * Decompress GZIP data. The reader state is shared, so one stream is read at a time.
     * @param data GZIP-compressed input
     * @return decompressed output
     * @throws IOException if data format is invalid
     */
    public static synchronized byte[] decompress(byte[] data) throws IOException {
        // Out-of-range reads past the input or output end come back from inflate as index errors
        // and are reported here as a format error.
        try {
            return inflate(data);
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new IOException("Invalid GZIP format");
        }
    }

    /** Decode the GZIP member held in data; runs past the input or output end surface as index errors. */
    private static byte[] inflate(byte[] data) throws IOException {
        // The reader state is static and outlives each call, so it is cleared before a new stream
        // is read.
        bitCount = bitBuffer = inPos = 0;

        // Verify GZIP magic number (bytes 0x1F 0x8B) and deflate method
        if (readBits(data, 16) != 0x8b1f || readBits(data, 8) != 8) {
            throw new IOException("Invalid GZIP format");
        }

        // The first four header bytes end on a byte boundary, so bitCount is 0 here and inPos can
        // be moved by hand.
        int flags = readBits(data, 8);
        // Four bytes of MTIME, then one each of XFL and OS.
        inPos += 6; // Skip MTIME, XFL, OS fields

        // Skip optional gzip extra fields (FLG bits: FEXTRA, FNAME, FCOMMENT, FHCRC)
        // XLEN is read before it is added, so inPos already stands past its two bytes.
        if ((flags & 4) != 0) inPos = readBits(data, 16) + inPos;
        // FNAME and FCOMMENT are zero-terminated strings; each loop stops just past the
        // terminator.
        if ((flags & 8) != 0) while (data[inPos++] != 0);
        if ((flags & 16) != 0) while (data[inPos++] != 0);
        // FHCRC is a 2-byte header checksum, skipped unchecked.
        if ((flags & 2) != 0) inPos += 2;

        // Kept because reading the footer moves inPos to the end of the data.
        int startPos = inPos;
        // Read uncompressed size from last 4 bytes (gzip footer)
        inPos = data.length - 4;
        // ISIZE is little-endian, low half first; bytes 10 27 00 00 give 0x2710 = 10000. Sizes of
        // 2^31 or more read as negative and are rejected below.
        int outputSize = readBits(data, 16) | readBits(data, 16) << 16;
        // DEFLATE cannot expand data by more than 1032:1
        if (outputSize < 0 || outputSize > (long) data.length * 1032) {
            throw new IOException("Invalid GZIP format");
        }
        // The output is sized exactly from the footer, so any write beyond it raises an index
        // error.
        byte[] output = new byte[outputSize];

        int outPos = 0;
        int bfinal, btype;
        inPos = startPos;

        // Main DEFLATE loop - process compressed blocks
        do {
            bfinal = readBits(data, 1);  // BFINAL: last block flag
            btype = readBits(data, 2);   // BTYPE: compression type

            if (btype == 0) {
                // Uncompressed block
                bitCount = 0;
                // bitCount was cleared above to drop the unread bits of the current byte, so LEN
                // is read from the next byte boundary.
                int len = readBits(data, 16);
                int nlen = readBits(data, 16);
                System.arraycopy(data, inPos, output, outPos, len);
                outPos += len;
                inPos += len;
            } else {
                int[] litLengthTable;
                int[] distTable;

                if (btype == 2) {
                    // Dynamic Huffman codes
                    int hlit = readBits(data, 5) + 257;   // Number of literal/length codes
                    int hdist = readBits(data, 5) + 1;    // Number of distance codes
                    int hclen = readBits(data, 4) + 4;    // Number of code length codes

                    // Lengths not sent in the header stay 0, meaning that code-length symbol is
                    // unused.
                    byte[] codeLengthLengths = new byte[19];
                    for (int i = 0; i < hclen; i++) {
                        // Each length is 3 bits and arrives in codeLengthOrder, not symbol order.
                        codeLengthLengths[codeLengthOrder[i]] = (byte) readBits(data, 3);
                    }
                    int[] codeLengthTable = buildHuffmanTable(codeLengthLengths, 18);

                    // The literal/length and distance lengths are one sequence (RFC 1951,
                    // 3.2.7), so a run may cross from the one into the other.
                    byte[] allLengths = readCodeLengths(data, codeLengthTable, hlit + hdist);
                    byte[] litLengths = new byte[hlit];
                    System.arraycopy(allLengths, 0, litLengths, 0, hlit);
                    litLengthTable = buildHuffmanTable(litLengths, hlit - 1);

                    byte[] distLengths = new byte[hdist];
                    System.arraycopy(allLengths, hlit, distLengths, 0, hdist);
                    distTable = buildHuffmanTable(distLengths, hdist - 1);
                } else {
                    // Fixed Huffman codes (RFC 1951, section 3.2.6)
                    byte[] fixedLitLengths = new byte[288];
                    // Literal/length code lengths per range: 0-143 use 8 bits, 144-255 use 9,
                    // 256-279 use 7, 280-287 use 8.
                    for (int i = 0; i < 144; i++) fixedLitLengths[i] = 8;
                    for (int i = 144; i < 256; i++) fixedLitLengths[i] = 9;
                    for (int i = 256; i < 280; i++) fixedLitLengths[i] = 7;
                    for (int i = 280; i < 288; i++) fixedLitLengths[i] = 8;
                    litLengthTable = buildHuffmanTable(fixedLitLengths, 287);

                    byte[] fixedDistLengths = new byte[32];
                    for (int i = 0; i < fixedDistLengths.length; i++) fixedDistLengths[i] = 5;
                    distTable = buildHuffmanTable(fixedDistLengths, 31);
                }

                int symbol;
                // Decode symbols until end-of-block marker (256)
                while ((symbol = decodeSymbol(data, litLengthTable)) != 256) {
                    // 256 ends the loop, so only literals 0-255 arrive here.
                    if (symbol <= 256) {
                        // Literal byte
                        output[outPos++] = (byte) symbol;
                    } else {
                        // Back-reference: length-distance pair (LZ77)
                        if (symbol > 285) {
                            throw new IOException("Invalid GZIP format");
                        }
                        // Symbol 266 gives index 9: base 13 plus 1 extra bit, so length 13 or 14.
                        int length = lengthBase[symbol - 257];
                        int extraBits = lengthExtraBits[symbol - 257];
                        if (extraBits > 0) length += readBits(data, extraBits);

                        symbol = decodeSymbol(data, distTable);
                        // Only distance symbols 0-29 are defined; the fixed table also yields 30
                        // and 31.
                        if (symbol >= distBase.length) {
                            throw new IOException("Invalid GZIP format");
                        }
                        // Symbol 6 gives base 9 plus 2 extra bits, so distance 9 to 12.
                        int distance = distBase[symbol];
                        extraBits = distExtraBits[symbol];
                        if (extraBits > 0) distance += readBits(data, extraBits);
                        // The copy may not reach before the start of output or write past its end.
                        if (distance > outPos || length > output.length - outPos) {
                            throw new IOException("Invalid GZIP format");
                        }

                        // srcPos stays put; the pattern it starts repeats with period distance.
                        // For distance 1 and length 5: copy 1, then 2, then the last 2. Each chunk
                        // ends where its target begins, so arraycopy never sees overlapping
                        // ranges.
                        int srcPos = outPos - distance;
                        // Copy in doubling chunks (handles overlapping copies)
                        while (distance < length) {
                            System.arraycopy(output, srcPos, output, outPos, distance);
                            outPos += distance;
                            length -= distance;
                            distance <<= 1;
                        }
                        System.arraycopy(output, srcPos, output, outPos, length);
                        outPos += length;
                    }
                }
            }
        } while (bfinal == 0);
        return output;
    }

    /** Read bits from input stream, least significant bit first. */
    private static int readBits(byte[] input, int numBits) {
        int result = 0;
        // bitCount 0 means every bit of bitBuffer is used up, so a fresh byte is loaded.
        if (bitCount == 0) {
            bitBuffer = input[inPos++] & 0xff;
            result = bitBuffer;
        } else {
            result = bitBuffer >> bitCount;
        }
        // shift counts bits already gathered. With bitCount 5 and 6 bits asked, 3 come from the
        // old byte and 3 from a new one, leaving bitCount 3.
        for (int shift = 8 - bitCount; shift < numBits; shift += 8) {
            bitBuffer = input[inPos++] & 0xff;
            result |= bitBuffer << shift;
        }
        bitCount = (bitCount + numBits) & 7;
        return result & ((1 << numBits) - 1);
    }

    /** Decode a Huffman symbol by traversing the tree one bit at a time. */
    private static int decodeSymbol(byte[] input, int[] huffmanTree) {
        // A non-negative entry packs the left child index in the high 16 bits and the right one in
        // the low 16; a leaf has its sign bit set and the symbol in the low bits.
        int node = huffmanTree[0];
        while (node >= 0) {
            if (bitCount == 0) {
                bitBuffer = input[inPos++] & 0xff;
            }
            node = ((bitBuffer & 1 << bitCount) == 0) ? huffmanTree[node >> 16] : huffmanTree[node & 0xffff];
            bitCount = (bitCount + 1) & 7;
        }
        return node & 0xffff;
    }

    /** Read and decode Huffman code lengths for dynamic block. */
    private static byte[] readCodeLengths(byte[] input, int[] lengthTable, int count) {
        byte[] lengths = new byte[count];
        int i = 0;
        int prevLength = 0;

        while (i < count) {
            // Code 16 repeats the previous length 3-6 times, 17 writes 3-10 zeros and 18 writes
            // 11-138 zeros; a run past count raises an index error.
            int symbol = decodeSymbol(input, lengthTable);
            if (symbol < 16) {
                // Literal code length
                lengths[i++] = (byte) symbol;
            } else {
                // Repeat previous or copy
                int repeat = 0;
                int repeatValue = prevLength;
                if (symbol == 16) {
                    repeat = 3 + readBits(input, 2);
                } else if (symbol == 17) {
                    repeat = 3 + readBits(input, 3);
                    repeatValue = 0;
                } else {
                    repeat = 11 + readBits(input, 7);
                    repeatValue = 0;
                }
                while (repeat-- > 0) {
                    lengths[i++] = (byte) repeatValue;
                }
                // After a run, the repeated value becomes the previous length for a following 16.
                symbol = repeatValue;
            }
            prevLength = symbol;
        }
        return lengths;
    }

    /** Build a Huffman decoding tree from code lengths. Each node packs both child indices in one int. */
    private static int[] buildHuffmanTable(byte[] codeLengths, int maxSymbol) {
        // Count codes of each length
        int[] lengthCounts = new int[17];
        for (int i = 0; i < codeLengths.length; i++) {
            lengthCounts[codeLengths[i]]++;
        }
        // Zero-length symbols get no code and must not shift the codes of length 1.
        lengthCounts[0] = 0;

        // Calculate starting codes for each length (canonical Huffman algorithm)
        int[] nextCode = new int[17];
        int code = 0;
        for (int bits = 1; bits <= 16; bits++) {
            // Canonical codes: lengths {2,1,3,3} give nextCode 0, 2, 6 for lengths 1, 2, 3, so the
            // codes are 10, 0, 110, 111.
            code = (code + lengthCounts[bits - 1]) << 1;
            nextCode[bits] = code;
        }

        // Build tree: each node is [left_child, right_child] packed in one int
        int[] tree = new int[(maxSymbol << 1) + 16];
        int treeSize = 1;

        // Insert each symbol into tree
        for (int i = 0; i <= maxSymbol; i++) {
            byte length = codeLengths[i];
            if (length != 0) {
                // Codes of equal length go to symbols in increasing order.
                code = nextCode[length]++;
                int nodePos = 0;
                // Traverse tree from MSB to LSB
                for (int bit = length - 1; bit >= 0; bit--) {
                    if ((code & (1 << bit)) == 0) {
                        // Go left (bit = 0)
                        int child = tree[nodePos] >> 16;
                        // Index 0 is the root and never a child, so 0 marks an absent child.
                        if (child == 0) {
                            tree[nodePos] |= treeSize << 16;
                            nodePos = treeSize;
                            treeSize++;
                        } else {
                            nodePos = child;
                        }
                    } else {
                        // Go right (bit = 1)
                        int child = tree[nodePos] & 0xffff;
                        if (child == 0) {
                            tree[nodePos] |= treeSize;
                            nodePos = treeSize;
                            treeSize++;
                        } else {
                            nodePos = child;
                        }
                    }
                }
                // Leaf node: store symbol with high bit set
                tree[nodePos] = 0x80000000 | i;
            }
        }
        return tree;
    }
}
