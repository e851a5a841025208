/**
 * The auction screen 1900547: mode 1 offers the operations on the item, selection is the
 * chosen auction option and action the operation picked from the menu.
 */
public final class Auction {
    public static byte mode;
    public static byte selection;
    public static byte action;

    public static void setAction(byte value) {
        action = value;
    }

    public static void reset() {
        action = 0;
    }
}
