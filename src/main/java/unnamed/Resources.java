package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

// ============================================================
// Resources
// Static resource loader for images, music, fonts, and
// player control. Reads binary resources from the JAR,
// manages lazy image/music loading, and controls a
// Manager player instance.
// ============================================================
public final class Resources {
    // ----------------------------------------------------------
    // State for the currently open binary resource stream
    // ----------------------------------------------------------
    public static InputStream resourceStream;   // stream for the resource being read
    /**
     * Counts bytes requested, not bytes actually delivered.
     */
    public static int bytesRead;                // bytes consumed from the current resource
    public static int resourceLength;           // total length from resource header

    // Creates a seeded Random that is never stored
    static {
        new Random(System.currentTimeMillis());
    }

    // ----------------------------------------------------------
    // Read exactly 'length' bytes from 'stream' into 'dest'.
    // Loops until all bytes are read or the stream ends.
    // ----------------------------------------------------------
    private static void readFully(InputStream stream, byte[] dest, int offset, int length) {
        try {
            int totalRead = 0;
            int read;
            do {
                // read may return fewer bytes than asked, hence the loop. An IOException leaves
                // dest only partly filled.
                read = stream.read(dest, totalRead + offset, length - totalRead);
                totalRead += read;
            } while (read > 0 && totalRead < length);
        } catch (IOException e) {
        }
    }

    // ----------------------------------------------------------
    // Open resource at id, read the 4-byte length header.
    // Returns the data length to follow.
    // ----------------------------------------------------------
    private static int openResource(int id) {
        // The resource name is the decimal id at the JAR root, e.g. id 12 becomes "/12".
        resourceStream = new DataInputStream(GameScreen.instance.getClass().getResourceAsStream("/" + id));

        byte[] header = new byte[4];
        readFully(resourceStream, header, 0, 4);
        // The first four bytes hold the payload length.
        resourceLength = GameData.readInt(header, 0);
        // Reset after the header, so bytesRead counts payload bytes only.
        bytesRead = 0;
        return resourceLength;
    }

    // ----------------------------------------------------------
    // Close the current resource stream, ignoring errors.
    // ----------------------------------------------------------
    private static void closeStream() {
        if (resourceStream != null) {
            try {
                resourceStream.close();
            } catch (Exception e) {
            }
            // Nulled so a second call does nothing.
            resourceStream = null;
        }
    }

    // ----------------------------------------------------------
    // Read 'count' bytes from the current resource into 'dest'.
    // ----------------------------------------------------------
    private static void readBytes(byte[] dest, int offset, int count) {
        readFully(resourceStream, dest, offset, count);
        bytesRead = bytesRead + count;
    }

    // Font metric accessors
    public static int fontHeight(Font font) {
        return font.getHeight();
    }

    // Deferred image load: create the Image on first request.
    public static void loadImage(int id) {
        // Negative ids mean no image. Every helper here returns early or reports size 0 for them.
        if (id < 0) {
            return;
        }
        // An image that is already loaded still triggers the repaint, so each call counts once.
        if (GameData.images[id] != null) {
            if (GameScreen.repaintEnabled) {
                GameScreen.requestRepaint();
            }
            return;
        }
        // Ids 331 and above are never created here; their slot is left as it is.
        if (id < 331) {
            try {
                GameData.images[id] = Image.createImage("/" + id);
            } catch (IOException e) {
            }
        }
        // Runs even when creation failed or was skipped.
        if (GameScreen.repaintEnabled) {
            GameScreen.requestRepaint();
        }
    }

    public static void unloadImage(int id) {
        if (id < 0) {
            return;
        }
        // Drops the reference; a later loadImage creates the image again.
        GameData.images[id] = null;
    }

    // Draw a full image at (x,y).
    public static void drawImage(Graphics g, int id, int x, int y) {
        if (id < 0) {
            return;
        }
        // Anchor 0 is treated as TOP | LEFT.
        g.drawImage(GameData.images[id], x, y, 0);
    }

    // Draw full image with flip (HFLIP=1, VFLIP=2).
    public static void drawImageFull(Graphics g, int id, int x, int y, int flip) {
        if (id < 0) {
            return;
        }
        drawImageRegion(g, id, x, y, 0, 0, getImageWidth(id), getImageHeight(id), flip);
    }

    // Lookup image dimensions, defaulting to 0 for negative ids.
    public static int getImageWidth(int id) {
        if (id < 0) {
            return 0;
        }
        return GameData.images[id].getWidth();
    }

    public static int getImageHeight(int id) {
        if (id < 0) {
            return 0;
        }
        return GameData.images[id].getHeight();
    }

    // Draw a clipped sub-rectangle with optional flipping.
    // Returns immediately if the sprite is entirely off screen.
    private static void drawImageRegion(Graphics g, int id, int x, int y, int srcX, int srcY, int width, int height, int flip) {
        // Rejects a sprite lying wholly outside the clip. Example: width 20 and clip x 0 rejects
        // any x <= -20.
        if (x <= g.getClipX() - width || y <= g.getClipY() - height || x >= g.getClipX() + g.getClipWidth() || y >= g.getClipY() + g.getClipHeight()) {
            return;
        }
        int imgW = getImageWidth(id);
        int imgH = getImageHeight(id);
        // The source rectangle lies wholly outside the image.
        if (srcX >= imgW || srcY >= imgH || srcX + width <= 0 || srcY + height <= 0) {
            return;
        }

        // drawRegion throws IllegalArgumentException for a source region outside the image, so
        // negative origins are trimmed first.
        if (srcX < 0) {
            width += srcX;
            srcX = 0;
        }
        if (srcY < 0) {
            height += srcY;
            srcY = 0;
        }
        // Clamps the right edge to the image width.
        if (srcX + width > imgW) {
            width = imgW - srcX;
        }
        if (srcY + height > imgH) {
            height -= imgH - srcY;
        }

        // Flag 1 mirrors horizontally, flag 2 mirrors vertically
        if ((flip & 1) != 0) {
            g.drawRegion(GameData.images[id], srcX, srcY, width, height, Sprite.TRANS_MIRROR, x, y, 0);
        } else if ((flip & 2) != 0) {
            g.drawRegion(GameData.images[id], srcX, srcY, width, height, Sprite.TRANS_MIRROR_ROT180, x, y, 0);
        } else {
            g.drawRegion(GameData.images[id], srcX, srcY, width, height, Sprite.TRANS_NONE, x, y, 0);
        }
    }

    // Cache a music resource by id (reads the resource once).
    public static void cacheMusic(int id) {
        // Cached data is kept for good. startPlayer reads musicData[id] without loading it, so
        // this must run before playMusic for that id.
        byte[] data = GameData.musicData[id];
        if (data == null) {
            int length = openResource(id);
            data = new byte[length];
            readBytes(data, 0, length);
            closeStream();
            GameData.musicData[id] = data;
        }
    }

    // ----------------------------------------------------------
    // Stop and release the current MIDI player.
    // Resets track index and loop flag.
    // ----------------------------------------------------------
    public static void stopMusic() {
        // Cleared before release, and the player is nulled even if stop, deallocate or close
        // throws.
        GameScreen.currentTrack = -1;
        GameScreen.looping = false;
        if (GameScreen.player != null) {
            try {
                GameScreen.player.stop();
                GameScreen.player.deallocate();
                GameScreen.player.close();
            } catch (Exception e) {
            }
        }
        GameScreen.player = null;
    }

    // ----------------------------------------------------------
    // Request to play a music track by id.
    // Stops any current track first, then starts a new player.
    // ----------------------------------------------------------
    public static void playMusic(int id, boolean loop) {
        // Returns without stopping a track that is already playing.
        if (!GameData.musicEnabled) {
            return;
        }
        if (GameScreen.player != null) {
            stopMusic();
        }
        startPlayer(id, loop);
    }

    // Check whether a music track is currently playing.
    public static boolean isMusicPlaying() {
        if (GameScreen.player != null) {
            // Only STARTED counts, so a stopped or finished player reports false.
            return GameScreen.player.getState() == Player.STARTED;
        }
        return false;
    }

    // ----------------------------------------------------------
    // Create and start a Manager player for music track 'id'.
    // Sets volume based on GameData.musicLevel and the loop flag.
    // ----------------------------------------------------------
    private static void startPlayer(int id, boolean loop) {
        byte[] data = GameData.musicData[id];
        try {
            // MIDI is played from the cached bytes in memory.
            GameScreen.player = Manager.createPlayer(new ByteArrayInputStream(data), "audio/midi");
            // A player that is already prefetched drops back to REALIZED, so the switch below
            // prefetches it again.
            if (GameScreen.player.getState() == Player.PREFETCHED) {
                GameScreen.player.deallocate();
            }
            // The screen's playerUpdate handles looping at end of media.
            GameScreen.player.addPlayerListener(GameScreen.instance);
        } catch (Exception e) {
        }
        // Set even if player creation threw.
        GameScreen.currentTrack = id;
        GameScreen.looping = loop;
        try {
            // The cases fall through on purpose: each state advances to the next, ending in
            // start(). Other states match no case and nothing happens.
            switch (GameScreen.player.getState()) {
                case Player.UNREALIZED:
                    GameScreen.player.realize();

                case Player.REALIZED:
                    GameScreen.player.prefetch();

                case Player.PREFETCHED:
                    {
                        VolumeControl volumeControl = (VolumeControl)GameScreen.player.getControl("VolumeControl");
                        // Volume is on a 0–100 scale: 50 when musicLevel is 0, otherwise 70.
                        volumeControl.setLevel(GameData.musicLevel == 0 ? 50 : 70);
                        GameScreen.player.start();

                    }
                    break;
            }
        } catch (Exception e) {
        }
    }
}
