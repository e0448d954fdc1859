/*
 * Checks the startup flow and the main menu's screens through Phone's key presses on a headless
 * emulator, reading MenuCanvas state directly or by reflection. Screen 1 is the sound prompt, 3
 * the main menu and 13 the top scores, and the tests also walk to other numbered screens and back.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuTest {

    @Test
    public void startUpWithSoundOnPlaysTheMusic() {
        Phone phone = new Phone();
        // Phone records the highest progress the splash reached before the prompt, so this checks
        // that the bar nearly filled.
        assertTrue(phone.splashFilled > 90);
        // STAR answers yes on the sound prompt; FIRE then moves on to the main menu.
        phone.press(Phone.STAR);
        assertEquals(2, MenuCanvas.currentScreen);
        assertTrue(ImageUtil.soundEnabled);
        Phone.waitFor(() -> phone.game.menuCanvas.player.getState() == Player.STARTED);
        phone.press(Phone.FIRE);
        phone.waitForMenu(3);
    }

    @Test
    public void startUpWithSoundOffStaysSilent() throws Exception {
        Phone phone = new Phone();
        // POUND answers no, and the Sound row, row 2 of the main menu, then reads OFF.
        phone.press(Phone.POUND, Phone.FIRE);
        phone.waitForMenu(3);
        assertFalse(ImageUtil.soundEnabled);
        assertTrue(phone.game.menuCanvas.player.getState() != Player.STARTED);
        assertEquals("Sound OFF", ((String[]) phone.menu("menuItems"))[2]);
    }

    @Test
    public void upAndDownWrapAroundTheMainMenu() throws Exception {
        Phone phone = Phone.toMenu();
        assertEquals("Start Game", ((String[]) phone.menu("menuItems"))[0]);
        phone.press(Phone.UP);
        // The main menu has seven rows, 0 to 6: UP from the top wraps to 6 and DOWN from 6 wraps
        // back to 0.
        assertEquals(6, phone.menu("selectedIndex"));
        phone.press(Phone.DOWN);
        assertEquals(0, phone.menu("selectedIndex"));
        phone.press(Phone.DOWN, Phone.DOWN);
        assertEquals(2, phone.menu("selectedIndex"));
    }

    @Test
    public void soundRowTogglesTheMusicAndSetsTheVolume() throws Exception {
        Phone phone = Phone.toMenu();
        phone.choose(2);
        assertEquals("Sound OFF", ((String[]) phone.menu("menuItems"))[2]);
        Phone.waitFor(() -> phone.game.menuCanvas.player.getState() != Player.STARTED);
        phone.press(Phone.FIRE);
        assertEquals("Sound ON", ((String[]) phone.menu("menuItems"))[2]);
        Phone.waitFor(() -> phone.game.menuCanvas.player.getState() == Player.STARTED);
        // Volume starts at 3, so three RIGHT presses stop at the ceiling of 5, and six LEFT
        // presses stop at the floor of 0.
        phone.press(Phone.RIGHT, Phone.RIGHT, Phone.RIGHT);
        assertEquals(5, phone.game.soundSettings.volume);
        for (int i = 0; i < 6; i++) {
            phone.press(Phone.LEFT);
        }
        assertEquals(0, phone.game.soundSettings.volume);
    }

    @Test
    public void textScreensOpenAndGoBack() throws Exception {
        Phone phone = Phone.toMenu();
        phone.choose(1);
        assertEquals(11, MenuCanvas.currentScreen);
        phone.press(Phone.FIRE, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE);
        assertEquals(15, MenuCanvas.currentScreen);
        phone.press(Phone.STAR);
        assertEquals(3, MenuCanvas.currentScreen);
        phone.game.topScores.add(40);
        phone.game.topScores.add(70);
        phone.press(Phone.UP, Phone.UP, Phone.FIRE);
        assertEquals(13, MenuCanvas.currentScreen);
        // The score screen lists a header, then the stored scores best first.
        assertArrayEquals(new String[]{"Score", "70", "40", "0", "0", "0"}, (String[]) phone.menu("rowValues"));
        phone.press(Phone.STAR, Phone.DOWN, Phone.FIRE);
        assertEquals(14, MenuCanvas.currentScreen);
        phone.press(Phone.POUND);
        assertEquals(3, MenuCanvas.currentScreen);
    }

    @Test
    public void exitEndsTheMidlet() {
        Phone phone = Phone.toMenu();
        assertSame(phone.game, MIDletBridge.getCurrentMIDlet());
        // UP wraps from the first row to the last, whose FIRE ends the MIDlet.
        phone.press(Phone.UP, Phone.FIRE);
        Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != phone.game);
        assertNotSame(phone.game, MIDletBridge.getCurrentMIDlet());
    }
}
