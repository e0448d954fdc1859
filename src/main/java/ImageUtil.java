import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Image loading and drawing shared by the canvases, and the sound flag.
 */
final class ImageUtil {

    /**
     * Music on or off, chosen on the sound prompt and toggled on the menu's Sound row.
     */
    static boolean soundEnabled;
    /**
     * Index into BACKGROUNDS: 0 for the menu screens, 1 for the board.
     */
    private static int backgroundMode;
    private static final int[] BACKGROUNDS = {0x000022, 0x102010};

    private ImageUtil() {
    }

    static Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (IOException e) {
            System.out.println("loadImage " + path + ": " + e);
            return null;
        }
    }

    /**
     * Draws nothing for an image that did not load.
     */
    static void drawImage(Graphics g, Image image, int x, int y, int anchor) {
        if (image != null) {
            g.drawImage(image, x, y, anchor);
        }
    }

    static void drawBackground(Graphics g) {
        g.setColor(BACKGROUNDS[backgroundMode]);
        g.fillRect(0, 0, 240, 320);
    }

    static void setBackgroundMode(int mode) {
        backgroundMode = mode;
    }

    /**
     * Draws value with count digits, zero-padded, in cells w by h from x, y: each digit's tile,
     * then the digit itself, since the tiles are plain.
     */
    static void drawNumber(Graphics g, Image[] digits, int x, int y, int w, int h, int value, int count) {
        g.setColor(0xffffff);
        for (int i = count - 1; i >= 0; i--) {
            int digit = value % 10;
            value /= 10;
            drawImage(g, digits[digit], x + i * w, y, Graphics.TOP | Graphics.LEFT);
            g.drawChar((char) ('0' + digit), x + i * w + w / 2, y + h, Graphics.BOTTOM | Graphics.HCENTER);
        }
    }
}
