/**
 * The skill screens: the eight slots of 3145730 (widgets 3 to 10), the slot last focused and the
 * slot confirmed in the list; the options chosen on 3145731 and their descriptions.
 */
public final class ChoiceScreen {
    public static Navigator[] choiceSlots = new Navigator[8];
    public static byte selectedChoice;
    public static byte activeSlot;
    public static byte[] selectedOptions = new byte[3];
    public static String[] values = {"На кого направлен навык: на врага или на друга.", "В каком порядке идут навыки набора.",
            "Повторять ли набор после последнего навыка.", "Ждать ли между навыками."};
}
