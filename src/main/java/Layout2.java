/** Lays the current screen out again after one of its options changed. */
public final class Layout2 {
    public static void refresh() {
        if (GameContext.screen != null) {
            GameContext.screen.refresh();
        }
    }
}
