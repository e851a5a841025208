/** The descriptions of the five options of the timed event screen 3342340. */
public final class ArmorActionLabels {
    public static String[] values = {"", "", "", "", ""};
}
