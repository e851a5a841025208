/** The list cells placed in the two slots of screen 1966097 (-1 when a slot is empty). */
public final class ItemPairSlots {
    public static int firstCell = -1;
    public static int secondCell = -1;
}
