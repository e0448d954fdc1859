/*
 * Drives games through Phone's key presses and checks PlayCanvas's board rules on the 8 by 10
 * grid, where cell = row * 8 + col. Most tests first rebuild the board by hand with board(), so
 * that moves and paths can be traced by cell number. They then assert where the spacemen stand and
 * which level, score and menu follow.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GameTest {

    /**
     * Clears the board of a game that is being played down to a pod and spacemen.
     */
    static PlayCanvas board(Phone phone, int pod, int... spacemen) {
        PlayCanvas play = phone.game.playCanvas;
        play.obstacles = new boolean[PlayCanvas.COLS * PlayCanvas.ROWS];
        play.pod = pod;
        play.spacemen = spacemen;
        // The cursor starts at 79, the bottom-right cell, so the key moves in a test trace from a
        // known place.
        play.cursor = 79;
        return play;
    }

    private static Phone playing(int modeKey) {
        Phone phone = Phone.toMenu();
        phone.newGame(modeKey);
        return phone;
    }

    @Test
    public void normalGameHasOneSpacemanAndHardTwo() {
        // LEFT picks Normal with one spaceman and RIGHT picks Hard with two; newBoard redraws the
        // second spaceman's cell until it differs from the first.
        Phone phone = playing(Phone.LEFT);
        assertEquals(1, phone.game.playCanvas.spacemen.length);
        assertEquals(1, phone.game.gameState.level);
        assertTrue(phone.game.gameState.inProgress);
        phone = playing(Phone.RIGHT);
        assertEquals(2, phone.game.playCanvas.spacemen.length);
        assertTrue(phone.game.playCanvas.spacemen[0] != phone.game.playCanvas.spacemen[1]);
    }

    @Test
    public void cursorMovesAndAnObstacleMakesTheSpacemanStep() {
        Phone phone = playing(Phone.LEFT);
        PlayCanvas play = board(phone, 3, 75);
        // UP then 4 moves the cursor from 79 to 71 to 70, and FIRE drops a rock there; the
        // spaceman at 75 is nine steps straight below pod 3, so it steps up to 67. Pressing 5
        // again on 70 is refused, and 6 then 5 rocks 71, so the spaceman moves up to 59.
        phone.press(Phone.UP, '4', Phone.FIRE);
        assertTrue(play.obstacles[70]);
        assertEquals(67, play.spacemen[0]);
        phone.press('5');
        assertTrue(play.obstacles[70] && !play.obstacles[71]);
        phone.press('6', '5');
        assertTrue(play.obstacles[71]);
        assertEquals(59, play.spacemen[0]);
    }

    @Test
    public void trappingEverySpacemanClearsTheLevelAndNextLevelKeepsTheScore() throws Exception {
        Phone phone = playing(Phone.LEFT);
        PlayCanvas play = board(phone, 0, 79);
        // With pod 0's only neighbours, 1 and 8, both blocked, no cell reaches it, so the lone
        // spaceman is trapped and level 1 pays 10 * 1 points.
        play.obstacles[1] = true;
        play.cursor = 8;
        phone.press(Phone.FIRE);
        phone.waitForMenu(41);
        assertEquals(2, phone.game.gameState.level);
        assertEquals(10, phone.game.gameState.score);
        assertArrayEquals(new String[]{"Next Level"}, (String[]) phone.menu("menuItems"));
        phone.press(Phone.FIRE);
        phone.waitForPlay();
        assertFalse(play.obstacles[8] && play.obstacles[1] && play.pod == 0);
        assertEquals(10, phone.game.gameState.score);
        assertEquals(1, play.spacemen.length);
    }

    @Test
    public void aSpacemanAtThePodEndsTheGameAndMenuResetsIt() throws Exception {
        Phone phone = playing(Phone.RIGHT);
        // The spaceman at cell 1 is one step from pod 0, so the rock placed at the cursor's 79
        // lets it step onto the pod and end the game.
        board(phone, 0, 1, 70);
        phone.game.gameState.score = 30;
        phone.press(Phone.FIRE);
        phone.waitForMenu(41);
        assertTrue(phone.game.gameState.gameOver);
        assertArrayEquals(new String[]{"Submit Score", "Menu"}, (String[]) phone.menu("menuItems"));
        phone.choose(1);
        assertEquals(3, MenuCanvas.currentScreen);
        assertEquals(0, phone.game.gameState.score);
        assertFalse(phone.game.gameState.gameOver || phone.game.gameState.inProgress);
        assertEquals("Start Game", ((String[]) phone.menu("menuItems"))[0]);
    }

    @Test
    public void pauseThenContinueGivesTheSameBoardBack() {
        Phone phone = playing(Phone.LEFT);
        boolean[] obstacles = phone.game.playCanvas.obstacles.clone();
        // STAR opens pause menu 4, whose first row resumes the same board.
        phone.press(Phone.STAR);
        phone.waitForMenu(4);
        phone.press(Phone.FIRE);
        phone.waitForPlay();
        assertArrayEquals(obstacles, phone.game.playCanvas.obstacles);
    }

    @Test
    public void pauseThenNewGameStartsOver() throws Exception {
        Phone phone = playing(Phone.LEFT);
        phone.game.gameState.level = 3;
        phone.game.gameState.score = 30;
        boolean[] obstacles = phone.game.playCanvas.obstacles;
        // LEFT_SOFT (-6) pauses as STAR does; row 1 starts over, and the rest checks that a level
        // can still be cleared after the restart.
        phone.press(Phone.LEFT_SOFT);
        phone.waitForMenu(4);
        phone.choose(1);
        phone.waitForPlay();
        assertTrue(obstacles != phone.game.playCanvas.obstacles);
        assertEquals(1, phone.game.gameState.level);
        assertEquals(0, phone.game.gameState.score);
        board(phone, 0, 79).obstacles[1] = true;
        phone.game.playCanvas.cursor = 8;
        phone.press(Phone.FIRE);
        phone.waitForMenu(41);
        phone.press(Phone.FIRE);
        phone.waitForPlay();
        assertEquals(2, phone.game.gameState.level);
    }

    @Test
    public void pauseThenMainMenuAndContinueGameResume() throws Exception {
        Phone phone = playing(Phone.LEFT);
        boolean[] obstacles = phone.game.playCanvas.obstacles.clone();
        phone.press(Phone.STAR);
        phone.waitForMenu(4);
        phone.choose(2);
        phone.waitForMenu(3);
        assertEquals("Continue Game", ((String[]) phone.menu("menuItems"))[0]);
        // These presses go on to play from Continue Game; the test expects mode choice 0 and the
        // paused board back with its one spaceman.
        phone.press(Phone.FIRE, Phone.FIRE, Phone.RIGHT);
        assertEquals(0, phone.game.menuCanvas.modeChoice);
        phone.press(Phone.FIRE);
        phone.waitForPlay();
        assertArrayEquals(obstacles, phone.game.playCanvas.obstacles);
        assertEquals(1, phone.game.playCanvas.spacemen.length);
    }

    @Test
    public void theSpacemanTakesTheShortestPathAroundObstacles() {
        Phone phone = playing(Phone.LEFT);
        PlayCanvas play = board(phone, 0, 2);
        // A wall down column 1 on rows 0 to 8 forces the way from 2 down column 2 to 74, across to
        // 72 and up to 0, giving 9 + 2 + 9 = 20 steps. A rock at 79 changes nothing there, so the
        // spaceman steps down to 10 (19 steps) rather than right to 3 (21).
        for (int row = 0; row < 9; row++) {
            play.obstacles[row * 8 + 1] = true;
        }
        assertEquals(20, play.distances()[2]);
        play.place(79);
        assertEquals(10, play.spacemen[0]);
    }

    @Test
    public void thePodASpacemanAndAnObstacleCannotTakeAnObstacle() {
        Phone phone = playing(Phone.LEFT);
        PlayCanvas play = board(phone, 0, 20);
        play.obstacles[40] = true;
        // Each refused place leaves the board untouched; then a rock at 41 lets spaceman 20, six
        // steps away, step up to 12.
        assertFalse(play.place(0));
        assertFalse(play.place(20));
        assertFalse(play.place(40));
        assertFalse(play.obstacles[0] || play.obstacles[20]);
        assertEquals(20, play.spacemen[0]);
        assertTrue(play.place(41));
        assertEquals(12, play.spacemen[0]);
    }

    @Test
    public void onlyOneOfTwoSpacemenTrappedGoesOn() {
        Phone phone = playing(Phone.RIGHT);
        PlayCanvas play = board(phone, 0, 79, 40);
        // Spaceman 79 loses both its neighbours, 71 and 78, and stays put, while 40 steps up to
        // 32; one free spaceman keeps the level going.
        play.obstacles[71] = true;
        play.place(78);
        assertEquals(79, play.spacemen[0]);
        assertEquals(32, play.spacemen[1]);
        assertEquals(1, phone.game.gameState.level);
        assertFalse(phone.game.gameState.gameOver);
    }
}
