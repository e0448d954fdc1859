import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Asks for the player's name, adds the score to the top scores and, online, sends it to the
 * score server.
 */
final class ScoreForm extends Form implements CommandListener {

    private Fama game;
    /**
     * True sends the score to the score server and shows the Global Scorecard; false shows Top
     * Score.
     */
    boolean submitOnline;
    TextField nameField = new TextField("Name", "", 16, TextField.ANY);
    Command okCommand = new Command("OK", Command.OK, 1);
    Command backCommand = new Command("Back", Command.BACK, 1);

    ScoreForm(Fama game) {
        super("Submit Score");
        this.game = game;
        append(nameField);
        addCommand(okCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }

    public final void commandAction(Command command, Displayable displayable) {
        MenuCanvas menu = game.menuCanvas;
        String name = nameField.getString().trim();
        if (command == backCommand) {
            menu.setScreen(3);
        } else if (name.length() == 0) {
            setTitle("Enter a name");
            return;
        } else {
            setTitle("Submit Score");
            menu.playerName = name;
            game.topScores.add(game.gameState.score);
            if (submitOnline) {
                game.loader = new ScreenLoader(game, 20);
                game.loader.submission = name + "\n" + game.gameState.score;
                game.display.setCurrent(game.loadingCanvas);
                game.loader.start();
                return;
            }
            menu.setScreen(13);
        }
        game.display.setCurrent(menu);
    }
}
