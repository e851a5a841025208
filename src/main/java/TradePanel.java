/** Whether the trade's order picture panel is shown. */
public final class TradePanel {
    public static boolean visible;
}
