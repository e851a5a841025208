/** The one slot of screens 2228225 and 2228256: its list cell (-1 when empty), and the name and grade of what it holds. */
public final class Navigator3 {
    public static int slot = -1;
    public static String text = "";
    public static int value = -1;
}
