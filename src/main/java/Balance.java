/**
 * The money transfer and mail of module 0x1A: the player's money, the amount held back, the
 * letter being read (money, goods, mail attached) and the transfer being written.
 */
public final class Balance {
    /** The player's money; without a server message for it, the Player-Money property. */
    public static int money = property("Player-Money");
    public static int reserved;
    public static boolean changed;
    public static int transferMode;
    public static boolean mailRequested;
    public static int pendingMoney;
    public static boolean hasItems;
    public static boolean hasMail;
    public static boolean accountActive;
    public static byte difficulty;

    private static int property(String name) {
        try {
            return Integer.parseInt(GameContext.midlet.getAppProperty(name).trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** Sends the letter of the compose screen under the screen's own code. */
    public static void sendLetter() {
        GameContext.dispatcher.send(GameContext.screen.id);
    }

    /**
     * The packet of a module 0x1A code. On its own compose screen the code carries the letter:
     * the recipient (widget 3), the text (4), the item of each slot 7-12 (-1 for none) and the
     * amount (13), and the client waits for the answer; any other code goes alone.
     */
    static byte[] buildPacket(int code) {
        PacketBuffer buffer = new PacketBuffer();
        buffer.writeInt(code);
        if (GameContext.screen != null && code == GameContext.screen.id) {
            java.util.Vector widgets = GameContext.screen.getWidgets();
            buffer.writeString(((InputField2) widgets.elementAt(3)).getText().toString().trim());
            buffer.writeString(((InputField2) widgets.elementAt(4)).getText().toString());
            for (int i = 7; i <= 12; i++) {
                buffer.writeInt(((Navigator) widgets.elementAt(i)).getItemId());
            }
            buffer.writeInt(((InputField2) widgets.elementAt(13)).getIntValue());
            GameContext.awaitingResponse = true;
        }
        return buffer.toByteArray();
    }

    /**
     * The answer to a letter: [boolean sent][string text]; the text is shown, a sent letter's
     * amount leaves the money and its screen closes.
     */
    static void handleReply(int code, PacketBuffer packet) {
        GameContext.awaitingResponse = false;
        if (packet.readBoolean()) {
            money -= ((InputField2) GameContext.screen.getWidgets().elementAt(13)).getIntValue();
            GameContext.goBack();
        }
        Dialog.show((byte) 0, packet.readString(), "ОК", "", -1, -2);
    }

    /** Opens the editor of the selected field of the compose screen. */
    public static void editSelectedField() {
        Widget2 focus = GameContext.screen.focusedWidget;
        if (focus == GameContext.screen.getWidgets().elementAt(13)) {
            GameUtils.showTransferAmountInput();
        } else if (focus instanceof InputField2) {
            InputField2 field = (InputField2) focus;
            GameUtils.showTextInput(field.getLabel(), field.getLabel(), field.getMaxLength(), field.getText().toString(), GameContext.screen.getWidgets().indexOf(field), (byte) 0);
        }
    }

    /** Shows in widget 14 of the compose screen the money left after the amount typed in 13. */
    public static void refresh() {
        java.util.Vector widgets = GameContext.screen.getWidgets();
        int amount = ((InputField2) widgets.elementAt(13)).getIntValue();
        ((UiElement) widgets.elementAt(14)).setText(changed ? "Останется " + (money - reserved - amount) : "");
    }
}
