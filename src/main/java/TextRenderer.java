import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws the menus' text with MIDP's own fonts: style 0 plain, 1 highlighted.
 */
final class TextRenderer {

    private static final Font[] FONTS = {Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL),
            Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL)};
    private static final int[] COLOURS = {0xffffff, 0xffff00};
    private int style;

    final void setStyle(int style) {
        this.style = style;
    }

    /**
     * Draws text over a black copy of it moved shadow pixels down and right; null draws nothing.
     */
    final void drawString(Graphics g, String text, int x, int y, int anchor, int shadow) {
        if (text == null) {
            return;
        }
        g.setFont(FONTS[style]);
        g.setColor(0);
        g.drawString(text, x + shadow, y + shadow, anchor);
        g.setColor(COLOURS[style]);
        g.drawString(text, x, y, anchor);
    }
}
