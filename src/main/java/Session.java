/**
 * The farm: whose farm is shown (mode 0 one's own, 1 another's), the growth texts, the row
 * captions and prices, and the state the farm menus send.
 */
public final class Session {
    public static byte mode;
    public static String[] rangeTexts = {"Пусто", "Посажено", "Растёт", "Цветёт", "Созрело"};
    public static String[] labels = {"", "", ""};
    public static int[] gridValues = new int[0];
    public static int pendingState;
    public static int lastAction;
    public static int result;
}
