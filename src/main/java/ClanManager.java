/**
 * A character's profile: its id and level, and the clan or organisation it belongs to.
 * getInstance() is the player's own profile.
 */
public final class ClanManager {
    /** The organisation of the player, as the organisation packets send it. */
    public static int clanId;
    /** The character a clan action is about. */
    public static int targetId;
    private static ClanManager instance;
    private int id;
    private int level;
    int clan = -1;
    byte role;

    public ClanManager(int id, int level) {
        this.id = id;
        this.level = level;
    }

    /** The player's own profile; its id is the Player-Id property. */
    public static ClanManager getInstance() {
        if (instance == null) {
            int id = 1;
            try {
                id = Integer.parseInt(GameContext.midlet.getAppProperty("Player-Id").trim());
            } catch (Exception e) {
                // the default id
            }
            instance = new ClanManager(id, 1);
        }
        return instance;
    }

    public final int getId() {
        return id;
    }

    public final int getLevel() {
        return level;
    }



    public final void setClanId(int id) {
        clan = id;
    }

    public final void setClanRole(byte role) {
        this.role = role;
    }

    /** The organisation the server reports for this character. */
    public final void receive(int id) {
        clanId = id;
    }

    /** The organisation's key the server sends with it; the organisation's requests echo it. */
    public final void receive(long key) {
        CompareStatus.targetCode = key;
    }

}
