/*
 * Sets up and runs the front-end screens: a tree of Menu, Cell, CarouselItem and TextMenu objects,
 * kept mostly in static fields. The field current points at the menu being shown, and a non-null
 * overlay page takes over painting, ticking and key handling. keyPressed acts as a state machine.
 * It moves current between menus through their parent links, writes settings into NurikabeMIDlet,
 * and asks the GameCanvas to start, resume or show a level. paint draws the background, a looping
 * intro animation, the current menu and bottom-bar sprites. The constructor must run before the
 * static showMainMenu, because it creates the menus that method uses, and computeLayout must run
 * before the intro reaches its second phase.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen2 extends Widget {
    /**
     * Used to force a repaint and to start, resume or show a level once a play choice is
     * confirmed.
     */
    public GameCanvas canvas;
    /**
     * When non-null, this text page replaces the menu in paint, stops the intro from advancing in
     * tick, and receives every key.
     */
    public static TextMenu overlay;

    /**
     * Holds the pending choice while levelMenu is shown. Values 0 to 2 come from the easy, medium
     * and hard rows, and 3 and 4 come from highScoresItem and bestTimesItem. The levelMenu branch
     * of keyPressed reads it back to choose what to start.
     */
    public static int difficulty;
    public static Image logoImage;
    public static Image titleImage;
    public static Image cursorImage;
    public static Image iconImage;
    public static Image backgroundImage;
    public static Image[] introFrames;
    public static Image frameImage;
    public static Image[] outroFrames;
    /**
     * Vertical position passed to current.paint, while menuX gives the horizontal one.
     */
    public static int menuOffsetY;

    public static int menuY = 25;
    public static int menuX = 55;

    /**
     * Read from BitmapFont.imageHeights[0] and passed as the last constructor argument of every
     * Cell, CarouselItem and TextMenu built here.
     */
    public final int style;
    /**
     * Taken from BitmapFont.imageHeights[6]. paint draws the bottom-bar sprites at y = 220 -
     * bottomBarHeight so they sit against the bottom of the 220-pixel-high area.
     */
    public static int bottomBarHeight;

    /**
     * The menu that paint draws, tick advances and keyPressed dispatches on. Every screen change
     * in this class is an assignment to it followed by onShow.
     */
    public static Menu current;
    public static Menu mainMenu;
    public static Cell continueItem;
    public static Cell playItem;
    public static Cell optionsItem;
    public static Cell scoresItem;
    public static Cell settingsItem;
    public static Cell aboutItem;
    public static Cell helpItem;

    public static Cell quitItem;
    public static Menu playMenu;
    public static Cell easyItem;
    public static Cell mediumItem;
    public static Cell hardItem;

    private Cell[] levelItems;
    private Menu levelMenu;
    private Cell[] quitQuestionLines;
    private Menu quitQuestion;
    private Cell[] gameItems;
    private Menu gameMenu;
    public static Cell soundItem;
    public static Cell hintItem;
    public static Cell exitItem;
    public static Menu optionsMenu;
    public static Cell highScoresItem;
    public static Cell bestTimesItem;
    public static Menu scoresMenu;
    public static CarouselItem soundOption;
    public static CarouselItem hintOption;
    public static Cell newGameItem;
    public static Menu settingsMenu;
    public static Cell[] resultItems;
    public static Menu resultMenu;
    public static Cell languageItem;
    public static Cell creditsItem;
    public static Cell licenseItem;
    public static Menu aboutMenu;
    public static TextMenu creditsPage;
    public static TextMenu licensePage;
    public static TextMenu helpPage;
    public static Cell[] soundQuestionLines;
    public static Menu soundQuestion;
    /**
     * Set only while the start-up sound question is on screen, and cleared by the first key that
     * reaches that menu.
     */
    public static boolean soundQuestionActive = false;
    public static Menu nameMenu;
    public static Cell nameKey0;
    public static Cell nameKey1;
    public static Cell nameKey2;
    public static Cell nameKey3;
    public static Cell nameKey4;
    public static Cell nameKey5;
    public static Cell nameKey6;
    public static Cell nameKey7;
    public static Cell nameKey8;
    public static Cell nameKey9;
    /**
     * Reset to an empty string whenever a nameMenu row is confirmed. The constructor checks it to
     * decide whether to open nameMenu first.
     */
    public static String playerName = "";
    /**
     * Counts ticks since the last intro step, and advanceIntro resets it to 0 when it reaches
     * framesPerStep.
     */
    public int frameCounter = 0;
    public NurikabeMIDlet midlet;
    /**
     * Intro stage: 0 plays introFrames, 1 moves frameImage downward, and 2 plays outroFrames
     * before looping back to 0.
     */
    public int introPhase = 0;
    public int frameIndex = 0;
    /**
     * Number of steps in phase 1, computed by computeLayout from the space left below the intro
     * frames.
     */
    public static int maxDots = 0;
    /**
     * frameY is the current top of the moving image in phase 1. computeLayout and the end of phase
     * 1 both reset it to 53 plus the height of introFrames[3].
     */
    public static int frameX = 132;
    public static int frameY = 53;
    /**
     * Ticks per intro step: 3 in phases 0 and 2, 2 at the start of phase 1, and 1 for the second
     * half of phase 1.
     */
    public int framesPerStep = 3;

    /**
     * Builds every menu with the same 176 by 220 area, links parents for back navigation, then
     * picks the first screen to show.
     */
    public GameScreen2(GameCanvas canvasRef, NurikabeMIDlet midletRef) {
        this.canvas = canvasRef;
        this.midlet = midletRef;
        this.style = BitmapFont.imageHeights[0];
        bottomBarHeight = BitmapFont.imageHeights[6];
        int i = 0;

        // Disabled until showMainMenu(true) enables it, so a fresh start cannot select continue.
        continueItem = new Cell(0, 1, this.style);
        continueItem.enabled = false;
        playItem = new Cell(2, 1, this.style);
        optionsItem = new Cell(3, 1, this.style);
        scoresItem = new Cell(4, 1, this.style);
        settingsItem = new Cell(5, 1, this.style);
        aboutItem = new Cell(6, 1, this.style);
        helpItem = new Cell(7, 1, this.style);
        quitItem = new Cell(8, 1, this.style);
        easyItem = new Cell(9, 1, this.style);
        mediumItem = new Cell(10, 1, this.style);
        hardItem = new Cell(11, 1, this.style);
        // Row order fixes the selected indices used elsewhere: continue is 0, play is 1 and quit
        // is 6. Those indices drive showMainMenu and the back-key fallback.
        mainMenu = new Menu(176, 220, 1, true);
        mainMenu.addItem(continueItem);
        mainMenu.addItem(playItem);
        mainMenu.addItem(settingsItem);
        mainMenu.addItem(scoresItem);
        mainMenu.addItem(aboutItem);
        mainMenu.addItem(helpItem);
        mainMenu.addItem(quitItem);
        playMenu = new Menu(176, 220, 1, true);
        // The parent link is what the back key (-7) follows in keyPressed, and whether a back
        // sprite is drawn also depends on it.
        playMenu.parent = mainMenu;
        playMenu.addItem(easyItem);
        playMenu.addItem(mediumItem);
        playMenu.addItem(hardItem);

        this.levelMenu = null;
        this.levelMenu = new Menu(176, 220, 1, true);
        this.levelMenu.deactivate();
        // One Cell is built for each frame of sprite 40, so the number of rows follows the sprite
        // data. The question, game, result and sound menus below follow the same pattern with
        // sprites 42, 44, 75 and 88.
        this.levelItems = new Cell[BitmapFont.spriteFrames[40].length];
        for (int i2 = 0; i2 < BitmapFont.spriteFrames[40].length; i2++) {
            this.levelItems[i2] = new Cell(40, i2, 1, this.style);
            this.levelMenu.addItem(this.levelItems[i2]);
        }
        this.quitQuestion = new Menu(176, 220, 1, true);
        this.quitQuestion.deactivate();
        this.quitQuestionLines = new Cell[BitmapFont.spriteFrames[42].length];
        for (int i3 = 0; i3 < BitmapFont.spriteFrames[42].length; i3++) {
            this.quitQuestionLines[i3] = new Cell(42, i3, 1, this.style);
            this.quitQuestion.addItem(this.quitQuestionLines[i3]);
        }
        this.gameMenu = new Menu(176, 220, 1, true);
        this.gameMenu.deactivate();
        this.gameItems = new Cell[BitmapFont.spriteFrames[44].length];
        for (int i4 = 0; i4 < BitmapFont.spriteFrames[44].length; i4++) {
            this.gameItems[i4] = new Cell(44, i4, 1, this.style);
            this.gameMenu.addItem(this.gameItems[i4]);
        }
        soundItem = new Cell(45, 1, this.style);
        hintItem = new Cell(46, 1, this.style);
        exitItem = new Cell(47, 1, this.style);
        optionsMenu = new Menu(176, 220, 1, true);
        optionsMenu.parent = mainMenu;
        optionsMenu.addItem(soundItem);
        optionsMenu.addItem(hintItem);
        optionsMenu.addItem(exitItem);
        highScoresItem = new Cell(48, 1, this.style);
        bestTimesItem = new Cell(49, 1, this.style);
        scoresMenu = new Menu(176, 220, 1, true);
        // Back from the scores list returns to optionsMenu rather than to mainMenu.
        scoresMenu.parent = optionsMenu;
        scoresMenu.addItem(highScoresItem);
        scoresMenu.addItem(bestTimesItem);
        settingsMenu = new Menu(176, 220, 1, true);

        soundOption = new CarouselItem(69, 73, 2, 1, this.style);
        hintOption = new CarouselItem(70, 73, 2, 1, this.style);
        newGameItem = new Cell(72, 1, this.style);
        languageItem = new Cell(90, 1, this.style);
        CarouselItem.maxWidth = 0;
        settingsMenu.addItem(soundOption);
        settingsMenu.addItem(hintOption);
        settingsMenu.addItem(newGameItem);
        // The language row appears only when more than one string set is loaded. With a single
        // set, settingsMenu has three rows.
        if (BitmapFont.stringCount > 1) {
            settingsMenu.addItem(languageItem);
        }
        settingsMenu.parent = mainMenu;

        resultMenu = new Menu(176, 220, 1, true);
        resultMenu.deactivate();
        resultItems = new Cell[BitmapFont.spriteFrames[75].length];
        for (int resultIndex = 0; resultIndex < BitmapFont.spriteFrames[75].length; resultIndex++) {
            resultItems[resultIndex] = new Cell(75, resultIndex, 1, this.style);
            resultMenu.addItem(resultItems[resultIndex]);
        }
        aboutMenu = new Menu(176, 220, 1, true);
        creditsItem = new Cell(77, 1, this.style);
        licenseItem = new Cell(78, 1, this.style);
        aboutMenu.addItem(creditsItem);
        aboutMenu.addItem(licenseItem);
        aboutMenu.parent = mainMenu;

        // The credits, license and help pages are built once and reused whenever they are opened
        // as the overlay, unlike the scores page, which is rebuilt each time.
        creditsPage = new TextMenu(176, 220, 79,12, this.style, 1, 20);
        creditsPage.parent = aboutMenu;
        licensePage = new TextMenu(176, 220, 80, 12, this.style, 1, 20);
        licensePage.parent = aboutMenu;
        helpPage = new TextMenu(176, 220, 81,12, this.style, 1, 20);
        helpPage.parent = mainMenu;

        soundQuestion = new Menu(176, 220, 1, true);
        soundQuestion.deactivate();
        soundQuestionLines = new Cell[BitmapFont.spriteFrames[88].length];
        while (i < BitmapFont.spriteFrames[88].length) {
            soundQuestionLines[i] = new Cell(88, i, 1, this.style);
            soundQuestion.addItem(soundQuestionLines[i]);
            i++;
        }
        int langCounter = BitmapFont.stringCount;
        System.out.println(new StringBuffer().append("langCounter ").append(langCounter).toString());
        buildNameMenu(BitmapFont.stringNames);
        // mainMenu is readied with play selected first, so it is in a known state even when a
        // different start screen replaces it below.
        current = mainMenu;
        current.selected = 1;
        mainMenu.onShow();
        // Three start paths exist. A name picker opens when no name is set and several string sets
        // exist. The sound question opens when GameCanvas.active is set. Otherwise the main menu
        // opens.
        if (playerName.equals("") && langCounter > 1) {
            current = nameMenu;
            current.selected = 0;
            current.onShow();
        } else if (GameCanvas.active) {
            // GameCanvas.active is cleared after this branch, so the sound question is shown only
            // once per time the flag is raised.
            BitmapFont.load(this.midlet, playerName, true, false);
            current = soundQuestion;
            soundQuestionActive = true;
            current.onShow();
            GameCanvas.active = false;
        } else {
            current = mainMenu;
            current.onShow();
        }
    }

    /**
     * Drops the level rows and the menu so they can be collected. levelMenu stays null until
     * createLevelMenu runs, so keyPressed and paint will not match it in the meantime.
     */
    public final void releaseLevelMenu() {
        for (int i = 0; i < BitmapFont.spriteFrames[40].length; i++) {
            this.levelItems[i] = null;
        }
        this.levelMenu = null;
    }

    /**
     * Rebuilds levelMenu the same way the constructor does, with one deactivated Cell per frame of
     * sprite 40.
     */
    public final void createLevelMenu() {
        this.levelMenu = new Menu(176, 220, 1, true);
        this.levelMenu.deactivate();
        this.levelItems = new Cell[BitmapFont.spriteFrames[40].length];
        for (int i = 0; i < BitmapFont.spriteFrames[40].length; i++) {
            this.levelItems[i] = new Cell(40, i, 1, this.style);
            this.levelMenu.addItem(this.levelItems[i]);
        }
    }

    /**
     * Creates nameMenu and appends a Cell for each entry of strArr that matches one of the
     * branches. Entries matching no branch add no row, and only the first matching branch adds a
     * row for any one entry.
     */
    private void buildNameMenu(String[] strArr) {
        nameMenu = new Menu(176, 220, 1, true);
        for (int i = 0; i < strArr.length; i++) {
            if (strArr[i].equals("")) {
                nameKey0 = new Cell(92, 1, this.style);
                nameMenu.addItem(nameKey0);
            } else if (strArr[i].equals("")) {
                nameKey1 = new Cell(93, 1, this.style);
                nameMenu.addItem(nameKey1);
            } else if (strArr[i].equals("")) {
                nameKey2 = new Cell(94, 1, this.style);
                nameMenu.addItem(nameKey2);
            } else if (strArr[i].equals("")) {
                nameKey3 = new Cell(95, 1, this.style);
                nameMenu.addItem(nameKey3);
            } else if (strArr[i].equals("")) {
                nameKey4 = new Cell(96, 1, this.style);
                nameMenu.addItem(nameKey4);
            } else if (strArr[i].equals("")) {
                nameKey5 = new Cell(97, 1, this.style);
                nameMenu.addItem(nameKey5);
            } else if (strArr[i].equals("")) {
                nameKey6 = new Cell(98, 1, this.style);
                nameMenu.addItem(nameKey6);
            } else if (strArr[i].equals("")) {
                nameKey7 = new Cell(99, 1, this.style);
                nameMenu.addItem(nameKey7);
            } else if (strArr[i].equals("")) {
                nameKey8 = new Cell(100, 1, this.style);
                nameMenu.addItem(nameKey8);
            } else if (strArr[i].equals("")) {
                nameKey9 = new Cell(101, 1, this.style);
                nameMenu.addItem(nameKey9);
            }
        }
    }

    /**
     * Returns to the main menu. It preselects continue (row 0) when canContinue is true and play
     * (row 1) otherwise, and enables continueItem to match.
     */
    public static void showMainMenu(boolean canContinue) {
        current = mainMenu;
        current.selected = canContinue ? 0 : 1;
        continueItem.enabled = canContinue;
        ((Menu) current).active = true;
        ((Menu) current).showArrows = true;
        mainMenu.onShow();
    }

    /**
     * Either draws the overlay page over GameScreen's background, or draws this screen's
     * background, the intro animation, the current menu and the bottom-bar sprites.
     */
    public final void paint(Graphics graphics) {
        if (overlay != null) {
            graphics.drawImage(GameScreen.backgroundImage, 0, 0, 20);
            // x is 88, half of the 176-pixel width, which the overlay's own layout receives as its
            // anchor.
            overlay.paint(graphics, 88, menuY);
            // Graphics.translate is cumulative, so adding the negated current translation puts the
            // origin back at 0,0 before the bar sprites use absolute positions.
            graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
            // The about menu and help page show sprite 31 at the bottom-right corner (x = 176
            // minus its width). Other overlays show sprite 41 at the bottom-left.
            if (current != aboutMenu && overlay != helpPage) {
                BitmapFont.drawSprite(41, 0, 0, (220 - bottomBarHeight), graphics);
                return;
            } else {
                BitmapFont.drawSprite(31, 0, (176 - BitmapFont.spriteWidth(31, 0)), (220 - bottomBarHeight), graphics);
                return;
            }
        }
        graphics.drawImage(backgroundImage, 0, 0, 20);
        drawIntroFrame(graphics);
        graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
        current.paint(graphics, menuX, menuOffsetY);
        graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
        // These four menus are answered with key -6 or -7, and each gets two bar sprites, 29 on
        // the left and 30 on the right.
        if (current == levelMenu || current == quitQuestion || current == resultMenu || current == soundQuestion) {
            BitmapFont.drawSprite(29, 0, 0, (220 - bottomBarHeight), graphics);
            BitmapFont.drawSprite(30, 0, (176 - BitmapFont.spriteWidth(30, 0)), (220 - bottomBarHeight), graphics);
        } else {
            BitmapFont.drawSprite(28, 0, 0, (220 - bottomBarHeight), graphics);
            // The right-hand sprite is left out for mainMenu and for a nameMenu with no parent,
            // which are the two menus where keyPressed does not navigate back on -7.
            if (current != mainMenu && (current != nameMenu || current.parent != null)) {
                BitmapFont.drawSprite(31, 0, (176 - BitmapFont.spriteWidth(31, 0)), (220 - bottomBarHeight), graphics);
            }
        }
    }

    /**
     * The current menu always ticks. While an overlay is open, the overlay ticks too and the intro
     * animation is frozen.
     */
    public final void tick() {
        if (current != null) {
            current.tick();
        }
        if (overlay != null) {
            overlay.tick();
            return;
        }

        frameCounter++;
        advanceIntro();
    }

    /**
     * Only an open overlay reacts to releases. The method always returns 0.
     */
    public final int keyReleased(int i) {
        if (overlay != null) {
            overlay.keyReleased(i);
        }
        return 0;
    }


    /**
     * Checks in order: the overlay first, then menus with special handling, then confirm keys on
     * ordinary menus, then back (-7). Anything else goes to current.handleKey. Always returns 0.
     */
    public final int keyPressed(int key) {
        // Read once, before any handling changes the selection. The confirm branch relies on this
        // value.
        Cell item = current.getCurrent();
        if (overlay != null) {
            overlay.keyPressed(key, false);
        }else if (current == resultMenu) {
            // -7 leaves without changes, and -6 clears the saved scores before going back to
            // mainMenu.
            if (key == -7) {
                current = mainMenu;
                current.onShow();
            } else if (key == -6) {
                NurikabeMIDlet.resetScores();
                current = mainMenu;
                current.onShow();
            }
        } else if (current == soundQuestion) {
            // The flag is cleared by any key. However, only -7 (sound off) or -6 (sound on, with a
            // test sound) leaves the question.
            soundQuestionActive = false;
            if (key == -7) {
                NurikabeMIDlet.sounds = false;
                current = mainMenu;
                current.onShow();
            } else if (key == -6) {
                NurikabeMIDlet.sounds = true;
                NurikabeMIDlet.playSound(0);
                current = mainMenu;
                current.onShow();
            }
        } else if (current == settingsMenu) {

            // Read again before handleKey runs, so item is the row that had focus when the key
            // arrived, while the carousel indices read below already reflect handleKey.
            item = current.getCurrent();
            if (item == newGameItem && (key == -6 || key == -5 || key == 53)) {
                current = resultMenu;
                current.deactivate();
                current.onShow();
            } else if (item == languageItem && (key == -6 || key == -5 || key == 53)) {
                nameMenu.parent = mainMenu;
                current = nameMenu;
                current.selected = 0;
                current.onShow();
            } else if (key == -7) {

                current = mainMenu;
                current.onShow();
                // Leaving settings with -7 copies both carousel values into the global flags,
                // where index 1 means on.
                NurikabeMIDlet.sounds = soundOption.index == 1;
                NurikabeMIDlet.hint = hintOption.index == 1;

            } else {
                current.handleKey(key);
            }
            // Changing the sound row applies at once: the flag is updated and a sound is played or
            // stopped, so the user hears the new setting before leaving the menu.
            if (item == soundOption && (key == -6 || key == -5 || key == 53 || key == -3 || key == -4 || key == 54 || key == 52)) {
                NurikabeMIDlet.sounds = soundOption.index == 1;
                if (NurikabeMIDlet.sounds) {
                        NurikabeMIDlet.playSound(0);
                    } else {
                    NurikabeMIDlet.stopSound();
                }
            }
        } else if (current == quitQuestion) {
            if (key == -7) {
                current = mainMenu;
                current.onShow();
            } else if (key == -6) {
                // Confirming the quit question clears GameCanvas.running and stays on this menu.
                GameCanvas.running = false;
            }
        } else if (current == levelMenu) {
            if (key == -7) {
                current = mainMenu;
                current.onShow();
            } else if (key == -6) {
                // The game is marked in progress and gameMenu is painted synchronously
                // (serviceRepaints waits for the paint) before the level call below runs.
                NurikabeMIDlet.gameInProgress = true;
                current = gameMenu;
                current.onShow();
                ((Canvas) this.canvas).repaint();
                ((Canvas) this.canvas).serviceRepaints();
                // Example: difficulty 1, stored by the medium row, starts a 7 by 7 level with mode
                // byte 1. Difficulties 3 and 4 resume or load instead.
                if (difficulty == 0) {
                    this.canvas.startLevel(5, 5, (byte) 2);
                } else if (difficulty == 1) {
                    this.canvas.startLevel(7, 7, (byte) 1);
                } else if (difficulty == 2) {
                    this.canvas.startLevel(10, 10, (byte) 0);
                } else if (difficulty == 3) {
                    this.canvas.resumeLevel();
                } else if (difficulty == 4) {
                    this.canvas.startSavedGame();
                }
            }
        } else if (key == -6 || key == -5 || key == 53) {

            // Confirm is any of -6, -5 or 53. In MIDP, 53 is Canvas.KEY_NUM5.
            if (current == nameMenu) {
                if (item == nameKey0) {
                    playerName = "";
                } else if (item == nameKey1) {
                    playerName = "";
                } else if (item == nameKey2) {
                    playerName = "";
                } else if (item == nameKey3) {
                    playerName = "";
                } else if (item == nameKey4) {
                    playerName = "";
                } else if (item == nameKey5) {
                    playerName = "";
                } else if (item == nameKey6) {
                    playerName = "";
                } else if (item == nameKey7) {
                    playerName = "";
                } else if (item == nameKey8) {
                    playerName = "";
                } else if (item == nameKey9) {
                    playerName = "";
                }
                // Opened from settings, the name picker has mainMenu as its parent and requests a
                // reload. At start-up it has no parent, so it moves on to the sound question when
                // the name is empty and requests a reload otherwise.
                if (current.parent == mainMenu) {
                    GameCanvas.pendingReload = true;
                } else if (playerName.equals("")) {

                    current = soundQuestion;
                    current.onShow();
                    GameCanvas.active = false;
                } else {
                    GameCanvas.pendingReload = true;
                }
            } else if (item == playItem) {
                // Opening the play menu clears both GameScreen timer flags, so a new game does not
                // inherit a paused or resume state.
                current = playMenu;
                current.selected = 0;
                current.onShow();
                GameScreen.timerStopped = false;
                GameScreen.resumePending = false;
            } else if (item == easyItem) {
                // Each difficulty row stores its index (0, 1, 2) in Board.moveCount. When
                // Board.newGame is false, the choice waits in levelMenu. Otherwise the level
                // starts at once: 5 by 5 with byte 2 for easy, 7 by 7 with byte 1 for medium, and
                // 10 by 10 with byte 0 for hard.
                Board.moveCount = 0;
                if (!Board.newGame) {
                    difficulty = 0;
                    current = levelMenu;
                    current.onShow();
                } else {
                    current = gameMenu;
                    current.onShow();
                    ((Canvas) this.canvas).repaint();
                    ((Canvas) this.canvas).serviceRepaints();
                    this.canvas.startLevel(5, 5, (byte) 2);
                }
            } else if (item == mediumItem) {
                Board.moveCount = 1;
                if (!Board.newGame) {
                    difficulty = 1;
                    current = levelMenu;
                    current.onShow();
                } else {
                    current = gameMenu;
                    current.onShow();
                    ((Canvas) this.canvas).repaint();
                    ((Canvas) this.canvas).serviceRepaints();
                    this.canvas.startLevel(7, 7, (byte) 1);
                }
            } else if (item == hardItem) {
                Board.moveCount = 2;
                if (!Board.newGame) {
                    difficulty = 2;
                    current = levelMenu;
                    current.onShow();
                } else {
                    current = gameMenu;
                    current.onShow();
                    ((Canvas) this.canvas).repaint();
                    ((Canvas) this.canvas).serviceRepaints();
                    this.canvas.startLevel(10, 10, (byte) 0);
                }
            } else if (item == continueItem) {
                // If a game is already in progress, the GameScreen is asked to resume with its
                // timer running. Otherwise the flag is simply raised. Either way the game view is
                // shown.
                if (NurikabeMIDlet.gameInProgress) {
                    GameScreen.resumePending = true;
                    GameScreen.timerStopped = false;
                } else {
                    NurikabeMIDlet.gameInProgress = true;
                }
                this.canvas.showGame();
            } else if (item == quitItem) {
                current = quitQuestion;
                current.onShow();
            } else if (item == optionsItem) {
                current = optionsMenu;
                current.onShow();
            } else if (item == soundItem || item == hintItem || item == exitItem) {
                // Each of these rows passes its position in optionsMenu (0, 1 or 2) to
                // Board.moveCount before scoresMenu opens.
                Board.moveCount = current.selected;
                current = scoresMenu;
                current.onShow();
            } else if (item == highScoresItem) {
                // This row and the one below mirror the difficulty rows. With Board.newGame set,
                // they act at once. Otherwise they store difficulty 3 or 4 and wait for
                // confirmation in levelMenu.
                if (Board.newGame) {
                    current = gameMenu;
                    current.onShow();
                    ((Canvas) this.canvas).repaint();
                    ((Canvas) this.canvas).serviceRepaints();
                    this.canvas.resumeLevel();
                } else {
                    difficulty = 3;
                    current = levelMenu;
                    current.onShow();
                }
            } else if (item == bestTimesItem) {
                if (Board.newGame) {
                    current = gameMenu;
                    current.onShow();
                    ((Canvas) this.canvas).repaint();
                    ((Canvas) this.canvas).serviceRepaints();
                    this.canvas.startSavedGame();
                } else {
                    difficulty = 4;
                    current = levelMenu;
                    current.onShow();
                }
            } else if (item == settingsItem) {

                // The carousels are loaded from the current global flags each time settings opens,
                // so changes left unconfirmed are shown fresh the next time.
                soundOption.index = NurikabeMIDlet.sounds ? 1 : 0;
                hintOption.index = NurikabeMIDlet.hint ? 1 : 0;

                current = settingsMenu;
                current.selected = 0;
                current.onShow();

            } else if (item == scoresItem) {
                String[] credit = new String[11];
                credit[0] = BitmapFont.textTable[76][0];
                credit[1] = NurikabeMIDlet.hiresName[0];
                credit[2] = GameScreen.formatTime(NurikabeMIDlet.hires[0]);
                credit[3] = "";
                credit[4] = BitmapFont.textTable[76][1];
                credit[5] = NurikabeMIDlet.hiresName[1];
                credit[6] = GameScreen.formatTime(NurikabeMIDlet.hires[1]);
                credit[7] = "";
                credit[8] = BitmapFont.textTable[76][2];
                credit[9] = NurikabeMIDlet.hiresName[2];
                credit[10] = GameScreen.formatTime(NurikabeMIDlet.hires[2]);

                // The scores page is a new TextMenu each time, so it always shows the scores as
                // they are at the moment it opens.
                overlay = new TextMenu(176, 220, credit, 12, this.style, 1, 20, 0);
                overlay.parent = mainMenu;

            } else if (item == aboutItem) {
                current = aboutMenu;
                current.selected = 0;
                current.onShow();
            } else if (item == creditsItem) {
                // These rows only set the overlay. current stays as it is, which lets paint pick
                // the corner sprite from aboutMenu.
                overlay = creditsPage;
            } else if (item == licenseItem) {
                overlay = licensePage;
            } else if (item == helpItem) {
                overlay = helpPage;
            }
        } else if (key == -7) {
            // Back climbs one parent link when one exists.
            if (current.parent != null) {
                current = current.parent;
                current.onShow();
            } else if (current.parent != null || current != nameMenu) {
                current.selected = 6;
                current.onShow();
            }
        }else {
            // Keys that neither confirm nor go back, such as moving between rows, are handled by
            // the menu itself.
            current.handleKey(key);
        }
        return 0;
    }

    /**
     * Sets phase 1's start height just below the intro frames and the number of steps that fit
     * above y = 119. It needs introFrames and frameImage loaded first.
     */
    public static void computeLayout(){
        frameY = 53 + introFrames[3].getHeight();
        System.out.println("");
        int frameH = frameImage.getHeight();
        System.out.println("");
        int availableH = (119 - frameY);
        // Integer division discards any partial step. Example: introFrames[3] 20 high gives frameY
        // 73 and 46 free pixels, and frameImage 10 high gives maxDots 4.
        maxDots= availableH/frameH;
        System.out.println("dot2");
    }

    // Steps the intro animation once every framesPerStep ticks.
    private void advanceIntro() {
        if (frameCounter == framesPerStep) {
            frameIndex++;
            frameCounter = 0;
            // Phase 0 shows introFrames 0 to 3 for three ticks each. The step that reaches index 4
            // switches to phase 1 before index 4 is ever drawn.
            if (introPhase == 0) {
                if (frameIndex == 4) {
                    introPhase = 1;
                    frameIndex = 0;
                    framesPerStep = 2;
                    return;
                }
            } else if (introPhase == 1) {
                // Each step lowers the image by one frameImage height until maxDots steps are
                // done. Then frameY is reset and phase 2 begins.
                if (frameIndex == maxDots) {
                    introPhase = 2;
                    frameY = 53 + introFrames[3].getHeight();
                    frameIndex = 0;
                    framesPerStep = 3;
                    return;
                }
                frameY = frameY + frameImage.getHeight();
                // From the halfway step onward the image moves every tick. Example: maxDots 4
                // speeds up once frameIndex reaches 2.
                if (frameIndex >= maxDots / 2) {
                    framesPerStep = 1;
                    return;
                }
            } else if (introPhase == 2 && frameIndex == 3) {
                introPhase = 0;
                frameIndex = 0;
            }
        }
    }

    /**
     * Draws the single image for the current phase: intro frames at a fixed spot, the moving image
     * at frameY and 5 pixels right of frameX, or outro frames at a fixed spot lower down.
     */
    private void drawIntroFrame(Graphics g) {
        if (introPhase == 0) {
            g.drawImage(introFrames[frameIndex], 132, 53, 0);
        }else if (introPhase == 1){
            g.drawImage(frameImage, frameX + 5, frameY, 0);
        }
        if (introPhase == 2) {
            g.drawImage(outroFrames[frameIndex], 129, 119, 0);
        }
    }
}
