/** The trade's offered cells: the slot of each offered item (-1 for none) and its count. */
public final class UIGrid {
    public static byte[] tradeSign = {-1, -1, -1, -1, -1, -1};
    public static byte[] tradeSignNum = {1, 1, 1, 1, 1, 1};

    public static void clearTradeSigns() {
        for (int i = 0; i < tradeSign.length; i++) {
            tradeSign[i] = -1;
            tradeSignNum[i] = 1;
        }
    }
}
