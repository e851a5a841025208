/** The gap between a figure's top and its label line. */
public final class Layout {
    public static int margin = 2;
}
