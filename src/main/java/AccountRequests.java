/**
 * The account and payment requests of module 0x25: the kind of account request, the number of
 * SMS to buy and the amount to pay, and the descriptions of the payment options.
 */
public final class AccountRequests {
    public static int requestType;
    public static int smsCount;
    public static int amount;
    public static String[] values = {
        "Оплата SMS: спец. деньги приходят после отправки.",
        "Карта пополнения: номер карты и код предоплаты.",
        "Сумма в долларах переводится на счёт.",
        "Сумма списывается со счёта в игре.",
        "Оплата через терминал по номеру счёта.",
        "Помощь по оплате."};

    /** Recomputes the current screen's labels. */
    public static void refresh() {
        if (GameContext.screen != null) {
            Widget2.dispatchUpdate();
        }
    }

    /**
     * Sends a request of this kind by SMS (address 2): 4 for the account name of 1703961, 23 for
     * the purchase of smsCount SMS that 2424836's dialog confirms (its action -23).
     */
    public static void sendRequest(byte kind) {
        new AccountClient(AccountClient.source, AccountClient.getAddress((byte) 2), GameContext.altConnection ? (byte) 0 : (byte) 1, (byte) 0).start(kind);
    }
}
