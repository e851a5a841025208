/** The character the player has selected (at first the player's own), the subject of a clan or comparison query. */
public final class CommandSource {
    public static ClanManager current = ClanManager.getInstance();
}
