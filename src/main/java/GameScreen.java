/*
 * Runs the in-game screen of a Nurikabe-style puzzle. initGame builds every menu, dialog and
 * option item. paint draws the board, a menu or dialog box over a corner picture, the timer and
 * the soft-key sprites along the bottom bar. tick drives name entry, the cell animation, held
 * cursor moves and the reaction to Board.callback. keyPressed sends each key to the first owner
 * that applies: a paused gameView, then the Board.newGame state, then activeMenu, then activeView,
 * then the board itself. Most state is static and shared with Board, GameCanvas and
 * NurikabeMIDlet.plansza. The images must be assigned before initGame runs, because it reads their
 * sizes.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Nearly all fields are static, so a second instance would share the active menu, view, timer and
 * input state with the first.
 */
public final class GameScreen extends Widget {

	/**
	 * Used to force a synchronous repaint before slow steps and to return to the main menu through
	 * showMenu.
	 */
	public GameCanvas canvas;
	
	/**
	 * While true and a dialog is active, paint draws the two answer labels (sprites 29 and 30)
	 * instead of the default left label.
	 */
	private boolean questionShown = false;

	/**
	 * Menu entries; keyPressed picks the action by comparing the selected Cell by identity against
	 * these fields.
	 */
	private Cell continueItem;

	private Cell undoItem;

	private Cell hintItem;

	private Cell fillItem;

	private Cell restartItem;

	private Cell solutionItem;

	private Cell optionsItem;

	private Cell helpItem;

	private Cell mainMenuItem;

	/**
	 * Answering -6 calls plansza.undo(); -7 just closes it.
	 */
	private TextMenu undoQuestion;

	/**
	 * Index 1 means sound on; the value is copied into NurikabeMIDlet.sounds only when the options
	 * menu is left with -7.
	 */
	public static CarouselItem soundOption;
	
	/**
	 * Index 1 turns hints on; copied into NurikabeMIDlet.hint together with the sound option.
	 */
	private CarouselItem hintOption;

	private TextMenu restartQuestion;
	
	private Cell exitItem;

	private TextMenu mainMenuQuestion;

	private TextMenu solutionQuestion;

	/**
	 * Opened by -7 on the board while the game is not over; undoItem is enabled or disabled just
	 * before it opens.
	 */
	private Menu gameMenu;

	/**
	 * Only -7 leaves this menu; every other key is passed to its handleKey so the carousel values
	 * can change.
	 */
	private Menu optionsMenu;

	private Cell confirmItem;

	private Cell autoSolveItem;

	/**
	 * Opened instead of gameMenu once Board.gameOver is set; it adds confirmItem and autoSolveItem
	 * and leaves out undo, fill and main menu.
	 */
	private Menu gameOverMenu;

	public TextMenu messageBox;


	public TextMenu warningBox;

	public TextMenu confirmBox;

	/**
	 * Becomes the active view when tick sees Board.helpShown, and at the end of solveBoard.
	 */
	public TextMenu boardView;

	/**
	 * Shown while progress is being saved; when Board.paused is also set, any key closes it and
	 * clears the callback.
	 */
	public TextMenu gameView;

	/**
	 * Any key on one of these three views saves progress under Board.moveCount and returns to the
	 * main menu.
	 */
	public TextMenu[] hintViews;

	/**
	 * Confirming with -6 or -5 shows the solution when solutionRequested is set, and otherwise
	 * runs solveBoard.
	 */
	public TextMenu sureQuestion;

	public TextMenu pendingView;

	/**
	 * Drawn full screen at (88, 25); the left label is added only while lowerBarOpen is true.
	 */
	public TextMenu lowerBar;

	/**
	 * Any key closes both this view and the menu.
	 */
	public TextMenu closeView;
	
	/**
	 * Shown when the board matches the solution; the next key leads either to record entry or to a
	 * new game.
	 */
	public TextMenu loadView;

	/**
	 * Any key here builds a fresh nameView and starts name entry.
	 */
	public TextMenu newLevelView;

	/**
	 * Recreated from BitmapFont.textTable[68] each time newLevelView receives a key, so earlier
	 * entry state is not kept.
	 */
	public TextMenu nameView;

	/**
	 * The keys -7, -5 and -6 only restart the timer and leave this view active; other keys go to
	 * the view.
	 */
	public TextMenu keyView;

	public TextMenu hintView;


	private Cell creditsItem;

	private Cell licenceItem;

	private Menu helpMenu;

	/**
	 * Drawn full screen; -7 or -5 goes back to helpMenu.
	 */
	public TextMenu winView;

	/**
	 * Answering -6 sets GameCanvas.running to false; -7 closes it and resumes the timer.
	 */
	public TextMenu exitQuestion;

	private Cell backButton;

	public TextMenu fillQuestion;

	/**
	 * The dialog that currently receives keys; null gives keys to the board, but a non-null
	 * activeMenu is checked first.
	 */
	public static TextMenu activeView = null;

	/**
	 * Not a duration but the start time, moved forward by each pause, so that now minus this value
	 * is the play time.
	 */
	public static long elapsedMillis;

	public boolean solving = false;

	/**
	 * When set, the next -7 inside a menu also closes the active view and clears questionShown.
	 */
	public static boolean backPending = false;

	 /**
	  * When non-null, keyPressed routes keys here before activeView, and paint draws it in a
	  * rounded box above the picture.
	  */
	 public static Menu activeMenu;

	/**
	 * Set in initGame from BitmapFont.imageHeights[6]; it also sets the height of the dialog box
	 * through rowHeight.
	 */
	public static int cellSize;

	/**
	 * Taken from BitmapFont.imageHeights[0] and passed to the two full-screen views.
	 */
	public static int smallCellSize;

	/**
	 * Vertical position of the timer text; for example a bottomBarHeight of 20 gives 220 - 40 - 10
	 * = 170.
	 */
	public static int timeY;

	/**
	 * The three level views are shown one after another, in order, for whichever showLevelView
	 * flags are set.
	 */
	private TextMenu levelView0;

	private TextMenu levelView1;

	private TextMenu levelView2;

	public static Image backgroundImage;

	public static Image pulseImage;

	public static Image titleImage;

	public static Image tileImage;

	public static Image cellImage;

	public static Image shadowImage;

	public static Image frameOverlay;

	/**
	 * Animation frames drawn at the cursor; loadImageSizes takes the digit size from element 0.
	 */
	public static Image[] digitImages;

	/**
	 * Drawn aligned to the bottom-right of the 176 by 220 screen; its height fixes boardY.
	 */
	public static Image pictureImage;

	/**
	 * On every paint behind a menu or dialog, one of the first three is picked at random.
	 */
	public static Image[] frameImages;
	
	public static Image pointerImage;

	public static Image emptyCellImage;

	public static Image whiteCellImage;

	public static Image blackCellImage;

	public static Image blockErrorImage;

	public static Image regionErrorImage;

	public static boolean hintEnabled;

	public static boolean menuOpen;

	/**
	 * Set when a cell whose clue is 0 is toggled; tick advances the frames and clears it at the
	 * end of the cycle.
	 */
	public static boolean animating;

	/**
	 * When set and no animation runs, the pulse image is drawn near the cursor with random jitter.
	 */
	public static boolean pulsing;

	/**
	 * Evaluates to 114, the width of the dialog box.
	 */
	public static final int boardWidth = Math.min(114, 172);

	/**
	 * Top edge of the corner picture; menu and dialog boxes are drawn upwards from here.
	 */
	public static int boardY;

	/**
	 * Dialog box height; for example a cellSize of 12 gives 5 + 72 + 14 = 91.
	 */
	public static int rowHeight;

	/**
	 * Left edge that centres the 114-pixel box on the 176-pixel screen: 88 - 57 = 31.
	 */
	public static int boardX;
	
	/**
	 * Counts ticks since a direction key went down, to build the key-repeat delay in tick.
	 */
	public static int idleTicks = 0;

	/**
	 * False until tick has made the first move for the current key press.
	 */
	public static boolean idleActionDone;

	/**
	 * The four direction flags are cleared at the start of every keyPressed and on keyReleased
	 * with no active view; tick checks them in the order left, right, up, down.
	 */
	public static boolean upPending;

	public static boolean downPending;

	public static boolean leftPending;

	public static boolean rightPending;

	/**
	 * 1 means marks mode after a hint or a check: direction keys, '*', '#' and toggling are
	 * ignored, and -6 leaves the mode.
	 */
	public static int menuState = 0;

	/**
	 * Set when creditsItem opens lowerBar, so that -7 or -5 there goes back to helpMenu.
	 */
	public boolean puzzleChosen = false;

	public static boolean showLevelView1 = false;

	public static boolean showLevelView0 = false;

	public static boolean showLevelView2 = false;
	
	public static boolean lowerBarOpen = false;

	/**
	 * Set when -7 opens a menu from the board; resumeTimer measures the pause from it.
	 */
	public static long pauseStartMillis = 0;

	/**
	 * Last elapsed time that was drawn; it stays frozen while timerStopped is true.
	 */
	public long elapsedSnapshot = 0;

	/**
	 * Consumed by drawTimer on the next paint, which moves elapsedMillis forward by the pause
	 * length.
	 */
	public static boolean resumePending = false;

	public static boolean timerStopped = false;

	/**
	 * Set by answering -6 to solutionQuestion; it sends the sureQuestion confirmation to
	 * showSolution instead of solveBoard.
	 */
	public boolean solutionRequested = false;

	/**
	 * Ticks left before the pending letter is committed; each letter key sets it to 15.
	 */
	public static int inputTimeout = 0;

	/**
	 * Letters already committed; currentInput and pressDigitKey commit only while it holds fewer
	 * than 5.
	 */
	public static String inputText = "";

	/**
	 * The pending letter, or "_" when none is pending; it is shown after inputText as a cursor.
	 */
	public static String inputCursor = "_";

	/**
	 * Key code of the pending letter; -1 after a commit, so the same key then starts a new letter.
	 */
	public static int lastKey = 0;

	public static int keyRepeat = 0;

	/**
	 * Entry i matches letterGroups[i]; '0' and '1' are absent, so pressDigitKey ignores them.
	 */
	public static int[] digitKeyCodes = {'2','3','4','5','6','7','8','9'};

	public static String[] letterGroups = {
		"ABC", "DEF", "GHI", "JKL", "MNO", "PQRS", "TUV", "WXYZ"
	};

	/**
	 * 0 shows digitImages frames in place; 1 slides digitImages[2] right by digitSpacing per
	 * frame.
	 */
	public int animMode = 0;

	public int animFrame = 0;

	public static int digitSpacing;

	public static int digitWidth;

	public static int digitHeight;

	/**
	 * Only stores the canvas; initGame must run before paint or keys, since nearly every field is
	 * still null.
	 */
	public GameScreen(GameCanvas canvas) {
		this.canvas = canvas;
	}

	/**
	 * Rebuilt on each onTouch, so fresh menus replace the old ones and the held-direction flags
	 * are cleared.
	 */
	public final void initGame() {

		cellSize = BitmapFont.imageHeights[6];

		solving = false;
		timeY = (220 - GameScreen2.bottomBarHeight * 2) - (GameScreen2.bottomBarHeight / 2);

		boardY = (220 - pictureImage.getHeight());

		smallCellSize = BitmapFont.imageHeights[0];
		boardX = 88 - (boardWidth >> 1);

		// Box height: 5 pixels on top, six text rows and 14 pixels below.
		rowHeight = 5 + 6 * cellSize + 14;
		// Dialog views share the box geometry (boardWidth and boardY); the full-screen ones
		// further down use 176 by 220.
		levelView0 = new TextMenu(boardWidth, boardY, 12, 6, cellSize, 1, 6);
		levelView1 = new TextMenu(boardWidth, boardY, 13, 6, cellSize, 1, 6);
		levelView2 = new TextMenu(boardWidth, boardY, 14, 6, cellSize, 1, 6);
		gameMenu = new Menu(176, 220, 1, false);
		continueItem = new Cell(17, 1, cellSize);
		undoItem = new Cell(18, 1, cellSize);
		hintItem = new Cell(21, 1, cellSize);
		fillItem = new Cell(22, 1, cellSize);
		optionsItem = new Cell(25, 1, cellSize);
		restartItem = new Cell(23, 1, cellSize);
		solutionItem = new Cell(24, 1, cellSize);
		helpItem = new Cell(26, 1, cellSize);
		mainMenuItem = new Cell(27, 1, cellSize);
		exitItem = new Cell(38, 1, cellSize);
		// Several Cell objects are added to both gameMenu and gameOverMenu, so their enabled state is
		// shared and the identity checks in keyPressed work from either menu.
		gameMenu.addItem(continueItem);
		gameMenu.addItem(undoItem);
		gameMenu.addItem(hintItem);
		gameMenu.addItem(fillItem);
		gameMenu.addItem(restartItem);
		gameMenu.addItem(solutionItem);
		gameMenu.addItem(optionsItem);
		gameMenu.addItem(helpItem);
		gameMenu.addItem(mainMenuItem);
		gameMenu.addItem(exitItem);
		undoQuestion = new TextMenu(boardWidth, boardY, 32, 6, cellSize, 1, 6);
		optionsMenu = new Menu(176, 220, 1, false);
		soundOption = new CarouselItem(35, 33, 2, 1, cellSize);
		hintOption = new CarouselItem(36, 33, 2, 1, cellSize);
		CarouselItem.maxWidth = 0;
		optionsMenu.addItem(soundOption);
		optionsMenu.addItem(hintOption);
		restartQuestion = new TextMenu(boardWidth, boardY, 37, 6, cellSize, 1, 6);
		mainMenuQuestion = new TextMenu(boardWidth, boardY, 39, 6, cellSize, 1, 6);
		solutionQuestion = new TextMenu(boardWidth, boardY, 43, 6, cellSize, 1, 6);

		if (NurikabeMIDlet.DEBUG) System.out.println("start" + messageBox);
		// gameOverMenu reuses six of the gameMenu cells and adds confirmItem and autoSolveItem of
		// its own.
		gameOverMenu = new Menu(176, 220, 1, false);
		confirmItem = new Cell(50, 1, cellSize);
		autoSolveItem = new Cell(51, 1, cellSize);
		gameOverMenu.addItem(continueItem);
		gameOverMenu.addItem(restartItem);
		gameOverMenu.addItem(confirmItem);
		gameOverMenu.addItem(solutionItem);
		gameOverMenu.addItem(optionsItem);
		gameOverMenu.addItem(helpItem);
		gameOverMenu.addItem(autoSolveItem);
		gameOverMenu.addItem(exitItem);
		messageBox = new TextMenu(boardWidth, boardY, 54, 6, cellSize, 1, 6);
		if (NurikabeMIDlet.DEBUG && messageBox != null) System.out.println("txt");
		boardView = new TextMenu(boardWidth, boardY, 57, 6, cellSize, 1,
				6);
		gameView = new TextMenu(boardWidth, boardY, 58, 6, cellSize, 1, 6);
		hintViews = new TextMenu[3];
		hintViews[0] = new TextMenu(boardWidth, boardY, 59, 6, cellSize, 1,
				6);
		hintViews[1] = new TextMenu(boardWidth, boardY, 60, 6, cellSize, 1,
				6);
		hintViews[2] = new TextMenu(boardWidth, boardY, 61, 6, cellSize, 1,
				6);
		sureQuestion = new TextMenu(boardWidth, boardY, 62, 6, cellSize, 1, 6);
		pendingView = new TextMenu(boardWidth, boardY, 64, 6, cellSize, 1, 6);
		// A full-screen view using the smaller row height.
		lowerBar = new TextMenu(176, 220, 79, 12, smallCellSize, 1, 6);
		closeView = new TextMenu(boardWidth, boardY, 65, 6, cellSize, 1, 6);
		loadView = new TextMenu(boardWidth, boardY, 66, 6, cellSize, 1, 6);
		newLevelView = new TextMenu(boardWidth, boardY, 67, 6, cellSize, 1, 6);
		hintView = new TextMenu(boardWidth, boardY, 82, 6, cellSize, 1, 6);
		keyView = new TextMenu(boardWidth, boardY, 83, 6, cellSize, 1, 6);
		helpMenu = new Menu(176, 220, 1, false);
		creditsItem = new Cell(84, 1, cellSize);
		licenceItem = new Cell(85, 1, cellSize);
		helpMenu.addItem(creditsItem);
		helpMenu.addItem(licenceItem);
		winView = new TextMenu(176, 220, 80, 12, smallCellSize, 1, 6);
		exitQuestion = new TextMenu(boardWidth, boardY, 87, 6, cellSize, 1, 6);
		fillQuestion = new TextMenu(boardWidth, boardY, 103, 6, cellSize, 1, 6);
		upPending = false;
		downPending = false;
		leftPending = false;
		rightPending = false;
		// Must come after digitImages is assigned, because it reads the size of the first frame.
		loadImageSizes();
		if (NurikabeMIDlet.DEBUG) System.out.println("txt2");
	}

	/**
	 * The board is sized and loaded before initGame, and the start time is taken last, so the
	 * setup time is not counted.
	 */
	public final void onTouch(int width, int height, byte difficulty) {


		NurikabeMIDlet.plansza.initBoard(width, height);
		NurikabeMIDlet.plansza.loadPuzzle(difficulty);
		initGame();
		elapsedMillis = System.currentTimeMillis();
	}

	/**
	 * Full-screen views (winView, or lowerBar while lowerBarOpen is false) skip the board and fall
	 * to the end of the method. Every other case draws the board, the cursor effects, the timer,
	 * then either the menu box, a dialog box or the plain soft labels.
	 */
	public final void paint(Graphics g) {
		g.drawImage(backgroundImage, 0, 0, 20);
		// True for every state except the two full-screen cases that use the shorter drawing at
		// the end.
		if (activeView != winView && (activeView != lowerBar || lowerBarOpen)) {
			if (activeView == lowerBar && lowerBarOpen) {
				activeView.paint(g, 88, 25);
				g.translate(-g.getTranslateX(), -g.getTranslateY());
				BitmapFont.drawSprite(41, 0, 0, 220-GameScreen2.bottomBarHeight, g);
				return;
			}
			if (NurikabeMIDlet.DEBUG) {
				g.drawString("" + GameCanvas.debugX, 0, -150, 0);
				g.drawString("" + GameCanvas.debugY, 0, -350, 0);
				g.drawString("" + GameCanvas.selectedCell, 0, -550, 0);
			}
			NurikabeMIDlet.plansza.paint(g);
			// Board coordinates are used so that cursor cells at 16 pixels each line up; the
			// translation is undone right after.
			g.translate(Board.offsetX, Board.offsetY);
			if (animating) {
				drawCharacter(g);
			} else if (pulsing) {
				// nextInt() % 5 ranges from -4 to 4, so the image jitters around cursorX * 16 + 4;
				// anchor 36 is BOTTOM|LEFT. For example, cursorX 2 gives x between 32 and 40.
				g.drawImage(pulseImage, (NurikabeMIDlet.plansza.cursorX * 16)-4 + 8 + Board.random.nextInt() % 5,
						(NurikabeMIDlet.plansza.cursorY * 16) + 4 + 8 + Board.random.nextInt() % 5, 36);
			}
			g.translate(-Board.offsetX, -Board.offsetY);
			// The timer is drawn only while newGame is false, completed is true and gameOver is
			// false.
			if (Board.newGame || !Board.completed || Board.gameOver) {
			} else {
				drawTimer(g);
			}
			if (activeMenu != null) {
				g.translate(-g.getTranslateX(), -g.getTranslateY());
				g.drawImage(pictureImage, 176 - pictureImage.getWidth(), 220 - pictureImage.getHeight(), 0);
				g.drawImage(frameImages[Math.abs(Board.random.nextInt()) % 3], 176 - pictureImage.getWidth() + 31, boardY + 34, 0);
				// The box is centred on x 88 and sits above boardY. For example, a maxItemWidth of
				// 80 gives x = 88 - 40 - 8 = 40 and width 96.
				drawRoundBox(g, (boardX + (boardWidth >> 1)) - (activeMenu.maxItemWidth >> 1) - 7 - 1, (boardY - activeMenu.totalHeight) - 14, activeMenu.maxItemWidth + 14 + 2, activeMenu.totalHeight + 14);
				g.drawImage(pointerImage, boardX + (boardWidth >> 1), boardY, 0);
				activeMenu.paint(g, boardX + (boardWidth >> 1), (boardY - activeMenu.totalHeight) - 7);
			} else if (Board.newGame) {
				BitmapFont.drawSprite(41, 0, 0, 220-GameScreen2.bottomBarHeight, g);
			} else if (menuState == 1) {
				BitmapFont.drawSprite(41, 0, 0, 220-GameScreen2.bottomBarHeight, g);
			} else if (activeView == null || activeView == winView || activeView == lowerBar) {
				if (Board.gameOver) {
					BitmapFont.drawSprite(55, 0, 0, 220-GameScreen2.bottomBarHeight, g);
				} else {
					if (solving) {
						BitmapFont.drawSprite(16, 0, 0, 220-GameScreen2.bottomBarHeight, g);
					} else {
						BitmapFont.drawSprite(16, 0, 0, 220-GameScreen2.bottomBarHeight, g);
					}
				}
				// Right labels are placed at 176 minus their sprite width so that they end at the
				// screen edge.
				BitmapFont.drawSprite(15, 0, 176 - BitmapFont.spriteWidth(15, 0), 220-GameScreen2.bottomBarHeight, g);
			} else {
				// A dialog is drawn like a menu, but in a fixed boardWidth by rowHeight box, with
				// text starting 7 pixels below its top.
				g.translate(-g.getTranslateX(), -g.getTranslateY());
				g.drawImage(pictureImage, 176 - pictureImage.getWidth(), 220 - pictureImage.getHeight(), 0);
				g.drawImage(frameImages[Math.abs(Board.random.nextInt()) % 3], 176 - pictureImage.getWidth() + 31, boardY + 34, 0);
				drawRoundBox(g, boardX, (boardY - rowHeight), boardWidth, rowHeight);
				g.drawImage(pointerImage, boardX + (boardWidth >> 1), boardY, 0);
				activeView.paint(g, boardX + (boardWidth >> 1), (boardY - rowHeight) + 7);
				g.translate(-g.getTranslateX(), -g.getTranslateY());
				if (activeView == nameView) {
					BitmapFont.drawSprite(41, 0, 0, 220-GameScreen2.bottomBarHeight, g);
				}
				if (activeView == gameView && Board.paused) {
					BitmapFont.drawSprite(63, 0, 176 - BitmapFont.spriteWidth(63, 0), 220-GameScreen2.bottomBarHeight, g);
					BitmapFont.drawSprite(41, 0, 0, 220-GameScreen2.bottomBarHeight, g);
				} else if (activeView == warningBox || activeView == confirmBox) {
					BitmapFont.drawSprite(41, 0, 0, 220-GameScreen2.bottomBarHeight, g);
					BitmapFont.drawSprite(31, 0, 176 - BitmapFont.spriteWidth(31, 0), 220-GameScreen2.bottomBarHeight, g);
				} else if ((activeView == pendingView && puzzleChosen) || activeView == winView) {
					BitmapFont.drawSprite(31, 0, 176 - BitmapFont.spriteWidth(31, 0), 220-GameScreen2.bottomBarHeight, g);
				} else if (questionShown) {
					BitmapFont.drawSprite(29, 0, 0, 220-GameScreen2.bottomBarHeight, g);
					BitmapFont.drawSprite(30, 0, 176 - BitmapFont.spriteWidth(30, 0), 220-GameScreen2.bottomBarHeight, g);
				} else if (activeView == gameView) {
				} else {
					BitmapFont.drawSprite(41, 0, 0, 220-GameScreen2.bottomBarHeight, g);
				}
			}
			// Menu soft labels are drawn last so that they cover any label drawn earlier in this
			// frame.
			if (activeMenu != null) {
				g.translate(-g.getTranslateX(), -g.getTranslateY());
				BitmapFont.drawSprite(28, 0, 0, 220-GameScreen2.bottomBarHeight, g);
				BitmapFont.drawSprite(31, 0, 176 - BitmapFont.spriteWidth(31, 0), 220-GameScreen2.bottomBarHeight, g);
			}
			return;
		}
		// Full-screen views are drawn at (88, 25) with only the right label 15 being replaced by
		// 31.
		activeView.paint(g, 88, 25);
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		BitmapFont.drawSprite(31, 0, 176 - BitmapFont.spriteWidth(31, 0), 220-GameScreen2.bottomBarHeight, g);
	}

	/**
	 * Shifts the start time by the pause length. For example, start 1000, paused at 61000 and
	 * resumed at 71000 gives 11000, so the elapsed time is still 60000.
	 */
	private static void resumeTimer() {
		long currentTime = System.currentTimeMillis();
		long pauseDuration = currentTime - pauseStartMillis;
		elapsedMillis = elapsedMillis + pauseDuration;
		resumePending = false;
	}

	/**
	 * Runs only from paint, so a pending resume takes effect on the next repaint rather than when
	 * the key is pressed.
	 */
	private void drawTimer(Graphics g) {
		if (resumePending) {
			resumeTimer();
		}
		if (!timerStopped) {
			elapsedSnapshot = System.currentTimeMillis() - elapsedMillis;
		}
		// Board.elapsedMillisSaved receives the elapsed time, which the score entry and the record check
		// later compare.
		Board.elapsedMillisSaved = elapsedSnapshot;
		BitmapFont.drawText(formatTime(elapsedSnapshot), 0, timeY, 0, 1, g);
		System.out.println("time_y " + timeY);
	}

	// Edits the two-character number entry held in the last line of keyArray.
	private static void appendDigit(int keyCode, String[] keyArray) {
		String digitStr = "";
		if (keyCode == '1') {
			digitStr = "1";
		} else if (keyCode == '2') {
			digitStr = "2";
		} else if (keyCode == '3') {
			digitStr = "3";
		} else if (keyCode == '4') {
			digitStr = "4";
		} else if (keyCode == '5') {
			digitStr = "5";
		} else if (keyCode == '6') {
			digitStr = "6";
		} else if (keyCode == '7') {
			digitStr = "7";
		} else if (keyCode == '8') {
			digitStr = "8";
		} else if (keyCode == '9') {
			digitStr = "9";
		} else if (keyCode == '0') {
			digitStr = "0";
		}
		if (keyArray[keyArray.length - 1].charAt(1) != '_' && digitStr == "") {
			keyArray[keyArray.length - 1] =
			keyArray[keyArray.length - 1].substring(0,1) + "_";
		} else if (keyArray[keyArray.length - 1].charAt(0) != '_') {
			if (digitStr == "") {
				keyArray[keyArray.length - 1] = "__";
			} else {
				keyArray[keyArray.length - 1] =
				keyArray[keyArray.length - 1].substring(0,1) + digitStr;
			}
		} else {
			if (digitStr != "") keyArray[keyArray.length - 1] = digitStr + "_";
		}
	}

	/**
	 * Called once per frame. While nameView is up, it commits timed-out letters and writes the
	 * text with its cursor into the last line of textTable[68], which nameView shows.
	 */
	public final void tick() {
		if (activeView == nameView) {
			currentInput();
			BitmapFont.textTable[68][BitmapFont.textTable[68].length-1] = inputText + inputCursor;
		}
		if (animating) {
			animFrame++;
			advanceAnimation();
		}
		if (activeView != null) {
			activeView.tick();
		} else {
			// After the first move on the next tick, two ticks pass with no move, then the cursor
			// moves on every tick while the key is held.
			idleTicks++;
			if (idleTicks > 2 || !idleActionDone) {
				if (leftPending) {
					NurikabeMIDlet.plansza.moveLeft();
				} else if (rightPending) {
					 NurikabeMIDlet.plansza.moveRight();
				} else if (upPending) {
					NurikabeMIDlet.plansza.moveUp();
				} else if (downPending) {
					NurikabeMIDlet.plansza.moveDown();
				}
				idleActionDone = true;
			}
		}
		// Reacts to a pending callback only after Board.paused clears; BoardWatcher sets helpShown
		// when the pause ends with a non-empty board. It then shows boardView, or resets the game
		// flags and moves right, or returns to the new-game state.
		if (Board.callback != null && !Board.paused) {
			if (Board.helpShown) {
				activeView = boardView;
				Board.callback =  null;
				Board.showDebug = false;
			} else if (Board.showDebug) {
				Board.showDebug = false;
				Board.gameOver = false;
				Board.hasStarted = false;
				Board.callback = null;
				Board.completed = false;
				NurikabeMIDlet.plansza.moveRight();
			} else {
				activeView = null;
				Board.callback = null;
				Board.newGame = true;
			}
		}
	}

	/**
	 * Shows gameView and forces a synchronous repaint before calling saveProgress, so the view is
	 * on screen during the call. It then stores the result under Board.moveCount and switches to
	 * boardView.
	 */
	private void solveBoard() {
		System.out.println("wchodze do solvera");
		activeMenu = null;
		activeView = gameView;
		((Canvas)canvas).repaint();
		((Canvas)canvas).serviceRepaints();
		NurikabeMIDlet.board[Board.moveCount] = 
		NurikabeMIDlet.plansza.saveProgress();
		activeMenu = null;
		activeView = boardView;
		Board.showDebug = false;
	}

	/**
	 * Like solveBoard, but it marks a new game and returns to the main menu once progress is
	 * stored.
	 */
	private void solveAndShow() {
		activeMenu = null;
		activeView = gameView;
		((Canvas)canvas).repaint();
		((Canvas)canvas).serviceRepaints();
		Board.newGame = true;
		NurikabeMIDlet.board[Board.moveCount] = 
		NurikabeMIDlet.plansza.saveProgress();
		canvas.showMenu(false);
	}

	/**
	 * For example, 3723000 ms gives 1 h, 2 min and 3 s, that is "01:02:03". Values of 100 hours or
	 * more print all their digits.
	 */
	public static String formatTime(long elapsedMillis) {
		long h = elapsedMillis / 3600000l;
		long m = (elapsedMillis % 3600000l) / 60000l;
		long s = (elapsedMillis % 60000l) / 1000l;
		String t = "";
		t = t + ((h > 9) ? ("" + h) : ("0" + h)) + ":";
		t = t + ((m > 9) ? ("" + m) : ("0" + m)) + ":";
		t = t + ((s > 9) ? ("" + s) : ("0" + s));
		return t;
	}

	// Key press handling for menus, dialogs and the board.
	public final int keyPressed(int key) {
		leftPending = false;
		rightPending = false;
		upPending = false;
		downPending = false;
		if (NurikabeMIDlet.DEBUG) System.out.println("Game key pressed");
		if (activeView == gameView && Board.paused) {
			activeView = null;
			Board.paused = false;
			Board.callback = null;
			Board.showDebug = false;
		} else if (Board.newGame) {
			if (Board.gameOver) {
				Board.newGame = false;
				solveAndShow();
			} else if (key == -6 || key == -5) {
				canvas.showMenu(!Board.newGame);
			}
		} else if (activeMenu != null) {
			if (activeMenu == optionsMenu) {
				if (key == -7) {
					if (Board.gameOver) {
						activeMenu = gameOverMenu;
					} else {
						activeMenu = gameMenu;
					}
					NurikabeMIDlet.sounds = soundOption.index == 1;
					NurikabeMIDlet.hint = hintOption.index == 1;
				} else {
					activeMenu.getCurrent();
					activeMenu.handleKey(key);
				}
			} else if (key == -6 || key == -5) {
				Cell item = (Cell) activeMenu.getCurrent();
				// Items with enabled false ignore selection; undoItem is set this way when the
				// undo range is empty.
				if (!item.enabled) return 0;
				// Closing the menu sets resumePending, so the next paint adds the pause time.
				if (item == continueItem) {
					timerStopped = false;
					resumePending = true;
					activeMenu =  null;
				} else if (item == undoItem) {
					timerStopped = false;
					resumePending = true;
					activeMenu = null;
					activeView = undoQuestion;
					questionShown = true;
				} else if (item == backButton) {
				} else if (item == optionsItem) {
					// The carousels start from the current settings each time the options menu
					// opens.
					soundOption.index = NurikabeMIDlet.sounds ? 1 : 0;
					hintOption.index = NurikabeMIDlet.hint ? 1 : 0;
					activeMenu = optionsMenu;
					activeMenu.selected = 0;
				} else if (item == hintItem) {
					menuState = 1;
					activeMenu =  null;
					activeView = null;
					timerStopped = false;
					resumePending = true;
					Board.showMarks = true;
					NurikabeMIDlet.plansza.revealCell(NurikabeMIDlet.plansza.cursorX, 
					NurikabeMIDlet.plansza.cursorY);
				} else if (item == fillItem) {
					timerStopped = false;
					resumePending = true;
					activeMenu = null;
					activeView = fillQuestion;
					questionShown = true;
				} else if (item == restartItem) {
					timerStopped = false;
					resumePending = true;
					activeMenu = null;
					activeView = restartQuestion;
					questionShown = true;
				} else if (item == mainMenuItem) {
					activeMenu = null;
					activeView = mainMenuQuestion;
				} else if (item == exitItem) {
					activeMenu = null;
					activeView = exitQuestion;
					questionShown = true;
				} else if (item == solutionItem) {
					if (!Board.gameOver) {
						activeMenu = null;
						activeView = solutionQuestion;
						questionShown = true;
					}
				} else if (item == autoSolveItem) {
					solveAndShow();
				} else if (item == confirmItem) {
					activeView = gameView;
					Board.showDebug = true;
				} else if (item == helpItem) {
					activeMenu = helpMenu;
				} else if (item == creditsItem) {
					puzzleChosen = true;
					activeMenu = null;
					activeView = lowerBar;
					lowerBarOpen = false;
				} else if (item == licenceItem) {
					activeMenu = null;
					activeView = winView;
				}
			} else if (key == -7) {
				if (backPending) {
					backPending = false;
					activeView = null;
					questionShown = false;
				}
				if (activeMenu == helpMenu) {
					if (Board.gameOver) {
						activeMenu = gameOverMenu;
					} else {
						activeMenu = gameMenu;
					}
				} else {
					activeMenu = null;
					resumePending = true;
					timerStopped = false;
				}
			} else {
				activeMenu.handleKey(key);
			}
		} else if (key != '*' || !Board.gameOver) {
				if (activeView != null) {

					if (activeView == keyView) {
						if (key == -7 || key == -5 || key == -6) {
							timerStopped = false;
						} else {
							activeView.keyPressed(key, true);
						}
					} else if (activeView == levelView0 || activeView == levelView1 ||
								activeView == levelView2) {
						if (key == -6 || key == -5 || key == -7) {
							if (showLevelView0) {
								showLevelView0 = false;
								if (showLevelView1) {
									activeView = levelView1;
								} else if (showLevelView2) {
									activeView = levelView2;
								} else {
									activeView = null;
									menuState = 1;
								}
							} else if (showLevelView1) {
								showLevelView1 = false;
								if (showLevelView2) {
									activeView = levelView2;
								} else {
									activeView = null;
									menuState = 1;
								}
							} else if (showLevelView2) {
								showLevelView2 = false;
								activeView = null;
								menuState = 1;
							} else {
								menuState = 1;
								activeView = null;
							}
						} else {
							activeView.keyPressed(key, true);
						}
					} else if (activeView == nameView) {
						if (key == -6 || key == -5) {
							 NurikabeMIDlet.hires[Board.moveCount] = 
							Board.elapsedMillisSaved;
							NurikabeMIDlet.hiresName[Board.moveCount] = 
							confirmInput();
							Board.newGame = true;
							activeView = null;
							canvas.showMenu(!Board.newGame);
						} else if (key == -7) {
							backspaceInput();
						} else if (Board.keyToDigit(key) == 0) {
							backspaceInput();
						} else {
							pressDigitKey(key);
						}
					} else if (activeView == newLevelView) {
						nameView = new TextMenu(boardWidth, boardY, 
						BitmapFont.textTable[68], 6, cellSize, 1, 6, 8);
						nameView.itemCenters[BitmapFont.textTable[
						68].length - 1] = 40;
						resetInput();
						activeView = nameView;
					} else if (activeView == loadView) {
						// A stored record equal to the new time also leads to name entry.
						if (Board.completed && NurikabeMIDlet.hires[Board.moveCount] >= Board.elapsedMillisSaved) {
							timerStopped = true;
							activeView = newLevelView;
						} else {
							Board.newGame = true;
							canvas.showMenu(!Board.newGame);
						}
					} else if (activeView == closeView) {
						activeView = null;
						activeMenu =  null;
					} else if (activeView == sureQuestion && (key == -6 || key == -5)) {
						activeView = gameView;
						if (solutionRequested) {
							NurikabeMIDlet.plansza.showSolution();
							solutionRequested = false;
						} else {
							solveBoard();
						}
					} else if (activeView == hintViews[0] || activeView == hintViews[1] || activeView == hintViews[2]) {
						activeMenu = null;
						activeView = gameView;
						((Canvas)canvas).repaint();
						((Canvas)canvas).serviceRepaints();
						Board.newGame = true;
						NurikabeMIDlet.board[Board.moveCount] = 
						NurikabeMIDlet.plansza.saveProgress();
						canvas.showMenu(false);
					} else if (activeView == warningBox || activeView == confirmBox) {
						if (key == -7) {
							activeView = null;
						} else if (key == -6 || key == -5) {
							BitmapFont.textTable[56][BitmapFont.textTable[
							56].length-1] = BitmapFont.textTable[56][
							BitmapFont.textTable[56].length-1].replace(
							'_', ' ');
							int i = 0;
							try {
								if (NurikabeMIDlet.DEBUG) System.out.println(BitmapFont.textTable[56][
								BitmapFont.textTable[56].length - 1]);
								i = Integer.parseInt(
								BitmapFont.textTable[56][BitmapFont.textTable[
								56].length-1].trim());
							} catch (Exception ex){}
							activeView = null;
						} else {
							appendDigit(key, BitmapFont.textTable[56]);
						}
					} else if (activeView == mainMenuQuestion) {
						activeView = null;
						activeMenu = null;
						canvas.showMenu(!Board.newGame);
					} else if (activeView == solutionQuestion) {
						if (key == -6) {
							activeView = sureQuestion;
							questionShown = false;
							solutionRequested = true;
						} else if (key == -7) {
							activeView = null;
							timerStopped = false;
							resumePending = true;
							questionShown = false;
						}
					} else if (activeView == exitQuestion) {
						if (key == -6) {
							GameCanvas.running = false;
						} else if (key == -7) {
							activeView = null;
							timerStopped = false;
							resumePending = true;
							questionShown = false;
						}
					} else if (activeView == undoQuestion) {
						if (key == -6) {
							activeView = null;
							questionShown = false;
							NurikabeMIDlet.plansza.undo();
						} else if (key == -7) {
							activeView = null;
							questionShown = false;
						}
					} else if (activeView == fillQuestion) {
						if (key == -6) {
							activeView = null;
							questionShown = false;
							NurikabeMIDlet.plansza.fillUnknownCells();
							checkPuzzleDone();
						} else if (key == -7) {
							activeView = null;
							questionShown = false;
						}
					} else if (activeView == restartQuestion) {
						if (key == -6) {
							activeView = null;
							questionShown = false;
							NurikabeMIDlet.plansza.resetCells();
						} else if (key == -7) {
							activeView = null;
							questionShown = false;
						}
					} else if ((activeView == winView) && (key == -7 || key == -5)) {
						activeMenu = helpMenu;
						activeView = null;
						questionShown = false;
					} else if (activeView == lowerBar && puzzleChosen
					&& (key == -7 || key == -5)) {
						puzzleChosen = false;
						activeMenu = helpMenu;
						activeView = null;
						questionShown = false;
					} else {
						activeView.keyPressed(key, true);
					}
				} else if (key == -7) {
					if (Board.showMarks) return 0;
					pauseStartMillis = System.currentTimeMillis();
					timerStopped = true;
					if (Board.gameOver) {
						activeMenu = gameOverMenu;
						((Menu)activeMenu).showArrows = false;
						activeMenu.selected = 0;
						activeMenu.onShow();
					} else {
						if (Board.undoEnd == Board.undoStart) {
							undoItem.enabled = false;
						} else {
							undoItem.enabled = true;
						}
						System.out.println("wchodze do game menu");
						activeMenu = gameMenu;
						((Menu)activeMenu).showArrows = false;
						activeMenu.selected = 0;
						activeMenu.onShow();
					}
				} else if (key == -6) {
					if (Board.gameOver) {
						activeMenu = gameOverMenu;
						((Menu)activeMenu).showArrows = false;
						activeMenu.selected = 0;
						if (NurikabeMIDlet.plansza.hasSelection()) {
							activeMenu.selected = 0;
						}
						activeMenu.onShow();
					} else if (key == -6) {
						if (menuState == 1) {
							menuState = 0;
							Board.showMarks = false;
							NurikabeMIDlet.plansza.clearMarks();
						} else {
							activeMenu = null;
							questionShown = false;
							NurikabeMIDlet.plansza.markTwoByTwo(Board.lastWidth, 
							Board.lastHeight);
							Board.showMarks = true;
							NurikabeMIDlet.plansza.validateRegions();
							if (!NurikabeMIDlet.plansza.hasSingleRegion()) {
								NurikabeMIDlet.plansza.highlightDots();
								showLevelView0 = true;
							}
							boolean valid = true;
							if (showLevelView0) {
								activeView = levelView0;
							} else if (showLevelView1) {
								activeView = levelView1;
							} else if (showLevelView2) {
								activeView = levelView2;
							} else {
								Board.showMarks = false;
								valid = false;
							}
							if (!NurikabeMIDlet.hint) {
								showLevelView2 = false;
								showLevelView1 = false;
								showLevelView0 = false;
								activeView = null;
								if (valid) {
									menuState = 1;
								}
							}
						}
					}
				} else if (key == -3 || key == 52) {
					if (menuState == 1) return 0;
					idleTicks = 0;
					leftPending = true;
					idleActionDone = false;
				} else if (key == -4 || key == 54) {
					if (menuState == 1) return 0;
					idleTicks = 0;
					rightPending = true;
					idleActionDone = false;
				} else if (key == -1 || key == 50) {
					if (menuState == 1) return 0;
					idleTicks = 0;
					upPending = true;
					idleActionDone = false;
				} else if (key == -2 || key == 56) {
					if (menuState == 1) return 0;
					idleTicks = 0;
					downPending = true;
					idleActionDone = false;
				} else if (!Board.gameOver) {
					if (key == '*' && menuState != 1) {
						menuState = 1;
						activeMenu = null;
						activeView = null;
						timerStopped = false;
						resumePending = false;
						Board.showMarks = true;
						NurikabeMIDlet.plansza.revealCell(NurikabeMIDlet.plansza.cursorX, 
						NurikabeMIDlet.plansza.cursorY);
					}
					if (key == '#' && menuState != 1) {
						timerStopped = false;
						resumePending = false;
						activeMenu = null;
						activeView = fillQuestion;
						questionShown = true;
					}
					if ((key == -5 || key == '5') && menuState != 1) {
						NurikabeMIDlet.plansza.toggleCell();
						checkPuzzleDone();
						if (NurikabeMIDlet.plansza.clues[NurikabeMIDlet.plansza.cursorX][NurikabeMIDlet.plansza.cursorY] == 0) {
							animating = true;
						}
					}
				}
		}
		return 0;
	}

	/**
	 * With a view active, the release goes to that view; otherwise it stops any held cursor
	 * movement.
	 */
	public final int keyReleased(int key) {
		if (activeView != null) {
			activeView.keyReleased(key);
			return 0;
		} else {
			leftPending = false;
			rightPending = false;
			upPending = false;
			downPending = false;
			return 0;
		}
	}

	/**
	 * White fill with a black outline, both with 14-pixel corner arcs.
	 */
	private static void drawRoundBox(Graphics g, int x, int y, int w, int h) {
		g.setColor(0xffffff);
		g.fillRoundRect(x, y, w, h, 14, 14);
		g.setColor(0);
		g.drawRoundRect(x, y, w, h, 14, 14);
	}

	private static void resetInput() {
		inputTimeout = 0;
		inputText = "";
		inputCursor = "_";
		lastKey = 0;
		keyRepeat = 0;
	}

	// Commits the pending letter once the multi-tap timeout has run out.
	private static String currentInput(){
		if (inputTimeout == 0) {
			if (inputCursor != "_" && inputText.length() < 5) {
				inputText  = inputText + inputCursor;
				inputCursor = "_";
				keyRepeat = 0;
				lastKey = -1;
			}
		} else {
			inputTimeout--;
		}
		return inputText + inputCursor;
	}

	/**
	 * Drops the pending letter if there is one, otherwise the last committed letter; empty text
	 * stays empty because the loop does not run.
	 */
	private static String backspaceInput() {
		if (inputCursor != "_") {
			inputCursor = "_";
		} else {
			String newText = "";
			for (int i = 0; i < inputText.length() - 1; i++) {
				newText =  newText + String.valueOf(inputText.charAt(i));
			}
			inputText = newText;
		}
		keyRepeat = 0;
		lastKey = -1;
		return inputText + inputCursor;
	}

	/**
	 * Appends the pending letter, if any, and returns the name that is stored in hiresName.
	 */
	private static String confirmInput() {
		if (inputCursor != "_") {
			inputText  = inputText + inputCursor;
		}
		return inputText;
	}

	// Multi-tap letter entry on the digit keys 2 to 9.
	private static String pressDigitKey(int keyCode){
		int index;
		for (index = 0; index < digitKeyCodes.length && keyCode != digitKeyCodes[index]; ++index) {}
		if (NurikabeMIDlet.DEBUG) System.out.println(index);
		// A key outside '2' to '9' leaves the text and the pending letter unchanged.
		if (index == digitKeyCodes.length) return inputText + inputCursor;
		if ((lastKey == keyCode)) {
			keyRepeat++;
			inputCursor = String.valueOf(letterGroups[index].charAt(keyRepeat % letterGroups[index].length()));
			inputTimeout = 15;
			lastKey = keyCode;
		} else {
			keyRepeat = 0;
			if (inputCursor != "_" && inputText.length() < 5) {
				inputText = inputText + inputCursor;
			}
			inputCursor = String.valueOf(letterGroups[index].charAt(keyRepeat % letterGroups[index].length()));
			inputTimeout = 15;
			lastKey = keyCode;
		}
		return inputText + inputCursor;
	}

	/**
	 * On a match, it stops the timer, shows loadView, repaints synchronously and then plays sound
	 * 1.
	 */
	private void checkPuzzleDone() {
		if (!NurikabeMIDlet.plansza.matchesSolution()) {
			activeMenu = null;
		} else {
			timerStopped = true;
			activeView = loadView;
			activeMenu = null;
			((Canvas)canvas).repaint();
			((Canvas)canvas).serviceRepaints();
			NurikabeMIDlet.playSound(1);
		}
	}

	private static void loadImageSizes() {
		digitSpacing = 5;
		digitWidth = digitImages[0].getWidth();
		digitHeight = digitImages[0].getHeight();
	}

	/**
	 * Resets the translation to the origin, then applies the board offset, and restores the
	 * caller's translation at the end. For example, cursorX 3 in mode 0 puts the frame at x = 48 +
	 * 32 - digitWidth.
	 */
	private void drawCharacter(Graphics g) {
		int tx = g.getTranslateX();
		int ty = g.getTranslateY();
		g.translate(-tx, -ty);
		g.translate(Board.offsetX, Board.offsetY);
		System.out.println("delx " + Board.offsetX + " DEL_Y " + 
		Board.offsetY + " CURRY " + NurikabeMIDlet.plansza.cursorY + " currX " 
		+ NurikabeMIDlet.plansza.cursorX);
		if (animMode == 0) {
			g.drawImage(digitImages[animFrame], 
			(NurikabeMIDlet.plansza.cursorX * 16) - digitWidth + 32,
			(NurikabeMIDlet.plansza.cursorY * 16) - digitHeight + 16, 0);
		} else if (animMode == 1) {
			g.drawImage(digitImages[2], 
			(NurikabeMIDlet.plansza.cursorX * 16) + (animFrame * digitSpacing) - digitWidth + 32,
			(NurikabeMIDlet.plansza.cursorY * 16) - digitHeight + 16, 0);
		}
		g.translate(-Board.offsetX, -Board.offsetY);
		g.translate(tx, ty);
	}

	/**
	 * tick raises animFrame before each call. Mode 0 shows frames up to 2 and switches to mode 1
	 * at frame 3; mode 1 slides for frames 1 to 3 and ends at 4, so a cycle lasts seven ticks.
	 */
	private void advanceAnimation() {
		if (animMode == 0) {
			if (animFrame == 3) {
				animFrame = 1;
				animMode = 1;
			} 
		} else if (animMode == 1) {
			if (animFrame == 4) {
				animFrame = 0;
				animMode = 0;
				animating = false;
			} 
		}
	}
}
