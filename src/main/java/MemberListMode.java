/** Which list the member rows belong to: 2 is a clan (its leader is "Глава"), else a team. */
public final class MemberListMode {
    public static byte mode;
}
