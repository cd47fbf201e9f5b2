/*
 * Checks the rules the game rests on by calling Board, GameScreen and BoardWatcher directly,
 * without the host. board() builds 5x5 positions from strings, and marks() prints the mark grid
 * the checks fill in, so each result reads as one string. It runs under the plain JUnit runner in
 * one class loader, so static state carries across tests. That state includes the GameScreen
 * flags, Board.random and Board.gameOver. Tests set the flags they assert on first and restore the
 * values they swap.
 */
import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.lang.reflect.Method;
import java.util.Random;

import org.junit.Test;

/** The rules the jobs rest on, through Board and GameScreen without the host. */
public class RulesTest {

    /** A 5x5 board by rows: '#' black, '.' white, '_' empty, a digit a clue on a white cell. */
    static Board board(String... rows) {
        Board b = new Board();
        // initBoard sizes the grids before they are filled.
        b.initBoard(5, 5);
        for (int y = 0; y < 5; y++)
            for (int x = 0; x < 5; x++) {
                char c = rows[y].charAt(x);
                // The grids are indexed [x][y] while the strings go by row, so rows[y].charAt(x)
                // lands at clues[x][y].
                b.clues[x][y] = Character.isDigit(c) ? c - '0' : 0;
                // '#' is black 2, '_' empty 0, and '.' or a digit white 1.
                b.cells[x][y] = c == '#' ? 2 : c == '_' ? 0 : 1;
            }
        return b;
    }

    static String marks(Board b) {
        StringBuilder s = new StringBuilder();
        for (int y = 0; y < b.height; y++) {
            // Rows go top to bottom, joined by '/'; e.g. "33000/..." means mark 3 on the first two
            // cells of the top row.
            for (int x = 0; x < b.width; x++) s.append(b.marks[x][y]);
            s.append(y + 1 < b.height ? "/" : "");
        }
        return s.toString();
    }

    @Test
    public void checkMarksBlocksWrongIslandsAndBrokenWalls() {
        GameScreen.showLevelView1 = false;
        // The top-left 2x2 black block gets mark 3 on its four cells; the three black cells lower
        // down form no square and stay unmarked.
        Board b = board("##_..", "##_..", "_____", "__#__", "__##_");
        b.markTwoByTwo(5, 5);
        assertEquals("33000/33000/00000/00000/00000", marks(b));
        assertTrue(GameScreen.showLevelView1);

        GameScreen.showLevelView2 = false;
        // Clue 2 at (0,0) with (1,0) has two cells, clue 1 at (3,0) one, and clue 3 at (2,3) with
        // (3,3) and (3,4) three. Only the clueless white cell (1,2) gets mark 4, and it does not
        // raise the flag.
        b = board("2.#1#", "#####", "#.###", "##3.#", "###.#");
        b.validateRegions();
        assertFalse("right sizes", GameScreen.showLevelView2);
        assertEquals("only the white cell with no clue", "00000/00000/04000/00000/00000", marks(b));
        // Here the 1 at (3,0) joins (3,1), an island of 2, and the 3 has only (3,3); both islands
        // get mark 4 and the flag goes up.
        b = board("2.#1#", "###.#", "#####", "##3.#", "#####");
        b.validateRegions();
        assertTrue(GameScreen.showLevelView2);
        assertEquals("00040/00040/00000/00440/00000", marks(b));

        b = board("###__", "_____", "_____", "_____", "_____");
        assertTrue(b.hasSingleRegion());
        // Black (0,0) has white cells right and below, so it cannot reach (2,0); highlightDots
        // marks both black cells 3.
        b = board("#.#__", "._.__", "_____", "_____", "_____");
        assertFalse(b.hasSingleRegion());
        b.highlightDots();
        assertEquals("30300/00000/00000/00000/00000", marks(b));
    }

    @Test
    public void toggleCyclesEmptyBlackWhiteAndLeavesCluesAlone() {
        Board b = board("1____", "_____", "_____", "_____", "_____");
        // cursorY stays at the new board's 0, so toggling hits cells[1][0]; from empty the cycle
        // is black 2, white 1, empty 0.
        b.cursorX = 1;
        int[] cycle = {2, 1, 0};
        for (int value : cycle) {
            b.toggleCell();
            assertEquals(value, b.cells[1][0]);
        }
        b.cursorX = 0;
        // A clue cell stays white, and no undo step is recorded for it.
        int end = Board.undoEnd;
        b.toggleCell();
        assertEquals(1, b.cells[0][0]);
        assertEquals("nothing to undo", end, Board.undoEnd);
    }

    @Test
    public void undoKeepsTheLastFourteenMovesOfItsRingOf15() {
        Board b = board("_____", "_____", "_____", "_____", "_____");
        // After k toggles the cell holds afterToggles[k % 3]; e.g. after 20 - 1 = 19 toggles it is
        // afterToggles[1] = 2.
        int[] afterToggles = {0, 2, 1};
        for (int i = 0; i < 20; i++) b.toggleCell();
        for (int undone = 1; undone <= 14; undone++) {
            assertNotEquals("Undo enabled", Board.undoStart, Board.undoEnd);
            b.undo();
            assertEquals(afterToggles[(20 - undone) % 3], b.cells[0][0]);
        }
        // Fourteen undos bring it back to 6 toggles, value 0, and empty the ring. So of 20 moves
        // only the last 14 could be undone, and a further undo changes nothing.
        assertEquals("Undo disabled", Board.undoStart, Board.undoEnd);
        b.undo();
        assertEquals("nothing more to undo", Board.undoStart, Board.undoEnd);
        assertEquals(afterToggles[6 % 3], b.cells[0][0]);
    }

    /** Record index of a level file of n x n puzzles: n*n clue bytes, then the solution one bit a cell. */
    static byte[] record(String file, int index, int n) throws Exception {
        // n*n clue bytes plus n*n bits rounded up to bytes: 25 + 4 = 29 for 5x5, 100 + 13 = 113
        // for 10x10.
        byte[] record = new byte[n * n + (n * n + 7) / 8];
        DataInputStream in = new DataInputStream(Board.class.getResourceAsStream(file));
        in.skipBytes(index * record.length);
        in.readFully(record);
        in.close();
        return record;
    }

    /** Whether the board holds the record's clues and solution (set bit black, 2; clear white, 1). */
    static boolean matches(byte[] record, Board b) {
        int n = b.width;
        // Cell c maps to [c / n][c % n], so the record runs x-major. Its solution bit sits in byte
        // n*n + c / 8, most significant bit first, e.g. c = 9 reads bit 6 of byte n*n + 1.
        for (int c = 0; c < n * n; c++)
            if (b.clues[c / n][c % n] != record[c]
                    || b.solution[c / n][c % n] != (record[n * n + c / 8] >> (7 - c % 8) & 1) + 1) return false;
        return true;
    }

    @Test
    public void levelRecordsLoadForEachSizeAndTheirSolutionsObeyTheRules() throws Exception {
        // Index d pairs a file prefix with its size, 0 being 10x10, and is the same value
        // loadPuzzle takes.
        String[] files = {"/link", "/link_7x7_", "/link_5x5_"};
        int[] sizes = {10, 7, 5};
        Random random = Board.random;
        try {
            for (int d = 0; d < 3; d++) {
                int n = sizes[d];
                for (int id = 0; id < 299; id++) {
                    final int puzzle = id;
                    // A Random whose nextInt() returns the id, so the loaded board can be matched
                    // to record id: file id / 100, index id % 100, e.g. id 137 is record 37 of
                    // file 1.
                    Board.random = new Random() {
                        public int nextInt() {
                            return puzzle;
                        }
                    };
                    Board b = new Board();
                    b.initBoard(n, n);
                    b.loadPuzzle((byte) d);
                    assertTrue("record " + id, matches(record(files[d] + id / 100, id % 100, n), b));
                    // The solution, copied into the cells, must pass every check: one black region
                    // and no marks, so marks() holds only 0 and '/'.
                    for (int c = 0; c < n * n; c++)
                        b.cells[c / n][c % n] = b.solution[c / n][c % n];
                    b.markTwoByTwo(n, n);
                    b.validateRegions();
                    assertTrue(b.hasSingleRegion());
                    assertTrue(marks(b).matches("[0/]*"));
                }
            }
        } finally {
            // Board.random is shared static state, put back for the other tests.
            Board.random = random;
        }
    }

    @Test
    public void fullStateRoundTripsAndNoStateGivesAFinishedBoard() {
        Board b = board("2.#1#", "###.#", "#####", "##3.#", "#####");
        Board.elapsedMillisSaved = 4321;
        Board.newGame = false;
        byte[] data = b.saveFullState();
        // 320 bytes for a 5x5 board: 20 plus 12 per cell.
        assertEquals(20 + 12 * 25, data.length);
        // The statics are cleared before the restore, so the asserts show they came from the data.
        Board.elapsedMillisSaved = 0;
        Board.newGame = true;
        Board restored = new Board();
        restored.restoreFullState(data);
        assertArrayEquals(b.clues, restored.clues);
        assertArrayEquals(b.cells, restored.cells);
        assertArrayEquals(b.solution, restored.solution);
        assertEquals(4321, Board.elapsedMillisSaved);
        assertFalse(Board.newGame);

        restored = new Board();
        restored.restoreProgress(b.saveProgress());
        assertArrayEquals("progress keeps the cells", b.cells, restored.cells);

        // With no data the restore gives a 10x10 board and sets the game-over flag, which is reset
        // afterwards since it is static.
        restored.restoreFullState(null);
        assertTrue(Board.gameOver);
        assertEquals(10, restored.width);
        Board.gameOver = false;
    }

    @Test
    public void boardWatcherFlagsTheGameBoardOnceNotPaused() {
        NurikabeMIDlet.plansza = board("_____", "_____", "_____", "_____", "_____");
        Board.helpShown = false;
        Board.paused = false;
        // One run on an unpaused game board sets helpShown.
        new BoardWatcher().run();
        assertTrue(Board.helpShown);
    }

    @Test
    public void formatTimePadsHoursMinutesAndSeconds() {
        assertEquals("00:00:00", GameScreen.formatTime(0));
        // 3725000 ms is 3725 s, 1 h 2 min 5 s; 360059000 ms is 100 h 0 min 59 s, so hours take
        // more than two digits when needed.
        assertEquals("01:02:05", GameScreen.formatTime(3725000));
        assertEquals("100:00:59", GameScreen.formatTime(360059000L));
    }

    static String input(String method, Object... key) throws Exception {
        // Reaches GameScreen's private static input methods by reflection: with no key it calls
        // the no-argument form, with one key the int form.
        Method m = key.length == 0 ? GameScreen.class.getDeclaredMethod(method)
            : GameScreen.class.getDeclaredMethod(method, int.class);
        m.setAccessible(true);
        return (String) m.invoke(null, key);
    }

    @Test
    public void multiTapCyclesCommitsLimitsAndDeletes() throws Exception {
        input("resetInput");
        // Five presses of '7' go P, Q, R, S and wrap to P.
        for (String letter : new String[] {"P", "Q", "R", "S", "P"})
            assertEquals("the group wraps", letter, input("pressDigitKey", (int) '7'));
        assertEquals("1 types nothing", "P", input("pressDigitKey", (int) '1'));
        // The pending letter still shows as P for 15 calls of currentInput; the 16th shows it
        // committed, with '_' after it.
        for (int i = 0; i < 15; i++) assertEquals("P", input("currentInput"));
        assertEquals("the timeout commits", "P_", input("currentInput"));

        input("resetInput");
        // Seven keys are pressed, but only five letters are taken; '7' and '8' add nothing.
        for (char key : "2345678".toCharArray()) input("pressDigitKey", (int) key);
        assertEquals("five letters at most", "ADGJM", GameScreen.inputText);
        // The first backspace shows ADGJM_ and the second drops M; '2' then adds A, and confirm
        // returns the finished name.
        assertEquals("ADGJM_", input("backspaceInput"));
        assertEquals("ADGJ_", input("backspaceInput"));
        input("pressDigitKey", (int) '2');
        assertEquals("ADGJA", input("confirmInput"));
    }
}
