/** Which list the member rows belong to: 2 is a clan (its leader is "Глава"), else a team. */
public final class Preferences {
    public static byte mode;
}
