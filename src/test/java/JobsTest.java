/*
 * Drives the game end to end through the headless host. Each test reaches a screen with
 * MIDletHost's launch, start, toMainMenu or startGame, then presses keys that the canvas loop
 * consumes. It then asserts on the static state of NurikabeMIDlet, Board, GameScreen and
 * GameScreen2. The static helpers at the top write the board's cursor and cells directly, so a
 * test can reach a near-solved or faulty position without playing it key by key. Cells hold 0 for
 * empty, 1 for white and 2 for black, and the solution arrays use the same 1 and 2.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.function.IntBinaryOperator;

import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** One test for each job of shared/JOBS.md, each through a MIDlet started afresh in the headless host. */
public class JobsTest extends MIDletHost {
    /**
     * Negative codes for the arrows, fire and the two soft keys; MIDletHost presses the same
     * values as literals (-2 down, -5 fire, -7 right soft). Digit, '*' and '#' keys are pressed as
     * their character codes.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    /** Puts the cursor on the first cell, in reading order, with or without a clue and of the given solution colour. */
    static void cursorTo(Board b, boolean clue, int colour) {
        // Rows outside and columns inside give reading order; when no cell matches, the cursor is
        // left where it was.
        for (int y = 0; y < b.height; y++)
            for (int x = 0; x < b.width; x++)
                if ((b.clues[x][y] != 0) == clue && b.solution[x][y] == colour) {
                    b.cursorX = x;
                    b.cursorY = y;
                    return;
                }
    }

    /**
     * A free cell is one without a clue; colour 1 asks for a cell that is white in the solution, 2
     * for one that is black.
     */
    static void cursorOnFree(Board b, int colour) {
        cursorTo(b, false, colour);
    }

    /** Sets every cell to the value the function gives for its x and y. */
    static void setCells(Board b, IntBinaryOperator value) {
        // The x-major order matches the cells[x][y] indexing; the order does not change the
        // result.
        for (int x = 0; x < b.width; x++)
            for (int y = 0; y < b.height; y++)
                b.cells[x][y] = value.applyAsInt(x, y);
    }

    /** Asserts that every cell of a board's grid holds the value the function gives for its x and y. */
    static void assertGrid(int[][] grid, IntBinaryOperator expected) {
        // Loops over the grid's own dimensions, so it serves for cells and marks alike; the
        // message names the first cell that differs.
        for (int x = 0; x < grid.length; x++)
            for (int y = 0; y < grid[x].length; y++)
                assertEquals("cell " + x + "," + y, expected.applyAsInt(x, y), grid[x][y]);
    }

    /**
     * The value under the cursor: 0 empty, 2 black, 1 white.
     */
    static int cursorCell(Board b) {
        return b.cells[b.cursorX][b.cursorY];
    }

    @Test
    public void startShowsLogoThenSoundPrompt() throws Exception {
        // launch rather than start, so the test can look at the screen before the start steps have
        // run.
        launch();
        // The logo is a private static field, reached by reflection.
        java.lang.reflect.Field logo = GameCanvas.class.getDeclaredField("logo");
        logo.setAccessible(true);
        assertNotNull("the logo shows while loading", logo.get(null));
        // A start step above 10 means the start steps are done, by which time the logo must have
        // been released.
        waitFor(() -> canvas.startupStep > 10);
        assertNull(logo.get(null));
        assertTrue("r.bin read to its end", BitmapFont.debugLog.endsWith("5"));
        assertEquals(104, BitmapFont.spriteFrames.length);
        assertNotNull(NurikabeMIDlet.plansza);
        assertNotNull(GameScreen2.backgroundImage);
        assertNotNull(GameScreen.blackCellImage);
        assertNotNull(NurikabeMIDlet.players);
        assertSame(NurikabeMIDlet.menu, canvas.currentScreen);
        assertSame("the sound prompt", GameScreen2.soundQuestion, GameScreen2.current);
    }

    @Test
    public void soundPrompt() throws Exception {
        start();
        // The left soft key answers Yes, turning sound on and opening the main menu; toMainMenu
        // answers No with the right soft key instead.
        press(LEFT_SOFT);
        assertTrue(NurikabeMIDlet.sounds);
        assertSame(GameScreen2.mainMenu, GameScreen2.current);
        assertFalse(GameScreen2.soundQuestionActive);
        // Item 0 is Continue, disabled while there is no game to continue; a key pressed on it
        // moves the selection on to item 1.
        GameScreen2.current.selected = 0;
        press('0');
        assertEquals("a key on the disabled Continue moves on", 1, GameScreen2.current.selected);
    }

    /** Finds the board's clues and solution among the records of that size's level files. */
    static boolean fromLevelFiles(String prefix, Board b) throws Exception {
        // Three files of 100 records each, named prefix plus file number, e.g. "/link0" to
        // "/link2" for 10x10; the first matching record ends the search.
        for (int file = 0; file < 3; file++)
            for (int r = 0; r < 100; r++)
                if (RulesTest.matches(RulesTest.record(prefix + file, r, b.width), b)) return true;
        return false;
    }

    @Test
    public void newGameOfEachSize() throws Exception {
        toMainMenu();
        // Main menu item 1 is New Game, whose size menu lists 5x5, 7x7 and 10x10 as items 0 to 2.
        choose(1);
        choose(2);
        Board b = NurikabeMIDlet.plansza;
        assertSame(NurikabeMIDlet.game.hintView, GameScreen.activeView);
        // startGame presses fire to get past this hint; this test stops before that press.
        assertEquals("the start hint", 82, GameScreen.activeView.imageIndex);
        assertEquals(10, b.width);
        assertEquals(10, b.height);
        assertTrue(fromLevelFiles("/link", b));
        // A fresh board shows its clue cells white and every other cell empty.
        assertGrid(b.cells, (x, y) -> b.clues[x][y] != 0 ? 1 : 0);
        // elapsedMillis is compared with the clock, so it holds a start time, which must be under
        // two seconds old.
        assertTrue(System.currentTimeMillis() - GameScreen.elapsedMillis < 2000);
        assertSame(NurikabeMIDlet.game, canvas.currentScreen);
    }

    @Test
    public void abandonCheck() throws Exception {
        Board b = startGame(0);
        // Game menu item 8 followed by fire leaves for the main menu with the 5x5 game still open,
        // as menuAndContinue also shows.
        gameMenu(8);
        press(FIRE);
        choose(1);
        choose(1);
        // Starting a new 7x7 game while one is open asks first; row 40 identifies that question.
        assertEquals("the question", 40, GameScreen2.current.getCurrent().row);
        // No keeps the old 5x5 board and returns to the main menu; the later Yes with the left
        // soft key replaces it with a 7x7 one.
        press(RIGHT_SOFT);
        assertSame(GameScreen2.mainMenu, GameScreen2.current);
        assertEquals(5, b.width);
        choose(1);
        choose(1);
        press(LEFT_SOFT);
        assertEquals(7, b.width);
        assertSame(NurikabeMIDlet.game, canvas.currentScreen);
        assertSame(NurikabeMIDlet.game.hintView, GameScreen.activeView);
    }

    @Test
    public void play() throws Exception {
        Board b = startGame(1);
        // The digit keys move like the arrows: '8' down, '2' up, '4' left, '6' right. So RIGHT
        // then '8' reach (1,1), and the next six keys lead back to (0,0).
        press(RIGHT, '8');
        assertEquals(1, b.cursorX);
        assertEquals(1, b.cursorY);
        press(LEFT, '2', '6', DOWN, '4', UP);
        assertEquals(0, b.cursorX);
        assertEquals(0, b.cursorY);
        cursorOnFree(b, 1);
        // Fire cycles empty, black, white, empty (0, 2, 1, 0); '5' makes the same step, taking
        // black to white.
        press(FIRE);
        assertEquals(2, cursorCell(b));
        press('5');
        assertEquals(1, cursorCell(b));
        press(FIRE);
        assertEquals(0, cursorCell(b));
        // A clue cell that is white in the solution; fire on it must not change it.
        cursorTo(b, true, 1);
        press(FIRE);
        assertEquals("a clue cell stays white", 1, cursorCell(b));
        long shown = Board.elapsedMillisSaved;
        // Sleeping past one second lets the running timer add at least 1000 ms to the saved time.
        Thread.sleep(1100);
        assertTrue("the timer runs", Board.elapsedMillisSaved >= shown + 1000);
    }

    @Test
    public void solvedAndRecord() throws Exception {
        Board b = startGame(0);
        // Filling in the solution and then emptying one free black cell leaves the board one fire
        // press from solved, so that press runs the solved check.
        setCells(b, (x, y) -> b.solution[x][y]);
        cursorOnFree(b, 2);
        b.cells[b.cursorX][b.cursorY] = 0;
        press(FIRE);
        assertTrue(GameScreen.timerStopped);
        assertSame("solved", NurikabeMIDlet.game.loadView, GameScreen.activeView);
        // The time saved at the moment of solving is the time the high-score table must take.
        long time = Board.elapsedMillisSaved;
        press(FIRE);
        // A new record comes up because the starting high scores are one hour (3600000 ms, see
        // exit), far longer than this test runs.
        assertSame("new record", NurikabeMIDlet.game.newLevelView, GameScreen.activeView);
        press(FIRE);
        assertSame(NurikabeMIDlet.game.nameView, GameScreen.activeView);
        // These multi-tap and soft keys leave the name BD, which is stored with the time in slot 0
        // of the table.
        press('2', '2', '3', RIGHT_SOFT, '3', LEFT_SOFT);
        assertEquals("BD", NurikabeMIDlet.hiresName[0]);
        assertEquals(time, NurikabeMIDlet.hires[0]);
        assertTrue(Board.newGame);
        assertSame(NurikabeMIDlet.menu, canvas.currentScreen);
    }

    /** The table of each check explanation shown, passed with fire one after another. */
    static java.util.List<Integer> explanations() throws Exception {
        java.util.List<Integer> shown = new java.util.ArrayList<>();
        // At most three views are read; the loop also stops as soon as fire closes the last view
        // and activeView becomes null.
        for (int i = 0; i < 3 && GameScreen.activeView != null; i++) {
            shown.add(GameScreen.activeView.imageIndex);
            press(FIRE);
        }
        return shown;
    }

    @Test
    public void check() throws Exception {
        Board b = startGame(2);
        // The first free cell in reading order that should be white is made black. A second black
        // cell goes on the bottom row, moving left from (9,9) past clue cells. No other cell is
        // black, so both are marked 3.
        cursorOnFree(b, 1);
        b.cells[b.cursorX][b.cursorY] = 2;
        int firstX = b.cursorX, firstY = b.cursorY;
        b.cursorX = 9;
        b.cursorY = 9;
        while (b.clues[b.cursorX][b.cursorY] != 0) b.cursorX--;
        b.cells[b.cursorX][b.cursorY] = 2;
        // The left soft key runs the check, turning the marks on and showing its explanations;
        // image 12 comes first here.
        press(LEFT_SOFT);
        assertTrue(Board.showMarks);
        assertEquals("unconnected", 3, b.marks[firstX][firstY]);
        assertEquals(3, b.marks[b.cursorX][b.cursorY]);
        assertEquals("explained first", 12, (int) explanations().get(0));
        assertEquals(1, GameScreen.menuState);
        // A second left soft press leaves check mode: marks off, every mark cleared and menuState
        // back to 0.
        press(LEFT_SOFT);
        assertFalse(Board.showMarks);
        assertEquals(0, GameScreen.menuState);
        assertGrid(b.marks, (x, y) -> 0);
        // Turning every free cell black builds 2x2 blocks and leaves each island as its bare clue
        // cell.
        setCells(b, (x, y) -> b.clues[x][y] != 0 ? 1 : 2);
        press(LEFT_SOFT);
        assertTrue("2x2 block and wrong islands", explanations().containsAll(java.util.Arrays.asList(13, 14)));
        // Leaves check mode again before the correct board is set.
        press(LEFT_SOFT);
        setCells(b, (x, y) -> b.solution[x][y]);
        // On the solution the check shows no explanation and does not stay in check mode.
        press(LEFT_SOFT);
        assertNull("a correct board just goes on", GameScreen.activeView);
        assertFalse(Board.showMarks);
        assertEquals(0, GameScreen.menuState);
        // With the game-over flag set, the same key opens the game-over menu instead of checking.
        Board.gameOver = true;
        press(LEFT_SOFT);
        assertNotNull("at game over the game-over menu opens", GameScreen.activeMenu);
    }

    @Test
    public void hint() throws Exception {
        Board b = startGame(0);
        cursorOnFree(b, 2);
        // '*' hints the cursor's cell and marks it with its solution colour, 2 here; game menu
        // item 2 below does the same for a white cell, giving mark 1.
        press('*');
        assertTrue(Board.showMarks);
        assertEquals(2, b.marks[b.cursorX][b.cursorY]);
        press(LEFT_SOFT);
        assertFalse(Board.showMarks);
        assertEquals(0, b.marks[b.cursorX][b.cursorY]);
        cursorOnFree(b, 1);
        gameMenu(2);
        assertTrue(Board.showMarks);
        assertEquals(1, b.marks[b.cursorX][b.cursorY]);
    }

    @Test
    public void fill() throws Exception {
        Board b = startGame(1);
        // Only the white solution cells are filled in. '#' offers to fill the rest, and Yes (left
        // soft) turns every empty cell black. That completes the solution and so runs the solved
        // check.
        setCells(b, (x, y) -> b.solution[x][y] == 1 ? 1 : 0);
        press('#');
        assertSame(NurikabeMIDlet.game.fillQuestion, GameScreen.activeView);
        press(LEFT_SOFT);
        assertGrid(b.cells, (x, y) -> b.solution[x][y]);
        assertSame("then the solved check", NurikabeMIDlet.game.loadView, GameScreen.activeView);
    }

    @Test
    public void undo() throws Exception {
        Board b = startGame(0);
        press(RIGHT_SOFT);
        // The right soft key opens the game menu; item 1, Undo, is disabled while no move has been
        // made.
        assertFalse("nothing to undo", ((Cell) GameScreen.activeMenu.menuItems.elementAt(1)).enabled);
        // DOWN from item 0 jumps over the disabled item to 2; the second right soft press closes
        // the menu.
        press(DOWN);
        assertEquals("Undo is skipped", 2, GameScreen.activeMenu.selected);
        press(RIGHT_SOFT);
        cursorOnFree(b, 1);
        press(FIRE);
        assertEquals(2, cursorCell(b));
        // Game menu Undo followed by the left soft key takes back the single toggle, leaving the
        // cell empty with no view open.
        gameMenu(1);
        press(LEFT_SOFT);
        assertEquals(0, cursorCell(b));
        assertNull(GameScreen.activeView);
    }

    @Test
    public void restart() throws Exception {
        Board b = startGame(0);
        setCells(b, (x, y) -> b.solution[x][y]);
        // Game menu item 4 with the left soft key restarts: the filled solution is wiped back to
        // the starting grid.
        gameMenu(4);
        press(LEFT_SOFT);
        assertGrid(b.cells, (x, y) -> b.clues[x][y] != 0 ? 1 : 0);
    }

    @Test
    public void solution() throws Exception {
        Board b = startGame(0);
        // Game menu item 5 shows the solution after two left soft presses; fire then leaves for
        // the main menu.
        gameMenu(5);
        press(LEFT_SOFT, LEFT_SOFT);
        assertGrid(b.cells, (x, y) -> b.solution[x][y]);
        press(FIRE);
        assertSame(NurikabeMIDlet.menu, canvas.currentScreen);
        assertSame(GameScreen2.mainMenu, GameScreen2.current);
    }

    @Test
    public void gameOptions() throws Exception {
        startGame(0);
        // Game menu item 6 opens the options, with the sound line selected first.
        gameMenu(6);
        assertEquals(0, GameScreen.soundOption.index);
        // RIGHT switches sound on, DOWN moves to hints, LEFT switches hints off, and the right
        // soft key goes back.
        press(RIGHT, DOWN, LEFT, RIGHT_SOFT);
        assertTrue(NurikabeMIDlet.sounds);
        assertFalse(NurikabeMIDlet.hint);
        // The full game menu has 10 items, which tells it apart from the two-item Credits/Licence
        // menu of gameHelp.
        assertEquals("back in the game menu", 10, GameScreen.activeMenu.menuItems.size());
    }

    @Test
    public void gameHelp() throws Exception {
        startGame(0);
        // Game menu item 7 is help; fire opens the credits page, drawn in the lowerBar view.
        gameMenu(7);
        press(FIRE);
        assertSame(NurikabeMIDlet.game.lowerBar, GameScreen.activeView);
        assertEquals("the credits page", 79, NurikabeMIDlet.game.lowerBar.imageIndex);
        press(RIGHT_SOFT);
        assertNull(GameScreen.activeView);
        assertEquals("the Credits/Licence menu", 2, GameScreen.activeMenu.menuItems.size());
        // DOWN then fire picks the second item, the licence page, drawn in the winView view.
        press(DOWN, FIRE);
        assertSame(NurikabeMIDlet.game.winView, GameScreen.activeView);
        assertEquals("the licence page", 80, NurikabeMIDlet.game.winView.imageIndex);
        press(RIGHT_SOFT);
        assertNull(GameScreen.activeView);
        assertEquals(2, GameScreen.activeMenu.menuItems.size());
    }

    @Test
    public void menuAndContinue() throws Exception {
        Board b = startGame(0);
        // A toggle first, so Continue has a changed cell to bring back.
        cursorOnFree(b, 1);
        press(FIRE);
        gameMenu(8);
        press(FIRE);
        assertSame(NurikabeMIDlet.menu, canvas.currentScreen);
        // Leaving an open game enables Continue on the main menu.
        assertTrue("Continue enabled", GameScreen2.continueItem.enabled);
        choose(0);
        assertSame(NurikabeMIDlet.game, canvas.currentScreen);
        // Continue resumes the same Board object, not a reloaded copy.
        assertSame(b, NurikabeMIDlet.plansza);
        assertEquals(2, cursorCell(b));
        assertFalse("the clock runs", GameScreen.timerStopped);
    }

    @Test
    public void exit() throws Exception {
        Board b = startGame(0);
        cursorOnFree(b, 1);
        press(FIRE);
        // Game menu item 9 asks about exit; the timer stops while the question is up.
        gameMenu(9);
        long shown = Board.elapsedMillisSaved;
        Thread.sleep(1500);
        press(RIGHT_SOFT);
        Thread.sleep(300);
        // After 1.5 s with the question and 0.3 s after No, the saved time must have grown, but by
        // less than one second.
        assertTrue("No: the timer runs again", Board.elapsedMillisSaved > shown);
        assertTrue("the question's time is not counted", Board.elapsedMillisSaved < shown + 1000);
        gameMenu(9);
        press(LEFT_SOFT);
        // Waits up to 5 s for the loop thread to end before the store is read.
        GameCanvas.loopThread.join(5000);
        RecordStore rs = RecordStore.openRecordStore("DanceShow", false);
        // The last record added has the id just below getNextRecordID().
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(rs.getNextRecordID() - 1)));
        assertEquals("", in.readUTF());
        assertFalse("sound", in.readBoolean());
        assertTrue("hints", in.readBoolean());
        // Three untouched high-score entries, each one hour (3600000 ms) with the default name.
        for (int i = 0; i < 3; i++) {
            assertEquals(3600000L, in.readLong());
            assertEquals("BREAKPOINT", in.readUTF());
        }
        // The board follows as a length and its bytes: 20 + 12 * 25 = 320 for 5x5, the size
        // RulesTest also checks for saveFullState. The first int of those bytes is 5 for this
        // board.
        assertEquals("the unfinished board", 20 + 12 * 25, in.readInt());
        assertEquals(5, in.readInt());
    }

    @Test
    public void restore() throws Exception {
        // user.home is pointed at a fresh temporary directory, so the file-backed record store
        // ("--rms file") starts empty; the outer finally puts the property back.
        String home = System.getProperty("user.home");
        java.io.File dir = java.nio.file.Files.createTempDirectory("rms").toFile();
        System.setProperty("user.home", dir.getPath());
        try {
            // Left soft turns sound on, then New Game, 5x5, and fire past the start hint.
            start("--rms", "file");
            press(LEFT_SOFT);
            choose(1);
            choose(0);
            press(FIRE);
            Board b = NurikabeMIDlet.plansza;
            cursorOnFree(b, 1);
            press(FIRE);
            // A high score written straight into the table, to see it survive the restart.
            NurikabeMIDlet.hires[0] = 1234;
            gameMenu(8);
            press(FIRE);
            // Main menu item 6 with the left soft key exits; the test waits for the loop thread
            // before starting again.
            choose(6);
            press(LEFT_SOFT);
            GameCanvas.loopThread.join(5000);

            // A second class loader gives a second copy of the host and game with fresh statics.
            // The file store is the only link to the first run, so everything it shows was read
            // back from the file.
            Class<?> again = isolatedLoader().loadClass("MIDletHost");
            again.getMethod("start", String[].class).invoke(null, (Object) new String[] {"--rms", "file"});
            ClassLoader loader = again.getClassLoader();
            try {
                Class<?> midlet = loader.loadClass("NurikabeMIDlet");
                // Classes of the other loader differ from this test's, so values are read by
                // reflection rather than through Board and NurikabeMIDlet; assertArrayEquals
                // compares the int[][] grids deeply.
                Object board = midlet.getField("plansza").get(null);
                assertArrayEquals(b.cells, (int[][]) board.getClass().getField("cells").get(board));
                assertArrayEquals(b.clues, (int[][]) board.getClass().getField("clues").get(board));
                assertEquals(1234L, ((long[]) midlet.getField("hires").get(null))[0]);
                assertEquals(true, midlet.getField("sounds").get(null));
                Object continueItem = loader.loadClass("GameScreen2").getField("continueItem").get(null);
                assertEquals("Continue enabled", true, continueItem.getClass().getField("enabled").get(continueItem));
            } finally {
                // The second host is stopped here; the runner stops only the one in the test's own
                // loader.
                again.getMethod("stop").invoke(null);
            }
        } finally {
            System.setProperty("user.home", home);
        }
    }

    @Test
    public void highScores() throws Exception {
        toMainMenu();
        // Each of the three keys must close the high-score overlay and return to the main menu;
        // the loop reopens the overlay every time.
        for (int key : new int[] {LEFT_SOFT, RIGHT_SOFT, FIRE}) {
            choose(3);
            assertEquals("Easy 5x5", GameScreen2.overlay.items[0]);
            assertEquals("BREAKPOINT", GameScreen2.overlay.items[1]);
            // The default one-hour score as formatTime writes it.
            assertEquals("01:00:00", GameScreen2.overlay.items[2]);
            press(key);
            assertNull(GameScreen2.overlay);
            assertSame(GameScreen2.mainMenu, GameScreen2.current);
        }
    }

    @Test
    public void settings() throws Exception {
        toMainMenu();
        choose(2);
        assertSame(GameScreen2.settingsMenu, GameScreen2.current);
        press(RIGHT);
        assertTrue("sound goes on at once", NurikabeMIDlet.sounds);
        press(DOWN, LEFT);
        assertTrue(NurikabeMIDlet.hint);
        press(RIGHT_SOFT);
        assertFalse(NurikabeMIDlet.hint);
        assertSame(GameScreen2.mainMenu, GameScreen2.current);
        // A changed score, so the reset has something to put back.
        NurikabeMIDlet.hires[2] = 5;
        choose(2);
        // Settings item 2 asks whether to reset the high scores (row 75); Yes puts the score back
        // to one hour.
        choose(2);
        assertEquals("the question", 75, GameScreen2.current.getCurrent().row);
        press(LEFT_SOFT);
        assertEquals(3600000L, NurikabeMIDlet.hires[2]);
        assertSame(GameScreen2.mainMenu, GameScreen2.current);
    }

    @Test
    public void aboutAndHelp() throws Exception {
        toMainMenu();
        choose(4);
        assertSame(GameScreen2.aboutMenu, GameScreen2.current);
        choose(0);
        assertSame(GameScreen2.creditsPage, GameScreen2.overlay);
        press(DOWN);
        // DOWN scrolls the credits; two UP presses bring the position back to 0.
        assertTrue("scrolled", GameScreen2.creditsPage.scrollPos > 0);
        press(UP, UP);
        assertEquals(0, GameScreen2.creditsPage.scrollPos);
        press(RIGHT_SOFT);
        assertNull(GameScreen2.overlay);
        choose(1);
        assertSame(GameScreen2.licensePage, GameScreen2.overlay);
        press(LEFT_SOFT, RIGHT_SOFT);
        choose(5);
        assertSame(GameScreen2.helpPage, GameScreen2.overlay);
        press(LEFT_SOFT);
        assertNull(GameScreen2.overlay);
        assertSame(GameScreen2.mainMenu, GameScreen2.current);
    }

    @Test
    public void pause() throws Exception {
        startGame(0);
        // Waits until the timer has counted some time, so a freeze can be told from a timer not
        // yet started.
        waitFor(() -> Board.elapsedMillisSaved > 0);
        // hideNotify, the call a MIDP Canvas receives when it is hidden, pauses the game and its
        // timer.
        canvas.hideNotify();
        long shown = Board.elapsedMillisSaved;
        Thread.sleep(1500);
        assertEquals("stopped", shown, Board.elapsedMillisSaved);
        // Any key, '0' here, ends the pause.
        press('0');
        Thread.sleep(300);
        assertFalse(GameCanvas.paused);
        assertTrue("the pause is not counted", Board.elapsedMillisSaved < shown + 1000);
        assertTrue("the timer runs again", Board.elapsedMillisSaved > shown);
    }

    static boolean playing() {
        // Any non-null player in the STARTED state counts as playing.
        for (Player p : NurikabeMIDlet.players)
            if (p != null && p.getState() == Player.STARTED) return true;
        return false;
    }

    @Test
    public void sound() throws Exception {
        toMainMenu();
        assertFalse(NurikabeMIDlet.sounds);
        // playSound with sound off must not start any player.
        NurikabeMIDlet.playSound(0);
        assertFalse("nothing plays with sound off", playing());
        choose(2);
        press(RIGHT);
        assertTrue(NurikabeMIDlet.sounds);
        // Switching sound on in settings starts player 0, the menu music, at once.
        assertEquals("the menu music", Player.STARTED, NurikabeMIDlet.players[0].getState());
        press(RIGHT);
        assertFalse(NurikabeMIDlet.sounds);
        assertFalse("sound off stops the players", playing());
    }
}
