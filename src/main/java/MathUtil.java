/** min and max on shorts. */
public final class MathUtil {
    public static short min(short a, short b) {
        return a < b ? a : b;
    }

    public static short max(short a, short b) {
        return a > b ? a : b;
    }
}
