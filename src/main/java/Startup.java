/** The client waits for the server's first 0x80050001 before the game counts as started. */
public final class Startup {
    public static boolean pending;
}
