/*
 * Loads glyph images, per-image glyph tables and named text or sprite tables from the r.bin
 * resource into static arrays, then draws and measures strings and sprite frames from them. load
 * must run first, because the drawing and measuring methods all index glyphImages, glyphOffsets,
 * imageHeights and fontChars, and the sprite methods also need the tables of the entry load kept.
 * A glyph is a run in glyphOffsets mapped to a row and column of its image. It is drawn by
 * clipping to the glyph's box and offsetting the whole image.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class BitmapFont
{	
	public static  String [][] textTable;
	public static  byte [][][] spriteFrames;
	private static char[][] fontChars;
	/**
	 * Per image, glyph start positions counted along the image rows; glyph k spans entries k to
	 * k+1, so its width is their difference.
	 */
	private static int[][] glyphOffsets;
	public static  Image[] glyphImages;
	public static  int[] imageHeights;
	private static byte[] spriteImageIndex;
	private static byte[] spriteSpacing;	
	public static int stringCount;
	public static String[] stringNames;
	public static String loadLog = "0";
    public static String debugLog = "";

	/**
	 * Reads in a fixed order: the image count, each image as a byte length and its bytes, then per
	 * image a height, offsets and masked characters, then the named entries. Any exception ends
	 * the read and appends 0 to debugLog.
	 */
	public static void load(MIDlet midlet, String str, boolean loadImages, boolean loadStrings)
	{	
		DataInputStream stream = null;

		try
		{
			stream = new DataInputStream(midlet.getClass().getResourceAsStream("r.bin"));
			
		    debugLog+="2";
	        int imageCount = stream.readInt();
	        debugLog+="A \n"+imageCount;
	        glyphImages = new Image[imageCount];	        
	        debugLog+="8";
	
	        for (int i=0; i<imageCount; i++)
	        {
	            byte[] imageData = new byte[stream.readInt()];
	
	            for (int v=0; v<imageData.length; v++)
	                imageData[v] = stream.readByte();
	
	            // The image is decoded even when loadImages is false, so the stream moves past it
	            // while the slot stays null.
	            Image image = Image.createImage(imageData, 0, imageData.length);
	
	            if (loadImages)
	                glyphImages[i] = image;
	        }	
	        debugLog+="3";
	        if (str == null)
	        	return;
	
	        imageHeights = new int[imageCount];
	        fontChars = new char[imageCount][];
	        glyphOffsets = new int[imageCount][];
	
	        for (int i=0; i<imageCount; i++)
	        {
	
	            imageHeights[i] = stream.readInt();
	
	            int offsetCount = stream.readInt();
	            glyphOffsets[i] = new int[offsetCount];
	
	            for (int v=0; v<offsetCount; v++)
	                glyphOffsets[i][v] = stream.readInt();
	
	            int charCount = stream.readInt();
	            fontChars[i] = new char[charCount];
	
	            for (int v=0; v<charCount; v++)
	                fontChars[i][v] = (char) (stream.readChar() ^ v);
	        }	
	debugLog+="4";
	        stringCount = stream.readInt();
	        debugLog+="|"+stringCount;
	        stringNames = new String[stringCount];
	        for (int i=0; i<stringCount; i++)
	        {
	            String name = stream.readUTF();
	            stringNames[i] = name;	
	            
	            int tableCount = stream.readInt();
	            // Each entry allocates fresh tables, so after the loop they hold the last entry
	            // read: the one named str when loadStrings is false, otherwise the final entry.
	            textTable = new String[tableCount][];
	            spriteImageIndex = new byte[tableCount];
	            spriteSpacing = new byte[tableCount];
	            spriteFrames = new byte[tableCount][][];
	
	            for (int v=0; v<tableCount; v++)
	            {
	                byte type = stream.readByte();
	
	                // Types 0 and 1 hold text lines; any other type is a sprite set whose image
	                // index is type minus 2, so type 3 uses image 1.
	                if ((type == 0) || (type == 1))
	                {
	                    int len = stream.readInt();
	                    textTable[v] = new String[len];
	
	                    for (int q=0; q<len; q++)
	                        textTable[v][q] = new String(unmask(stream.readUTF()));
	                }
	                else
	                {
	                    spriteImageIndex[v] = (byte) (type - 2);
	                    spriteSpacing[v] = stream.readByte();
	
	                    int spriteCount = stream.readInt();
	                    spriteFrames[v] = new byte[spriteCount][];
	
	                    for (int q=0; q<spriteCount; q++)
	                    {
	                        int charsInSprite = stream.readInt();
	                        spriteFrames[v][q] = new byte[charsInSprite];
	
	                        for (int j=0 ; j<charsInSprite; j++)
	                            spriteFrames[v][q][j] = stream.readByte();
	                    }
	                }
	            }	                   
		   

	            if (name.equals(str)) 
	            {
		          loadLog += "1 ";

	            if (!loadStrings)
	            break;
	            }	            
	        }

		debugLog+="5";
		}
		catch (Exception e)
		{
			debugLog+="0";
		}
		finally
		{
			try
			{
				stream.close();
			}
			catch (Exception e)
			{}
		}
		 System.gc();
	}
	
	private static char[] unmask(String str)
	{
		char[] chars = new char[str.length()];
	
		for (char i=0; i<str.length(); i++)
			chars[i] = (char) (str.charAt(i) ^ i);
	
		return chars;
	}
	
	public static void drawSprite(int sprite, int frame, int xTran, int yTran, Graphics g)
	{
		try
		{
			// A bad sprite or frame index throws here, and the catch only prints it.
			byte[] charsInSprite = spriteFrames[sprite][frame];
			byte imageIndex = spriteImageIndex[sprite];
			int imageWidth = glyphImages[imageIndex].getWidth();
		    int xOffset = xTran;
		
		    for (int i=0; i<charsInSprite.length; i++)
		    {
		        int charIndex = charsInSprite[i];
		        int posStart = glyphOffsets[imageIndex][charIndex];
		        int posEnd = glyphOffsets[imageIndex][charIndex+1];
		        int width = posEnd - posStart;
		
		        // Offsets run along image rows: with imageWidth 100 and posStart 250, offY is 2
		        // and offX 50, so the image is drawn 50 left and two glyph heights up to put that
		        // glyph at the pen, and the clip hides the rest.
		        int offY = posStart/imageWidth;
		        int offX = posStart - (offY*imageWidth);
		
				// Both the clip and the draw move left by i, one pixel per glyph drawn, which is
				// why the width methods subtract 1 per element.
				g.setClip(xOffset - i, yTran, width, imageHeights[imageIndex]);
		        g.drawImage(glyphImages[imageIndex], xOffset - i - offX, yTran - (offY*imageHeights[imageIndex]), Graphics.LEFT | Graphics.TOP);
		        xOffset = xOffset + width + spriteSpacing[sprite];
		    }		
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void drawText(String str, int x, int y, int fontNr, int spacing, Graphics g)
    {
		int imageWidth = glyphImages[fontNr].getWidth();
		int xOffset = x;

    	for (int i=0; i<str.length(); i++)
    	{
    		int charIndex = 0;
    		int tmp = str.charAt(i);

    		// A linear search; a character missing from the table leaves charIndex at the table
    		// length, and the offsets at that index and the next are read.
    		while ((charIndex<fontChars[fontNr].length) && (fontChars[fontNr][charIndex] != tmp))
    			charIndex++;

		    int posStart = glyphOffsets[fontNr][charIndex];
		    int posEnd = glyphOffsets[fontNr][charIndex+1];	    		
		    int width = posEnd - posStart;

		    int offY = posStart/imageWidth;
		    int offX = posStart - (offY*imageWidth);

			g.setClip(xOffset - i, y, width, imageHeights[fontNr]);
		    g.drawImage(glyphImages[fontNr], xOffset - offX - i, y - (offY*imageHeights[fontNr]), Graphics.LEFT | Graphics.TOP);		        
		    xOffset = xOffset + width + spacing;
    	}

    	// Widens the clip to 352 by 440 around the current origin so that later drawing is not
    	// limited to the last glyph.
    	g.setClip(-176, -220, 352, 440);
    }
	
	public static int textWidth(String str, int fontNr, int bonusSpacing)
	{
		int width = 0;
		// The gap counts as bonusSpacing minus 1 to match drawText's shift, and the trailing gap
		// is removed: glyph widths 5 and 6 with bonusSpacing 3 give 5+2+6+2-2 = 13.
		--bonusSpacing;
		
		for (int i=0; i<str.length(); i++)
		{
			int charIndex = 0;
			int tmp = str.charAt(i);
			
			while ((charIndex<fontChars[fontNr].length) && (fontChars[fontNr][charIndex] != tmp))
				charIndex++;
			
			width += glyphOffsets[fontNr][charIndex+1] - glyphOffsets[fontNr][charIndex] + bonusSpacing;
		}
		
		return width - bonusSpacing;
	}
	
	public static int spriteWidth(int sprite, int frame)
	{
		int width = 0;
		byte imageIndex = spriteImageIndex[sprite];
		byte[] charSet = spriteFrames[sprite][frame];

		for (int i=0; i<charSet.length; i++)
			width += glyphOffsets[imageIndex][charSet[i]+1] - glyphOffsets[imageIndex][charSet[i]] + spriteSpacing[sprite] - 1;	
		
		return width - spriteSpacing[sprite] + 1;
	}
}
