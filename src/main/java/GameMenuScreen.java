import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameMenuScreen extends MenuScreen {

    public GameCanvas canvas;
    public static GameSprite overlay;

    public static int difficulty;
    public static Image titleImage, buttonImage, iconImage, hintImage, backgroundImage;
    public static Image[] counterImages;
    public static Image tickImage;
    public static Image[] frameImages, buttonImages;

    public static int menuY, overlayY = 25, menuX = 40;
    private final int themeIndex;

    public static int colorIndex;
    public static Menu currentMenu;
    public static Menu mainMenu;
    public static MenuItem startItem, continueItem, optionsItem,
			   helpItem, settingsItem, highScoresItem, aboutItem,
			   newGameItem;
    public static Menu difficultyMenu;
    public static MenuItem easyItem, mediumItem, hardItem;
    private MenuItem[] levelItemsA;
    private Menu levelMenuA;
    private MenuItem[] levelItemsB;
    private Menu levelMenuB, levelMenuC;
    private MenuItem[] levelItemsC;
    public static MenuItem optionItemA, optionItemB, optionItemC;
    public static Menu optionsMenu;
    public static MenuItem customLevelItemA, customLevelItemB;
    public static Menu optionsSubMenu;
    public static ToggleItem soundOption, hintOption;
    public static MenuItem playItem, tutorialItem;
    public static Menu settingsMenu;
    public static MenuItem[] levelSelectItems;
    public static Menu levelSelectMenu;
    public static Menu highScoresMenu;
    public static MenuItem scoresItemA, scoresItemB;
    public static GameSprite scoresPopupA, scoresPopupB;
    public static GameSprite aboutPopup;
    public static MenuItem[] creditsItems;
    public static Menu creditsMenu;
    public static boolean creditsShown = false;

	public static Menu namesMenu;
	public static MenuItem nameItem1;
	public static MenuItem nameItem2;
	public static MenuItem nameItem3;
	public static MenuItem nameItem4;
	public static MenuItem nameItem5;
	public static MenuItem nameItem6;
	public static MenuItem nameItem7;
	public static MenuItem nameItem8;
	public static MenuItem nameItem9;
	public static MenuItem nameItem10;
	
	public static String playerName = "";
	
	public NurikabeMIDlet midlet;

    public int animPhase = 0;
    public int animFrame = 0;
    public static int visibleRows = 0, tickX = 94, tickY = 43;
    public int tickCount = 0;
    public int ticksPerFrame = 3;

    public GameMenuScreen(GameCanvas canvasA, NurikabeMIDlet midletA) {

	canvas = canvasA;
	midlet = midletA;
	themeIndex = GameData.settings[0];
	colorIndex = GameData.settings[6];
	
	GameMenuScreen.startItem = new MenuItem(0, 1, themeIndex);
	startItem.enabled = false;
	continueItem = new MenuItem(2, 1, themeIndex);
	optionsItem =new MenuItem(3, 1, themeIndex);
	helpItem = new MenuItem(4, 1, themeIndex);
	settingsItem = new MenuItem(5, 1, themeIndex);
	highScoresItem = new MenuItem(6, 1, themeIndex);
	aboutItem =new MenuItem(7, 1, themeIndex);
	newGameItem =new MenuItem(8, 1, themeIndex);
	easyItem = new MenuItem(9, 1, themeIndex);
	mediumItem = new MenuItem(10, 1, themeIndex);
	hardItem = new MenuItem(11, 1, themeIndex);

	GameMenuScreen.mainMenu = new Menu(132, 176, 1, true);
	mainMenu.addItem(startItem);
	mainMenu.addItem(continueItem);
	mainMenu.addItem(settingsItem);
	mainMenu.addItem(helpItem);
        mainMenu.addItem(highScoresItem);
	mainMenu.addItem(aboutItem);
	mainMenu.addItem(newGameItem);

	GameMenuScreen.difficultyMenu = new Menu(132, 176, 1, true);
        difficultyMenu.parent = mainMenu;
	difficultyMenu.addItem(easyItem);
	difficultyMenu.addItem(mediumItem);
	difficultyMenu.addItem(hardItem);

	levelMenuA = null;
	levelMenuA = new Menu(132, 176, 1, true);
        levelMenuA.setTextOnly();

	levelItemsA = new MenuItem[GameData.textLines[40].length];
	for (int indx = 0 ; indx < GameData.textLines[40].length ;
	 indx++) {
		    levelItemsA[indx] = new MenuItem(40, indx, 1, themeIndex);
		    levelMenuA.addItem(levelItemsA[indx]);
	}

	levelMenuB = new Menu(132, 176, 1, true);
        levelMenuB.setTextOnly();
	levelItemsB = new MenuItem[GameData.textLines[42].length];
	for (int indx = 0 ; indx < GameData.textLines[42].length ;
	 indx++) {
		    levelItemsB[indx] = new MenuItem(42, indx, 1, themeIndex);
		    levelMenuB.addItem(levelItemsB[indx]);
	}

	levelMenuC = new Menu(132, 176, 1, true);
        levelMenuC.setTextOnly();
	levelItemsC = new MenuItem[GameData.textLines[44].length];
	for (int indx = 0 ; indx < GameData.textLines[44].length ;
	 indx++) {
		    levelItemsC[indx] = new MenuItem(44, indx, 1, themeIndex);
		    levelMenuC.addItem(levelItemsC[indx]);
	}

	optionItemA = new MenuItem(45, 1, themeIndex);
        optionItemB = new MenuItem(46, 1, themeIndex);
        optionItemC = new MenuItem(47, 1, themeIndex);

	optionsMenu = new Menu(132, 176, 1, true);
        optionsMenu.parent = mainMenu;
	optionsMenu.addItem(optionItemA);
        optionsMenu.addItem(optionItemB);
        optionsMenu.addItem(optionItemC);

	customLevelItemA = new MenuItem(48, 1, themeIndex);
        customLevelItemB = new MenuItem(49, 1, themeIndex);

	optionsSubMenu = new Menu(132, 176, 1, true);
        optionsSubMenu.parent = optionsMenu;
	optionsSubMenu.addItem(customLevelItemA);
	optionsSubMenu.addItem(customLevelItemB);

	settingsMenu = new Menu(132, 176, 1, true);
        soundOption = new ToggleItem(69, 73, 2, 1, themeIndex);
	hintOption = new ToggleItem(70, 73, 2, 1, themeIndex);
	playItem = new MenuItem(72, 1, themeIndex);

	tutorialItem = new MenuItem(90, 1, themeIndex);
	ToggleItem.initialState = 0;
	settingsMenu.addItem(soundOption);
        settingsMenu.addItem(hintOption);
	settingsMenu.addItem(playItem);

	// the names entry only appears when there is more than one language
	if (GameData.languageCount > 1) {
		settingsMenu.addItem(tutorialItem);
	}
	
	settingsMenu.parent = mainMenu;
	
	levelSelectMenu = new Menu(132, 176, 1, true);
        levelSelectMenu.setTextOnly();

	levelSelectItems = new MenuItem[GameData.textLines[75].length];
	for (int indx = 0 ; indx < GameData.textLines[75].length ;
	 indx++) {
		    levelSelectItems[indx] = new MenuItem(75, indx, 1, themeIndex);
		    levelSelectMenu.addItem(levelSelectItems[indx]);
	}

	highScoresMenu = new Menu(132, 176, 1, true);
	scoresItemA = new MenuItem(77, 1, themeIndex);
        scoresItemB = new MenuItem(78, 1, themeIndex);
        highScoresMenu.addItem(scoresItemA);
        highScoresMenu.addItem(scoresItemB);
        highScoresMenu.parent = mainMenu;
	scoresPopupA = new GameSprite(132, 176, 79, 9, themeIndex, 1, 20);
        scoresPopupA.parent = highScoresMenu;
	scoresPopupB = new GameSprite(132, 176, 80, 9, themeIndex, 1, 20);
        scoresPopupB.parent = highScoresMenu;

	aboutPopup = new GameSprite(132, 176, 81, 9, themeIndex, 1, 20);
        aboutPopup.parent = mainMenu;
	creditsMenu = new Menu(132, 176, 1, true);
        creditsMenu.setTextOnly();

	creditsItems = new MenuItem[GameData.textLines[88].length];
	for (int indx = 0 ; indx < GameData.textLines[88].length ;
	 indx++) {
		    creditsItems[indx] = new MenuItem(88, indx, 1, themeIndex);
		    creditsMenu.addItem(creditsItems[indx]);
	}
	

	int langCount = GameData.languageCount;
	System.out.println("langCounter "+langCount);
	
	buildNamesMenu(GameData.languageNames);
	
	GameMenuScreen.currentMenu = mainMenu;
	currentMenu.selectedIndex = 1;
	mainMenu.refresh();

	
    if(playerName.equals("") && langCount > 1) {
    	
    	currentMenu = namesMenu;
    	currentMenu.selectedIndex = 0;
    	currentMenu.refresh();
    	return;
    }
    
    if(GameCanvas.firstStart) {
    	
    	GameData.loadTexts(midlet, playerName, true, false);
    	
    	currentMenu = creditsMenu;
        creditsShown = true;
        currentMenu.refresh();
        GameCanvas.firstStart = false;
        
        return;
    }
	currentMenu = mainMenu;
	currentMenu.refresh();
    }

    public final void releaseLevelMenu() {

	for (int indx = 0 ; indx < GameData.textLines[40].length ; indx++) {
	    levelItemsA[indx] = null;
	}
	levelMenuA = null;

    }

    public final void rebuildLevelMenu() {

	levelMenuA = new Menu(132, 176, 1, true);
        levelMenuA.setTextOnly();

	levelItemsA = new MenuItem[GameData.textLines[40].length];
	for (int indx = 0 ; indx < GameData.textLines[40].length ;
	     indx++) {
	    levelItemsA[indx] = new MenuItem(40, indx, 1, themeIndex);
	    levelMenuA.addItem(levelItemsA[indx]);
	}
    }

    // Name items
    private void buildNamesMenu(String[] names) {
		
		namesMenu = new Menu(132, 176, 1, true);
		for (int i = 0; i < names.length; i++) {
			if (names[i].equals("")) {
				nameItem1 = new MenuItem(92, 1, themeIndex);
				namesMenu.addItem(nameItem1);
			} else if (names[i].equals("")) {
				nameItem2 = new MenuItem(93, 1, themeIndex);
				namesMenu.addItem(nameItem2);
			} else if (names[i].equals("")) {
				nameItem3 = new MenuItem(94, 1, themeIndex);
				namesMenu.addItem(nameItem3);
			} else if (names[i].equals("")) {
				nameItem4 = new MenuItem(95, 1, themeIndex);
				namesMenu.addItem(nameItem4);
			} else if (names[i].equals("")) {
				nameItem5 = new MenuItem(96, 1, themeIndex);
				namesMenu.addItem(nameItem5);
			} else if (names[i].equals("")) {
				nameItem6 = new MenuItem(97, 1, themeIndex);
				namesMenu.addItem(nameItem6);
			} else if (names[i].equals("")) {
				nameItem7 = new MenuItem(98, 1, themeIndex);
				namesMenu.addItem(nameItem7);
			} else if (names[i].equals("")) {
				nameItem8 = new MenuItem(99, 1, themeIndex);
				namesMenu.addItem(nameItem8);
			} else if (names[i].equals("")) {
				nameItem9 = new MenuItem(100, 1, themeIndex);
				namesMenu.addItem(nameItem9);
			} else if (names[i].equals("")) {
				nameItem10 = new MenuItem(101, 1, themeIndex);
				namesMenu.addItem(nameItem10);
			}
		}
		

	}

    
    public static void setSoundEnabled(boolean enabled) {
    	currentMenu = mainMenu;
        currentMenu.selectedIndex = enabled? 0 : 1;
        startItem.enabled = enabled;
        ((Menu)currentMenu).layoutChanged = true;
        ((Menu)currentMenu).selectionChanged = true;
        mainMenu.refresh();
    }

    public final void paint(Graphics graphics) {
	if (GameMenuScreen.overlay != null) {
	    graphics.drawImage(GameScreen.backgroundImage, 0, 0,
			       Graphics.LEFT | Graphics.TOP);
	    GameMenuScreen.overlay.paint(graphics, 66, overlayY);
	    graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());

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
		graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
		graphics.setClip(0, 0, 132, 176);
		if (leftImage != null)
			graphics.drawImage(leftImage, 0, 176 - leftImage.getHeight(),
					0);
		if (rightImage != null)
			graphics.drawImage(rightImage, 132 - rightImage.getWidth(), 176
				- rightImage.getHeight(), 0);
    }

    public final void update() {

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
    
    public final int handleKeyReleased(int arg) {
	
	if(overlay != null) {
	    overlay.handleKeyReleased(arg);
	}

	return 0;
    }

    public final int handleKeyPressed(int arg) {
	MenuItem outItem;
    outItem = GameMenuScreen.currentMenu.getSelectedItem();
    if(overlay != null) {
    	overlay.handleKeyPressed(arg, false);

	return 0;
    }

    if (GameMenuScreen.currentMenu == levelSelectMenu) {
    if (arg == -4) {
    	GameMenuScreen.currentMenu = mainMenu;
    	GameMenuScreen.currentMenu.refresh();
    } else if (arg == -1) {
    	NurikabeMIDlet.resetScores();
    	GameMenuScreen.currentMenu = mainMenu;
    	GameMenuScreen.currentMenu.refresh();
    }
    } else if (GameMenuScreen.currentMenu == creditsMenu) {
    creditsShown = false;
    if (arg == -4) {
    	NurikabeMIDlet.sounds = false;
        GameMenuScreen.currentMenu = mainMenu;
        GameMenuScreen.currentMenu.refresh();
    
        } else if (arg == -1) {
            NurikabeMIDlet.sounds = true;
            NurikabeMIDlet.playSound(0);
            GameMenuScreen.currentMenu = mainMenu;
            GameMenuScreen.currentMenu.refresh();
    
        }
    } else if (GameMenuScreen.currentMenu == settingsMenu) {
        if ((outItem = GameMenuScreen.currentMenu.getSelectedItem()) == playItem &&
            (arg == -1 || arg == -26 || arg == 53)) {
            GameMenuScreen.currentMenu = levelSelectMenu;
            GameMenuScreen.currentMenu.setTextOnly();
            GameMenuScreen.currentMenu.refresh();
        } else if(outItem == tutorialItem && (arg == -1 || arg == -26 || arg == 53)){
        	namesMenu.parent = mainMenu;
    	    GameMenuScreen.currentMenu = namesMenu;
    	    GameMenuScreen.currentMenu.selectedIndex = 0;
    	    GameMenuScreen.currentMenu.refresh();
        } else if (arg == -4) {
    	    GameMenuScreen.currentMenu = mainMenu;
    	    GameMenuScreen.currentMenu.refresh();
            NurikabeMIDlet.sounds = soundOption.value == 1;
            NurikabeMIDlet.hint = hintOption.value == 1;
        } else {
    	    GameMenuScreen.currentMenu.handleKey(arg);
        }
        if (outItem == soundOption &&
	    (arg == -1 || arg == -26 || arg == 53 || arg == -61 || arg == -62 ||
         arg == 54 || arg == 52)) {
    	    NurikabeMIDlet.sounds = soundOption.value == 1;
    	    if (NurikabeMIDlet.sounds) {
    	        NurikabeMIDlet.playSound(0);
    	    } else {
    	        NurikabeMIDlet.stopSound();
    	    }
        }
    } else if (GameMenuScreen.currentMenu == levelMenuB) {
        if (arg == -4) {
    	    GameMenuScreen.currentMenu = mainMenu;
    	    GameMenuScreen.currentMenu.refresh();
        } else if (arg == -1) {
    	    GameCanvas.menuActive = false;
        }
    } else if (GameMenuScreen.currentMenu == levelMenuA) {
        if (arg == -4) {
    	    GameMenuScreen.currentMenu = mainMenu;
    	    GameMenuScreen.currentMenu.refresh();
        } else if (arg == -1) {
			NurikabeMIDlet.gameInProgress = true;
    	    GameMenuScreen.currentMenu = levelMenuC;
    	    GameMenuScreen.currentMenu.refresh();
    	    canvas.repaint();
    	    canvas.serviceRepaints();

    	    if (GameMenuScreen.difficulty == 0) {
	            canvas.startLevel(5, 5, (byte)2);
    	    } else if (GameMenuScreen.difficulty == 1) {
		    canvas.startLevel(7, 7, (byte)1);
    	        } else if (GameMenuScreen.difficulty == 2) {
			canvas.startLevel(10, 10, (byte)0);
    	    } else if (GameMenuScreen.difficulty == 3) {
    	        canvas.startCustomLevelA();
    	    } else if (GameMenuScreen.difficulty == 4) {
    	        canvas.startCustomLevelB();
    	    }
        }
    } else if (!(arg == -1 || arg == -26 || arg == 53)) {
        if (arg == -4) {
        	if(GameMenuScreen.currentMenu.parent != null) {
                currentMenu = currentMenu.parent;
                currentMenu.refresh();
    	    } else if(GameMenuScreen.currentMenu.parent == null && GameMenuScreen.currentMenu == namesMenu); 
    	    else{
    	    	GameMenuScreen.currentMenu.selectedIndex = 6;
    	    	GameMenuScreen.currentMenu.refresh();
    	    }
        } else {
    	    GameMenuScreen.currentMenu.handleKey(arg);
        }
    } else {
    	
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
    		    	if(currentMenu.parent == mainMenu) GameCanvas.reloadRequested = true;
    		    	else {
    		    		if(playerName.equals("")) {
    		    			currentMenu = creditsMenu;
    		    			currentMenu.refresh();
    		    			GameCanvas.firstStart = false;
    		    		} else GameCanvas.reloadRequested = true;
    		    	} 
    		    
    		}
    		else {
    				if (outItem == continueItem) {
        	
        	GameMenuScreen.currentMenu = difficultyMenu;
        	GameMenuScreen.currentMenu.selectedIndex = 0;
        	GameMenuScreen.currentMenu.refresh();
        	GameScreen.timerStopped = false;
        	GameScreen.timerReset = false;
    	    } else if (outItem == easyItem) {
    	        GameState.selectedMode = 0;
			if (!GameState.instructionsSeen) {
			    GameMenuScreen.difficulty = 0;
			    GameMenuScreen.currentMenu = levelMenuA;
			    GameMenuScreen.currentMenu.refresh();
			} else {
				    GameMenuScreen.currentMenu = levelMenuC;
				    GameMenuScreen.currentMenu.refresh();
				    canvas.repaint();
				    canvas.serviceRepaints();
				    canvas.startLevel(5, 5, (byte)2);
			    }
    	    } else if (outItem == mediumItem) {
    	        GameState.selectedMode = 1;
    	        if (!GameState.instructionsSeen) {
    	    	    GameMenuScreen.difficulty = 1;
    	    	    GameMenuScreen.currentMenu = levelMenuA;
    	    	    GameMenuScreen.currentMenu.refresh();
    	        } else {
    	    	    GameMenuScreen.currentMenu = levelMenuC;
    	    	    GameMenuScreen.currentMenu.refresh();
    	    	    canvas.repaint();
    	    	    canvas.serviceRepaints();
    	    	    canvas.startLevel(7, 7, (byte)1);
    	        }
    	    } else if (outItem == hardItem) {
    	        GameState.selectedMode = 2;
    	        if (!GameState.instructionsSeen) {
    	    	    GameMenuScreen.difficulty = 2;
    	    	    GameMenuScreen.currentMenu = levelMenuA;
    	    	    GameMenuScreen.currentMenu.refresh();
    	        } else {
    	    	    GameMenuScreen.currentMenu = levelMenuC;
    	    	    GameMenuScreen.currentMenu.refresh();
    	    	    canvas.repaint();
    	    	    canvas.serviceRepaints();
    	    	    canvas.startLevel(10, 10, (byte)0);
    	        }
    	    } else if (outItem == startItem) {
    	        if (NurikabeMIDlet.gameInProgress) {
    	            GameScreen.timerReset = true;
    	            GameScreen.timerStopped = false;
    	        } else {
    	    	    NurikabeMIDlet.gameInProgress = true;
    	        }
    	        canvas.resumeGame();
    	    } else if (outItem == newGameItem) {
    	        GameMenuScreen.currentMenu = levelMenuB;
    	        GameMenuScreen.currentMenu.refresh();
    	    } else if (outItem == optionsItem) {
    	        GameMenuScreen.currentMenu = optionsMenu;
    	        GameMenuScreen.currentMenu.refresh();
    	    } else if (outItem == optionItemA || outItem == optionItemB ||
    		       outItem == optionItemC) {
    	        GameState.selectedMode = GameMenuScreen.currentMenu.selectedIndex;
    	        GameMenuScreen.currentMenu = optionsSubMenu;
    	        GameMenuScreen.currentMenu.refresh();
    	    } else if (outItem == customLevelItemA) {
    	        if (GameState.instructionsSeen) {
    	    	    GameMenuScreen.currentMenu = levelMenuC;
    	    	    GameMenuScreen.currentMenu.refresh();
    	    	    canvas.repaint();
    	    	    canvas.serviceRepaints();
    	    	    canvas.startCustomLevelA();
    	        } else {
    	    	    GameMenuScreen.difficulty = 3;
    	    	    GameMenuScreen.currentMenu = levelMenuA;
    	    	    GameMenuScreen.currentMenu.refresh();
    	        }
    	    } else if (outItem == customLevelItemB) {
    	        if (GameState.instructionsSeen) {
    	    	    GameMenuScreen.currentMenu = levelMenuC;
    	    	    GameMenuScreen.currentMenu.refresh();
    	    	    canvas.repaint();
    	    	    canvas.serviceRepaints();
    	    	    canvas.startCustomLevelB();
    	        } else {
    	    	    GameMenuScreen.difficulty = 4;
    	    	    GameMenuScreen.currentMenu = levelMenuA;
    	    	    GameMenuScreen.currentMenu.refresh();
    	        }
    	    } else if (outItem == settingsItem) {
    	        soundOption.value = (NurikabeMIDlet.sounds? 1 : 0);
    	        hintOption.value = (NurikabeMIDlet.hint? 1 : 0);
    	        GameMenuScreen.currentMenu = settingsMenu;
    	        GameMenuScreen.currentMenu.selectedIndex = 0;
    	        GameMenuScreen.currentMenu.refresh();
    	    } else if (outItem == helpItem) {
    	        String[] strings = new String[11];
    		strings[0] = GameData.strings[76][0];
    		strings[1] = NurikabeMIDlet.hiresName[0];
    		strings[2] = GameScreen.formatTime(NurikabeMIDlet.hires[0]);
    		strings[3] = "";
    		strings[4] = GameData.strings[76][1];
    		strings[5] = NurikabeMIDlet.hiresName[1];
    		strings[6] = GameScreen.formatTime(NurikabeMIDlet.hires[1]);
    		strings[7] = "";
    		strings[8] = GameData.strings[76][2];
    		strings[9] = NurikabeMIDlet.hiresName[2];
    		strings[10] = GameScreen.formatTime(NurikabeMIDlet.hires[2]);
    		
    		
    			GameMenuScreen.overlay = new GameSprite(132, 176, strings, 9, themeIndex, 1, 20, 0);
    		
    		GameMenuScreen.overlay.parent = mainMenu;
    	    } else if (outItem == highScoresItem) {
    	        GameMenuScreen.currentMenu = highScoresMenu;
    	        GameMenuScreen.currentMenu.selectedIndex = 0;
    	        GameMenuScreen.currentMenu.refresh();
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
		tickY = 43 + counterImages[3].getHeight();
		System.out.println("");
		int tickHeight = tickImage.getHeight();
		System.out.println("");
		int remainingHeight = 108 - tickY;
		visibleRows = remainingHeight/tickHeight;
		System.out.println("dot2");
    }

    private void updateAnimation() {
		if (tickCount == ticksPerFrame) {
		    animFrame++;
		    tickCount = 0;

		    if (animPhase == 0) {
			if (animFrame == 4) {
			    animPhase = 1;
			    animFrame = 0;
			    ticksPerFrame = 2;
			    return;
			}

		    } else if (animPhase == 1) {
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
			if (animFrame == 3) {
			    animPhase = 0;
			    animFrame = 0;
			}
		    }
		}
    }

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
