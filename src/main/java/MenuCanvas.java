/*
 * Runs the game's menu front end on a fixed 240 by 320 canvas: the splash and loading bar, sound
 * prompt, intro picture, main and in-game menus, text pages, score tables, mode choice and
 * level-end panel. The static currentScreen code is the shared state. keyPressed reads it and
 * either edits selection fields or calls handleSelect, which moves to a new code directly or
 * through setScreen, and paint draws whichever code is current. setScreen clears the layout fields
 * of the screen being left and fills those of the new one, so screens that use menuItems, titles
 * or list geometry depend on it having run. Several codes draw nothing and instead act inside
 * paint, starting a ScreenLoader, returning to the main menu or shutting down, while the menu
 * music is one MIDI Player switched by setPlaying.
 */
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;

public final class MenuCanvas extends Canvas {

    /**
     * Owning MIDlet; it supplies the text renderer, sound settings, game state, score table,
     * display, canvases and loader slot used by the screens.
     */
    private Fama game;
    /**
     * Code of the screen in force; static, so it is shared by every instance. Codes -3 and 30 to
     * 33 are only passed through by paint, and 1000 is only ever an argument to setScreen, which
     * turns it into 3.
     */
    static int currentScreen;
    /**
     * Width in pixels of the black fill over the loading track on screen 0; it is set from outside
     * and has to stay between 0 and progressMax to stay inside the red track.
     */
    int progress;
    /**
     * Highlighted row on screens 3, 4 and 41; setScreen also reads it and treats row 0 on screen 3
     * or 100 as a request to start a game.
     */
    private int selectedIndex;
    /**
     * Left edge, top, row height and width of the striped tables on screens 13 and 20.
     */
    private int listX;
    private int listY;
    private int rowHeight;
    private int listWidth;
    /**
     * First of the five rowLabels entries shown on screen 20; the up and down keys keep it between
     * 0 and rowLabels.length - 5.
     */
    private int scrollOffset;
    /**
     * Highlighted row on screen 21; it wraps using the length of menuItems.
     */
    private int optionIndex;
    /**
     * Difficulty choice on screen 200: 0 puts the marker on the left, 1 on the right, and it
     * changes only while no game is in progress.
     */
    int modeChoice;
    /**
     * When not null, drawn upper-cased in the header row of screen 20.
     */
    String playerName;
    /**
     * Splash images; paint drops them on code -3, once the intro is over.
     */
    private Image logoImage;
    private Image soundImage;
    private Image introImage;
    private Image buttonImage;
    private Image buttonSelectedImage;
    private Image buttonSelectedShadow;
    private Image volumeOffImage;
    private Image volumeOnImage;
    /**
     * Ten digit images indexed by the digit they show, drawn through ImageUtil.drawNumber on
     * screen 41.
     */
    private Image[] digitImages;
    /**
     * Three icons drawn 50 px apart from y 80 on screen 41.
     */
    private Image[] scoreIconImages;
    private Image titleImage;
    private Image selectMarkerImage;
    private Image selectBoxImage;
    /**
     * Menu music; it stays null if creating it fails, and setPlaying then has no effect.
     */
    Player player;
    /**
     * Lines drawn by drawList and drawSelectableList; its length also bounds the selection wrap on
     * screens 3, 4, 21 and 41. setScreen sets it to null when leaving most screens that fill it.
     */
    private String[] menuItems;
    /**
     * Row texts for screens 13 and 20; screen 20 always draws five rows from scrollOffset, so it
     * needs at least five entries.
     */
    String[] rowLabels;
    /**
     * Second column of screen 13, one entry for each label.
     */
    private String[] rowValues;
    /**
     * Full width of the red loading track; setScreen makes it 100 on screen 0.
     */
    int progressMax;
    private int barHeight;
    private int barX;
    private int barY;
    /**
     * x positions of the soft key labels, which are drawn at y 295.
     */
    private int leftSoftkeyX;
    private int rightSoftkeyX;
    /**
     * Origin and row step used to draw menuItems.
     */
    private int menuX;
    private int menuY;
    private int menuRowHeight;
    private int titleY;
    /**
     * Vertical nudge for row text inside a stripe; text is drawn at the stripe top + rowTextOffset
     * - 4.
     */
    private int rowTextOffset;
    private String leftSoftkeyText;
    private String rightSoftkeyText;
    private String title;
    /**
     * Taken from the player once; setPlaying sets the level through it.
     */
    private VolumeControl volumeControl;

    /**
     * Settings, MIDlet and run-once guard for the closing VservManager call made on the exit
     * codes.
     */
    static Hashtable configHashTable;
    static MIDlet vservMidlet;
    static boolean isEndInstanceRunning;

    /**
     * Loads the splash images before the menu graphics, opens on screen 0 so the loading bar is
     * laid out, then prepares the music. A failure to create the player is only printed, which
     * leaves player and volumeControl null.
     */
    public MenuCanvas(Fama game) {
        this.game = game;
        currentScreen = 0;
        progress = 0;
        selectedIndex = 0;
        menuItems = null;
        soundImage = ImageUtil.loadImage("/soundImg.png");
        logoImage = ImageUtil.loadImage("/fuguLogo.png");
        introImage = ImageUtil.loadImage("/intro.png");
        loadImages();
        // currentScreen is already 0, so setScreen clears and then refills the bar: progressMax
        // 100, barX (240 - 100) / 2 = 70, barY 288, height 8.
        setScreen(0);
        try {
            player = Manager.createPlayer(getClass().getResourceAsStream("/intro.mid"), "audio/midi");
            player.prefetch();
            player.realize();
            // Fetched here so setPlaying can set the level on every start without looking the
            // control up again.
            volumeControl = (VolumeControl) player.getControl("VolumeControl");
        } catch (IOException e) {
            System.out.println(e);
        } catch (MediaException e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the current code, or carries out the step a transitional code stands for. Every layout
     * below assumes a 240 by 320 screen, and the clip is reset to that area before drawing.
     */
    public final void paint(Graphics g) {
        g.setClip(0, 0, 240, 320);
        switch (currentScreen) {
            case -3:
                // Leaving the intro drops the three splash images, then falls through to the case
                // 32 step so it also ends on the main menu with row 0 highlighted.
                introImage = soundImage = logoImage = null;
            // Code 32 comes from choosing Main menu (row 2) on screen 4, because handleSelect
            // stores 30 + selectedIndex there.
            case 32:
                // currentScreen is not 3 at this point, so the start-game redirect inside
                // setScreen does not apply and the main menu opens.
                setScreen(3);
                selectedIndex = 0;
                break;
            // Mode choice: the marker sits at x 11 for modeChoice 0 and x 121 for 1, over the box
            // drawn at (26, 63).
            case 200: {
                ImageUtil.drawBackground(g);
                ImageUtil.setBackgroundMode(0);
                ImageUtil.drawImage(g, selectBoxImage, 26, 63, Graphics.TOP | Graphics.LEFT);
                if (modeChoice == 0) {
                    ImageUtil.drawImage(g, selectMarkerImage, 11, 55, Graphics.TOP | Graphics.LEFT);
                } else if (modeChoice == 1) {
                    ImageUtil.drawImage(g, selectMarkerImage, 121, 55, Graphics.TOP | Graphics.LEFT);
                }
            }
            break;
            // Loading screen: a red track progressMax wide with a black fill progress wide on top,
            // so progress 50 covers half of it.
            case 0:
                g.setColor(0xffffff);
                g.fillRect(0, 0, 240, 320);
                ImageUtil.drawImage(g, logoImage, 120, 160, Graphics.VCENTER | Graphics.HCENTER);
                g.setColor(0xff0000);
                g.fillRect(barX, barY, progressMax, barHeight);
                g.setColor(0);
                g.fillRect(barX, barY, progress, barHeight);
                break;
            // Sound prompt; in keyPressed the star side answers yes and the pound side no.
            case 1:
                g.setColor(0xFFFFFF);
                g.fillRect(0, 0, 240, 320);
                ImageUtil.drawImage(g, soundImage, 120, 160, Graphics.VCENTER | Graphics.HCENTER);
                g.setColor(0);
                g.fillRect(0, 300, 240, 20);
                game.textRenderer.setStyle(0);
                game.textRenderer.drawString(g, rightSoftkeyText, rightSoftkeyX, 295, Graphics.TOP | Graphics.HCENTER, 1);
                game.textRenderer.drawString(g, leftSoftkeyText, leftSoftkeyX, 295, Graphics.TOP | Graphics.HCENTER, 1);
                break;
            // Main menu. setPlaying runs on every paint so the music follows soundEnabled after
            // the Sound row toggles it; starting a player that is already started has no effect.
            case 3:
                setPlaying(ImageUtil.soundEnabled);
                ImageUtil.drawBackground(g);
                ImageUtil.setBackgroundMode(0);
                ImageUtil.drawImage(g, titleImage, 130, 10, Graphics.TOP | Graphics.HCENTER);
                drawSelectableList(g, menuX, menuY, menuRowHeight, selectedIndex, Graphics.TOP | Graphics.LEFT);
                if (ImageUtil.soundEnabled) {
                    // The volume gauge sits on row 2 (the Sound row), at menuY + 2 *
                    // menuRowHeight.
                    ImageUtil.drawImage(g, volumeOffImage, menuX + 144, menuY + (menuRowHeight << 1), Graphics.TOP | Graphics.LEFT);
                    // The clip shows volume * 5 pixels of volumeOnImage, so volume 3 shows 15 px
                    // and 0 shows none. The next lines restore the full clip so later drawing is
                    // not cut.
                    g.setClip(menuX + 153, menuY + (menuRowHeight << 1) + 1, game.soundSettings.volume * 5, 15);
                    ImageUtil.drawImage(g, volumeOnImage, menuX + 153, menuY + (menuRowHeight << 1) + 1, Graphics.TOP | Graphics.LEFT);
                    g.setClip(0, 0, 240, 320);
                }
                break;
            // Intro picture. Once introImage has been dropped it switches to -3, and the next
            // paint returns to the main menu.
            case 2:
                setPlaying(ImageUtil.soundEnabled);
                if (introImage != null) {
                    ImageUtil.drawImage(g, introImage, 120, 160, Graphics.VCENTER | Graphics.HCENTER);
                } else {
                    currentScreen = -3;
                    selectedIndex = 0;
                }
                break;
            // In-game menu of Continue Game, New Game, Main menu and Exit, drawn as buttons.
            case 4:
                ImageUtil.drawBackground(g);
                ImageUtil.setBackgroundMode(0);
                ImageUtil.drawImage(g, titleImage, 130, 10, Graphics.TOP | Graphics.HCENTER);
                drawSelectableList(g, menuX, menuY, menuRowHeight, selectedIndex, Graphics.TOP | Graphics.LEFT);
                break;
            // Story text shown before the mode choice, drawn as plain lines with no highlight.
            case 100:
                ImageUtil.drawBackground(g);
                ImageUtil.setBackgroundMode(0);
                ImageUtil.drawImage(g, titleImage, 130, 10, Graphics.TOP | Graphics.HCENTER);
                drawList(g, menuX, menuY, menuRowHeight, Graphics.TOP | Graphics.LEFT);
                break;
            // Level-end panel: icons, level - 1 and score drawn with digit images, then the
            // menuItems buttons stacked 25 px apart from y 240.
            case 41:
                ImageUtil.drawBackground(g);
                ImageUtil.setBackgroundMode(0);
                for (int i = 0; i < scoreIconImages.length; i++) {
                    ImageUtil.drawImage(g, scoreIconImages[i], 120, 80 + i * 50, Graphics.TOP | Graphics.HCENTER);
                }
                ImageUtil.drawNumber(g, digitImages, 100, 150, 20, 15, game.gameState.level - 1, 2);
                ImageUtil.drawNumber(g, digitImages, 100, 200, 20, 15, game.gameState.score, 3);
                int anchor = Graphics.TOP | Graphics.HCENTER;
                for (int i = 0; i < menuItems.length; i++) {
                    if (i == selectedIndex) {
                        game.textRenderer.setStyle(1);
                        ImageUtil.drawImage(g, buttonSelectedImage, 120, 240 + i * 25, anchor);
                        ImageUtil.drawImage(g, buttonSelectedShadow, 120, 240 + i * 25 - 1, anchor);
                        game.textRenderer.drawString(g, menuItems[i], 120, 240 + i * 25, anchor, 1);
                    } else {
                        game.textRenderer.setStyle(0);
                        ImageUtil.drawImage(g, buttonImage, 120, 240 + i * 25, anchor);
                        game.textRenderer.drawString(g, menuItems[i], 120, 240 + i * 25, anchor, 1);
                    }
                }
                break;
            // Code 30 is Continue Game on screen 4; it only hands over to 10, which acts on the
            // next paint.
            case 30:
                currentScreen = 10;
                break;
            // Code 31 is New Game on screen 4. Clearing inProgress makes code 10 build its loader
            // with 22 instead of 23.
            case 31:
                game.gameState.inProgress = false;
                currentScreen = 10;
                selectedIndex = 0;
                break;
            case 21:
                ImageUtil.drawBackground(g);
                ImageUtil.setBackgroundMode(0);
                drawSelectableList(g, 20, 120, 30, optionIndex, Graphics.TOP | Graphics.LEFT);
                break;
            // Leaves the menus: the music stops, the play canvas state is set to 2, the loading
            // canvas is shown and a ScreenLoader is started, with argument 23 while a game is in
            // progress and 22 otherwise.
            case 10:
                Fama.state = 2;
                if (game.gameState.inProgress) {
                    setPlaying(false);
                    game.loader = new ScreenLoader(game, 23);
                    game.playCanvas.state = 2;
                    game.display.setCurrent(game.loadingCanvas);
                    game.loader.start();
                } else {
                    setPlaying(false);
                    game.loader = new ScreenLoader(game, 22);
                    game.playCanvas.state = 2;
                    game.display.setCurrent(game.loadingCanvas);
                    game.loader.start();
                }
                break;
            // Instructions page: title, text lines and a single soft key label.
            case 11:
                ImageUtil.drawBackground(g);
                ImageUtil.setBackgroundMode(0);
                ImageUtil.drawImage(g, titleImage, 130, 10, Graphics.TOP | Graphics.HCENTER);
                game.textRenderer.setStyle(0);
                game.textRenderer.drawString(g, title, 100, titleY, Graphics.TOP | Graphics.HCENTER, 1);
                drawList(g, menuX, menuY, menuRowHeight, Graphics.TOP | Graphics.LEFT);
                game.textRenderer.drawString(g, rightSoftkeyText, rightSoftkeyX, 295, Graphics.TOP | Graphics.LEFT, 1);
                break;
            // Both score tables share the title and five striped rows that start one row below
            // listY; the inner switch fills in the rows.
            case 13:
            case 20: {
                ImageUtil.drawBackground(g);
                ImageUtil.setBackgroundMode(0);
                ImageUtil.drawImage(g, titleImage, 130, 10, Graphics.TOP | Graphics.HCENTER);
                game.textRenderer.setStyle(0);
                game.textRenderer.drawString(g, title, 120, titleY, Graphics.TOP | Graphics.HCENTER, 1);
                int dy = 0;
                // Stripes alternate 0x2a2a2a and 0x3e3e3e. With listY 120 and rowHeight 25 they
                // cover y 145 to 270.
                for (int i = 0; i <= 4; i++) {
                    if (i % 2 != 1) {
                        g.setColor(0x2a2a2a);
                    } else {
                        g.setColor(0x3e3e3e);
                    }
                    g.fillRect(listX, listY + dy * rowHeight + rowHeight, listWidth, rowHeight);
                    dy++;
                }
                switch (currentScreen) {
                    case 20:
                        // With a name, it fills the header row in style 1, and
                        // rowLabels[scrollOffset] to rowLabels[scrollOffset + 4] follow in the
                        // stripes.
                        if (playerName != null) {
                            game.textRenderer.setStyle(1);
                            game.textRenderer.drawString(g, playerName.toUpperCase(), 120, listY + 5, Graphics.TOP | Graphics.HCENTER, 1);
                            game.textRenderer.setStyle(0);
                            for (int i = 0; i < 5; i++) {
                                game.textRenderer.drawString(g, rowLabels[i + scrollOffset], 120, listY + i * rowHeight + rowHeight + rowTextOffset - 4, Graphics.TOP | Graphics.HCENTER, 1);
                            }
                        } else {
                            game.textRenderer.setStyle(0);
                            for (int i = 0; i < 5; i++) {
                                game.textRenderer.drawString(g, rowLabels[i + scrollOffset], 120, listY + i * rowHeight + rowHeight + rowTextOffset - 4, Graphics.TOP | Graphics.HCENTER, 1);
                            }
                        }
                        game.textRenderer.setStyle(0);
                        // Markers at listY + 150 show that rows lie above (offset above 0) or
                        // below (offset under length - 5); both use one position.
                        if (scrollOffset > 0) {
                            game.textRenderer.drawString(g, "{", 120, listY + 150, Graphics.TOP | Graphics.HCENTER, 1);
                        }
                        if (scrollOffset < rowLabels.length - 5) {
                            game.textRenderer.drawString(g, "}", 120, listY + 150, Graphics.TOP | Graphics.HCENTER, 1);
                        }
                        break;
                    // Local top scores: a white header row and a 2 px divider a third of the way
                    // across, 150 px tall. Labels are centred at listX + listWidth / 6 (56) and
                    // values at listX + 2 * (listWidth / 3) (152), with only row 0 in style 1.
                    case 13: {
                        g.setColor(0xFFFFFF);
                        g.fillRect(listX, listY, listWidth, rowHeight);
                        g.setColor(0);
                        g.fillRect(listX + (listWidth / 3), listY, 2, rowHeight * 6);
                        for (int i = 0; i < rowLabels.length; i++) {
                            if (i == 0) {
                                game.textRenderer.setStyle(1);
                            } else {
                                game.textRenderer.setStyle(0);
                            }
                            game.textRenderer.drawString(g, rowLabels[i], listX + (listWidth / 6), listY + i * rowHeight + rowTextOffset - 4, Graphics.TOP | Graphics.HCENTER, 1);
                            game.textRenderer.drawString(g, rowValues[i], listX + ((listWidth / 3) << 1), listY + i * rowHeight + rowTextOffset - 4, Graphics.TOP | Graphics.HCENTER, 1);
                        }
                    }
                    break;
                }
                game.textRenderer.drawString(g, rightSoftkeyText, rightSoftkeyX, 295, Graphics.TOP | Graphics.LEFT, 1);
            }
            break;
            // Code 33 is Exit on screen 4 and 16 is Exit (row 6) on the main menu. The music stops
            // and destroyApp(false) runs before the closing block.
            case 33:
            case 16:
                setPlaying(false);
                game.destroyApp(false);
                vservMidlet = game;
                // Later paints on this code return at once, so the settings table and the
                // VservManager call are built only once.
                if (isEndInstanceRunning) {
                    return;
                }
                else
                {
                    isEndInstanceRunning = true;
                    configHashTable = new Hashtable();
                    configHashTable.put("staticAdOnlyOnFailure", "false");
                    configHashTable.put("zoneId", "YOUR_ZONE_ID");
                    configHashTable.put("viewMandatory", "true");
                    configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
                    configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90");
                    configHashTable.put("staticAdPosition", "0");
                    configHashTable.put("staticAdTemplate", "staticAd_end.txt");
                    configHashTable.put("showAds", "true");
                    VservManager endInstanceVservObj = new VservManager(vservMidlet, configHashTable);
                    endInstanceVservObj.showAtEnd();

                }
                break;
            // About page, laid out like the instructions page.
            case 15:
                ImageUtil.drawBackground(g);
                ImageUtil.setBackgroundMode(0);
                ImageUtil.drawImage(g, titleImage, 130, 10, Graphics.TOP | Graphics.HCENTER);
                game.textRenderer.setStyle(0);
                game.textRenderer.drawString(g, title, 100, titleY, Graphics.TOP | Graphics.HCENTER, 1);
                drawList(g, menuX, menuY, menuRowHeight, Graphics.TOP | Graphics.LEFT);
                game.textRenderer.drawString(g, rightSoftkeyText, rightSoftkeyX, 295, Graphics.TOP | Graphics.LEFT, 1);
                break;
            // Score submit prompt (40) and global scorecard notice (14) share one layout;
            // keyPressed gives their soft keys different actions.
            case 40:
            case 14:
                ImageUtil.drawBackground(g);
                ImageUtil.setBackgroundMode(0);
                ImageUtil.drawImage(g, titleImage, 130, 10, Graphics.TOP | Graphics.HCENTER);
                drawList(g, menuX, menuY, menuRowHeight, Graphics.TOP | Graphics.LEFT);
                game.textRenderer.setStyle(0);
                game.textRenderer.drawString(g, leftSoftkeyText, leftSoftkeyX, 295, Graphics.TOP | Graphics.HCENTER, 1);
                game.textRenderer.drawString(g, rightSoftkeyText, rightSoftkeyX, 295, Graphics.TOP | Graphics.LEFT, 1);
                game.textRenderer.drawString(g, title, 120, titleY, Graphics.TOP | Graphics.HCENTER, 1);
                break;
            default:
                break;
        }
    }

    /**
     * Starts or stops the music. Starting also sets the level to volume * 20, which turns the 0 to
     * 5 setting into 0 to 100, so volume 4 gives 80. Any exception, including a null player after
     * a failed creation, is swallowed, so drawing carries on in silence.
     */
    final void setPlaying(boolean flag) {
        try {
            if (flag) {
                player.start();
                volumeControl.setLevel(game.soundSettings.volume * 20);
            } else {
                player.stop();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Turns a key into a screen action. The game action is checked first, and only keys with no
     * up, down, left, right or fire meaning reach the raw key code checks for the soft keys and
     * star or pound.
     */
    public final void keyPressed(int keyCode) {
        int action = getGameAction(keyCode);
        switch (action) {
            case UP:
            case KEY_NUM2: {
                switch (currentScreen) {
                    case 3:
                    case 4:
                    case 41:
                        // Wraps around: on the 7-row main menu, up from row 0 gives 0 + 6 = 6.
                        selectedIndex = selectedIndex <= 0 ? selectedIndex + (menuItems.length - 1) : selectedIndex - 1;
                        break;
                    case 21:
                        optionIndex = optionIndex <= 0 ? optionIndex + (menuItems.length - 1) : optionIndex - 1;
                        break;
                    case 20:
                        // Stops at the first row, so the offset never goes below 0.
                        if (scrollOffset > 0) {
                            scrollOffset--;
                        }
                        break;
                    default:
                        break;
                }
            }
            break;
            case DOWN:
            case KEY_NUM8: {
                switch (currentScreen) {
                    case 3:
                    case 4:
                    case 41:
                        // Down from the last row goes back to row 0.
                        selectedIndex = selectedIndex >= menuItems.length - 1 ? 0 : selectedIndex + 1;
                        break;
                    case 21:
                        optionIndex = optionIndex >= menuItems.length - 1 ? 0 : optionIndex + 1;
                        break;
                    case 20:
                        // The upper bound keeps five rows on screen; with 8 labels the offset
                        // stops at 3.
                        if (scrollOffset < rowLabels.length - 5) {
                            scrollOffset++;
                        }
                        break;
                    default:
                        break;
                }
            }
            break;
            case LEFT:
            case KEY_NUM4: {
                switch (currentScreen) {
                    case 3:
                        // Left and right change the volume only while the Sound row (index 2) is
                        // highlighted, and keep it within 0 to 5.
                        if (selectedIndex == 2 && game.soundSettings.volume > 0) {
                            game.soundSettings.volume--;
                        }
                        break;
                    case 200:
                        // The mode is fixed while a game is in progress, so continuing keeps the
                        // earlier modeChoice.
                        if (!game.gameState.inProgress) {
                            modeChoice = 0;
                        }
                        break;
                    default:
                        break;
                }
            }
            break;
            case RIGHT:
            case KEY_NUM6: {
                switch (currentScreen) {
                    case 3:
                        if (selectedIndex == 2 && game.soundSettings.volume < 5) {
                            game.soundSettings.volume++;
                        }
                        break;
                    case 200:
                        if (!game.gameState.inProgress) {
                            modeChoice = 1;
                        }
                        break;
                    default:
                        break;
                }
            }
            break;
            case FIRE:
            // Fire selects and returns at once, skipping the raw key code checks.
            case KEY_NUM5:
                handleSelect();
                return;
            default:
                switch (keyCode) {
                    // Key code -7 and pound share the actions whose labels show (#).
                    case -7:
                    case KEY_POUND:
                        switch (currentScreen) {
                            case 14:
                                setScreen(3);
                                break;
                            // Turns music off before the intro; the star side on this screen turns
                            // it on.
                            case 1: {
                                ImageUtil.soundEnabled = false;
                                setScreen(2);
                            }
                            break;
                            case 40:
                                // Only a score above at least one of the five stored scores
                                // reaches the form, and ties do not count. With stored 900, 800,
                                // 700, 600, 500, a score of 500 returns to the menu and 501 opens
                                // the form.
                                if ((game.topScores.scores[0] >= game.gameState.score) && (game.topScores.scores[1] >= game.gameState.score)
                                        && (game.topScores.scores[2] >= game.gameState.score) && (game.topScores.scores[3] >= game.gameState.score) && (game.topScores.scores[4] >= game.gameState.score)) {
                                    setScreen(3);
                                    selectedIndex = 0;
                                } else {
                                    // Declining still opens the score form, with submitOnline
                                    // cleared.
                                    game.scoreForm.submitOnline = false;
                                    game.display.setCurrent(game.scoreForm);
                                }
                                break;
                        }
                        break;
                    // Key code -6 and star share the actions whose labels show (*).
                    case -6:
                    case KEY_STAR:
                        switch (currentScreen) {
                            case 14:
                                // Continue on the notice shows the loading canvas and starts a
                                // ScreenLoader with argument 20.
                                game.loader = new ScreenLoader(game, 20);
                                game.playCanvas.state = 2;
                                game.display.setCurrent(game.loadingCanvas);
                                game.loader.start();
                                break;
                            case 1: {
                                ImageUtil.soundEnabled = true;
                                setScreen(2);
                            }
                            break;
                            case 40:
                                game.scoreForm.submitOnline = true;
                                game.display.setCurrent(game.scoreForm);
                                break;
                            default:
                                // On other screens star acts like fire, so the Menu(*) pages, the
                                // story and the mode choice respond to it.
                                handleSelect();
                                break;
                        }
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    /**
     * Loads the menu graphics. A failure is printed and ends loading at the failing image, so the
     * fields after it keep their earlier values.
     */
    final void loadImages() {
        try {
            volumeOffImage = ImageUtil.loadImage("/vol0.png");
            volumeOnImage = ImageUtil.loadImage("/vol1.png");
            titleImage = ImageUtil.loadImage("/mtitle.png");
            buttonImage = ImageUtil.loadImage("/btn0.png");
            buttonSelectedImage = ImageUtil.loadImage("/btn1.png");
            buttonSelectedShadow = ImageUtil.loadImage("/btn2.png");
            selectBoxImage = ImageUtil.loadImage("/select0.png");
            selectMarkerImage = ImageUtil.loadImage("/select1.png");

            digitImages = new Image[10];
            scoreIconImages = new Image[3];

            for (int i = 0; i < digitImages.length; i++) {
                // Digit n is read from /sc/n.png, so each array index is the digit its image
                // shows.
                digitImages[i] = ImageUtil.loadImage("/sc/" + i + ".png");
            }

            for (int i = 0; i < scoreIconImages.length; i++) {
                scoreIconImages[0] = ImageUtil.loadImage("/sc/sc.png");
                scoreIconImages[1] = ImageUtil.loadImage("/sc/lsc.png");
                scoreIconImages[2] = ImageUtil.loadImage("/sc/tsc.png");
            }
        } catch (Exception x) {
            System.out.println("InstallImage_Menu err...");
        }
    }

    /**
     * Drops part of the menu graphics; loadImages reloads them before screens 3, 4 or 41 draw
     * again.
     */
    final void releaseImages() {
        volumeOffImage = null;
        volumeOnImage = null;
        buttonSelectedImage = null;
        buttonSelectedShadow = null;
        digitImages = null;
    }

    /**
     * Draws menuItems as plain style 0 lines from (x, y), one row step apart and top-left aligned.
     */
    private void drawList(Graphics g, int x, int y, int rowHeight, int anchor) {
        for (int i = 0; i < menuItems.length; i++) {
            game.textRenderer.setStyle(0);
            game.textRenderer.drawString(g, menuItems[i], x, y + i * rowHeight, Graphics.TOP | Graphics.LEFT, 1);
        }
    }

    /**
     * Draws menuItems as buttons. The selected row gets the highlighted button, its shadow one
     * pixel higher and style 1 text, and the others get the plain button; text starts 60 px right
     * of the button's left edge.
     */
    private void drawSelectableList(Graphics g, int x, int y, int rowHeight, int selected, int anchor) {
        for (int i = 0; i < menuItems.length; i++) {
            if (i == selected) {
                game.textRenderer.setStyle(1);
                ImageUtil.drawImage(g, buttonSelectedImage, x, y + i * rowHeight, Graphics.TOP | Graphics.LEFT);
                ImageUtil.drawImage(g, buttonSelectedShadow, x, y + i * rowHeight - 1, Graphics.TOP | Graphics.LEFT);
                game.textRenderer.drawString(g, menuItems[i], x + 60, y + i * rowHeight, Graphics.TOP | Graphics.LEFT, 1);
            } else {
                game.textRenderer.setStyle(0);
                ImageUtil.drawImage(g, buttonImage, x, y + i * rowHeight, Graphics.TOP | Graphics.LEFT);
                game.textRenderer.drawString(g, menuItems[i], x + 60, y + i * rowHeight, Graphics.TOP | Graphics.LEFT, 1);
            }
        }
    }

    /**
     * Changes screens in three steps: clear the layout of the screen being left, choose the next
     * code, then lay out the new one. The caller names a target, but the middle step can replace
     * it.
     */
    final void setScreen(int screen) {
        // Only the fields of the screen being left are reset here; codes without a case, such as
        // 2, 12 or 200, leave everything as it was.
        switch (currentScreen) {
            case 0:
                progressMax = 0;
                barHeight = 0;
                barX = 0;
                barY = 0;
                selectedIndex = 0;
                progress = 0;
                break;
            case 100:
            case 4:
            case 3:
                menuX = 0;
                menuY = 0;
                menuRowHeight = 0;
                menuItems = null;
                break;
            case 1:
                leftSoftkeyText = null;
                rightSoftkeyText = null;
                leftSoftkeyX = 0;
                rightSoftkeyX = 0;
                break;
            case 41:
                selectedIndex = 0;
                rightSoftkeyText = null;
                leftSoftkeyText = null;
                rightSoftkeyX = 0;
                leftSoftkeyX = 0;
                break;
            case 11:
                menuX = 0;
                menuY = 0;
                menuRowHeight = 0;
                title = null;
                titleY = 0;
                rightSoftkeyText = null;
                rightSoftkeyX = 24;
                menuItems = null;
                break;
            case 15:
                menuX = 0;
                menuY = 0;
                menuRowHeight = 0;
                title = null;
                titleY = 0;
                rightSoftkeyText = null;
                rightSoftkeyX = 0;
                menuItems = null;
                break;
            case 14:
            case 40:
                menuX = 0;
                menuY = 0;
                menuRowHeight = 0;
                rightSoftkeyText = null;
                leftSoftkeyText = null;
                rightSoftkeyX = 0;
                leftSoftkeyX = 0;
                menuItems = null;
                break;
            case 13:
                listX = 0;
                listY = 0;
                rowHeight = 0;
                rowTextOffset = 0;
                listWidth = 0;
                title = null;
                titleY = 0;
                rightSoftkeyText = null;
                rightSoftkeyX = 0;
                rowLabels = null;
                rowValues = null;
                break;
            case 20:
                listX = 0;
                listY = 0;
                rowHeight = 0;
                rowTextOffset = 0;
                listWidth = 0;
                title = null;
                titleY = 0;
                rightSoftkeyText = null;
                rightSoftkeyX = 0;
                rowLabels = null;
                scrollOffset = 0;
                break;

        }
        // Starting a game from the main menu passes through the story and mode selection screens.
        if (selectedIndex == 0 && currentScreen == 3) {
            // Main menu row 0 calls setScreen(10), and this turns it into 100, the story. A call
            // made while on 100 with row 0 still selected goes on to 200.
            currentScreen = 100;
        } else if (selectedIndex == 0 && currentScreen == 100) {
            currentScreen = 200;
        } else {
            currentScreen = screen;
        }
        // Code 1000 always ends on the main menu, even where the step above picked 100 or 200.
        if (screen == 1000) {
            currentScreen = 3;
        }
        switch (currentScreen) {
            case 0:
                progressMax = 100;
                barHeight = 8;
                barX = (240 - progressMax) / 2;
                barY = 288;
                break;
            case 3:
                menuX = 0;
                menuY = 100;
                // Row step is the button height plus a 2 px gap.
                menuRowHeight = buttonImage.getHeight() + 2;
                // Row order matters: handleSelect maps row n to code 10 + n, and the volume gauge
                // and the left and right keys expect Sound at row 2.
                menuItems = new String[]{"Start Game", "Instructions", "Sound ON", "Top Score", "Global Scorecard", "About Nimbus Games", "Exit"};
                if (game.gameState.inProgress) {
                    menuItems[0] = "Continue Game";
                } else {
                    menuItems[0] = "Start Game";
                }
                if (ImageUtil.soundEnabled) {
                    menuItems[2] = "Sound ON";
                } else {
                    menuItems[2] = "Sound OFF";
                }
                break;
            case 4:
                menuX = 0;
                menuY = 110;
                menuRowHeight = 27;
                menuItems = new String[]{"Continue Game", "New Game", "Main menu", "Exit"};
                break;
            case 1:
                leftSoftkeyText = "Yes(*)";
                rightSoftkeyText = "(#)No";
                leftSoftkeyX = 20;
                rightSoftkeyX = 220;
                break;
            // Code 12 (the Sound row) is never drawn. It flips soundEnabled and calls setScreen(3)
            // again; the inner call sees currentScreen 12 and selectedIndex 2, so nothing is
            // cleared, no redirect applies, and row 2 then reads Sound ON or Sound OFF.
            case 12:
                if (ImageUtil.soundEnabled) {
                    ImageUtil.soundEnabled = false;
                } else {
                    ImageUtil.soundEnabled = true;
                }
                setScreen(3);
                break;
            case 21:
                break;
            case 14:
                menuX = 20;
                menuY = 160;
                menuRowHeight = 15;
                rightSoftkeyText = "Continue(*)";
                leftSoftkeyText = "(#)Back";
                title = "Global Scorecard";
                titleY = 100;
                rightSoftkeyX = 12;
                leftSoftkeyX = 200;
                menuItems = new String[]{"Retrieval of Global", "Scorecard will depend", "on carrier networks", "and handset compatibility"};
                break;
            case 11:
                menuX = 20;
                menuY = 120;
                menuRowHeight = 15;
                title = "Instructions";
                titleY = 100;
                rightSoftkeyText = "Menu(*)";
                rightSoftkeyX = 12;

                menuItems = new String[]{"Use your mobile keypad to", "move and press 5 / joystick",
                        "to place obstacles in the", "path of the spaceman in such",
                        "a way that they cannot make", "their way to the transporter", "pod. In the difficult mode,",
                        "you have two spacemen to", "contend with."};
                break;
            case 15:
                menuX = 20;
                menuY = 130;
                menuRowHeight = 15;
                title = "About Nimbus Games";
                titleY = 100;
                rightSoftkeyText = "Menu(*)";
                rightSoftkeyX = 12;
                menuItems = new String[]{"Did you know that Fugu",
                        "is a fatal delicacy?", "Now experience the same", "heart pounding but yet",
                        "deliciously prepared", "menu of games @", "www.nimbusgames.example.",
                        "What r u waiting for?", "Get Hooked!"};
                break;
            case 13:
                listX = 24;
                listY = 120;
                rowHeight = 25;
                rowTextOffset = 7;
                listWidth = 192;
                title = "Top 10";
                titleY = 100;
                rightSoftkeyText = "Menu(*)";
                rightSoftkeyX = 12;
                // A header row plus five ranks; the values are the first five topScores.scores
                // entries, turned into strings once when the screen opens.
                rowLabels = new String[]{"Top", "1", "2", "3", "4", "5"};
                rowValues = new String[]{"Score", game.topScores.scores[0] + "", game.topScores.scores[1] + "", game.topScores.scores[2] + "", game.topScores.scores[3] + "", game.topScores.scores[4] + ""};
                break;
            // The rows of this screen come from rowLabels as other code left it, and at least five
            // entries are needed.
            case 20:
                listX = 24;
                listY = 120;
                rowHeight = 25;
                rowTextOffset = 5;
                listWidth = 192;
                title = "Global Scorecard";
                titleY = 100;
                rightSoftkeyText = "Menu(*)";
                rightSoftkeyX = 12;
                break;
            case 10:
                break;
            case 40:
                menuX = 20;
                menuY = 120;
                menuRowHeight = 15;
                rightSoftkeyText = "Yes(*)";
                leftSoftkeyText = "(#)No";
                rightSoftkeyX = 12;
                leftSoftkeyX = 210;
                menuItems = new String[]{"Submit your score to", "compete with gamers", "all round the globe.", "(This feature will", "depend on carrier ", "networks and handset", "compatibility.)"};
                break;
            case 100:
                menuX = 20;
                menuY = 110;
                menuRowHeight = 17;

                rightSoftkeyText = "(*)Hard";
                leftSoftkeyText = "Normal(#)";
                rightSoftkeyX = 180;
                leftSoftkeyX = 8;
                menuItems = new String[]{"\"Beam me up. There's no ", "intelligent life down here,\" ", "said the Spacemen in their", "spiffy suits. Prove these", "smug geniuses wrong by ", "blocking their way to the", "transporter pods by placing", "obstacles in their path. "};
                break;
            // After game over the panel offers Submit Score and Menu, otherwise only Next Level;
            // handleSelect reads the row index for both layouts.
            case 41:
                if (game.gameState.gameOver) {
                    menuItems = new String[]{"Submit Score", "Menu"};
                } else {
                    menuItems = new String[]{"Next Level"};
                }
                rightSoftkeyX = 12;
                leftSoftkeyX = 200;
                break;
            default:
                break;
        }
    }

    /**
     * Acts on fire or star for the current code. Some cases set currentScreen directly and leave
     * the layout fields as they are, while others go through setScreen.
     */
    private void handleSelect() {
        switch (currentScreen) {
            case 15:
            case 20:
            // Each text page and score table returns to the main menu.
            case 11:
            case 13:
                setScreen(3);
                break;
            case 10:
                break;
            case 100:
                // Moves from the story to the mode choice without setScreen; paint for 200 uses
                // only its fixed positions and modeChoice.
                currentScreen = 200;
                break;
            case 41:
                // After game over, row 0 is Submit Score: endGame runs, then the submit prompt
                // (40) opens. Otherwise row 0 is Next Level, and a ScreenLoader with argument -100
                // is started behind the loading canvas.
                if (selectedIndex == 0) {
                    if (game.gameState.gameOver) {
                        game.gameState.endGame();
                        setScreen(40);
                    } else {
                        game.loader = new ScreenLoader(game, -100);
                        game.playCanvas.state = 2;
                        game.display.setCurrent(game.loadingCanvas);
                        game.loader.start();
                    }
                } else if (selectedIndex == 1) {
                    // Row 1 (Menu) exists only after game over; the game is reset before the main
                    // menu returns.
                    game.gameState.resetGame();
                    setScreen(3);
                }
                break;
            case 200:
                // Confirming the mode hands over to code 10, which the next paint turns into a
                // ScreenLoader start.
                currentScreen = 10;
                break;
            case 21:
                game.loader = new ScreenLoader(game, 22);
                game.loader.start();
                game.playCanvas.state = 2;
                game.display.setCurrent(game.loadingCanvas);
                break;
            case 2:
                // Skips the intro; paint on -3 then drops the splash images and opens the main
                // menu.
                currentScreen = -3;
                selectedIndex = 0;
                break;
            case 3:
                // Row n opens code 10 + n: 11 instructions, 12 sound toggle, 13 top scores, 14
                // global scorecard notice, 15 about page, 16 exit. Row 0 (code 10) is redirected
                // to the story screen 100 inside setScreen.
                setScreen(10 + selectedIndex);
                break;
            case 4:
                // Row n becomes code 30 + n, which paint handles: 30 continue, 31 new game, 32
                // main menu, 33 exit.
                currentScreen = 30 + selectedIndex;
                break;
        }
    }
}
