import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The board: the player moves a cursor and places obstacles; after each one every spaceman steps
 * along a shortest path to the transporter pod.
 */
final class PlayCanvas extends Canvas {

    static final int COLS = 8;
    static final int ROWS = 10;
    static final int CELL = 30;
    /**
     * Height of the line above the board that shows level and score.
     */
    static final int TOP = 20;
    private static final int[] DX = {0, 1, 0, -1};
    private static final int[] DY = {-1, 0, 1, 0};
    private Fama game;
    /**
     * 0 idle, 1 playing, 2 loading: keys act only while playing.
     */
    int state;
    /**
     * Cells row by row, COLS to a row; true where an obstacle stands.
     */
    boolean[] obstacles = new boolean[COLS * ROWS];
    /**
     * Cell of the transporter pod.
     */
    int pod;
    /**
     * Cell of each spaceman.
     */
    int[] spacemen = new int[1];
    int cursor;
    private final Random random = new Random();

    PlayCanvas(Fama game) {
        this.game = game;
        setFullScreenMode(true);
    }

    /**
     * Deals a new board: the pod near the top, count spacemen near the bottom and a few rocks,
     * with a path from each spaceman to the pod.
     */
    final void newBoard(int count) {
        do {
            obstacles = new boolean[COLS * ROWS];
            pod = random.nextInt(3 * COLS);
            spacemen = new int[count];
            for (int i = 0; i < count; i++) {
                do {
                    spacemen[i] = (ROWS - 2) * COLS + random.nextInt(2 * COLS);
                } while (i == 1 && spacemen[1] == spacemen[0]);
            }
            for (int i = 0; i < 6; i++) {
                int cell = random.nextInt(obstacles.length);
                obstacles[cell] = cell != pod && spacemanAt(cell) < 0;
            }
        } while (trapped(distances()) > 0);
        cursor = pod + COLS;
    }

    /**
     * Steps from each cell to the pod around the obstacles; -1 where there is no path.
     */
    final int[] distances() {
        int[] dist = new int[obstacles.length];
        for (int i = 0; i < dist.length; i++) {
            dist[i] = -1;
        }
        int[] queue = new int[dist.length];
        int head = 0;
        int tail = 0;
        dist[pod] = 0;
        queue[tail++] = pod;
        while (head < tail) {
            int cell = queue[head++];
            for (int d = 0; d < 4; d++) {
                int next = neighbour(cell, d);
                if (next >= 0 && dist[next] < 0 && !obstacles[next]) {
                    dist[next] = dist[cell] + 1;
                    queue[tail++] = next;
                }
            }
        }
        return dist;
    }

    private int neighbour(int cell, int d) {
        int col = cell % COLS + DX[d];
        int row = cell / COLS + DY[d];
        return col < 0 || col >= COLS || row < 0 || row >= ROWS ? -1 : row * COLS + col;
    }

    private int spacemanAt(int cell) {
        for (int i = 0; i < spacemen.length; i++) {
            if (spacemen[i] == cell) {
                return i;
            }
        }
        return -1;
    }

    private int trapped(int[] dist) {
        int count = 0;
        for (int i = 0; i < spacemen.length; i++) {
            if (dist[spacemen[i]] < 0) {
                count++;
            }
        }
        return count;
    }

    /**
     * Places an obstacle, then moves every spaceman that still has a path one step. Ends the
     * level when all are trapped and the game when one reaches the pod. Returns false, changing
     * nothing, for the pod, a spaceman or an obstacle.
     */
    final boolean place(int cell) {
        if (cell == pod || obstacles[cell] || spacemanAt(cell) >= 0) {
            return false;
        }
        obstacles[cell] = true;
        int[] dist = distances();
        GameState gameState = game.gameState;
        if (trapped(dist) == spacemen.length) {
            gameState.score += 10 * gameState.level;
            gameState.level++;
            showMenu(41);
            return true;
        }
        for (int i = 0; i < spacemen.length; i++) {
            int from = spacemen[i];
            for (int d = 0; d < 4 && dist[from] > 0; d++) {
                int next = neighbour(from, d);
                if (next >= 0 && dist[next] == dist[from] - 1) {
                    spacemen[i] = next;
                    break;
                }
            }
            if (spacemen[i] == pod) {
                gameState.gameOver = true;
            }
        }
        if (gameState.gameOver) {
            showMenu(41);
        }
        return true;
    }

    /**
     * Hands over to the menu canvas on the pause menu (4) or the score screen (41).
     */
    private void showMenu(int screen) {
        state = 0;
        Fama.state = 0;
        game.menuCanvas.loadImages();
        game.menuCanvas.setScreen(screen);
        game.display.setCurrent(game.menuCanvas);
    }

    public final void keyPressed(int keyCode) {
        if (state != 1) {
            return;
        }
        if (keyCode == KEY_STAR || keyCode == -6) {
            showMenu(4);
            return;
        }
        int action = getGameAction(keyCode);
        int col = cursor % COLS;
        int row = cursor / COLS;
        if (action == FIRE || keyCode == KEY_NUM5) {
            place(cursor);
        } else if (action == UP || keyCode == KEY_NUM2) {
            row = Math.max(row - 1, 0);
        } else if (action == DOWN || keyCode == KEY_NUM8) {
            row = Math.min(row + 1, ROWS - 1);
        } else if (action == LEFT || keyCode == KEY_NUM4) {
            col = Math.max(col - 1, 0);
        } else if (action == RIGHT || keyCode == KEY_NUM6) {
            col = Math.min(col + 1, COLS - 1);
        }
        cursor = row * COLS + col;
    }

    public final void paint(Graphics g) {
        ImageUtil.setBackgroundMode(1);
        ImageUtil.drawBackground(g);
        game.textRenderer.setStyle(0);
        game.textRenderer.drawString(g, "Level " + game.gameState.level + "  Score " + game.gameState.score, 4, 2, Graphics.TOP | Graphics.LEFT, 1);
        game.textRenderer.drawString(g, "Pause(*)", 236, 2, Graphics.TOP | Graphics.RIGHT, 1);
        for (int cell = 0; cell < obstacles.length; cell++) {
            int x = cell % COLS * CELL;
            int y = TOP + cell / COLS * CELL;
            g.setColor(0x305030);
            g.drawRect(x, y, CELL - 1, CELL - 1);
            if (obstacles[cell]) {
                g.setColor(0x909090);
                g.fillRect(x + 2, y + 2, CELL - 4, CELL - 4);
            } else if (cell == pod) {
                g.setColor(0x00ccff);
                g.fillArc(x + 3, y + 3, CELL - 6, CELL - 6, 0, 360);
            } else if (spacemanAt(cell) >= 0) {
                g.setColor(0xffffff);
                g.fillArc(x + 10, y + 3, 10, 10, 0, 360);
                g.fillRect(x + 9, y + 14, 12, 13);
            }
            if (cell == cursor) {
                g.setColor(0xffff00);
                g.drawRect(x + 1, y + 1, CELL - 3, CELL - 3);
            }
        }
    }
}
