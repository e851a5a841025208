/** The choice confirmed on the list of screen 720920, sent with 720921. */
public final class SelectionResult {
    public static byte value;
}
