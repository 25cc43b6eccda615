package unnamed;

import javax.microedition.lcdui.Graphics;

// Walker
// Represents an enemy that moves along a predefined path,
// can be targeted by pieces, and renders itself or a death
// animation.
final class Walker extends Actor {
    // Sprite set offset per walker type
    private static final byte[] typeOffsets = {0, 0, 3, 3, 6, 6};
	
    // Per‑sprite horizontal / vertical anchor offsets
    public static final byte[][] hitOffsetsX = {{8, 8, 11, 11, 16, 17, 11, 11}, {11, 11, 9, 9, 10, 10, 9, 9}, {10, 10, 11, 11, 10, 10, 11, 11}, {11, 11, 11, 11, 8, 8, 11, 11}, {10, 11, 9, 9, 8, 9, 9, 9}, {13, 13, 12, 12, 12, 12, 12, 12}, {11, 9, 10, 10, 9, 10, 10, 10}, {11, 10, 9, 9, 9, 9, 9, 9}, {12, 12, 15, 15, 11, 11, 15, 15}};
    public static final byte[][] hitOffsetsY = {{18, 18, 15, 15, 19, 19, 15, 15}, {19, 19, 17, 17, 19, 19, 16, 17}, {19, 19, 17, 16, 19, 19, 17, 17}, {16, 16, 17, 17, 16, 16, 19, 19}, {18, 18, 18, 18, 18, 18, 17, 18}, {21, 21, 19, 19, 21, 21, 24, 24}, {18, 18, 17, 17, 18, 18, 18, 18}, {19, 19, 17, 17, 18, 18, 18, 19}, {16, 17, 18, 17, 16, 17, 22, 21}};
    // Vertical offsets used when drawing the death frame
    public static final int[] frameYOffsets = {14, 21, 25, 25, 25, 14, 14, 14};
    // Scaled offsets for the overlay sprites
    private static final int shadowOffsetX = GameScreen.toInt(20 * GameState.uiScale);
    /**
     * uiScale is fixed-point and is read once when the class loads. Example: uiScale 256 (1.0)
     * gives 20 pixels.
     */
    private static final int shadowOffsetY = GameScreen.toInt(10 * GameState.uiScale);
    private static final int timerOffsetX  = GameScreen.toInt(12 * GameState.uiScale);
    private static final int timerOffsetY  = GameScreen.toInt(14 * GameState.uiScale);

    // Movement speed per level
    public static final int[] speeds = {30, 50, 40};
    // Base health per level
    public static final int[] baseHealth = {30, 25, 30};
    public static final int[] frameLimits = {2, 2, 3};
    // Lives lost by the player when the walker reaches the end
    public static final int[] damage = {5, 5, 5};
    // Slow effect timer (ms, -1 = inactive) and speed factor (fixed-point)
    int slowTimer = -1;
    /**
     * 256, i.e. 1.0 in fixed point.
     */
    int slowFactor = GameScreen.toFixed(1);
    // Walker type
    private byte type;
    // Walker level
    byte level;
    // Index into the offset tables (typeOffsets[type] + level)
    byte spriteIndex;
    // Health values
    int maxHealth;
    int health;
    // Next waypoint along the path
    byte pathIndex = 1;
    // Random horizontal/vertical offset applied at waypoints
    private int jitter;
    private int previousJitter;
    // Movement direction index
    private byte direction;
    // Animation frame counter
    byte frame;
    // Accumulated animation time in ms
    int frameTime;
    // If false, the walker is playing its death animation
    boolean moving;
    // Highest / lowest segment index reached by walkers
    static byte maxPathReached = 0;
    static byte lowestPathIndex = 0;

    // Create a walker with given type and level. Sets stats, starting position and direction.
    public Walker(byte type, byte level) {
        this.level = level;
        this.type = type;
        // Type 0–5 plus level 0–2 gives 0–8, one row of the offset tables each. Example: type 3,
        // level 2 gives 5.
        spriteIndex = (byte) (typeOffsets[type] + level);
        // Rounded product of three factors. Example: base 30, healthScale 1.5 (384), scale 1.0
        // (256): 2949120 >> 8 = 11520, plus 128 = 11648, >> 8 = 45.
        maxHealth = GameScreen.toInt(GameScreen.toInt(baseHealth[level] * GameState.healthScale * (GameState.scaled ? GameState.scales[level] : GameScreen.toFixed(1))) + (GameScreen.toFixed(1) >> 1));
        health = maxHealth;
        moving = true;
        super.posX = GameState.waypoints[0][0];
        posY = GameState.waypoints[0][1];
        super.fixedX = GameScreen.toFixed(super.posX);
        fixedY = GameScreen.toFixed(posY);
        jitter = GameState.randomInt(20) - 10;
        // Column 2 of a waypoint picks the axis that takes the jitter: 0 is x, 1 is y.
        int difference = GameState.waypoints[pathIndex][0] + (GameState.waypoints[pathIndex][2] == 0 ? jitter : 0) - GameState.waypoints[0][0];
        int differenceY = GameState.waypoints[pathIndex][1] + (GameState.waypoints[pathIndex][2] == 1 ? jitter : 0) - GameState.waypoints[0][1];
        // Direction 0 is right, 2 is left, 3 is down (y grows downward), 1 is up. When |dx| equals
        // |dy|, vertical wins.
        if (difference > 0 && Math.abs(difference) > Math.abs(differenceY)) {
            direction = 0;
        } else if (difference < 0 && Math.abs(difference) > Math.abs(differenceY)) {
            direction = 2;
        } else if (differenceY > 0) {
            direction = 3;
        } else {
            direction = 1;
        }
    }

    // Advances the walker by delta ms. Updates movement, path following,
    // applies slow effects and handles animation timing.
    public final void update(int delta) {
        if (moving) {
            // Millisecond budget for this update, spent across as many waypoints as it reaches.
            int remaining = delta;
            // Slow effect wears off after 3500 ms
            if (slowTimer != -1) {
                // The timer advances before moving, so in the update where it expires the walker
                // already moves at full speed.
                slowTimer += delta;
                if (slowTimer >= 3500) {
                    slowTimer = -1;
                    slowFactor = GameScreen.toFixed(1);
                }
            }
            byte pathPosition;
            do {
                pathPosition = pathIndex;
                int difference = GameState.waypoints[pathIndex][0] + (GameState.waypoints[pathIndex][2] == 0 ? jitter : 0) - super.posX;
                int differenceY = GameState.waypoints[pathIndex][1] + (GameState.waypoints[pathIndex][2] == 1 ? jitter : 0) - posY;
                // Fixed-point pixels available for this step. Example: 50 px/s at factor 256 over
                // 40 ms gives 512 (2.0 pixels).
                int speed = speeds[level] * (slowTimer != -1 ? slowFactor : GameScreen.toFixed(1)) * remaining / 1000;
                if (difference != 0 || differenceY != 0) {
                    // The fraction of the gap covered this step, in fixed point; 256 or more means
                    // the waypoint is reached. The guard above keeps the divisor non-zero.
                    int moveFraction = speed / GameScreen.approxDistance(difference, differenceY);
                    // Clamped to 1.0, so adding difference << 8 puts posX exactly on the waypoint.
                    super.fixedX += difference * Math.min(GameScreen.toFixed(1), moveFraction);
                    fixedY += differenceY * Math.min(GameScreen.toFixed(1), moveFraction);
                    super.posX = GameScreen.toInt(super.fixedX);
					posY = GameScreen.toInt(fixedY);
                    // In a do-while, continue jumps to the condition. pathIndex is unchanged, so
                    // the loop ends.
                    if (moveFraction < GameScreen.toFixed(1)) {
                        continue;
                    }
					// Subtract the time spent reaching this waypoint; the rest
					// carries over to the next segment
					remaining -= GameScreen.toInt((GameScreen.toFixed(GameScreen.toFixed(remaining)) / moveFraction) + (GameScreen.toFixed(1) >> 2));
					previousJitter = jitter;
					// The jitter drifts randomly and is clamped to ±10. previousJitter is kept so
					// the next direction is measured from the jittered waypoint just reached.
					jitter = Math.min(10, Math.max(-10, jitter + GameState.randomInt(5) - 2));
                }
                // Also reached when already standing on the waypoint.
                advanceWaypoint(difference, differenceY);
            } while (pathPosition != pathIndex);
            if (pathIndex > 0) {
                // Every untargeted piece registered on the current segment, that can hit this
                // walker's kind (level 2 counts as air) and covers its position, takes it as
                // target.
                for (int i = 0; i < GameState.pathPieces[pathIndex - 1].size(); i++) {
                    Piece piece;
					if ((piece = (Piece)GameState.pathPieces[pathIndex - 1].elementAt(i)).target == null && (level != 2 && Piece.targetsGround[piece.kind] || level == 2 && Piece.targetsAir[piece.kind]) && piece.covers(super.posX, posY)) {
						piece.target = this;
					}
                }
            }
            frameTime += delta;
            // Frame period in ms = 10000 * 256 / (speed * factor). Example: 50 px/s at 1.0 gives
            // 200 ms; slowing lengthens it.
            if (frameTime >= GameScreen.toFixed(10000) / (speeds[level] * (slowTimer != -1 ? slowFactor : GameScreen.toFixed(1)))) {
                // Walking alternates frames 0 and 1.
                frame = (byte) (frame + 1 & 1);
                frameTime = 0;
            }
        } else {
            frameTime += delta;
            // Eight death frames at 100 ms each. After the last, the frame is held at 7 so table
            // lookups stay in range.
            if (frameTime >= 100) {
                frame++;
                frameTime = 0;
                if (frame >= 8) {
                    frame = 7;
                    alive = false;
                }
            }
        }
        // Track the lowest segment index of any walker
        if (pathIndex - 1 < lowestPathIndex) {
            lowestPathIndex = (byte) (pathIndex - 1);
        }
    }

    // Advance to the next waypoint, update direction.
    // When the path ends: set alive=false, decrement lives, and reset GameState.spawnDelay.
    private void advanceWaypoint(int difference, int differenceY) {
        // The last waypoint is pathLength - 1.
        if (pathIndex < GameState.pathLength - 1) {
            pathIndex++;
			if (pathIndex - 1 > maxPathReached) {
				maxPathReached = (byte) (pathIndex - 1);
			}
            // The new direction runs from the jittered previous waypoint to the jittered next one.
            int difference2 = GameState.waypoints[pathIndex][0] + (GameState.waypoints[pathIndex][2] == 0 ? jitter : 0) - GameState.waypoints[pathIndex - 1][0] - (GameState.waypoints[pathIndex - 1][2] == 0 ? previousJitter : 0);
            int differenceY2 = GameState.waypoints[pathIndex][1] + (GameState.waypoints[pathIndex][2] == 1 ? jitter : 0) - GameState.waypoints[pathIndex - 1][1] - (GameState.waypoints[pathIndex - 1][2] == 1 ? previousJitter : 0);
            if (difference2 > 0 && Math.abs(difference2) > Math.abs(differenceY2)) {
                direction = 0;
            } else if (difference2 < 0 && Math.abs(difference2) > Math.abs(differenceY2)) {
                direction = 2;
            } else if (differenceY2 > 0) {
                direction = 3;
            } else {
                direction = 1;
            }
        } else {
            alive = false;
            if (!GameState.gameOver) {
                // Example: damage 5 with lifeLoss 1.5 (384) gives 1920 >> 8 = 7. Lives never go
                // below 0.
                GameState.lives -= GameScreen.toInt(damage[level] * (GameState.scaled ? GameState.lifeLoss[level] : GameScreen.toFixed(1)));
                GameState.lives = Math.max(0, GameState.lives);
                if (GameState.lives <= 0) {
                    GameState.gameOver = true;
                }
            }
            // Runs for every walker reaching the end, even after game over.
            GameState.spawnDelay = 0;
        }
    }

    // Tests whether the walker's sprite overlaps the given area. Uses different boxes for alive vs death animation.
    public final boolean hitTest(int x, int y, int viewWidth, int viewHeight) {
        // A dying walker (moving false) still hits until its last frame sets alive false.
        if (!alive) {
            return false;
        }
        int x2;
		int x1;
		int y1;
		int collisionHeight;
		if (moving) {
            // This type/level uses only frames 0 and 1, whatever the direction.
            if (level == 2 && type == 5) {
                x1 = super.posX - x - hitOffsetsX[spriteIndex][frame];
                y1 = posY - y - hitOffsetsY[spriteIndex][frame];
                x2 = x1 + Resources.getImageWidth(GameState.walkerImages[level][frame]);
                collisionHeight = Resources.getImageHeight(GameState.walkerImages[level][frame]);
            } else if (direction != 2) {
                x1 = super.posX - x - hitOffsetsX[spriteIndex][(direction << 1) + frame];
                y1 = posY - y - hitOffsetsY[spriteIndex][(direction << 1) + frame];
                x2 = x1 + Resources.getImageWidth(GameState.walkerImages[level][(direction << 1) + frame]);
                collisionHeight = Resources.getImageHeight(GameState.walkerImages[level][(direction << 1) + frame]);
            } else {
                x1 = super.posX - x - hitOffsetsX[spriteIndex][(direction << 1) + frame];
                y1 = posY - y - hitOffsetsY[spriteIndex][(direction << 1) + frame];
                // Offsets come from the direction 2 entries, but the size comes from the direction
                // 0 image, matching the mirrored draw.
                x2 = x1 + Resources.getImageWidth(GameState.walkerImages[level][(direction << 1) + frame - 4]);
                collisionHeight = Resources.getImageHeight(GameState.walkerImages[level][(direction << 1) + frame - 4]);
            }
        } else {
			// Death frames: frames 0-4 use deathFrames, frames 5-7 use deathFramesTail[frame - 2]
            x1 = super.posX - x - ((frame < 5 ? Resources.getImageWidth(GameState.deathFrames[frame]) : Resources.getImageWidth(GameState.deathFramesTail[frame - 2])) >> 1);
            y1 = posY - y - ((frame < 5 ? Resources.getImageHeight(GameState.deathFrames[frame]) : Resources.getImageHeight(GameState.deathFramesTail[frame - 2])) >> 1);
            x2 = x1 + (frame < 5 ? Resources.getImageWidth(GameState.deathFrames[frame]) : Resources.getImageWidth(GameState.deathFramesTail[frame - 2]));
            collisionHeight = frame < 5 ? Resources.getImageHeight(GameState.deathFrames[frame]) : Resources.getImageHeight(GameState.deathFramesTail[frame - 2]);
        }
        // Overlap with the area from (0, 0) to (viewWidth, viewHeight); edges that only touch do
        // not count.
        return x1 < viewWidth && x2 > 0 && y1 < viewHeight && y1 + collisionHeight > 0;
    }

    // Render the walker (or death animation) at the correct camera offset.
    public final void draw(Graphics graphics, int x, int y) {
        int imageX = super.posX;
		int imageY = posY;
        if (moving) {
            int imageIndex = (direction << 1) + frame;
            if (GameState.scaled) {
                GameState.drawSprite(graphics, GameState.rangeSprites[GameState.rangeIndex], imageX - x - shadowOffsetX, imageY - y - shadowOffsetY, 0);
            }
			// Overlay the slow icon while slowed
            if (slowTimer != -1) {
                GameState.drawSprite(graphics, GameState.slowIcon, imageX - x - timerOffsetX, imageY - y - timerOffsetY, 0);
            }
            if (level == 2 && type == 5) {
                GameState.drawSprite(graphics, GameState.walkerImages[level][frame], imageX - x - hitOffsetsX[spriteIndex][frame], imageY - y - hitOffsetsY[spriteIndex][frame], 0);
            } else if (direction != 2) {
                GameState.drawSprite(graphics, GameState.walkerImages[level][imageIndex], imageX - x - hitOffsetsX[spriteIndex][imageIndex], imageY - y - hitOffsetsY[spriteIndex][imageIndex], 0);
            } else {
				// Direction 2 reuses the direction 0 sprites, mirrored horizontally
                Resources.drawImageFull(graphics, GameState.walkerImages[level][imageIndex - 4], imageX - x - hitOffsetsX[spriteIndex][imageIndex], imageY - y - hitOffsetsY[spriteIndex][imageIndex], 1);
            }
			// Optional floating health bar above the walker
			if (GameState.showHealth) {
				// Resolve the correct sprite index for bar height
				int index = direction != 2 ? ((level == 2 && type == 5) ? 0 : imageIndex) : imageIndex - 4;
				// Bar fill width out of 18 pixels
				int barWidth = 18 * health / maxHealth;
				// Background
				graphics.setColor(0);
				// Background is 20 x 4 pixels, starting 4 pixels above the sprite height; the fill
				// sits 1 pixel inside it.
				graphics.fillRect(imageX - 10 - x, imageY - Resources.getImageHeight(GameState.walkerImages[level][index]) - y - 4, 20, 4);
				// Fill
				graphics.setColor(barWidth >= 9 ? GameState.gaugeColor(barWidth - 9, 9, 16776960, 65280) : GameState.gaugeColor(barWidth, 9, 16711680, 16776960));
				graphics.fillRect(imageX - 9 - x, imageY - Resources.getImageHeight(GameState.walkerImages[level][index]) - y - 3, barWidth, 2);
			}
        } else {
			// Draw death animation frame with vertical offset
            GameState.drawSprite(graphics, frame < 5 ? GameState.deathFrames[frame] : GameState.deathFramesTail[frame - 2], imageX - x, imageY - y - frameYOffsets[frame], Graphics.HCENTER | Graphics.TOP);
        }
    }
}
