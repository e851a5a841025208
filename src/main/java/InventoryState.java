/** The warehouse move and bag choice: target cell, count, the bag chosen and whether the bag tabs are up. */
public final class InventoryState {
    public static int[] cellPosition = new int[2];
    public static byte moveCount = 1;
    public static byte targetBag;
    public static boolean storageActive;
}
