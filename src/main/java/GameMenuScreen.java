/*
 * Drives the game's front-end menus. The constructor builds a tree of Menu, Cell, CarouselItem and
 * TextMenu objects held mostly in static fields, links each child menu to its parent, and picks
 * the first screen to show. The canvas then calls tick every frame, paint to draw, and
 * keyPressed/keyReleased for input. keyPressed swaps currentMenu, sets shared flags in
 * NurikabeMIDlet, Board, GameScreen and GameCanvas, and starts levels through the canvas. While
 * overlay is non-null it takes input and ticks, and paint draws it in place of currentMenu. The
 * title animation needs initAnimation to have run after its images are set.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameMenuScreen extends Widget {

    public GameCanvas canvas;
    /**
     * When non-null, a text popup drawn over GameScreen.backgroundImage at (66, overlayY);
     * keyPressed hands every key to it and tick stops the title animation while it is up.
     */
    public static TextMenu overlay;

    /**
     * Mode read when levelMenuA is confirmed: 0, 1 and 2 start boards of 5x5, 7x7 and 10x10, 3
     * calls resumeLevel and 4 calls startSavedGame.
     */
    public static int difficulty;
    public static Image titleImage, buttonImage, iconImage, hintImage, backgroundImage;
    public static Image[] counterImages;
    public static Image tickImage;
    public static Image[] frameImages, buttonImages;

    /**
     * menuX and menuY are the origin passed to currentMenu.paint; overlayY is the vertical origin
     * for the overlay popup.
     */
    public static int menuY, overlayY = 25, menuX = 40;
    /**
     * Copied once from BitmapFont.imageHeights[0] and passed to every Cell, CarouselItem and
     * TextMenu built here, so all items share it.
     */
    private final int themeIndex;

    public static int colorIndex;
    /**
     * The menu that gets ticks, keys and painting; it is static so setSoundEnabled can switch it
     * without an instance.
     */
    public static Menu currentMenu;
    public static Menu mainMenu;
    public static Cell startItem, continueItem, optionsItem,
			   helpItem, settingsItem, highScoresItem, aboutItem,
			   newGameItem;
    public static Menu difficultyMenu;
    public static Cell easyItem, mediumItem, hardItem;
    /**
     * levelMenuA and its items can be dropped by releaseLevelMenu and rebuilt by rebuildLevelMenu;
     * levelMenuC is shown just before a level starts, so it is on screen during the start call.
     */
    private Cell[] levelItemsA;
    private Menu levelMenuA;
    private Cell[] levelItemsB;
    private Menu levelMenuB, levelMenuC;
    private Cell[] levelItemsC;
    public static Cell optionItemA, optionItemB, optionItemC;
    public static Menu optionsMenu;
    public static Cell customLevelItemA, customLevelItemB;
    public static Menu optionsSubMenu;
    public static CarouselItem soundOption, hintOption;
    public static Cell playItem, tutorialItem;
    public static Menu settingsMenu;
    public static Cell[] levelSelectItems;
    public static Menu levelSelectMenu;
    public static Menu highScoresMenu;
    public static Cell scoresItemA, scoresItemB;
    public static TextMenu scoresPopupA, scoresPopupB;
    public static TextMenu aboutPopup;
    public static Cell[] creditsItems;
    public static Menu creditsMenu;
    /**
     * Set to true only when the constructor opens creditsMenu, and cleared on the first key
     * pressed in that menu.
     */
    public static boolean creditsShown = false;

	public static Menu namesMenu;
	public static Cell nameItem1;
	public static Cell nameItem2;
	public static Cell nameItem3;
	public static Cell nameItem4;
	public static Cell nameItem5;
	public static Cell nameItem6;
	public static Cell nameItem7;
	public static Cell nameItem8;
	public static Cell nameItem9;
	public static Cell nameItem10;
	
	public static String playerName = "";
	
	public NurikabeMIDlet midlet;

    /**
     * Title animation state: animPhase selects one of three stages (0, 1, 2), animFrame counts
     * steps within the stage, and tickCount counts ticks since the last step.
     */
    public int animPhase = 0;
    public int animFrame = 0;
    /**
     * visibleRows is set by initAnimation and is the number of downward steps in phase 1; tickY
     * moves down during phase 1 and is reset when the phase ends.
     */
    public static int visibleRows = 0, tickX = 94, tickY = 43;
    public int tickCount = 0;
    /**
     * Ticks per animation step; updateAnimation sets it to 3, 2 or 1 depending on the phase.
     */
    public int ticksPerFrame = 3;

    /**
     * Builds every menu once and shows the first screen. The order matters: namesMenu must exist
     * before the first-run check near the end.
     */
    public GameMenuScreen(GameCanvas canvasA, NurikabeMIDlet midletA) {

	canvas = canvasA;
	midlet = midletA;
	themeIndex = BitmapFont.imageHeights[0];
	colorIndex = BitmapFont.imageHeights[6];
	
	GameMenuScreen.startItem = new Cell(0, 1, themeIndex);
	// startItem starts disabled; setSoundEnabled(true) is what enables it and selects it.
	startItem.enabled = false;
	continueItem = new Cell(2, 1, themeIndex);
	optionsItem =new Cell(3, 1, themeIndex);
	helpItem = new Cell(4, 1, themeIndex);
	settingsItem = new Cell(5, 1, themeIndex);
	highScoresItem = new Cell(6, 1, themeIndex);
	aboutItem =new Cell(7, 1, themeIndex);
	newGameItem =new Cell(8, 1, themeIndex);
	easyItem = new Cell(9, 1, themeIndex);
	mediumItem = new Cell(10, 1, themeIndex);
	hardItem = new Cell(11, 1, themeIndex);

	// Items are added in this order, so mainMenu's selected index maps as start 0, continue 1,
	// settings 2, help 3, high scores 4, about 5, new game 6; keyPressed relies on index 6.
	GameMenuScreen.mainMenu = new Menu(132, 176, 1, true);
	mainMenu.addItem(startItem);
	mainMenu.addItem(continueItem);
	mainMenu.addItem(settingsItem);
	mainMenu.addItem(helpItem);
        mainMenu.addItem(highScoresItem);
	mainMenu.addItem(aboutItem);
	mainMenu.addItem(newGameItem);

	GameMenuScreen.difficultyMenu = new Menu(132, 176, 1, true);
        // parent is what the back branch of keyPressed follows; menus with a null parent are
        // handled separately there.
        difficultyMenu.parent = mainMenu;
	difficultyMenu.addItem(easyItem);
	difficultyMenu.addItem(mediumItem);
	difficultyMenu.addItem(hardItem);

	levelMenuA = null;
	levelMenuA = new Menu(132, 176, 1, true);
        levelMenuA.deactivate();

	// One Cell per frame of BitmapFont.spriteFrames[40], so the number of entries follows that
	// table; levelMenuB, levelMenuC, levelSelectMenu and creditsMenu are filled the same way from
	// entries 42, 44, 75 and 88.
	levelItemsA = new Cell[BitmapFont.spriteFrames[40].length];
	for (int indx = 0 ; indx < BitmapFont.spriteFrames[40].length ;
	 indx++) {
		    levelItemsA[indx] = new Cell(40, indx, 1, themeIndex);
		    levelMenuA.addItem(levelItemsA[indx]);
	}

	levelMenuB = new Menu(132, 176, 1, true);
        levelMenuB.deactivate();
	levelItemsB = new Cell[BitmapFont.spriteFrames[42].length];
	for (int indx = 0 ; indx < BitmapFont.spriteFrames[42].length ;
	 indx++) {
		    levelItemsB[indx] = new Cell(42, indx, 1, themeIndex);
		    levelMenuB.addItem(levelItemsB[indx]);
	}

	levelMenuC = new Menu(132, 176, 1, true);
        levelMenuC.deactivate();
	levelItemsC = new Cell[BitmapFont.spriteFrames[44].length];
	for (int indx = 0 ; indx < BitmapFont.spriteFrames[44].length ;
	 indx++) {
		    levelItemsC[indx] = new Cell(44, indx, 1, themeIndex);
		    levelMenuC.addItem(levelItemsC[indx]);
	}

	optionItemA = new Cell(45, 1, themeIndex);
        optionItemB = new Cell(46, 1, themeIndex);
        optionItemC = new Cell(47, 1, themeIndex);

	optionsMenu = new Menu(132, 176, 1, true);
        optionsMenu.parent = mainMenu;
	optionsMenu.addItem(optionItemA);
        optionsMenu.addItem(optionItemB);
        optionsMenu.addItem(optionItemC);

	customLevelItemA = new Cell(48, 1, themeIndex);
        customLevelItemB = new Cell(49, 1, themeIndex);

	// Nested two levels deep: back from here returns to optionsMenu, and back from there returns
	// to mainMenu.
	optionsSubMenu = new Menu(132, 176, 1, true);
        optionsSubMenu.parent = optionsMenu;
	optionsSubMenu.addItem(customLevelItemA);
	optionsSubMenu.addItem(customLevelItemB);

	settingsMenu = new Menu(132, 176, 1, true);
        // index 1 on soundOption and hintOption means on; keyPressed turns that into
        // NurikabeMIDlet.sounds and NurikabeMIDlet.hint.
        soundOption = new CarouselItem(69, 73, 2, 1, themeIndex);
	hintOption = new CarouselItem(70, 73, 2, 1, themeIndex);
	playItem = new Cell(72, 1, themeIndex);

	tutorialItem = new Cell(90, 1, themeIndex);
	CarouselItem.maxWidth = 0;
	settingsMenu.addItem(soundOption);
        settingsMenu.addItem(hintOption);
	settingsMenu.addItem(playItem);

	// the names entry only appears when there is more than one language
	if (BitmapFont.stringCount > 1) {
		settingsMenu.addItem(tutorialItem);
	}
	
	settingsMenu.parent = mainMenu;
	
	levelSelectMenu = new Menu(132, 176, 1, true);
        levelSelectMenu.deactivate();

	levelSelectItems = new Cell[BitmapFont.spriteFrames[75].length];
	for (int indx = 0 ; indx < BitmapFont.spriteFrames[75].length ;
	 indx++) {
		    levelSelectItems[indx] = new Cell(75, indx, 1, themeIndex);
		    levelSelectMenu.addItem(levelSelectItems[indx]);
	}

	highScoresMenu = new Menu(132, 176, 1, true);
	scoresItemA = new Cell(77, 1, themeIndex);
        scoresItemB = new Cell(78, 1, themeIndex);
        highScoresMenu.addItem(scoresItemA);
        highScoresMenu.addItem(scoresItemB);
        highScoresMenu.parent = mainMenu;
	// Both score popups point back at highScoresMenu, and paint checks for highScoresMenu to
	// choose which soft key image to draw.
	scoresPopupA = new TextMenu(132, 176, 79, 9, themeIndex, 1, 20);
        scoresPopupA.parent = highScoresMenu;
	scoresPopupB = new TextMenu(132, 176, 80, 9, themeIndex, 1, 20);
        scoresPopupB.parent = highScoresMenu;

	aboutPopup = new TextMenu(132, 176, 81, 9, themeIndex, 1, 20);
        aboutPopup.parent = mainMenu;
	creditsMenu = new Menu(132, 176, 1, true);
        creditsMenu.deactivate();

	creditsItems = new Cell[BitmapFont.spriteFrames[88].length];
	for (int indx = 0 ; indx < BitmapFont.spriteFrames[88].length ;
	 indx++) {
		    creditsItems[indx] = new Cell(88, indx, 1, themeIndex);
		    creditsMenu.addItem(creditsItems[indx]);
	}
	

	int langCount = BitmapFont.stringCount;
	System.out.println("langCounter "+langCount);
	
	// Must come before the first-run check below, which may show namesMenu.
	buildNamesMenu(BitmapFont.stringNames);
	
	// mainMenu is shown first with continueItem (index 1) selected because startItem is disabled;
	// the branches below may replace it right away.
	GameMenuScreen.currentMenu = mainMenu;
	currentMenu.selected = 1;
	mainMenu.onShow();

	
    // First run with more than one language: namesMenu opens with a null parent, so back is
    // ignored there and paint leaves out the right soft key.
    if(playerName.equals("") && langCount > 1) {
    	
    	currentMenu = namesMenu;
    	currentMenu.selected = 0;
    	currentMenu.onShow();
    	return;
    }
    
    // When GameCanvas.active is set, the font data for playerName is loaded and creditsMenu is
    // shown; the flag is cleared so this happens only once.
    if(GameCanvas.active) {
    	
    	BitmapFont.load(midlet, playerName, true, false);
    	
    	currentMenu = creditsMenu;
        creditsShown = true;
        currentMenu.onShow();
        GameCanvas.active = false;
        
        return;
    }
	currentMenu = mainMenu;
	currentMenu.onShow();
    }

    /**
     * Drops levelMenuA and its items so they can be garbage collected; rebuildLevelMenu must run
     * before any path shows levelMenuA again, since those paths call onShow on it.
     */
    public final void releaseLevelMenu() {

	for (int indx = 0 ; indx < BitmapFont.spriteFrames[40].length ; indx++) {
	    levelItemsA[indx] = null;
	}
	levelMenuA = null;

    }

    /**
     * Rebuilds levelMenuA exactly as the constructor does, sized from the current
     * BitmapFont.spriteFrames[40].
     */
    public final void rebuildLevelMenu() {

	levelMenuA = new Menu(132, 176, 1, true);
        levelMenuA.deactivate();

	levelItemsA = new Cell[BitmapFont.spriteFrames[40].length];
	for (int indx = 0 ; indx < BitmapFont.spriteFrames[40].length ;
	     indx++) {
	    levelItemsA[indx] = new Cell(40, indx, 1, themeIndex);
	    levelMenuA.addItem(levelItemsA[indx]);
	}
    }

    // Name items
    private void buildNamesMenu(String[] names) {
		
		// Replaces namesMenu with a new menu whose parent is null; keyPressed sets the parent to
		// mainMenu only when it is opened from settings, and that parent decides what a selection
		// does.
		namesMenu = new Menu(132, 176, 1, true);
		for (int i = 0; i < names.length; i++) {
			if (names[i].equals("")) {
				nameItem1 = new Cell(92, 1, themeIndex);
				namesMenu.addItem(nameItem1);
			} else if (names[i].equals("")) {
				nameItem2 = new Cell(93, 1, themeIndex);
				namesMenu.addItem(nameItem2);
			} else if (names[i].equals("")) {
				nameItem3 = new Cell(94, 1, themeIndex);
				namesMenu.addItem(nameItem3);
			} else if (names[i].equals("")) {
				nameItem4 = new Cell(95, 1, themeIndex);
				namesMenu.addItem(nameItem4);
			} else if (names[i].equals("")) {
				nameItem5 = new Cell(96, 1, themeIndex);
				namesMenu.addItem(nameItem5);
			} else if (names[i].equals("")) {
				nameItem6 = new Cell(97, 1, themeIndex);
				namesMenu.addItem(nameItem6);
			} else if (names[i].equals("")) {
				nameItem7 = new Cell(98, 1, themeIndex);
				namesMenu.addItem(nameItem7);
			} else if (names[i].equals("")) {
				nameItem8 = new Cell(99, 1, themeIndex);
				namesMenu.addItem(nameItem8);
			} else if (names[i].equals("")) {
				nameItem9 = new Cell(100, 1, themeIndex);
				namesMenu.addItem(nameItem9);
			} else if (names[i].equals("")) {
				nameItem10 = new Cell(101, 1, themeIndex);
				namesMenu.addItem(nameItem10);
			}
		}
		

	}

    
    /**
     * Goes back to mainMenu and sets startItem's enabled state. With true, startItem (index 0) is
     * enabled and selected; with false, it is disabled and continueItem (index 1) is selected.
     */
    public static void setSoundEnabled(boolean enabled) {
    	currentMenu = mainMenu;
        currentMenu.selected = enabled? 0 : 1;
        startItem.enabled = enabled;
        ((Menu)currentMenu).active = true;
        ((Menu)currentMenu).showArrows = true;
        mainMenu.onShow();
    }

    public final void paint(Graphics graphics) {
	// Popup mode draws the game background, not the menu background, with the popup on top.
	if (GameMenuScreen.overlay != null) {
	    graphics.drawImage(GameScreen.backgroundImage, 0, 0,
			       Graphics.LEFT | Graphics.TOP);
	    GameMenuScreen.overlay.paint(graphics, 66, overlayY);
	    // Resets the origin to (0, 0) because the paint calls may leave the Graphics translated;
	    // later drawing uses absolute coordinates.
	    graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());

	    // In popups only one soft key is drawn: buttonImages[3] on the right, or buttonImages[4]
	    // on the left while on highScoresMenu or aboutPopup.
	    if (!(GameMenuScreen.currentMenu == GameMenuScreen.highScoresMenu || GameMenuScreen.overlay == GameMenuScreen.aboutPopup)) {
		drawBottomBars(graphics, null, GameMenuScreen.buttonImages[3]);
	    } else {
		drawBottomBars(graphics, GameMenuScreen.buttonImages[4], null);
	    }

	} else {
	    graphics.drawImage(GameMenuScreen.backgroundImage, 0, 0,
			       Graphics.LEFT | Graphics.TOP);
	    drawAnimation(graphics);
	    graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
	    GameMenuScreen.currentMenu.paint(graphics, menuX, menuY);
	    graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
	    // Level menus A and B, levelSelectMenu and creditsMenu show two soft keys (images 3 and
	    // 5). Other menus show image 3 on the left and add image 4 on the right, except on
	    // mainMenu and on a parentless namesMenu, where back does nothing.
	    if (!(GameMenuScreen.currentMenu == levelMenuA ||
		  GameMenuScreen.currentMenu == levelMenuB ||
		  GameMenuScreen.currentMenu == levelSelectMenu ||
		  GameMenuScreen.currentMenu == creditsMenu)) {
		drawBottomBars(graphics, GameMenuScreen.buttonImages[3], null);
		if ((GameMenuScreen.currentMenu !=
		     GameMenuScreen.mainMenu) &&
		    (GameMenuScreen.currentMenu != GameMenuScreen.namesMenu || GameMenuScreen.currentMenu.parent != null)) {
		    drawBottomBars(graphics, null, GameMenuScreen.buttonImages[4]);
		}
		} else {
		    drawBottomBars(graphics, GameMenuScreen.buttonImages[3],
				   GameMenuScreen.buttonImages[5]);
	    }
	}
    }

    // the 2 soft key buttons
    public static void drawBottomBars(Graphics graphics, Image leftImage, Image rightImage) {
		// Clears any translation and resets the clip to the full 132x176 area so the images land
		// at screen corners whatever state the previous paint left.
		graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
		graphics.setClip(0, 0, 132, 176);
		if (leftImage != null)
			graphics.drawImage(leftImage, 0, 176 - leftImage.getHeight(),
					0);
		// The right image is aligned to the bottom-right corner: a 20x16 image is drawn at (112,
		// 160). Anchor 0 is taken as top-left.
		if (rightImage != null)
			graphics.drawImage(rightImage, 132 - rightImage.getWidth(), 176
				- rightImage.getHeight(), 0);
    }

    /**
     * The menu always ticks, but the title animation only advances when no popup is shown, so it
     * pauses under popups.
     */
    public final void tick() {

	if (GameMenuScreen.currentMenu != null) {
	    GameMenuScreen.currentMenu.tick();
	}

	if (GameMenuScreen.overlay != null) {
	    GameMenuScreen.overlay.tick();
	} else {
	    tickCount++;
	    updateAnimation();
	}

    }
    
    /**
     * Only popups get key releases; the return value is always 0.
     */
    public final int keyReleased(int arg) {
	
	if(overlay != null) {
	    overlay.keyReleased(arg);
	}

	return 0;
    }

    /**
     * outItem is read before any dispatch, so each branch acts on the item that was selected when
     * the key arrived. Branches test the menu by identity; -4 acts as back, and -1, -26 and 53 act
     * as confirm in most menus.
     */
    public final int keyPressed(int arg) {
	Cell outItem;
    outItem = GameMenuScreen.currentMenu.getCurrent();
    // A popup takes every key, and currentMenu gets none while it is up.
    if(overlay != null) {
    	overlay.keyPressed(arg, false);

	return 0;
    }

    if (GameMenuScreen.currentMenu == levelSelectMenu) {
    if (arg == -4) {
    	GameMenuScreen.currentMenu = mainMenu;
    	GameMenuScreen.currentMenu.onShow();
    } else if (arg == -1) {
    	// In levelSelectMenu, -1 resets the stored scores and -4 leaves them; both return to
    	// mainMenu.
    	NurikabeMIDlet.resetScores();
    	GameMenuScreen.currentMenu = mainMenu;
    	GameMenuScreen.currentMenu.onShow();
    }
    } else if (GameMenuScreen.currentMenu == creditsMenu) {
    // Any key clears creditsShown. The two soft keys also set the sound flag, off for -4 and on
    // with a sound for -1; other keys keep creditsMenu open.
    creditsShown = false;
    if (arg == -4) {
    	NurikabeMIDlet.sounds = false;
        GameMenuScreen.currentMenu = mainMenu;
        GameMenuScreen.currentMenu.onShow();
    
        } else if (arg == -1) {
            NurikabeMIDlet.sounds = true;
            NurikabeMIDlet.playSound(0);
            GameMenuScreen.currentMenu = mainMenu;
            GameMenuScreen.currentMenu.onShow();
    
        }
    } else if (GameMenuScreen.currentMenu == settingsMenu) {
        if ((outItem = GameMenuScreen.currentMenu.getCurrent()) == playItem &&
            (arg == -1 || arg == -26 || arg == 53)) {
            GameMenuScreen.currentMenu = levelSelectMenu;
            GameMenuScreen.currentMenu.deactivate();
            GameMenuScreen.currentMenu.onShow();
        } else if(outItem == tutorialItem && (arg == -1 || arg == -26 || arg == 53)){
        	namesMenu.parent = mainMenu;
    	    GameMenuScreen.currentMenu = namesMenu;
    	    GameMenuScreen.currentMenu.selected = 0;
    	    GameMenuScreen.currentMenu.onShow();
        } else if (arg == -4) {
    	    GameMenuScreen.currentMenu = mainMenu;
    	    GameMenuScreen.currentMenu.onShow();
            NurikabeMIDlet.sounds = soundOption.index == 1;
            NurikabeMIDlet.hint = hintOption.index == 1;
        } else {
    	    GameMenuScreen.currentMenu.handleKey(arg);
        }
        // Checked after the chain above, so handleKey has already applied the key to soundOption;
        // the sound flag and playback follow the new index at once, without waiting for back.
        if (outItem == soundOption &&
	    (arg == -1 || arg == -26 || arg == 53 || arg == -61 || arg == -62 ||
         arg == 54 || arg == 52)) {
    	    NurikabeMIDlet.sounds = soundOption.index == 1;
    	    if (NurikabeMIDlet.sounds) {
    	        NurikabeMIDlet.playSound(0);
    	    } else {
    	        NurikabeMIDlet.stopSound();
    	    }
        }
    } else if (GameMenuScreen.currentMenu == levelMenuB) {
        if (arg == -4) {
    	    GameMenuScreen.currentMenu = mainMenu;
    	    GameMenuScreen.currentMenu.onShow();
        } else if (arg == -1) {
    	    // Confirm here only clears GameCanvas.running and leaves currentMenu unchanged.
    	    GameCanvas.running = false;
        }
    } else if (GameMenuScreen.currentMenu == levelMenuA) {
        if (arg == -4) {
    	    GameMenuScreen.currentMenu = mainMenu;
    	    GameMenuScreen.currentMenu.onShow();
        } else if (arg == -1) {
			// levelMenuC is shown and painted right away, before the level starts, so it stays
			// visible during the call.
			NurikabeMIDlet.gameInProgress = true;
    	    GameMenuScreen.currentMenu = levelMenuC;
    	    GameMenuScreen.currentMenu.onShow();
    	    canvas.repaint();
    	    canvas.serviceRepaints();

    	    // Difficulty picks the start call. For example, difficulty 1 from mediumItem calls
    	    // startLevel(7, 7, (byte)1).
    	    if (GameMenuScreen.difficulty == 0) {
	            canvas.startLevel(5, 5, (byte)2);
    	    } else if (GameMenuScreen.difficulty == 1) {
		    canvas.startLevel(7, 7, (byte)1);
    	        } else if (GameMenuScreen.difficulty == 2) {
			canvas.startLevel(10, 10, (byte)0);
    	    } else if (GameMenuScreen.difficulty == 3) {
    	        canvas.resumeLevel();
    	    } else if (GameMenuScreen.difficulty == 4) {
    	        canvas.startSavedGame();
    	    }
        }
    } else if (!(arg == -1 || arg == -26 || arg == 53)) {
        if (arg == -4) {
        	if(GameMenuScreen.currentMenu.parent != null) {
                currentMenu = currentMenu.parent;
                currentMenu.onShow();
    	    } else if(GameMenuScreen.currentMenu.parent == null && GameMenuScreen.currentMenu == namesMenu); 
    	    else{
    	    	GameMenuScreen.currentMenu.selected = 6;
    	    	GameMenuScreen.currentMenu.onShow();
    	    }
        } else {
    	    GameMenuScreen.currentMenu.handleKey(arg);
        }
    } else {
    	
    		// Confirm on namesMenu. The choice sets playerName, and the parent then decides the
    		// result.
    		if(GameMenuScreen.currentMenu == namesMenu) {
    	       	if(outItem == nameItem1) playerName = "";
    	    	else if(outItem == nameItem2) playerName = "";
    	    	else if(outItem == nameItem3) playerName = "";
    	    	else if(outItem == nameItem4) playerName = "";
    	    	else if(outItem == nameItem5) playerName = "";
    	    	else if(outItem == nameItem6) playerName = "";
    	    	else if(outItem == nameItem7) playerName = "";
    	    	else if(outItem == nameItem8) playerName = "";
    	    	else if(outItem == nameItem9) playerName = "";
    	    	else if(outItem == nameItem10) playerName = "";
    		    	// From settings (parent mainMenu) a choice only sets GameCanvas.pendingReload.
    		    	// On first run, depending on playerName, it either opens creditsMenu and
    		    	// clears GameCanvas.active or sets pendingReload.
    		    	if(currentMenu.parent == mainMenu) GameCanvas.pendingReload = true;
    		    	else {
    		    		if(playerName.equals("")) {
    		    			currentMenu = creditsMenu;
    		    			currentMenu.onShow();
    		    			GameCanvas.active = false;
    		    		} else GameCanvas.pendingReload = true;
    		    	} 
    		    
    		}
    		else {
    				// continueItem opens the difficulty choice and clears both GameScreen pause
    				// flags, so a new game does not inherit them.
    				if (outItem == continueItem) {
        	
        	GameMenuScreen.currentMenu = difficultyMenu;
        	GameMenuScreen.currentMenu.selected = 0;
        	GameMenuScreen.currentMenu.onShow();
        	GameScreen.timerStopped = false;
        	GameScreen.resumePending = false;
    	    } else if (outItem == easyItem) {
    	        // Board.moveCount gets the difficulty index (0, 1, 2). With Board.newGame set, the
    	        // level starts at once. Otherwise the mode is saved and levelMenuA asks for
    	        // confirmation, then starts the same board size.
    	        Board.moveCount = 0;
			if (!Board.newGame) {
			    GameMenuScreen.difficulty = 0;
			    GameMenuScreen.currentMenu = levelMenuA;
			    GameMenuScreen.currentMenu.onShow();
			} else {
				    GameMenuScreen.currentMenu = levelMenuC;
				    GameMenuScreen.currentMenu.onShow();
				    canvas.repaint();
				    canvas.serviceRepaints();
				    canvas.startLevel(5, 5, (byte)2);
			    }
    	    } else if (outItem == mediumItem) {
    	        Board.moveCount = 1;
    	        if (!Board.newGame) {
    	    	    GameMenuScreen.difficulty = 1;
    	    	    GameMenuScreen.currentMenu = levelMenuA;
    	    	    GameMenuScreen.currentMenu.onShow();
    	        } else {
    	    	    GameMenuScreen.currentMenu = levelMenuC;
    	    	    GameMenuScreen.currentMenu.onShow();
    	    	    canvas.repaint();
    	    	    canvas.serviceRepaints();
    	    	    canvas.startLevel(7, 7, (byte)1);
    	        }
    	    } else if (outItem == hardItem) {
    	        Board.moveCount = 2;
    	        if (!Board.newGame) {
    	    	    GameMenuScreen.difficulty = 2;
    	    	    GameMenuScreen.currentMenu = levelMenuA;
    	    	    GameMenuScreen.currentMenu.onShow();
    	        } else {
    	    	    GameMenuScreen.currentMenu = levelMenuC;
    	    	    GameMenuScreen.currentMenu.onShow();
    	    	    canvas.repaint();
    	    	    canvas.serviceRepaints();
    	    	    canvas.startLevel(10, 10, (byte)0);
    	        }
    	    } else if (outItem == startItem) {
    	        // If a game is already in progress, the GameScreen resume flags are set; otherwise
    	        // the game is marked in progress. Both paths then show the game screen.
    	        if (NurikabeMIDlet.gameInProgress) {
    	            GameScreen.resumePending = true;
    	            GameScreen.timerStopped = false;
    	        } else {
    	    	    NurikabeMIDlet.gameInProgress = true;
    	        }
    	        canvas.showGame();
    	    } else if (outItem == newGameItem) {
    	        GameMenuScreen.currentMenu = levelMenuB;
    	        GameMenuScreen.currentMenu.onShow();
    	    } else if (outItem == optionsItem) {
    	        GameMenuScreen.currentMenu = optionsMenu;
    	        GameMenuScreen.currentMenu.onShow();
    	    } else if (outItem == optionItemA || outItem == optionItemB ||
    		       outItem == optionItemC) {
    	        // moveCount takes the chosen entry's position in optionsMenu, 0 to 2, before the
    	        // submenu opens.
    	        Board.moveCount = GameMenuScreen.currentMenu.selected;
    	        GameMenuScreen.currentMenu = optionsSubMenu;
    	        GameMenuScreen.currentMenu.onShow();
    	    } else if (outItem == customLevelItemA) {
    	        if (Board.newGame) {
    	    	    GameMenuScreen.currentMenu = levelMenuC;
    	    	    GameMenuScreen.currentMenu.onShow();
    	    	    canvas.repaint();
    	    	    canvas.serviceRepaints();
    	    	    canvas.resumeLevel();
    	        } else {
    	    	    GameMenuScreen.difficulty = 3;
    	    	    GameMenuScreen.currentMenu = levelMenuA;
    	    	    GameMenuScreen.currentMenu.onShow();
    	        }
    	    } else if (outItem == customLevelItemB) {
    	        if (Board.newGame) {
    	    	    GameMenuScreen.currentMenu = levelMenuC;
    	    	    GameMenuScreen.currentMenu.onShow();
    	    	    canvas.repaint();
    	    	    canvas.serviceRepaints();
    	    	    canvas.startSavedGame();
    	        } else {
    	    	    GameMenuScreen.difficulty = 4;
    	    	    GameMenuScreen.currentMenu = levelMenuA;
    	    	    GameMenuScreen.currentMenu.onShow();
    	        }
    	    } else if (outItem == settingsItem) {
    	        // The carousels are loaded from the current flags, so pressing back with no
    	        // changes writes the same values back.
    	        soundOption.index = (NurikabeMIDlet.sounds? 1 : 0);
    	        hintOption.index = (NurikabeMIDlet.hint? 1 : 0);
    	        GameMenuScreen.currentMenu = settingsMenu;
    	        GameMenuScreen.currentMenu.selected = 0;
    	        GameMenuScreen.currentMenu.onShow();
    	    } else if (outItem == helpItem) {
    	        // Eleven lines, in three groups of heading, name and formatted time from slots 0
    	        // to 2, with blank lines at 3 and 7 between groups.
    	        String[] strings = new String[11];
    		strings[0] = BitmapFont.textTable[76][0];
    		strings[1] = NurikabeMIDlet.hiresName[0];
    		strings[2] = GameScreen.formatTime(NurikabeMIDlet.hires[0]);
    		strings[3] = "";
    		strings[4] = BitmapFont.textTable[76][1];
    		strings[5] = NurikabeMIDlet.hiresName[1];
    		strings[6] = GameScreen.formatTime(NurikabeMIDlet.hires[1]);
    		strings[7] = "";
    		strings[8] = BitmapFont.textTable[76][2];
    		strings[9] = NurikabeMIDlet.hiresName[2];
    		strings[10] = GameScreen.formatTime(NurikabeMIDlet.hires[2]);
    		
    		
    			// A new popup is built on each press from the current values, unlike the score and
    			// about popups, which are built once in the constructor.
    			GameMenuScreen.overlay = new TextMenu(132, 176, strings, 9, themeIndex, 1, 20, 0);
    		
    		GameMenuScreen.overlay.parent = mainMenu;
    	    } else if (outItem == highScoresItem) {
    	        GameMenuScreen.currentMenu = highScoresMenu;
    	        GameMenuScreen.currentMenu.selected = 0;
    	        GameMenuScreen.currentMenu.onShow();
    	    } else if (outItem == scoresItemA) {
    	        GameMenuScreen.overlay = scoresPopupA;
    	    } else if (outItem == scoresItemB) {
    	        GameMenuScreen.overlay = scoresPopupB;
    	    } else if (outItem == aboutItem) {
    	        GameMenuScreen.overlay = aboutPopup;
    	    }
    		}
    }

    return 0;
    }
    

    public static void initAnimation() {
		// Phase 1 starts just below the last counter image. visibleRows is the number of whole
		// tickImage heights that fit above y = 108. For example, a counter height of 20 gives
		// tickY 63 and 45 pixels left; a tick height of 10 gives 4 rows.
		tickY = 43 + counterImages[3].getHeight();
		System.out.println("");
		int tickHeight = tickImage.getHeight();
		System.out.println("");
		int remainingHeight = 108 - tickY;
		visibleRows = remainingHeight/tickHeight;
		System.out.println("dot2");
    }

    /**
     * Steps only when tickCount reaches ticksPerFrame. ticksPerFrame changes only right after
     * tickCount is reset to 0, so the equality test is always reached.
     */
    private void updateAnimation() {
		if (tickCount == ticksPerFrame) {
		    animFrame++;
		    tickCount = 0;

		    // Phase 0 shows counter frames 0 to 3 at 3 ticks each. When the step reaches 4 it
		    // resets to frame 0 of phase 1 before drawing, so counterImages[4] is never drawn.
		    if (animPhase == 0) {
			if (animFrame == 4) {
			    animPhase = 1;
			    animFrame = 0;
			    ticksPerFrame = 2;
			    return;
			}

		    } else if (animPhase == 1) {
			// With visibleRows 4: steps 1 and 2 move the tick down, step 2 reaches half and speeds
			// up to 1 tick per step, step 3 moves again, and step 4 resets tickY and enters phase
			// 2.
			if (animFrame == visibleRows) {
			    animPhase = 2;
			    tickY = 43 + counterImages[3].getHeight();
			    animFrame = 0;
			    ticksPerFrame = 3;
			    return;
			} else {
			    tickY += tickImage.getHeight();
			}
			if(animFrame >= (visibleRows/2)) {
				ticksPerFrame = 1;
				return;
			}
		    } else if (animPhase == 2) {
			// Phase 2 shows frameImages 0 to 2 at 3 ticks each, then starts the cycle again at
			// phase 0.
			if (animFrame == 3) {
			    animPhase = 0;
			    animFrame = 0;
			}
		    }
		}
    }

    /**
     * Draws one image for the current phase at fixed positions; only phase 1 uses the moving
     * tickY.
     */
    private void drawAnimation(Graphics graphics) {
	if (animPhase == 0) {
	    graphics.drawImage(counterImages[animFrame], 94, 43, 0);
	} else if (animPhase == 1) {
	    graphics.drawImage(tickImage, tickX+5, tickY, 0);
	} else if (animPhase == 2) {
	    graphics.drawImage(frameImages[animFrame], 91, 108, 0);
	}
    }
    
}
