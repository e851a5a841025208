/** The character the player has picked on the map. */
public final class Scene {
    public static ClanManager target;
}
