/** The character the player has selected (at first the player's own), the subject of a clan or comparison query. */
public final class SelectedCharacter {
    public static CharacterProfile current = CharacterProfile.getInstance();
}
