import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts Fama in headless MicroEmulator as the program is started, and plays it by its keys;
 * the MIDlet's own loop paints.
 */
final class Phone {

    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, STAR = 42, POUND = 35;
    final Fama game;
    /**
     * The most of the splash's bar seen filled.
     */
    int splashFilled;

    /**
     * Starts the MIDlet with the JAD given and any options before the class name, then waits for
     * the sound prompt.
     */
    Phone(String jad, String... options) {
        Object before = MIDletBridge.getCurrentMIDlet();
        List<String> args = new ArrayList<>(Arrays.asList(options));
        args.addAll(Arrays.asList("--appclassloader", "system", "--device", "org/microemu/device/large/device.xml",
                "Fama", "--propertiesjad", jad));
        Headless.main(args.toArray(new String[0]));
        waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof Fama && MIDletBridge.getCurrentMIDlet() != before);
        game = (Fama) MIDletBridge.getCurrentMIDlet();
        waitFor(() -> {
            splashFilled = Math.max(splashFilled, game.menuCanvas.progress);
            return MenuCanvas.currentScreen == 1;
        });
    }

    Phone() {
        this("Fama.jad");
    }

    /**
     * Starts the MIDlet, answers the sound prompt and goes on from the intro to the main menu.
     */
    static Phone toMenu(String jad, String... options) {
        Phone phone = new Phone(jad, options);
        phone.press(STAR, FIRE);
        phone.waitForMenu(3);
        return phone;
    }

    static Phone toMenu() {
        return toMenu("Fama.jad");
    }

    /**
     * Presses each key through the display's event queue, as the window does, and waits for it
     * to be handled.
     */
    void press(int... keys) {
        for (int key : keys) {
            MIDletBridge.getMIDletAccess(game).getDisplayAccess().keyPressed(key);
            CountDownLatch handled = new CountDownLatch(1);
            game.display.callSerially(handled::countDown);
            waitFor(() -> handled.getCount() == 0);
        }
    }

    /**
     * Moves from row 0 of a menu down to row and fires.
     */
    void choose(int row) {
        for (int i = 0; i < row; i++) {
            press(DOWN);
        }
        press(FIRE);
    }

    /**
     * Starts a new game from the main menu, on the mode screen's left (Normal) or right (Hard)
     * box, and waits for the board.
     */
    void newGame(int modeKey) {
        press(FIRE, FIRE, modeKey, FIRE);
        waitForPlay();
    }

    void waitForPlay() {
        waitFor(() -> game.display.getCurrent() == game.playCanvas);
    }

    void waitForMenu(int screen) {
        waitFor(() -> game.display.getCurrent() == game.menuCanvas && MenuCanvas.currentScreen == screen);
    }

    /**
     * A private field of the menu canvas.
     */
    Object menu(String name) throws Exception {
        Field field = MenuCanvas.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(game.menuCanvas);
    }

    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
