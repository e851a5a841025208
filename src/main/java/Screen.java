/**
 * The account and payment requests of module 0x25: the kind of account request, the number of
 * SMS to buy and the amount to pay, and the descriptions of the payment options.
 */
public final class Screen {
    public static int requestType;
    public static int smsCount;
    public static int amount;
    public static String[] values = {"", "", "", "", "", ""};

    /** Recomputes the current screen's labels. */
    public static void refresh() {
        if (GameContext.screen != null) {
            Widget2.dispatchUpdate();
        }
    }

    /** Starts a request of this kind to the account service with the stored credentials. */
    public static void sendRequest(byte kind) {
        new ResourceCache(ResourceCache.source, ResourceCache.getAddress((byte) 1), GameContext.altConnection ? (byte) 0 : (byte) 1, (byte) 0).start(kind);
    }
}
