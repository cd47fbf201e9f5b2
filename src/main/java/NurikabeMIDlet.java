/*
 * The MIDlet entry point builds and shows the game canvas. It keeps settings, best times and the
 * saved board in a single record, and plays MIDI music. save writes the player name, the sound and
 * hint flags, each best time with its name, then a length-prefixed board snapshot. load reads them
 * back in that order into arrays that resetScores must already have created. Only slots 0 and 1 of
 * players are filled, and playSound starts one only when neither is playing.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class NurikabeMIDlet extends MIDlet
{
	public static NurikabeMIDlet instance;
	public static boolean sounds = true;
	public static boolean hint = true;
	public static GameScreen2 menu;
	public static GameScreen game;
	public static GameCanvas canvas;
	public static Board plansza;	
	
	public static long[] hires;
	public static String [] hiresName;
		
	public static final int MENU = 0;	
	public static final int CONGRAT = 1;
	public static final int NONE = 100;
	public static final int ONSOUND= 5;
    
	public static boolean freshStart = true;
	public static byte [][] board = {null,null,null};
	public static boolean DEBUG = false;	
	
	public static void resetScores()
	{
		// Each default best time is one hour in milliseconds, 3,600,000.
		hires=     new long[]{1000L*60L*60L*1L,1000L*60L*60L*1L,1000L*60L*60L*1L};
		hiresName= new String[]{"BREAKPOINT","BREAKPOINT","BREAKPOINT"};		
	}	

	public NurikabeMIDlet() 
	{
		instance = this;

		// The score arrays must exist before load, which fills them in place.
		resetScores();

		canvas = new GameCanvas(this);		
		Display.getDisplay(this).setCurrent(canvas);
		canvas.startLoop();		
	}
	
	/* FLOW */
	public void startApp() {}
	public void pauseApp() {}
	public void destroyApp(boolean unconditional) 
	{
		try
		{		
			stopSound();
		}
		catch(Exception e)
		{e.printStackTrace();}
		// Settings and board are saved even if stopping the sound failed.
		save();
		notifyDestroyed();
	}
	
	/* RECORD STORE */
	
	public static void save()
	{
		ByteArrayOutputStream dos = new ByteArrayOutputStream();		
        DataOutputStream stream = new DataOutputStream(dos);         
		try
		{
		    stream.writeUTF(GameScreen2.playerName);
		    stream.writeBoolean(sounds);
		  	stream.writeBoolean(hint);
		    for(int i=0;i<hires.length;i++)
		    {
		    	stream.writeLong (hires[i]);
			    stream.writeUTF(hiresName[i]);
		    }		    
		}
		catch(Exception e){}
		
		try
		{		
			// A game in progress is stored as its byte length and bytes; otherwise a length of 0
			// marks that no board is saved.
			if (!Board.newGame)
			{			
				byte [] saved = plansza.saveFullState();
				stream.writeInt(saved.length);
				stream.write(saved);
			}
			else stream.writeInt(0);				
		}
		catch(Exception e)
		{}
						 
		RecordStore rs = null;
		try
		{						
	    // Only one record is kept: the last assigned ID (getNextRecordID()-1) is deleted once
	    // the new record is added.
	    rs = RecordStore.openRecordStore("DanceShow", true);	        
        // Computed before addRecord, so it names the record from the previous save; 0 means the
        // store was empty.
        int last = rs.getNumRecords() != 0 ? rs.getNextRecordID()-1 : 0;
        byte[] idBuffer = dos.toByteArray();        
        rs.addRecord(idBuffer, 0, idBuffer.length);        			
        if(last != 0)
            rs.deleteRecord(last);
        stream.close();
        dos.close();
		}
		catch(Exception exc)
		{}		
		try
		{
			rs.closeRecordStore();
		}
		catch(Exception exc)
		{}
	}
	
	public static void load()
	{
		System.out.println("load rms");
		byte[] buffer = null;		
		DataInputStream dis;
         try 
         {         
         	RecordStore rs = RecordStore.openRecordStore("DanceShow", true);
             if(rs.getNumRecords() != 0) 
             {                   
                 // The newest record, matching the single record that save keeps.
                 buffer = rs.getRecord(rs.getNextRecordID()-1);                 
             }             
             rs.closeRecordStore();
          }
          catch(Exception e) 
          {}           
          try
         {   
			  // With no record the buffer stays null, the read fails inside the outer try, and the
			  // defaults remain.
			  ByteArrayInputStream dis2 = new ByteArrayInputStream(buffer);
			  dis = new DataInputStream(dis2);
		      GameScreen2.playerName = dis.readUTF();
		      sounds = dis.readBoolean();
			  hint = dis.readBoolean();
			  for(int i=0;i<hires.length;i++)
			  {
				  hires[i] = dis.readLong();
				  hiresName[i] = dis.readUTF();
			  }			  
			  try
			  {
			  int size = dis.readInt();
			  System.out.println("load rms size " );
			  // A length of 0 disables the continue entry; a positive length restores the board
			  // and marks it loaded.
			  if (size > 0)
			  {
				  byte [] array = new byte [size];
				  dis.read(array,0,array.length);				  					 				
				  plansza.restoreFullState(array);
				  System.out.println("plansz load"); 
				  freshStart = false;
				  boardLoaded	 = true;
			  }
			  else GameScreen2.continueItem.enabled = false;
			  }
			  catch(Exception e)
			  {
			  }
         }
         catch(Exception e)
         {
         } 		

	}
	
	/* SOUND */
	
	public static boolean boardLoaded = false;

	public static boolean gameInProgress = false;
	
	
	public static Player [] players;
	


	public static void initSound()
	{
		if (DEBUG) System.out.println("INIT SOUND");
		players = new Player[6];		
		// Only 1.mid and 0.mid are loaded, into slots 1 and 0; a failure leaves that slot null and
		// is only logged.
		for(int i=1;i>=0;i--)
		{				
			try 
			{
				if (DEBUG){System.out.println("Creating player " + i);}
				InputStream is = instance.getClass().getResourceAsStream("/"+i+".mid");
				System.out.println("przeszlo");
				players[i] = Manager.createPlayer(is, "audio/midi");
				players[i].realize();
			} 
			catch (Exception e) 
			{
				System.out.println("ZONK PRZY TWORZENIU PLAYERA nr: "+i);
            }
		}
	}
			
	public static void playSound(int ofs)
	{
		if (DEBUG){System.out.println("PlayingSound: " + ofs);}		
		if(!sounds)
		{
			System.out.println("value " + GameScreen2.soundOption.index + " value " + GameScreen.soundOption.index);
			stopSound();
			return;
		}
		// Only indexes 0 and 1 are played; any other index returns after the sound check.
		if (ofs < 0 || ofs >1)
		{
			if (DEBUG) 
			System.out.println("stopSound and return");
			return;
		}
		try 
		{
			// do not start while a sound is already playing
			if(!(players[0].getState() ==Player.STARTED || players[1].getState() ==Player.STARTED))
			{
				System.out.println("start");				
				// Sound 0 loops 255 times; sound 1 plays once.
				if(ofs == 0) players[ofs].setLoopCount(255);
				players[ofs].start(); 
			}
		} 
		catch (Exception e) 
		{
			if (DEBUG){System.out.println("ZONK PRZY PUSZCZANIU D\u0179WI\u0118KU nr:"+ofs);}
        }
	}
	
	public static void stopSound()
	{
		System.out.println("Stopping sound..");
		// Each slot has its own try, so the null slots from 2 up do not stop the others.
		for(int i=0;i<5;i++)
		{
			try 
			{
				 players[i].stop();
				 players[i].setMediaTime(-1);	
			} 
			catch (Exception e) 
			{
				if (DEBUG) {System.out.println("ZONK PRZY STOPOWANIU D\u0179WI\u0118KU");}
            }
		}
	}
}
