/** The trade's offered cells: the slot of each offered item (-1 for none) and its count. */
public final class TradeOffer {
    public static byte[] offeredRows = {-1, -1, -1, -1, -1, -1};
    public static byte[] offeredCounts = {1, 1, 1, 1, 1, 1};

    public static void clear() {
        for (int i = 0; i < offeredRows.length; i++) {
            offeredRows[i] = -1;
            offeredCounts[i] = 1;
        }
    }
}
