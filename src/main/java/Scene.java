/** The character the player has picked on the map; without a map, the one the Target-Id property names. */
public final class Scene {
    public static ClanManager target = new ClanManager(targetId(), 1);

    private static int targetId() {
        try {
            return Integer.parseInt(GameContext.midlet.getAppProperty("Target-Id").trim());
        } catch (Exception e) {
            return 2;
        }
    }
}
