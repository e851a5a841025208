/**
 * A character's profile: its id and level, and the clan or organisation it belongs to.
 * getInstance() is the player's own profile.
 */
public final class CharacterProfile {
    /** The organisation of the player, as the organisation packets send it. */
    public static int organisationId;
    /** The character a clan action is about. */
    public static int targetId;
    private static CharacterProfile instance;
    private int id;
    private int level;
    int clan = -1;
    byte role;

    public CharacterProfile(int id, int level) {
        this.id = id;
        this.level = level;
    }

    /** The player's own profile; its id is the Player-Id property. */
    public static CharacterProfile getInstance() {
        if (instance == null) {
            int id = 1;
            try {
                id = Integer.parseInt(GameContext.midlet.getAppProperty("Player-Id").trim());
            } catch (Exception e) {
                // the default id
            }
            instance = new CharacterProfile(id, 1);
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
    public final void setOrganisationId(int id) {
        organisationId = id;
    }

    /** The organisation's key the server sends with it; the organisation's requests echo it. */
    public final void setOrganisationKey(long key) {
        ActionTargets.organisationKey = key;
    }

}
