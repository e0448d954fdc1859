import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: creates the screens and the objects they share, and repaints the current canvas
 * in a loop, since the screens never ask for it themselves.
 */
public final class Fama extends MIDlet implements Runnable {

    /**
     * 0 menu, 1 play, 2 loading.
     */
    static int state;
    Display display;
    MenuCanvas menuCanvas;
    TextRenderer textRenderer;
    SoundSettings soundSettings;
    GameState gameState;
    TopScores topScores;
    PlayCanvas playCanvas;
    LoadingCanvas loadingCanvas;
    ScoreForm scoreForm;
    ScreenLoader loader;
    /**
     * The repaint loop runs while this is set; destroyApp clears it.
     */
    private volatile boolean running;

    protected final void startApp() {
        if (display != null) {
            return;
        }
        display = Display.getDisplay(this);
        textRenderer = new TextRenderer();
        menuCanvas = new MenuCanvas(this);
        menuCanvas.setFullScreenMode(true);
        display.setCurrent(menuCanvas);
        running = true;
        new Thread(this).start();
    }

    public final void run() {
        // Loads the rest behind the splash, then fills its bar and asks about sound.
        soundSettings = new SoundSettings();
        gameState = new GameState();
        topScores = new TopScores();
        playCanvas = new PlayCanvas(this);
        loadingCanvas = new LoadingCanvas(this);
        scoreForm = new ScoreForm(this);
        while (running) {
            if (MenuCanvas.currentScreen == 0 && (menuCanvas.progress += 4) >= menuCanvas.progressMax) {
                menuCanvas.setScreen(1);
            }
            Displayable current = display.getCurrent();
            if (current instanceof Canvas) {
                // Waits for the paint, so that a screen that hands over in paint is not painted
                // twice before the next canvas shows.
                ((Canvas) current).repaint();
                ((Canvas) current).serviceRepaints();
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    protected final void pauseApp() {
    }

    protected final void destroyApp(boolean unconditional) {
        running = false;
    }
}
