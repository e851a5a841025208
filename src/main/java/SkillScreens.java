/**
 * The skill screens: the eight slots of 3145730 (widgets 3 to 10), the slot last focused and the
 * skill set confirmed in the list; the options chosen on 3145731 and their descriptions.
 */
public final class SkillScreens {
    public static Navigator[] skillSlots = new Navigator[8];
    public static byte lastFocusedSlot;
    public static byte confirmedSet;
    public static byte[] selectedOptions = new byte[3];
    public static String[] values = {"На кого направлен навык: на врага или на друга.", "В каком порядке идут навыки набора.",
            "Повторять ли набор после последнего навыка.", "Ждать ли между навыками."};
}
