/** Lays the current screen out again after one of its options changed. */
public final class ScreenLayout {
    public static void refresh() {
        if (GameContext.screen != null) {
            GameContext.screen.refresh();
        }
    }
}
