import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Prepares a screen while the loading canvas shows, then shows it: 22 a new game, 23 the game in
 * progress, -100 the next level, 20 the Global Scorecard read from the score server.
 */
final class ScreenLoader extends Thread {

    private Fama game;
    private int id;
    /**
     * Name and score, one to a line, posted to the score server before its list is read; null
     * reads the list alone.
     */
    String submission;

    ScreenLoader(Fama game, int id) {
        this.game = game;
        this.id = id;
    }

    public final void run() {
        MenuCanvas menu = game.menuCanvas;
        PlayCanvas play = game.playCanvas;
        if (id == 20) {
            menu.rowLabels = readScores();
            menu.setScreen(20);
            game.display.setCurrent(menu);
            return;
        }
        if (id == 22) {
            game.gameState.resetGame();
            game.gameState.inProgress = true;
            play.newBoard(menu.modeChoice + 1);
        } else if (id == -100) {
            play.newBoard(play.spacemen.length);
        }
        menu.releaseImages();
        play.state = 1;
        Fama.state = 1;
        game.display.setCurrent(play);
    }

    /**
     * The score server's list as rows of rank, name and score, at least five; rows that say so
     * when the server can't be reached.
     */
    private String[] readScores() {
        Vector rows = new Vector();
        HttpConnection connection = null;
        try {
            connection = (HttpConnection) Connector.open(game.getAppProperty("Score-Server"));
            if (submission != null) {
                connection.setRequestMethod(HttpConnection.POST);
                OutputStream out = connection.openOutputStream();
                out.write(submission.getBytes("UTF-8"));
                out.close();
            }
            if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.openInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            for (int b = in.read(); b >= 0; b = in.read()) {
                bytes.write(b);
            }
            in.close();
            String text = new String(bytes.toByteArray(), "UTF-8");
            for (int start = 0, end; start < text.length(); start = end + 1) {
                end = text.indexOf('\n', start);
                if (end < 0) {
                    end = text.length();
                }
                String line = text.substring(start, end);
                int space = line.lastIndexOf(' ');
                rows.addElement((rows.size() + 1) + ". " + line.substring(0, space) + "  " + line.substring(space + 1));
            }
        } catch (Exception e) {
            rows.removeAllElements();
            rows.addElement("The score server");
            rows.addElement("can't be reached.");
        } finally {
            try {
                if (connection != null) {
                    connection.close();
                }
            } catch (IOException e) {
            }
        }
        while (rows.size() < 5) {
            rows.addElement("");
        }
        String[] labels = new String[rows.size()];
        rows.copyInto(labels);
        return labels;
    }
}
