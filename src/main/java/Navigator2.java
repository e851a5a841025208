/** The list cells placed in the two slots of screen 1966097 (-1 when a slot is empty). */
public final class Navigator2 {
    public static int slotA = -1;
    public static int slotB = -1;
}
