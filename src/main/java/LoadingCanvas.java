/*
 * Paints a plain "Loading..." line on the current background while a ScreenLoader thread prepares
 * the next screen; Fama's loop, not this class, triggers the repaints.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Shown while a ScreenLoader prepares the next screen.
 */
final class LoadingCanvas extends Canvas {

    private Fama game;

    LoadingCanvas(Fama game) {
        this.game = game;
        setFullScreenMode(true);
    }

    public final void paint(Graphics g) {
        ImageUtil.drawBackground(g);
        game.textRenderer.setStyle(0);
        game.textRenderer.drawString(g, "Loading...", 120, 150, Graphics.TOP | Graphics.HCENTER, 1);
    }
}
