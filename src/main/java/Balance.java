/**
 * The money transfer and mail of module 0x1A: the player's money, the amount held back, the
 * letter being read (money, goods, mail attached) and the transfer being written.
 */
public final class Balance {
    public static int money;
    public static int reserved;
    public static int current;
    public static int limit = 99999999;
    public static boolean changed;
    public static int transferMode;
    public static boolean mailRequested;
    public static int pendingMoney;
    public static boolean hasItems;
    public static boolean hasMail;
    public static boolean accountActive;
    public static byte difficulty;

    /** Sends the letter of the compose screen. */
    public static void accept() {
        GameContext.dispatcher.handleCommand(1703952);
    }

    /** Opens the editor of the selected field of the compose screen. */
    public static void decline() {
        Widget2 focus = GameContext.screen.focusedWidget;
        if (focus == GameContext.screen.getWidgets().elementAt(13)) {
            GameUtils.showTransferAmountInput();
        } else if (focus instanceof InputField2) {
            InputField2 field = (InputField2) focus;
            GameUtils.showTextInput(field.getLabel(), field.getLabel(), field.getMaxLength(), field.getText().toString(), GameContext.screen.getWidgets().indexOf(field), (byte) 0);
        }
    }

    /** Shows what is left after the amount typed on the compose screen. */
    public static void refresh() {
        current = changed ? ((InputField2) GameContext.screen.getWidgets().elementAt(13)).getIntValue() : 0;
    }
}
