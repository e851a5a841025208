/** The list cells placed in the two slots of screens 2031621 and 2031636 (-1 when empty). */
public final class SharpenSlots {
    public static int firstCell = -1;
    public static int secondCell = -1;
}
