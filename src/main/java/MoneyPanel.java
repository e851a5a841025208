/** The stakes screen's balance: 2 while a stake is being typed, 1 when it is settled. */
public final class MoneyPanel {
    public static byte state = 1;

    public static void setState(byte value) {
        state = value;
    }
}
