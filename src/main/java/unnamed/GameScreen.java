package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

// Base screen class for the game.
public abstract class GameScreen extends GameCanvas implements Runnable, PlayerListener {
	// Flag indicating if current music track should loop
	public static boolean looping = false;
	// Index of the currently playing track (-1 = none)
    public static int currentTrack = -1;
	/**
	 * Only one player exists at a time. Resources nulls it after releasing it, so playerUpdate
	 * ignores late events from a released player.
	 */
	public static Player player = null;
    public static GameScreen instance;
    public Thread thread;
	// Screen size
    public static int screenWidth;
    public static int screenHeight;
	// Screen offsets
    public static int offsetX;
    public static int offsetY;
	// Cached viewport dimensions
    public static int viewWidth;
    public static int viewHeight;
	// Horizontal centre of the view
    public static int centerX;
	// Half of the view size
    public static int halfWidth;
    public static int halfHeight;
	// If true, sizeChanged() ignores new canvas sizes
    public static boolean locked = false;
	// Repaint counters and the bottom strip area
    public static boolean repaintEnabled = false;
    public static int pendingRepaints;
    public static int repaintLimit;
    public static int repaintX;
    public static int repaintY;
    public static int repaintWidth;
	// Shared font for HUD rendering
    public static Font font = GameData.font;

	// Fixed-point shift (8 fractional bits)
	public static int fixedShift = 8;

    // ------------------------------------------------------------------
    // playerUpdate – handles end-of-media for looping music
    // ------------------------------------------------------------------
    public void playerUpdate(Player source, String eventType, Object eventData) {
        try {
            // Only end-of-media is handled. When looping, the same player is started again;
            // otherwise currentTrack returns to -1. Any exception is swallowed.
            if (player != null && eventType.equals(END_OF_MEDIA)) {
                if (!looping) {
                    currentTrack = -1;
                    source.stop();
                    source.deallocate();
                } else {
                    source.start();
                }
            }
        } catch (Exception e) {}
    }

    // ------------------------------------------------------------------
    // Constructor – keeps key events, enables fullscreen,
    // stores the instance
    // ------------------------------------------------------------------
    public GameScreen(PVM pvm) {
        super(false);
        this.setFullScreenMode(true);
        // Resources use this static instance as the player listener, as the repaint target and for
        // getClass() resource lookup. Constructing another screen redirects all three.
        instance = this;
    }

    // ------------------------------------------------------------------
    // Recompute viewport dimensions and the cached centre coordinates
    // ------------------------------------------------------------------
    public final void layout(int width, int height) {
        GameScreen.viewWidth = width;
        GameScreen.viewHeight = height;
        halfWidth = GameScreen.viewWidth >> 1;
        halfHeight = GameScreen.viewHeight >> 1;
        // Subtraction binds tighter than the shift, so this is (screenWidth - viewWidth) / 2.
        // Example: screen 240, view 200 gives 20. From sizeChanged both are equal, so the offset
        // is 0.
        offsetX = screenWidth - GameScreen.viewWidth >> 1;
        offsetY = screenHeight - GameScreen.viewHeight >> 1;
        centerX = offsetX + halfWidth;
        // Must run after centerX is set, because the strip is centred on it.
        computeRepaintArea();
    }

    // ------------------------------------------------------------------
    // Compute the strip at the bottom of the screen that
    // requestRepaint() redraws.
    // ------------------------------------------------------------------
    public static void computeRepaintArea() {
        // Example: screen 240 gives a 224-pixel strip, with 8 pixels on each side when centerX is
        // the screen centre.
        repaintWidth = screenWidth - 16;
        repaintX = centerX - (repaintWidth >> 1);
        repaintY = screenHeight - getHudHeight();
    }

    // ------------------------------------------------------------------
    // Height of the bottom strip: font height plus 6 pixels of padding
    // ------------------------------------------------------------------
    public static int getHudHeight() {
        // Example: a 14-pixel font gives 20, so the strip starts 20 pixels above the bottom.
        return 5 + Resources.fontHeight(font) + 1;
    }

    // ------------------------------------------------------------------
    // MIDP callback – called when the canvas size changes.
    // Ignored if 'locked' is true; recomputes layout.
    // ------------------------------------------------------------------
    protected void sizeChanged(int width, int height) {
        // While locked, the last size and layout are kept.
        if (!locked) {
            screenWidth = width;
            screenHeight = height;
            layout(width, height);
        }
    }

    // ------------------------------------------------------------------
    // Create and start the main loop thread.
    // ------------------------------------------------------------------
    public final void startThread() {
        thread = new Thread(this);
        thread.start();
    }

    // ------------------------------------------------------------------
    // Signal the loop to stop by nulling the thread field.
    // ------------------------------------------------------------------
    public final void stopThread() {
        // This does not interrupt or join the thread. The loop ends only when run() itself
        // returns.
        thread = null;
    }

    // ------------------------------------------------------------------
    // Count a pending repaint up to 'repaintLimit', then repaint
    // the bottom strip and flush it immediately.
    // ------------------------------------------------------------------
    public static void requestRepaint() {
        // The counter stops at repaintLimit, but the 3-pixel strip is repainted on every call.
        // serviceRepaints blocks the caller until that paint finishes.
        if (pendingRepaints < repaintLimit) {
            pendingRepaints++;
        }
        instance.repaint(repaintX, repaintY, repaintWidth, 3);
        instance.serviceRepaints();
    }


	// ---------- Fixed-point conversion helpers ----------

	/** Convert integer to fixed-point */
	public static int toFixed(int value) {
		// Example: toFixed(3) = 768. Values beyond about 8 million overflow.
		return value << fixedShift;
	}

	/** Convert fixed-point back to integer (arithmetic shift preserves sign) */
	public static int toInt(int fixed) {
		// Rounds toward negative infinity: toInt(384) = 1 and toInt(-1) = -1.
		return fixed >> fixedShift;
	}

	/**
	 * For products computed in long. The cast keeps only the low 32 bits of the shifted result.
	 */
	public static int longToInt(long value) {
		return (int) (value >> fixedShift);
	}

	/** Multiply two fixed-point numbers: (a * b) >> shift, rounding toward negative infinity */
	public static int fixedMultiply(int a, int b) {
		// The product is an int, so it overflows once a*b passes 2^31, e.g. both operands above
		// about 181.0. Example: 1.5 (384) times 2.0 (512) gives 196608 >> 8 = 768, which is 3.0.
		return (a * b) >> fixedShift;
	}


    // ------------------------------------------------------------------
    // Cheap integer distance: |x| + |y| - min/2 - min/4 + min/16
    // Approximates the true Euclidean length within a few percent
    // ------------------------------------------------------------------
    public static int approxDistance(int dx, int dy) {
        int difference = Math.abs(dx);
        int differenceY = Math.abs(dy);
        int min = Math.min(difference, differenceY);
        // Example: dx = dy = 100 gives 200 - 50 - 25 + 6 = 131 against a true 141. Zero only when
        // both inputs are zero, so callers that divide must exclude that case.
        return difference + differenceY - (min >> 1) - (min >> 2) + (min >> 4);
    }

    // Main loop to be implemented by subclasses
    public abstract void run();
}
