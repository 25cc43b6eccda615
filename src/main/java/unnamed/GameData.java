package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

// Shared game data: the HUD font, the image and music caches
// and the music settings.
final class GameData {
    // Font for HUD rendering
    public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    // Images by resource id (ids below 331 are images)
    public static Image[] images = new Image[331];
    // Music resources by id, read once
    public static byte[][] musicData = new byte[332][];
    public static boolean musicEnabled = true;
    // Volume choice: 0 = quiet, otherwise loud
    public static int musicLevel = 0;

    // Read a big-endian int from 'data' at 'offset'.
    public static int readInt(byte[] data, int offset) {
        return (data[offset] & 255) << 24 | (data[offset + 1] & 255) << 16 | (data[offset + 2] & 255) << 8 | data[offset + 3] & 255;
    }
}
