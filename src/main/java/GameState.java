/**
 * The game in progress: its level, score and whether it is over.
 */
final class GameState {

    /**
     * The level being played; level - 1 levels are cleared.
     */
    int level = 1;
    int score;
    /**
     * Set while a game can be resumed: the main menu then offers "Continue Game".
     */
    boolean inProgress;
    /**
     * Set when a spaceman reaches the pod.
     */
    boolean gameOver;

    /**
     * Ends the game that was lost, keeping its score for the score form.
     */
    final void endGame() {
        inProgress = false;
    }

    final void resetGame() {
        level = 1;
        score = 0;
        inProgress = false;
        gameOver = false;
    }
}
