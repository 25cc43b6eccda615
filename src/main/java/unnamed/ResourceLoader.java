package unnamed;

// Loads every sprite and the theme once, filling the loading
// strip at the bottom of the screen as it goes.
final class ResourceLoader {
    private static boolean loaded = false;

    public static void load() {
        if (loaded) {
            return;
        }
        loaded = true;
        GameScreen.pendingRepaints = 0;
        GameScreen.repaintLimit = GameState.spriteCount;
        GameScreen.repaintEnabled = true;
        for (int id = 0; id < GameState.spriteCount; id++) {
            Resources.loadImage(id);
        }
        Resources.cacheMusic(GameState.theme);
        GameScreen.repaintEnabled = false;
    }
}
