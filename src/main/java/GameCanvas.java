/*
 * Runs the game on one worker thread drawing to a full-screen canvas. For the first ticks the
 * thread advances startupStep through a numbered loading sequence while paint shows the logo and a
 * progress bar. Once startupStep passes 10, each tick updates the active Widget, hands it the
 * buffered key codes and repaints. System key callbacks only store codes in keyCode and
 * releasedKeyCode, and the loop later replaces each code with whatever the screen's handler
 * returns. hideNotify sets the shared paused flag, which halts ticking until the next key press
 * clears it, and the start, resume and show methods switch currentScreen between the menu and game
 * objects kept as statics on NurikabeMIDlet.
 */
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Glowna klasa gry - wszystkie operacje zwiazane z wywoloniami systemowymi, obsluga klawiatury, przerwaniami... dzieje sie w tej klasie.
 */
public final class GameCanvas extends Canvas{
	 /**
	  * Set by hideNotify and cleared by the next keyPressed; while it is true the loop skips
	  * ticking, key delivery and repainting.
	  */
	 public static boolean paused = false;															/** paused*/
        /**
         * Assigned the menu at startup step 5; the loop reads it only once startupStep exceeds 10,
         * and paint reads it once the logo is cleared.
         */
        public Widget currentScreen;																	/** obiekt wskazujacy na aktualnie aktywny ekran*/
        public static NurikabeMIDlet midlet;														/** referencja klasy glownej*/
        /**
         * Pending pressed key, 0 meaning none; keyPressed writes it from the system event thread
         * and the loop thread consumes it.
         */
        private int keyCode;																		/** opis nacisnietego klawisza*/
        /**
         * Pending released key, 0 meaning none, handled the same way as keyCode.
         */
        private int releasedKeyCode;																/** opis puszczonego klawisza*/
        /**
         * Clearing it lets the loop finish its current tick and then calls destroyApp(true).
         */
        public static boolean running = true;														/** uruchomione*/
        public static Thread loopThread;															/** watek glowny*/
        private static  Image logo = null;															/** logo wyswietlane przy uruchomieniu*/
        /**
         * Values 0 to 10 select a loading step, and each loading tick adds one; above 10 the loop
         * runs the game, and paint also shows this value on the progress bar out of 10.
         */
        public int startupStep = 0;																	/** glowny krok wczytywania*/
        /**
         * Together with debugY, set to the page and level in startLevel, but only when DEBUG is
         * on.
         */
        public static int debugX = -1;																/** debugowe zmienne X*/
        public static int debugY = -1;																/** debugowe zmienne Y*/
        public static int selectedCell = -1;														/** wybrana komorka*/
        /**
         * When set, the next unpaused game tick reloads the font strings, rebuilds the level menu,
         * creates a new GameScreen2 and then clears the flag.
         */
        public static boolean pendingReload = false;												/** odroczone wczytywanie*/
        public static boolean active = true;														/** stan programu*/

        /**
         * Konstruktor klasy wywolywany z glownej klasy
         * @param midlet - referencja klasy glownej
         */
        public GameCanvas( NurikabeMIDlet midlet ){
                GameCanvas.midlet = midlet;
                // Full-screen mode matches paint's fixed 176 by 220 drawing area.
                setFullScreenMode(true);
                // When the logo image cannot be loaded, logo stays null and a message is printed
                // only in DEBUG mode.
                try{
                        logo = Image.createImage( "/logo.png" );
                }catch ( Exception e){
                        if ( NurikabeMIDlet.DEBUG )
                                System.out.println( "Brak logo!" );
                }
        }
        
        /**
         * Ladowanie obrazkow dla menu programu
         */
       public final void loadMenuImages(){
                // Entries in menu.bin map by position to the GameScreen2 statics below, so
                // reordering the file changes which image each field gets; zero-size entries leave
                // their slot null.
                final Image images[] = new Image[ 13];
                loadImages( "menu.bin", images );
                GameScreen2.backgroundImage = images[ 0 ];
                GameScreen2.logoImage = images[ 1 ];
                GameScreen2.titleImage = images[ 2 ];
                GameScreen2.cursorImage = images[ 4 ];
                GameScreen2.iconImage = images[ 3 ];
                GameScreen2.introFrames = new Image[ 4 ];
                GameScreen2.introFrames[ 0 ] = images[ 5 ];
                GameScreen2.introFrames[ 1 ] = images[ 6 ];
                GameScreen2.introFrames[ 2 ] = images[ 7 ];
                GameScreen2.introFrames[ 3 ] = images[ 8 ];
                GameScreen2.outroFrames = new Image[ 3 ];
                GameScreen2.outroFrames[ 0 ] = images[ 9 ];
                GameScreen2.outroFrames[ 1 ] = images[ 10 ];
                GameScreen2.outroFrames[ 2 ] = images[ 11 ];
                GameScreen2.frameImage = images[ 12 ];
        }
       
       /**
        * Ladowanie obrazkow dla gry
        */
        public final void loadGameImages(){
                // Entries in game.bin fill 15 slots by position; the fields below must stay in
                // step with the order of entries in that file.
                final Image images[] = new Image[ 15 ];
                loadImages( "game.bin", images );
                GameScreen.backgroundImage = images[ 0 ];
                GameScreen.emptyCellImage = images[ 1 ];
                GameScreen.whiteCellImage = images[ 2 ];
                GameScreen.blackCellImage = images[ 3 ];
                GameScreen.blockErrorImage = images[ 4 ];
                GameScreen.pointerImage = images[ 5 ];

                GameScreen.frameImages = new Image[ 3 ];
                GameScreen.pictureImage = images[ 6 ];
                GameScreen.frameImages[ 0 ] = images[ 7 ];
                GameScreen.frameImages[ 1 ] = images[ 8 ];
                GameScreen.frameImages[ 2 ] = images[ 9 ];
                GameScreen.regionErrorImage = images[ 11 ];
                GameScreen.digitImages = new Image[ 3 ];
                GameScreen.digitImages[ 0 ] = images[ 12 ];
                GameScreen.digitImages[ 1 ] = images[ 13 ];
                GameScreen.digitImages[ 2 ] = images[ 14 ];
        }

        /**
         * Start petli glownej i wczytywania
         * <p>
         * kroki wczytywania wygladaja nastepujeco:<br>
         * <tt>1</tt> - wczytanie fontow<br>
         * <tt>2</tt> - wczytanie plansz i mechanizmow gry<br>
         * <tt>3</tt> - wczytanie nazw w fontach wg ustawien wybranego jezyka<br>
         * <tt>4</tt> - uruchomienie menu gry<br>
         * <tt>5</tt> - uruchomienie ekranu gry<br>
         * <tt>6</tt> - wczytanie obrazkow dla menu<br>
         * <tt>7</tt> - wczytanie obrazkow dla gry<br>
         * <tt>8</tt> - inicjacja mechanizmow w grze<br>
         * <tt>9</tt> - inicjacja dzwieku, usuniecie logo i przeliczenie ukladu menu<br>
         * <tt>&gt;10</tt> - normalne wywolanie petli
         */
        public final void startLoop(){
                // Every load step, game update and repaint request runs on this thread rather than
                // on the system event thread.
                loopThread = new Thread(){

                        // Captured because inside the anonymous Thread, this refers to the thread,
                        // while the screens need the canvas.
                        private GameCanvas canvas = GameCanvas.this;
                                 // Shortest sleep per tick in milliseconds, so the loop always
                                 // yields the processor for at least this long.
                                 final static int finalUsleep = 30;    
                        // Snapshot of BitmapFont.stringNames taken at step 1; after each later
                        // BitmapFont.load these entries are copied back over the reloaded names.
                        public String[] savedNames; 
                        public void run(){
                                while( running ){
                                        // Tick start time, used below to pace each tick to about
                                        // 50 ms.
                                        long l = System.currentTimeMillis();
                                        if ( startupStep > 10 )
                                        {
                                                if ( isShown() && !paused ){
                                                       // tick runs before the reload check and before key
                                                       // delivery, so input read here takes effect on the
                                                       // next tick.
                                                       currentScreen.tick();
                                                       // Order matters: the old level menu is released
                                                       // before the font reload, and rebuilt and its names
                                                       // restored before a fresh GameScreen2 replaces
                                                       // NurikabeMIDlet.menu.
                                                       if ( pendingReload ) {
                                                                Board.newGame = true;
                                                                NurikabeMIDlet.menu.releaseLevelMenu();
                                                                BitmapFont.load( midlet, GameScreen2.playerName, true, false );
                                                                NurikabeMIDlet.menu.createLevelMenu();
                                                                for (int i = 0; i < BitmapFont.stringCount; i++)
                                                                        BitmapFont.stringNames[ i ] = savedNames[ i ];
                                                                NurikabeMIDlet.menu = new GameScreen2( this.canvas,  GameCanvas.midlet);
                                                                pendingReload = false;
                                                        }
                                                       // The handler's return value becomes the pending
                                                       // code, so a screen returns 0 to consume a key or a
                                                       // nonzero code to have it delivered again on the
                                                       // next tick.
                                                       if ( getKeyCode( GameCanvas.this ) != 0 )
                                                            setKeyCode( GameCanvas.this, currentScreen.keyPressed( getKeyCode( GameCanvas.this ) ) );
                                                    // Released keys follow the same rule as pressed
                                                    // keys: a nonzero return is delivered again next
                                                    // tick.
                                                    if ( getReleasedKeyCode( GameCanvas.this ) != 0 )
                                                            setReleasedKeyCode( GameCanvas.this, currentScreen.keyReleased( getReleasedKeyCode( GameCanvas.this ) ) );
                                                    // serviceRepaints blocks until paint finishes, so
                                                    // drawing time is counted in this tick's pacing.
                                                    repaint();
                                                    serviceRepaints();
                                                }
                                        }else{
                                                // Steps 0 and 10 have no case and only advance the
                                                // counter. Later steps depend on earlier ones: step
                                                // 3 uses savedNames from step 1, step 5 puts the
                                                // menu from step 4 on screen, and step 8 initialises
                                                // the game created in step 5.
                                                switch ( startupStep )
                                                {
                                                case 1:
                                                                 // Loads the default strings and copies their names
                                                                 // into savedNames for the later reloads.
                                                                 BitmapFont.load( midlet, "", true, true );
                                                                 savedNames =  new String[ BitmapFont.stringCount];
                                                               for (int i = 0; i < BitmapFont.stringCount; i++)
                                                                savedNames[ i ] = BitmapFont.stringNames[ i ];
                                                        System.out.println( "1" );
                                                        break;

                                                case 2:
                                                        System.out.println( "2-" );
                                                        NurikabeMIDlet.plansza = new Board();
                                                        System.out.println( "2--" );
                                                        NurikabeMIDlet.load();
                                                        System.out.println( "2" );
                                                        break;

                                                case 3:
                                                        // A non-empty player name reloads the strings for
                                                        // that name; otherwise they are reloaded with an
                                                        // empty name only when more than one string exists.
                                                        // Both branches then restore the saved names.
                                                        if(!GameScreen2.playerName.equals( ""))
                                                        {
                                                                BitmapFont.load( midlet, GameScreen2.playerName, true, false );
                                                                System.out.println( "3-" );              
                                                                for (int i = 0; i < BitmapFont.stringCount; i++)
                                                                                BitmapFont.stringNames[ i ] = savedNames[ i ];           
                                                                System.out.println( "3--" );              
                                                        }else
                                                    {
                                                           System.out.println( "3---" );             
                                                           if (BitmapFont.stringCount > 1)  BitmapFont.load( midlet, "", true, false ); 
                                                           System.out.println( "3----" );       
                                                           for (int i = 0; i < BitmapFont.stringCount; i++)
                                                                          BitmapFont.stringNames[ i ] = savedNames[ i ];           
                                                   }
                                                        System.out.println( "3-----" );                       
                                                        System.out.println( "3" );
                                                        break;

                                                case 4:
                                                        NurikabeMIDlet.menu = new GameScreen2( this.canvas, GameCanvas.midlet);
                                                        // The menu's continue entry is enabled only if a
                                                        // stored board was loaded during step 2.
                                                        GameScreen2.continueItem.enabled = NurikabeMIDlet.boardLoaded;
                                                        System.out.println( "4" );
                                                        break;

                                                case 5:
                                                        NurikabeMIDlet.game = new GameScreen( this.canvas );
                                                        // The menu becomes the current screen here, but
                                                        // paint keeps showing the logo until step 9 clears
                                                        // it.
                                                        canvas.currentScreen = NurikabeMIDlet.menu;
                                                        System.out.println( "5" );
                                                        break;

                                                case 6:
                                                        loadMenuImages();
                                                        System.out.println( "6-" );
                                                        System.out.println( "6" );
                                                        break;

                                                case 7:
                                                        loadGameImages();
                                                        System.out.println( "7" );
                                                        break;

                                                case 8:
                                                        NurikabeMIDlet.game.initGame();
                                                        System.out.println( "8" );
                                                        break;

                                                case 9:
                                                        NurikabeMIDlet.initSound();
                                                        System.out.println( "9" );
                                                        // Clearing the logo switches paint from the loading
                                                        // view to currentScreen.
                                                        setLogo( null );
                                                        GameScreen2.computeLayout();
                                                        break;
                                                }
                                                // The counter advances after every loading tick,
                                                // including the ticks with no case, so the game
                                                // starts on the twelfth tick.
                                                startupStep++;
                                                repaint();
                                                serviceRepaints();
                                        }
                                                        // Paces ticks to 50 ms: work taking 12 ms leaves 38,
                                                        // which is over 30, so the thread sleeps 38; work
                                                        // taking 25 ms leaves 25, so it sleeps the 30 ms
                                                        // minimum, a 55 ms tick.
                                                        long changeThread = 50 - ( System.currentTimeMillis() - l );                       
                                                        if( changeThread > finalUsleep ){
                                                                try{
                                                                        Thread.sleep( changeThread );
                                                                }catch ( Exception e ){
                                                                }
                                                        }else{
                                                                /* minimalne zwolnienie procesora */
                                                                try{
                                                                        Thread.sleep( finalUsleep );
                                                                }catch ( Exception e ){
                                                                }
                                                        }
                        }
                        // Reached only after running is cleared, so the MIDlet is destroyed from
                        // the loop thread.
                        midlet.destroyApp( true );
                }
        };
        loopThread.start();
        }

        /**
         * Uruchomienie gry dla wybranego poziomu
         * @param page
         * @param lvl
         * @param lockedIdx
         */
        public final void startLevel( int page, int lvl, byte lockedIdx ){
                NurikabeMIDlet.stopSound();
                if ( NurikabeMIDlet.DEBUG ){
                        debugX = page;
                        debugY = lvl;
                }
                // onTouch receives the selection before the Board flags are reset below.
                NurikabeMIDlet.game.onTouch( page, lvl, lockedIdx );
                Board.newGame = false;
                Board.gameOver = false;
                Board.hasStarted = false;
                Board.completed = true;
                NurikabeMIDlet.gameInProgress = true;
                // With hints on, the hint view becomes the active overlay; otherwise no overlay is
                // shown.
                if ( NurikabeMIDlet.hint )
                {
                        GameScreen.hintEnabled = true;
                        GameScreen.activeView = NurikabeMIDlet.game.hintView;
                }else{
                        GameScreen.activeView = null;
                }
                // The loop starts ticking the game on its next pass.
                currentScreen = NurikabeMIDlet.game;
        }

     /** Wczytywanie gry*/
     public final void resumeLevel(){
        NurikabeMIDlet.stopSound();
        // Restores the board from the stored state that NurikabeMIDlet.board holds at index
        // Board.moveCount, then re-initialises the game screen and puts the cursor at (1,1).
        NurikabeMIDlet.plansza.restoreProgress(NurikabeMIDlet.board[Board.moveCount]);
        NurikabeMIDlet.game.initGame();
        NurikabeMIDlet.plansza.cursorX = 1;
        NurikabeMIDlet.plansza.cursorY = 1;
        currentScreen = NurikabeMIDlet.game;
     }

        /** Rozpoczecie nowej gry*/
     public final void startSavedGame(){
        NurikabeMIDlet.stopSound();
        NurikabeMIDlet.plansza.restoreProgress(NurikabeMIDlet.board[Board.moveCount]);
        NurikabeMIDlet.game.initGame();
        NurikabeMIDlet.plansza.cursorX = 1;
        NurikabeMIDlet.plansza.cursorY = 1;
        // The same as resumeLevel, except that it also marks help as shown and clears any overlay
        // view.
        Board.helpShown = true;
                GameScreen.activeView = null;
        currentScreen = NurikabeMIDlet.game;
     }

        /** Sciezka wyswietlania gry*/
        public final void showGame(){
                NurikabeMIDlet.stopSound();
                currentScreen = NurikabeMIDlet.game;
        }

        /** Wyswietlenie menu gry*/
        public final void showMenu( boolean canContinue ){
                 NurikabeMIDlet.stopSound();
                 // Any playing sound is stopped first, then sound 0 is started for the menu.
                 NurikabeMIDlet.playSound( 0 );
                 currentScreen = NurikabeMIDlet.menu;
                 GameScreen2.showMainMenu( canContinue );
        }

     /** {@inheritDoc}*/
     public final void paint( final Graphics graphics ){
                // While a logo exists, paint draws only the loading view: a black 176 by 220
                // screen, the logo centred at (88,110) and the progress bar.
                if ( logo != null ){
                        graphics.setColor( 0 );
                        graphics.fillRect( 0, 0, 176, 220 );
                        graphics.drawImage( logo, 88, 110, 3 );// HCENTER | VCENTER

                        // startupStep is drawn against a maximum of 10, so step 4 fills 36 of the
                        // bar's 90 pixels.
                        drawProgressBar( graphics, startupStep, 10, 88, 198 );
                }else{
                        // While Board.callback is set, the current screen is not painted.
                        if ( Board.callback == null )
                                currentScreen.paint( graphics );
                }


                // In DEBUG mode the translation and clip are reset to the full 176 by 220 screen
                // and the colour is set to white.
                if ( NurikabeMIDlet.DEBUG ){                    
                                graphics.translate( -graphics.getTranslateX(), -graphics.getTranslateY() );
                                graphics.setClip( 0, 0, 176, 220 );
                                graphics.setColor( 0xFFFFFF );
                }
     }

     /**
         * Wczytywanie obrazkow
         * @param fileName - nazwa pliku
         * @param images - tablica do wczytania obrazkow
         * @return zwraca ilosc wczytanych obrazkow
         */
        private int loadImages( final String fileName, final Image images[] )
        {
                if ( NurikabeMIDlet.DEBUG )
                                System.out.println( "loadImages start" );

                // Reads a resource made of records, each an int byte length followed by that many
                // image bytes, until end of file.
                InputStream inputstream = getClass().getResourceAsStream( ( new StringBuffer()).append( "/" ).append( fileName ).toString() );
                DataInputStream datainputstream = new DataInputStream( inputstream );
                int imageIdx = 0;
                int size;
                try
                {
                        // wczytywanie do konca pliku
                        while( true ){
                                // readInt throwing EOFException is the normal end of the data; a
                                // missing resource fails on this first read instead and leaves
                                // every slot null.
                                size = datainputstream.readInt();
                                if ( NurikabeMIDlet.DEBUG )
                                        System.out.println( (new StringBuffer()).append("imageCount: "). append(imageIdx). append(", count: "). append(size). toString() );
                                // A length of zero or less stores no image but still uses up a
                                // slot index, leaving that array entry null.
                                if( size > 0 ){
                                        final byte image[] = new byte[ size ];
                                        for ( int i = 0; i < size; i++ )
                                                image[ i ] = datainputstream.readByte();

                                        // Writing past the end of the images array throws and ends
                                        // loading through the general catch below.
                                        images[ imageIdx ] = Image.createImage( image, 0, image.length );
                                }
                                imageIdx++;
                        }
                }
                catch ( EOFException eof )
                {
                        // Normal end: the streams are closed and the references set to null, which
                        // skips the cleanup below.
                        try
                        {
                                datainputstream.close();
                                datainputstream = null;
                                inputstream = null;
                        }
                        catch ( Exception exception ) { }
                }
                catch ( Exception exception1 )
                {
                        // Any other failure leaves the streams open, so the cleanup below closes
                        // them.
                        if ( NurikabeMIDlet.DEBUG )
                                System.out.println( "loadImages Exception" );
                }
                if ( inputstream != null )
                        try
                        {
                                inputstream.close();
                        }
                        catch ( Exception exception2 )
                        {
                                exception2.printStackTrace();
                        }
                if ( datainputstream != null )
                        try
                        {
                                datainputstream.close();
                        }
                        catch ( Exception exception3 )
                        {
                                exception3.printStackTrace();
                        }
                if ( NurikabeMIDlet.DEBUG )
                        System.out.println( "loadImages end" );
                // Counts every record read, including empty ones.
                return imageIdx;
        }
     /**
      * Obsluga nacisniecia klawisza
      * @param key - kod klawisza
      */
     public final void keyPressed( final int key ){  
                // The first key after a pause both resumes and, through the assignment below, is
                // still delivered as a normal key press.
                if ( paused ){
                        paused = false;

                        // Tells GameScreen a pause has ended and restarts its timer.
                        GameScreen.resumePending = true;
                        GameScreen.timerStopped = false;
                        // The menu sound restarts only on the menu screen, and not while the sound
                        // question is being shown.
                        if ( currentScreen instanceof GameScreen2 && !GameScreen2.soundQuestionActive )
                                NurikabeMIDlet.playSound(0);
                        /* kasowanie poprzednich kodow klawiszy przy wylaczeniu pauzy */
                        this.keyCode = ( this.releasedKeyCode = 0 );
                }
                 keyCode = key;
     }

        /**
         * Obsluga puszczenia klawisza
         * @param key
         */
     public final void keyReleased( final int key ){
                 releasedKeyCode = key;
     }

        /** Metoda wywolywana jezeli aplikacja traci focus*/
     public final void hideNotify(){
                 // Called when the canvas is hidden. It pauses the loop, stops the game timer,
                 // records in GameScreen.pauseStartMillis when the pause began, and stops any
                 // sound.
                 paused = true;
                 GameScreen.timerStopped = true;
                 GameScreen.pauseStartMillis = System.currentTimeMillis();
                 NurikabeMIDlet.stopSound();
     }

        /**
         * Rysowanie paska postepu
         * @param g
         * @param val - wartosc aktualna
         * @param max - wartosc maksymalna
         * @param x
         * @param y
         */
        private static void drawProgressBar( final Graphics g, final int val, final int max, final int x, final int y ){
                // Draws a white 92 by 7 frame centred on x, a black 90 by 5 track inside it, and a
                // white fill of 90 * val / max pixels; val 9 of max 10 fills 81 pixels.
                g.setColor( 255, 255, 255 );
                g.fillRect( x - 47, y - 1, 92, 7);
                g.setColor( 0x000000 );
                g.fillRect( x-46, y, 90, 5 );
                g.setColor( 255, 255, 255 );
                g.fillRect( x-46, y, ( 90 * ( val ) ) / max, 5 );
        }

        /** Ustawia logo po starcie programu*/
        public static Image setLogo(Image i){
                // Returns its argument so the call can be used as a value; passing null ends the
                // loading view in paint.
                GameCanvas.logo=i;
                return i;
        }

        /**
         * Together with the three accessors below, these static methods let the loop thread read
         * and replace the key codes it shares with the key callbacks.
         */
        public static int getKeyCode( GameCanvas gameCanvas ){                                   
                return gameCanvas.keyCode;
        }

        public static int setKeyCode( GameCanvas gameCanvas, int i ){                                        
                return gameCanvas.keyCode = i;
        }

        public static int getReleasedKeyCode( GameCanvas gameCanvas ){                                   
                return gameCanvas.releasedKeyCode;
        }

        public static int setReleasedKeyCode( GameCanvas gameCanvas, int i ){                                               
                return gameCanvas.releasedKeyCode = i;
        }

}
