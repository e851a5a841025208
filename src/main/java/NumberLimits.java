/** The largest number the number fields of the native forms accept. */
public final class NumberLimits {
    public static int maxNumber = 99999999;
}
