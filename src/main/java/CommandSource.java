/** The character the player has selected, the subject of a clan or comparison query. */
public final class CommandSource {
    public static ClanManager current;
}
