/**
 * The farm: whose farm is shown (mode 0 one's own, 1 another's), the growth texts, the row
 * captions and prices, and the state the farm menus send.
 */
public final class Farm {
    public static byte mode;
    public static String[] growthTexts = {"Пусто", "Посажено", "Растёт", "Цветёт", "Созрело"};
    /** The captions of the info screen's rows: the beds, the trees, the places in the store. */
    public static String[] labels = {"Грядок", "Деревьев", "Мест на складе"};
    /** The prices of the shop's goods, one per cell of its list 3. */
    public static int[] shopPrices = {5, 8, 12, 20, 6, 30};
    public static int pendingState;
    public static int lastAction;
    public static int result;
}
