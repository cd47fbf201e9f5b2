/*
 * Holds one Nurikabe grid, loads a random puzzle from a packed resource file, lets the player
 * cycle cells under a wrapping cursor, and draws the grid, its marks and clue digits at a fixed
 * pixel offset. Cells hold 0 for unknown, 1 for white and 2 for black, and the checking methods
 * write error codes into marks for paint to show while showMarks is set. initBoard, or a restore
 * that calls it, must run first because it allocates every grid, the undo ring and visited.
 * floodFill shares visited and the static regionSize with hasSingleRegion and validateRegions. The
 * save methods produce byte arrays that the matching restore methods read back field by field in
 * the same order.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Main board of the Nurikabe game.
 */
public final class Board {
    
    /**
     * Copied from width and height by initBoard; floodFill uses these two static values, not the
     * instance fields, as its right and bottom bounds.
     */
    public static int lastWidth;
    public static int lastHeight;
    public static boolean newGame = true;
    public static long elapsedMillisSaved = 0;
    public static boolean completed = false;
    public static boolean helpShown = false;
    public static boolean gameOver = false;
    public static boolean paused = false;
    public static boolean showDebug = false;
    public static BoardWatcher callback = null;
    public static boolean hasStarted = false;
    public static int moveCount = 0;
    /**
     * Pixel translation applied around all board drawing in paint, computed in initBoard from the
     * board size.
     */
    public static int offsetX;
    public static int offsetY;
    public int width;
    public int height;
    public int cursorX;
    public int cursorY;
    /**
     * Player state per cell, indexed [column][row]: 0 unknown, 1 white, 2 black; clue cells are
     * forced to 1.
     */
    public int[][] cells;
    public int[][] solution;
    public int[][] clues;
    /**
     * Overlay shown only while showMarks is set: 1 and 2 are revealed solution colours, 3 draws
     * the block error image and 4 the region error image.
     */
    public int[][] marks;
    /**
     * Three parallel 15-slot arrays forming the undo ring, addressed by the static undoStart and
     * undoEnd.
     */
    public int[] undoValues;
    public int[] undoX;
    public int[] undoY;
    public static boolean showMarks = false;
    public static int undoStart;
    public static int undoEnd;
    public static Random random = new Random(System.currentTimeMillis());
    public int puzzleId = 0;
    public static int regionSize = 0;
    /**
     * Flood fill flags: 0 unseen, 1 reached by the current fill, 2 reached by an earlier clue's
     * fill in validateRegions.
     */
    public int[][] visited;
    /**
     * Takes the absolute value of the next random int and reduces it modulo max; loadPuzzle passes
     * 299 to pick a puzzle number.
     */
    private static int nextRandom(int max) {
        return Math.abs(random.nextInt()) % max;
    }
    /**
     * Reverts to the starting position: every cell becomes unknown, then each clue cell is set
     * white again.
     */
    public final void resetCells() {
        for (int x = 0; x < this.width; ++x)
        {
            for (int y = 0; y < this.height; ++y)
            {
                this.cells[x][y] = 0;
            }
        }

        for (int y = 0; y < this.height; ++y)
        {
            for (int x = 0; x < this.width; ++x)
            {
                if (this.clues[x][y] != 0)
                {
                    this.cells[x][y] = 1;
                }
            }
        }
    }
    /**
     * Copies the solution into cells and sets newGame, which hides the cursor in paint.
     */
    public final void showSolution()
    {
        newGame = true;

        for (int x = 0; x < this.width; ++x)
        {
            for (int y = 0; y < this.height; ++y)
            {
                this.cells[x][y] = this.solution[x][y];
            }
        }
        this.printMatrix(solution);
    }

    /**
     * Layout: width, height, three flags, the saved time as a long, the completed flag, then clue,
     * cell and solution ints for each cell, columns outer. Any write failure returns null instead
     * of a partial array.
     */
    public final byte[] saveFullState() {
        ByteArrayOutputStream byte_buffer = new ByteArrayOutputStream();
        DataOutputStream buffer = new DataOutputStream(byte_buffer);
        try {
            buffer.writeInt(this.width);
            buffer.writeInt(this.height);
            buffer.writeBoolean(gameOver);
            buffer.writeBoolean(hasStarted);
            buffer.writeBoolean(newGame);
            buffer.writeLong(elapsedMillisSaved);
            buffer.writeBoolean(completed);
            for (int i = 0; i < width; i++) {
                for (int j = 0; j < height; j++) {
                    buffer.writeInt(clues[i][j]);
                    buffer.writeInt(cells[i][j]);
                    buffer.writeInt(solution[i][j]);
                }
            }
        } catch (Exception e) {
            return null;
        }

        return byte_buffer.toByteArray();
    }

    /**
     * Writes only size, two flags and the cells, columns outer; clues and solution are not stored.
     */
    public final byte[] saveProgress() {
        ByteArrayOutputStream byte_buffer = new ByteArrayOutputStream();
        DataOutputStream buffer = new DataOutputStream(byte_buffer);
        try {
            buffer.writeInt(this.width);
            buffer.writeInt(this.height);
            buffer.writeBoolean(gameOver);
            buffer.writeBoolean(hasStarted);
            for (int i = 0; i < this.width; i++) {
                for (int j = 0; j < this.height; j++) {
                    buffer.writeInt(this.cells[i][j]);
                }
            }
        } catch (Exception e) {
            return null;
        }
        return byte_buffer.toByteArray();
    }

    

    /**
     * A null array starts a fresh 10 by 10 board marked game over; otherwise the fields are read
     * in exactly the order saveFullState wrote them. Any exception is swallowed, leaving whatever
     * was read so far.
     */
    public final void restoreFullState(byte[] data) {
        newGame = false;
        try {
            if (data == null) {
                gameOver = true;
                hasStarted = false;

                if (NurikabeMIDlet.DEBUG) System.out.println("TEST0");
                initBoard(10, 10);
                if (NurikabeMIDlet.DEBUG) System.out.println("TEST1");

                if (NurikabeMIDlet.DEBUG) System.out.println("TEST2");
            } else {
                ByteArrayInputStream buffer_array = new ByteArrayInputStream(data);
                DataInputStream buffer = new DataInputStream(buffer_array);
                
                // Both ints are read before initBoard runs, so the width is read first; initBoard
                // then loads a random puzzle that the loops below overwrite.
                initBoard(buffer.readInt(), buffer.readInt());

                gameOver = buffer.readBoolean();
                hasStarted = buffer.readBoolean();
                newGame = buffer.readBoolean();

                elapsedMillisSaved = buffer.readLong();
                // GameScreen.elapsedMillis becomes the current time minus the saved value.
                GameScreen.elapsedMillis = System.currentTimeMillis() - elapsedMillisSaved;
                completed = buffer.readBoolean();
                for (int i = 0; i < width; i++) {
                    for (int j = 0; j < height; j++) {
                        clues[i][j] = buffer.readInt();
                        cells[i][j] = buffer.readInt();
                        solution[i][j] = buffer.readInt();

                    }
                }
                printMatrix(clues);
                printMatrix(cells);
                printMatrix(solution);
                // The cursor starts at column 1, row 1 and moveRight advances it to column 2
                // unless the game is over or the row wraps.
                cursorY = cursorX = 1;
                moveRight();
            }
        } catch (Exception e) {
        }
    }

    /**
     * A null array starts an 11 by 11 board marked game over. Otherwise initBoard loads a new
     * random puzzle, so the clues and solution come from that load and only the cells are taken
     * from the data.
     */
    public final void restoreProgress(byte[] data) {
        newGame = false;
        try {
            if (data == null) {
                gameOver = true;
                hasStarted = false;

                if (NurikabeMIDlet.DEBUG) System.out.println("TEST0");
                initBoard(11, 11);
            } else {
                ByteArrayInputStream buffer_array = new ByteArrayInputStream(data);
                DataInputStream buffer = new DataInputStream(buffer_array);

                initBoard(buffer.readInt(), buffer.readInt());

                gameOver = buffer.readBoolean();
                hasStarted = buffer.readBoolean();
                for (int i = 0; i < width; i++) {
                    for (int j = 0; j < height; j++) {
                        cells[i][j] = buffer.readInt();
                    }
                }

                moveRight();
            }
        } catch (Exception e) {
        }
    }

    // stores a move in the 15-entry circular undo buffer
    private void pushUndo(int value, int x, int y) {
        // Writes at undoEnd and advances it with wrap. When the end catches up with the start, the
        // start moves too, dropping the oldest move, so at most 14 moves can be undone: after 15
        // pushes from 0 and 0, undoEnd wraps to 0, meets undoStart and pushes it to 1.
        undoValues[undoEnd] = value;
        undoX[undoEnd] = x;
        undoY[undoEnd] = y;
        undoEnd++;

        if (undoEnd == 15) {
            undoEnd = 0;
        }

        if (undoEnd == undoStart) {
            undoStart++;
        }

        if (undoStart == 15) {
            undoStart = 0;
        }
    }

    public final int undo() {
        // This steps back one slot with wrap and restores the value saved before that toggle. It
        // always returns 0; with nothing to undo it changes nothing.
        if (undoEnd == undoStart) {
            return 0;
        }
        undoEnd--;
        if (undoEnd < 0) {
            undoEnd = 14;
        }
        // The cursor jumps to the restored cell so the player sees which cell changed.
        cursorX = undoX[undoEnd];
        cursorY = undoY[undoEnd];
        cells[cursorX][cursorY] = undoValues[undoEnd];

        return 0;
    }

    public final void paint(Graphics graphics) {



        // Cells are 16 pixels square. Drawing order per cell is base image, then a white image
        // over clue cells, then the mark image, then the clue digit on top so marks never hide it.
        graphics.translate(offsetX, offsetY);
        for (int j = 0; j < height; ++j) {

            for (int i = 0; i < width; ++i) {
                if (cells[i][j] == 0) {
                    graphics.drawImage(GameScreen.emptyCellImage, i * 16, j * 16, 0);
                } else if (cells[i][j] == 1) {
                    graphics.drawImage(GameScreen.whiteCellImage, i * 16, j * 16, 0);
                } else if (cells[i][j] == 2) {
                    graphics.drawImage(GameScreen.blackCellImage, i * 16, j * 16, 0);
                }

                if (clues[i][j] != 0) {
                    graphics.drawImage(GameScreen.whiteCellImage, i * 16, j * 16, 0);
                }
                
                if (Board.showMarks && marks[i][j] != 0) {
                    if(marks[i][j] == 3) {
                        graphics.drawImage(GameScreen.blockErrorImage, i * 16, j * 16, 0);
                    } 
                    else if(marks[i][j] == 1) {
                        graphics.drawImage(GameScreen.whiteCellImage, i * 16, j * 16, 0);
                    } else if(marks[i][j] == 2) {
                        graphics.drawImage(GameScreen.blackCellImage, i * 16, j * 16, 0);
                    } else if(marks[i][j] == 4) {
                        graphics.drawImage(GameScreen.regionErrorImage, i * 16, j * 16, 0);

                    }
                }

                if (clues[i][j] != 0) {
                    // The digit is drawn 2 pixels right and 1 pixel down inside the cell.
                    BitmapFont.drawText(""+clues[i][j], i* 16+ 3-1, j* 16+1 , 3,0, graphics);
                }
            }
        }

       

        //Draw Selected
        if (!gameOver && !newGame && !showMarks) {
            // Cursor outline of four 2-pixel bars; the bottom and right bars start at pixel 15, so
            // they reach one pixel past the 16-pixel cell.
            graphics.setColor(0xFFA707);
            graphics.fillRect(cursorX * 16, cursorY * 16, 16, 2);
            graphics.fillRect(cursorX * 16, cursorY * 16, 2, 16);
            graphics.fillRect(cursorX * 16, cursorY * 16 + 16 - 1, 16, 2);

            graphics.fillRect(cursorX * 16 + 16 - 1, cursorY * 16, 2, 16);
        }
        // Undoes the translation so later drawing on the same Graphics is not shifted.
        graphics.translate(-offsetX, -offsetY);

    }

    /**
     * Resets the undo ring, records the size, computes the drawing offset and loads a puzzle with
     * difficulty code 2, whatever the size given.
     */
    public final void initBoard(int x, int y)
    {
        this.undoStart =0;
        this.undoEnd=0;
        undoValues = new int[15];
        undoX = new int[15];
        undoY = new int[15];

        System.out.println("init x " + x + " y " + y);
        
        this.width = x;
        this.height = y;
        lastWidth = this.width;
        lastHeight = this.height;
        // center the board on a 176x220 screen, leaving 20 px above and below
        offsetX = (176 - this.width * 16) >> 1;
        // Subtraction binds before the shift, so for a 5 by 5 board this is (220 - 80 - 40) >> 1 =
        // 50, plus 20, giving 70; offsetX is (176 - 80) >> 1 = 48.
        offsetY = (220 - lastHeight * 16 - 20 - 20 >> 1) + 20;


        this.loadPuzzle((byte) 2);

        this.cursorX = 0;
        this.cursorY = 0;
    }

    /**
     * Maps the keys 1 through 9 to their digits; every other key, KEY_NUM0 included, gives 0.
     */
    public static int keyToDigit(int keyCode) {
        int v = 0;
        if (keyCode == Canvas.KEY_NUM1) {
            v = 1;
        } else if (keyCode == Canvas.KEY_NUM2) {
            v = 2;
        } else if (keyCode == Canvas.KEY_NUM3) {
            v = 3;
        } else if (keyCode == Canvas.KEY_NUM4) {
            v = 4;
        } else if (keyCode == Canvas.KEY_NUM5) {
            v = 5;
        } else if (keyCode == Canvas.KEY_NUM6) {
            v = 6;
        } else if (keyCode == Canvas.KEY_NUM7) {
            v = 7;
        } else if (keyCode == Canvas.KEY_NUM8) {
            v = 8;
        } else if (keyCode == Canvas.KEY_NUM9) {
            v = 9;
        }
        return v;
    }

    /**
     * True only when both coordinates are above 0, so a cursor anywhere in row 0 or column 0
     * counts as no selection.
     */
    public final boolean hasSelection() {
        if (cursorX > 0 && cursorY > 0) {
            return true;
        }
        return false;
    }

    public final void moveRight() {
        if (!gameOver) {
            
            // The do-while(false) body runs exactly once. Stepping past the last column moves to
            // column 0 of the next row, and past the last row back to row 0.
            do {
                cursorX++;
                if (cursorX == this.width) {
                    cursorX = 0;
                    cursorY++;
                    if (cursorY == this.height) {
                        cursorY = 0;
                    }
                }
            } while (false);
        }
    }

    public final void moveLeft() {
        if (!gameOver) {
            
            // Mirror of moveRight: before column 0 goes to the last column of the previous row,
            // and before row 0 to the last row.
            do {
                cursorX--;
                if (cursorX < 0) {
                    cursorX = this.width - 1;
                    --cursorY;
                    if (cursorY < 0) {
                        cursorY = this.height - 1;
                    }
                }
            } while (false);
        }
    }

    public final void moveDown() {
        if (!gameOver) {
            
            // Moves through the grid column by column: past the bottom goes to row 0 of the next
            // column, wrapping to column 0.
            do {
                cursorY++;
                if (cursorY == this.height) {
                    cursorY = 0;
                    cursorX++;
                    if (cursorX == this.width) {
                        cursorX = 0;
                    }
                }
            } while (false);
        }
    }

    public final void moveUp() {
        if (!gameOver) {
            
            // Mirror of moveDown: above row 0 goes to the bottom of the previous column, wrapping
            // to the last column.
            do {
                cursorY--;
                if (cursorY < 0) {
                    cursorY = this.height - 1;
                    cursorX--;
                    if (cursorX < 0) {
                        cursorX = this.width - 1;
                    }
                }
            } while (false);
        }
    }

    /**
     * x and y are scan bounds. The loops stop one short so that i+1 and j+1 stay in range. Marks
     * are only added, and GameScreen.showLevelView1 is only set.
     */
    public final void markTwoByTwo(int x, int y)
    {
        int i, j;
        for(i = 0; i < x-1; i++) {
            for( j = 0; j < y-1; j++) {
                // Tests each 2 by 2 window by its top-left corner; a window of four black cells
                // marks all four with 3, and overlapping windows simply mark shared cells again.
                if( cells[i][j] == 2 && 
                    cells[i+1][j] == 2 &&
                    cells[i+1][j+1] == 2 &&
                    cells[i][j+1] == 2) {
                    marks[i][j] = 3;
                    marks[i+1][j] = 3;
                    marks[i+1][j+1] = 3;
                    marks[i][j+1] = 3;
                    GameScreen.showLevelView1 = true;
                }
            }
        }
    
    }

    /**
     * Clears only the overlay; cells, clues and visited stay untouched.
     */
    public final void clearMarks() {
        for (int i = 0; i < width; ++i) {
            for (int j = 0; j < height; ++j) {
                marks[i][j] = 0;
            }
        }
    }


    /**
     * Copies the solution colour, 1 or 2, into marks, so paint shows it as white or black while
     * showMarks is set.
     */
    public final void revealCell(int x, int y) {
        marks[x][y] = solution[x][y];
    }

    /**
     * Clue cells are never changed or pushed onto the undo ring. Other cells cycle unknown to
     * black, black to white, white to unknown, and the old value is saved first so undo can
     * restore it.
     */
    public final void toggleCell() {
        if (clues[cursorX][cursorY] == 0) {
            pushUndo(cells[cursorX][cursorY], cursorX, cursorY);
            if (cells[cursorX][cursorY] == 0) {
                cells[cursorX][cursorY] = 2;
            } else if (cells[cursorX][cursorY] == 2) {
                cells[cursorX][cursorY] = 1;
            } else {
                cells[cursorX][cursorY] = 0;
            }
        }
    }

    /**
     * Turns every unknown cell black and leaves white cells as they are.
     */
    public final void fillUnknownCells() {
        for (int i = 0; i < this.width; ++i) {
                for (int j = 0; j < this.height; ++j) {
                    if (cells[i][j] == 0) {
                        cells[i][j] = 2;
                    }
                }
            
        }
    }


    /**
     * readLevel writes only 1 or 2 into solution, so any cell still unknown makes this return
     * false.
     */
    public final boolean matchesSolution() {
        
        for (int j = 0; j < height; ++j) {
            for (int i = 0; i < width; ++i) {
                if (cells[i][j] != solution[i][j]) {
                    return false;
                }
            }
        }
        return true;
    }

    public final void loadPuzzle(byte difficuty) {

        // Fresh arrays are allocated on each load, so references held to the old grids no longer
        // follow the board.
        cells = new int[width][height];
        marks = new int[width][height];
        clues = new int[width][height];
        solution = new int[width][height];

        // clear memory
        for (int i = 0; i < width; ++i) {
            for (int j = 0; j < height; ++j) {
                cells[i][j] = 0;
                marks[i][j] = 0;
            }
        }

        int lev ; 

        // puzzleId lies in 0 to 298 when nextRandom stays non-negative; readLevel uses its
        // hundreds digit to pick one of three files.
        lev = nextRandom(299);
        puzzleId = lev;
        int readLevelReturn;
        
                
        if((readLevelReturn = readLevel(puzzleId, clues, solution, difficuty)) == 0)
        {
            System.out.println("plansza wczytania poprawnie");
        }
        else
        {
            System.out.println("blad przy wczytywaniu planszy");
        }
        
        for (int b = 0; b < width; ++b) {
                for (int a = 0; a < height; ++a) {
                    // Clue cells are white in Nurikabe, so they start as 1 and toggleCell will not
                    // change them.
                    if (clues[b][a] != 0){
                    cells[b][a] = 1;
                    }
                }
        }

        // visited flags for the flood fill
        visited = new int[width][height];

        for (int b = 0; b < width; ++b) {
                for (int a = 0; a < height; ++a) {
                    visited[b][a] = 0;
                }
        }
        
    }
    /**
     * Resets every flag to 0 so the next fill treats every cell as unseen.
     */
    private void clearVisited() {
        for (int b = 0; b < width; ++b) {
                    for (int a = 0; a < height; ++a) {
                        visited[b][a] = 0;
                    }
            }
    }
    /**
     * Recursive depth-first fill from (col, row) over cells equal to symbol, setting visited to 1
     * and adding one to regionSize per cell reached. A cell already flagged 1 or 2 stops the walk,
     * so a cell is counted at most once and earlier regions are not entered. Recursion depth grows
     * with region size.
     */
    private void floodFill(int col, int row, int symbol) {

        if(visited[col][row] == 1) {
            return;
        }
        if(cells[col][row] == symbol) {
            visited[col][row] = 1;
        } 

        if(cells[col][row] == symbol) {
            regionSize++;

            if(col<lastWidth - 1 && cells[col][row] == symbol) {
                floodFill(col+1, row, symbol);
            }

            if(row<lastHeight - 1 && cells[col][row] == symbol) {
                 floodFill(col, row+1, symbol);
            }

            if(col>0 && cells[col][row] == symbol) {
                floodFill(col-1, row, symbol);
            }

            if(row>0 && cells[col][row] == symbol) {
                 floodFill(col, row-1, symbol);
            }
        } else {
            return;
        }
    }

    /**
     * Counts black regions by starting a fill at each black cell not yet visited and returns false
     * as soon as a second one starts; a board with no black cells returns true. visited is neither
     * cleared first nor after, so it must be clear on entry, as validateRegions leaves it.
     */
    public final boolean hasSingleRegion() {
        int regions = 0;
        for (int x = 0; x < width; x++)
        {
            for (int y = 0; y < height; y++)
            {
                if (cells[x][y] == 2 && visited[x][y] == 0)
                {
                    regions++;
                    if (regions > 1)
                    {
                        return false;
                    }
                    else
                    {
                        floodFill(x, y, 2);
                    }
                }
            }
        }
        if (regions > 1)
        {
            return false;
        }
        return true;
    }
    /**
     * Marks every black cell with 3, the same code the 2 by 2 check uses.
     */
    public final void highlightDots() { 

        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++)
            {
                if (cells[x][y] == 2)
                {
                    marks[x][y] = 3;
                } 
            }
        }
    }

    /**
     * Each clue's white region is filled and compared with its number. A region of the wrong size
     * is marked 4 and raises GameScreen.showLevelView2, which is never reset here. A clue 3
     * touching only two white cells marks both.
     */
    public final void validateRegions() {
       
        // Starts from clear flags so fills left by an earlier check cannot hide cells.
        clearVisited();
        for (int x = 0; x < width; x++)
        {
            for (int y = 0; y < height; y++)
            {
                if (clues[x][y] != 0)
                {
                    
                    regionSize = 0;
                    // regionSize was zeroed just before, so after the fill it counts only this
                    // clue's region. If two clues share one region, the first clue's fill counts
                    // the whole region; the second clue's cell is then flagged 2, the fill returns
                    // at once, regionSize stays 0 and only showLevelView2 is raised.
                    floodFill(x, y, 1);
                    if (regionSize != clues[x][y])
                    {
                        
                        regionSize = 0;
                        GameScreen.showLevelView2 = true;
            
                        
                            for (int d = 0; d < height; ++d) {
                                for (int h = 0; h < width; ++h) {
                                    if(visited[h][d] == 1) {
                                        marks[h][d] = 4;
                                    }
                                }
                            }
                    }
                    else
                    {
                        regionSize = 0;
                    }

                    // Turning this fill's 1 flags into 2 keeps the next clue's marking loop to its
                    // own cells while still stopping later fills from entering them.
                    for (int d = 0; d < height; ++d) {
                        for (int h = 0; h < width; ++h) {
                            if(visited[h][d] == 1) {
                                visited[h][d] = 2;
                            }
                        }
                    }
                }
            }
        }
        for (int y = 0; y < height; y++)
        {
            for (int x = 0; x < width; x++)
            {
                // A white cell no fill reached belongs to no clue's region and is marked as a
                // region error.
                if (visited[x][y] == 0 && cells[x][y] == 1)
                {
                    marks[x][y] = 4;
                }
            }
        }
        // Leaves visited clear so hasSingleRegion or a later validation starts from unseen cells.
        clearVisited();


        regionSize = 0;
    }
    /**
     * Prints one line per column, x outer, with values separated by commas.
     */
    private void printMatrix(int[][] matrix)
    {
        for (int x = 0; x < width; x++)
        {
            for (int y = 0; y < height; y++)
            {
                System.out.print(", " + matrix[x][y]);
            }
            System.out.println(", ");
        }
    }
    /**
     * Picks a resource file and record layout from the difficulty code and the hundreds digit of
     * the level number, then reads one record. Each record is size*size clue bytes followed by
     * hexes bytes of packed solution: 10 by 10 gives 100 + 13 = 113, 7 by 7 gives 49 + 7 = 56 and
     * 5 by 5 gives 25 + 4 = 29. Returns 0 on success and -1 when the level is out of range or
     * reading throws IOException.
     */
    private int readLevel(int levelNumber, int[][] clueOutputArray, int[][] solutionOutputArray, byte difficuty)
    {
        String file = "/link0";
        int size = 10;
        int hexes = 13;
        int hexBytes = 113;
        int currentX = 0;
        int currentY = 0;
        int file_number = levelNumber / 100;
        int numClues = 0;
       
        switch (difficuty) {
            case 0:
                switch (file_number) {
                    case 0:
                        file = "/link0";
                        break;
                    case 1:
                        levelNumber = levelNumber - 100;
                        file = "/link1";
                        break;
                    case 2:
                        levelNumber = levelNumber - 200;
                        file = "/link2";
                        break;
                }
                size = 10;
                hexes=13;
                hexBytes = 113;
            break;
            case 1:
                switch (file_number) {
                    case 0:
                        file = "/link_7x7_0";
                        break;
                    case 1:
                        levelNumber = levelNumber - 100;
                        file = "/link_7x7_1";
                        break;
                    case 2:
                        levelNumber = levelNumber - 200;
                        file = "/link_7x7_2";
                        break;
                    
                }
               size = 7;
               hexes=7;
               hexBytes = 56;
            break;
            case 2:
                switch (file_number) {
                    case 0:
                        file = "/link_5x5_0";
                        break;
                    case 1:
                        levelNumber = levelNumber - 100;
                        file = "/link_5x5_1";
                        break;
                    case 2:
                        levelNumber = levelNumber - 200;
                        file = "/link_5x5_2";
                        break;
                    
                }
               size = 5;
               hexes=4;
               hexBytes = 29;
            break;
            default:
           
        }
            
            
        System.out.println(file);
        // A level number still 100 or more, as with an unknown difficulty code or a puzzle number
        // above 299, has no record in the chosen file.
        if (levelNumber >= 100)
        {
            return -1;
        }
        // Records are fixed length, so the record is found by skipping; for example, level 150 at
        // difficulty 2 reads /link_5x5_1 as level 50 and skips 50 * 29 = 1450 bytes.
        int offset = levelNumber * hexBytes;
        try
        {
    
            InputStream level;
            
            
            level = this.getClass().getResourceAsStream(file);
            
            byte b = 0;
            level.skip(offset);
            byte value;
            
            for (int y = 0; y < size; y++)
            {
                for (int x = 0; x < size; x++)
                {
                    // Each clue byte is stored as read, with 0 meaning no clue; y is the first
                    // index.
                    value = (byte)level.read();
                        
                        clueOutputArray[y][x] = value;
                        System.out.print(clueOutputArray[y][x]);
                }
                System.out.println();
            }
            System.out.println();
            // solution is packed one bit per cell, most significant bit first
            for (int h = 0; h < hexes; h++)
            {
                b = (byte)level.read();
                int index = 7;
                
                for (int l = 0; l < 8; l++ ) {
                    byte bit = 0;
                    // A clear bit means a white cell and a set bit a black one; index counts down
                    // from 7 to read bits from the top.
                    if ((bit = ((byte)(b & (byte)(1 << index)))) == 0) //if bit 0
                    {
                        // white
                        solutionOutputArray[currentY][currentX] = 1;
                    }
                    else
                    {
                        // black
                        solutionOutputArray[currentY][currentX] = 2;
                    }
                   
                    System.out.print(solutionOutputArray[currentY][currentX]);
                    currentX++;
                    if (currentX == size)
                    {
                        currentX = 0;
                        currentY++;
                        System.out.println();
                    }
                    index--;
                    numClues++;
                    // numClues counts decoded cells, so bits past the last cell are ignored: for 5
                    // by 5, the fourth byte yields only its top bit, since 3 * 8 + 1 = 25.
                    if (numClues >= size*size)
                    {
                        break;
                    }
                }
            }
            level.close();
        }
        catch (IOException ex)
        {
            return -1;
        }
        return 0;
    }
}
