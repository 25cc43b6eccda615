package unnamed;

// A piece standing on a tile: it shoots the walker it targets
// while that walker is in range.
abstract class Piece extends Actor {
    // Drawing offsets per kind, indexed by facing + (frame << 3)
    public static final byte[][] drawOffsetsX = {{0}, {0}, {0}};
    public static final byte[][] drawOffsetsY = {{-16}, {-16}, {-16}};
    // Which walkers each kind can hit (level 2 walkers fly)
    public static final boolean[] targetsGround = {true, true, false};
    public static final boolean[] targetsAir = {false, true, true};
    // Range in pixels, reload period in ms and hit points taken per hit, per kind
    public static final int[] ranges = {48, 40, 56};
    public static final int[] reloadTimes = {500, 1000, 700};
    public static final int[] hitPoints = {5, 2, 6};
    // Speed factor a hit sets on its target (fixed-point); below 1 slows it
    public static final int[] slowFactors = {GameScreen.toFixed(1), GameScreen.toFixed(1) >> 1, GameScreen.toFixed(1)};
    byte kind;
    byte facing;
    byte frame;
    byte tileX;
    byte tileY;
    // The walker this piece shoots at, or null
    Walker target;
    // Time since the last hit in ms
    int reloadTime;

    public Piece(byte kind, byte variant, byte tileX, byte tileY) {
        this.kind = kind;
        this.tileX = tileX;
        this.tileY = tileY;
        // The centre matches the waypoint formula, so covers can test waypoints directly.
        super.posX = 32 * tileX + 16;
        posY = 32 * tileY + 16;
        super.fixedX = GameScreen.toFixed(super.posX);
        fixedY = GameScreen.toFixed(posY);
        // The piece starts reloaded, so its first hit on a new target is immediate.
        reloadTime = reloadTimes[kind];
    }

    // True if (x, y) is within this kind's range of the piece's centre.
    public final boolean covers(int x, int y) {
        return GameScreen.approxDistance(x - super.posX, y - posY) <= ranges[kind];
    }

    // Hits the target once per reload period while it is alive, moving
    // and covered; drops it otherwise.
    public final void update(int delta) {
        // The timer stops growing once reloaded, so it cannot overflow while idle; it may
        // overshoot by up to one delta.
        if (reloadTime < reloadTimes[kind]) {
            reloadTime += delta;
        }
        if (target == null) {
            return;
        }
        if (!target.alive || !target.moving || !covers(target.posX, target.posY)) {
            target = null;
            return;
        }
        if (reloadTime >= reloadTimes[kind]) {
            reloadTime = 0;
            // Health is clamped at 0, so 0 alone marks a kill.
            target.health = Math.max(0, target.health - hitPoints[kind]);
            // Only a slowing kind restarts the slow, so other hits do not cut one short.
            if (slowFactors[kind] < GameScreen.toFixed(1)) {
                target.slowTimer = 0;
                target.slowFactor = slowFactors[kind];
            }
            // A killed walker stops and plays its death frames
            if (target.health == 0) {
                target.moving = false;
                target.frame = 0;
                target.frameTime = 0;
                // The target is dropped at once, so no piece keeps aiming at a dying walker.
                target = null;
            }
        }
    }
}
