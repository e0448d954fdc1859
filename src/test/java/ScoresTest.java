/*
 * Tests score submission, online and offline, and the global scorecard against a score server
 * started as its own process. The server is started once for the class and stopped after every
 * test has run, so each name and score posted to it stays in its list for later tests. Each test
 * builds a phone from a copy of Fama.jad pointed at a chosen port, plays a game to its end through
 * gameOver, then fills the score form through submit. rows waits for screen 20 and reads the
 * menu's row labels.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ScoresTest {

    private static final int PORT = 18090;
    private static Process server;

    @BeforeClass
    public static void startScoreServer() throws Exception {
        // Runs the server with the java binary of the JVM running the tests, from compiled classes
        // under target/classes relative to the working directory.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", "target/classes",
                "ScoreServer", "" + PORT).inheritIO().start();
        // A connect succeeds only once the server is listening, so polling for it keeps the first
        // test from racing the server's startup.
        Phone.waitFor(() -> {
            try (Socket socket = new Socket("localhost", PORT)) {
                return true;
            } catch (IOException e) {
                return false;
            }
        });
    }

    @AfterClass
    public static void stopScoreServer() {
        server.destroy();
    }

    /**
     * Fama.jad with the score server's address on the port given.
     */
    private static String jad(int port) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get("Fama.jad")), StandardCharsets.UTF_8);
        Path path = Paths.get("target", "fama-" + port + ".jad");
        // Every occurrence of localhost:8090 is rewritten, and the copy is named by port so the
        // copies for PORT and PORT + 1 don't overwrite each other.
        Files.write(path, text.replace("localhost:8090", "localhost:" + port).getBytes(StandardCharsets.UTF_8));
        return path.toString();
    }

    private static Phone toMenu(int port, String... options) throws IOException {
        return Phone.toMenu(jad(port), options);
    }

    /**
     * Plays a Normal game from the main menu that a spaceman ends with score, then chooses
     * "Submit Score".
     */
    private static void gameOver(Phone phone, int score) {
        phone.newGame(Phone.LEFT);
        GameTest.board(phone, 0, 1);
        // The score is set straight on the game state after the board is laid out, so the
        // game-over path reports exactly this value.
        phone.game.gameState.score = score;
        phone.press(Phone.FIRE);
        phone.waitForMenu(41);
        phone.press(Phone.FIRE);
        assertEquals(40, MenuCanvas.currentScreen);
    }

    private static void submit(Phone phone, String name) {
        ScoreForm form = phone.game.scoreForm;
        assertSame(form, phone.game.display.getCurrent());
        form.nameField.setString(name);
        form.commandAction(form.okCommand, form);
    }

    private static List<String> rows(Phone phone) {
        phone.waitForMenu(20);
        return Arrays.asList(phone.game.menuCanvas.rowLabels);
    }

    @Test
    public void scoresSubmittedOnlineAppearBestFirstUnderTheLastName() throws Exception {
        Phone phone = toMenu(PORT);
        gameOver(phone, 40);
        phone.press(Phone.STAR);
        submit(phone, "Anna");
        assertTrue(rows(phone).toString().contains("Anna  40"));
        phone.press(Phone.FIRE);
        gameOver(phone, 970);
        phone.press(Phone.STAR);
        submit(phone, "Bob");
        List<String> rows = rows(phone);
        // The server inserts each score before the first lower one, so 970 goes ahead of 40 and
        // becomes row 1, shown as rank, name, two spaces and score.
        assertEquals("1. Bob  970", rows.get(0));
        assertTrue(rows.toString().matches(".*Bob  970.*Anna  40.*"));
        assertEquals("Bob", phone.game.menuCanvas.playerName);
    }

    @Test
    public void aScoreSubmittedOfflineIsOnTopScoreAfterARestart() throws Exception {
        // Deletes every file under the home directory whose name ends in .rs, so the file-backed
        // store starts with no scores and the later assertion can expect 55 followed by zeros.
        try (java.util.stream.Stream<Path> files = Files.walk(Paths.get(System.getProperty("user.home")))) {
            files.filter(p -> p.toString().endsWith(".rs")).forEach(p -> p.toFile().delete());
        }
        Phone phone = toMenu(PORT, "--rms", "file");
        gameOver(phone, 55);
        phone.press(Phone.POUND);
        submit(phone, "Carl");
        phone.waitForMenu(13);
        // A second phone on the same file store stands in for a restart, so the 55 seen here must
        // have been read back from the file.
        phone = toMenu(PORT, "--rms", "file");
        phone.choose(3);
        assertEquals(13, MenuCanvas.currentScreen);
        assertArrayEquals(new String[]{"Score", "55", "0", "0", "0", "0"}, (String[]) phone.menu("rowValues"));
    }

    @Test
    public void poundWithAScoreThatBeatsNoneGoesBackToTheMenu() throws Exception {
        Phone phone = toMenu(PORT);
        gameOver(phone, 0);
        phone.press(Phone.POUND);
        // With a score of 0, POUND returns straight to screen 3 and the menu canvas instead of
        // showing the score form.
        assertEquals(3, MenuCanvas.currentScreen);
        assertSame(phone.game.menuCanvas, phone.game.display.getCurrent());
    }

    @Test
    public void anEmptyNameIsRefused() throws Exception {
        Phone phone = toMenu(PORT);
        gameOver(phone, 30);
        phone.press(Phone.STAR);
        submit(phone, "  ");
        assertSame(phone.game.scoreForm, phone.game.display.getCurrent());
        // A name of only spaces leaves the form showing, records no player name and leaves the
        // best local score at 0.
        assertNull(phone.game.menuCanvas.playerName);
        assertEquals(0, phone.game.topScores.scores[0]);
    }

    @Test
    public void theGlobalScorecardScrollsThroughMoreThanFiveEntries() throws Exception {
        for (int i = 1; i <= 6; i++) {
            HttpURLConnection post = (HttpURLConnection) new URL("http://localhost:" + PORT + "/scores").openConnection();
            post.setDoOutput(true);
            try (OutputStream out = post.getOutputStream()) {
                out.write(("Player" + i + "\n" + i).getBytes(StandardCharsets.UTF_8));
            }
            assertEquals(200, post.getResponseCode());
        }
        Phone phone = toMenu(PORT);
        phone.choose(4);
        phone.press(Phone.STAR);
        // Six posts give at least six rows. With exactly six rows, last is 1, and the two DOWN
        // presses that follow check that the offset stops at last rather than passing it.
        int last = rows(phone).size() - 5;
        assertTrue(last > 0);
        for (int i = 0; i <= last; i++) {
            phone.press(Phone.DOWN);
        }
        assertEquals(last, phone.menu("scrollOffset"));
        phone.press(Phone.UP);
        assertEquals(last - 1, phone.menu("scrollOffset"));
        // Leaving the scorecard returns to screen 3 and resets the scroll offset to 0, so a later
        // visit starts at the top.
        phone.press(Phone.DOWN, Phone.FIRE);
        assertEquals(3, MenuCanvas.currentScreen);
        assertEquals(0, phone.menu("scrollOffset"));
    }

    @Test
    public void theGlobalScorecardSaysWhenTheServerCannotBeReached() throws Exception {
        // Nothing listens on PORT + 1, so fetching the scorecard fails and the five rows hold the
        // error text.
        Phone phone = toMenu(PORT + 1);
        phone.choose(4);
        phone.press(Phone.STAR);
        assertEquals(Arrays.asList("The score server", "can't be reached.", "", "", ""), rows(phone));
        phone.press(Phone.FIRE);
        assertEquals(3, MenuCanvas.currentScreen);
    }
}
