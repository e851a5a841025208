/** The one slot of screens 2228225 and 2228256: its list cell (-1 when empty), and the name and grade of what it holds. */
public final class StoneSlot {
    public static int cell = -1;
    public static String name = "";
    public static int grade = -1;
}
