/** The member an organisation action is about, the organisation's key, and the entry a comparison is about. */
public final class CompareStatus {
    public static int targetId;
    public static long targetCode;
    public static int questId;
}
