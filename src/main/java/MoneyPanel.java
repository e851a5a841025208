/**
 * The stakes screen's balance (widget 37) around a stake typed in the focused field: state 2
 * gives the field's stake back to the balance, state 1 takes the new stake out of it.
 */
public final class MoneyPanel {
    public static byte state = 1;

    public static void setState(byte value) {
        UiElement balance = (UiElement) GameContext.screen.getWidgets().elementAt(37);
        int stake = ((InputField2) GameContext.screen.focusedWidget).getIntValue();
        int money = Integer.parseInt(balance.getText());
        balance.setText(String.valueOf(value == 2 ? money + stake : money - stake));
        state = value;
    }
}
