/** The member an organisation action is about, the organisation's key, and the entry a comparison is about. */
public final class ActionTargets {
    public static int memberId;
    public static long organisationKey;
    public static int questId;
}
