/** The character the player has picked on the map; without a map, the one the Target-Id property names. */
public final class TradePartner {
    public static CharacterProfile target = new CharacterProfile(targetId(), 1);

    private static int targetId() {
        try {
            return Integer.parseInt(GameContext.midlet.getAppProperty("Target-Id").trim());
        } catch (Exception e) {
            return 2;
        }
    }
}
