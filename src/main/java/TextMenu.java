/*
 * A Menu that lists either text lines or the frames of one sprite set as centred rows. It shows
 * visibleRows of them from scrollPos, with a scrollbar when there are more. Holding up or down
 * sets a flag in keyPressed, tick moves scrollPos one row per call while the flag is set, and
 * keyReleased clears it. A select or soft key either returns to the parent menu or clears
 * GameScreen's active view and menu flag, depending on the flag passed in.
 */
import javax.microedition.lcdui.Graphics;

public final class TextMenu extends Menu
{	
    public int imageIndex;
    public int fontIndex;
    public String[] items;
    public int itemCount;
    public int menuHeight;
    public int barLength;
    public int scrollRange;
    public int offsetY;
	public int scrollPos;
    public int[] itemCenters;
	public int lineHeight;
	public int visibleCount;
	public int barX;
    public boolean upPressed;
    public boolean downPressed;
    public int visibleRows;
	public int rowHeight;
    public int rowGap;

    public TextMenu(int halfWidth, int halfHeight, String[] items, int visibleRows, int rowHeight, int rowGap, int barLength, int fontIndex)
    {
        super(halfWidth, halfHeight, rowGap, false);
        this.fontIndex = fontIndex;
        this.items = items;
        this.visibleRows = visibleRows;
		this.rowHeight = rowHeight;
        this.rowGap = rowGap;
		this.barLength = barLength;
        upPressed = false;
        downPressed = false;
        imageIndex = -1;
        scrollPos = 0;
        itemCount = this.items.length;
        // With fewer items than rows, offsetY moves the list down by half the unused rows: 3 items
        // in 5 rows of height 10 and gap 4 give 2*14/2 = 14.
        scrollRange = itemCount-visibleRows;

        if (scrollRange<0)
            offsetY = (-scrollRange)*(rowHeight+rowGap) >> 1;
        else
            offsetY = 0;

        itemCenters = new int[itemCount];

		barX = 0;

        for (int i=0; i<itemCount; i++)
        {
			if (i < visibleRows)
				totalHeight += BitmapFont.imageHeights[0]+rowGap;

            // Half the text width, so drawing at minus this value centres the line on x 0.
            itemCenters[i] = BitmapFont.textWidth(items[i], fontIndex, 1) >> 1;

			if (itemCenters[i] > barX)
				barX = itemCenters[i];
        }

		barX = halfWidth / 2 - 6 - 2;
		lineHeight = 2;
		visibleCount = (visibleRows > itemCount) ? itemCount : visibleRows;
		// The scrollbar track height: 5 rows of height 10 and gap 4 give 4*14 + 10 - 14 = 52.
		menuHeight = ((visibleRows-1) * (rowHeight+rowGap)) + rowHeight - 14;
    }

    public TextMenu(int halfWidth, int halfHeight, int imageIndex, int visibleRows, int rowHeight, int rowGap, int barLength)
    {
        super(halfWidth, halfHeight, rowGap, false);
        this.visibleRows = visibleRows;
        this.rowHeight = rowHeight;
        this.rowGap = rowGap;
		this.barLength = barLength;
        upPressed = false;
        downPressed = false;
        this.imageIndex = imageIndex;
        scrollPos = 0;
        // One row per frame of the sprite set, each centred by half its spriteWidth.
        itemCount = BitmapFont.spriteFrames[imageIndex].length;
        scrollRange = itemCount-visibleRows;

        if (scrollRange<0)
            offsetY = (-scrollRange)*(rowHeight+rowGap) >> 1;
        else
            offsetY = 0;

        itemCenters = new int[itemCount];

		barX = 0;

        for (int i=0; i<itemCount; i++)
        {
			if (i < visibleRows)
				totalHeight += BitmapFont.imageHeights[0]+rowGap;

            itemCenters[i] = BitmapFont.spriteWidth(imageIndex, i) >> 1;

			if (itemCenters[i] > barX)
				barX = itemCenters[i];
        }

		barX = halfWidth / 2 - 6 - 2;
		lineHeight = 2;
		visibleCount = (visibleRows > itemCount) ? itemCount : visibleRows;
		menuHeight = ((visibleRows-1) * (rowHeight+rowGap)) + rowHeight - 14;
    }

    public final void paint(Graphics g, int xOffset, int yOffset)
    {
        g.translate(0, yOffset+offsetY);
        g.translate(xOffset, 0);
		visibleCount = (visibleRows > itemCount) ? itemCount : visibleRows;

        for (int i=0; i<visibleCount; i++)
        {
            if (imageIndex != -1)
                BitmapFont.drawSprite(imageIndex, i+scrollPos,
                                        -itemCenters[i+scrollPos],
                                        0+(i*(rowHeight+rowGap)),
                                        g);
            else
			{
				BitmapFont.drawText(items[i+scrollPos],
					-itemCenters[i+scrollPos],
					0+(i*(rowHeight+rowGap)),
					fontIndex, 1, g);

				// A divider goes under the first item and under each line that follows an empty
				// one, but only when more than 3 rows show.
				if (visibleCount > 3 && (i+scrollPos == 0 || items[i+scrollPos-1].length() == 0))
				{
					g.drawLine(-50, 0+(i+1)*(rowHeight+rowGap)-2, 50, 0+(i+1)*(rowHeight+rowGap)-2);
				}
			}
        }

		if (scrollRange > 0)
		{
			g.setClip(0, 0, 176, 220);
			g.setColor(0xFFFFFF);
			g.fillRect(barX, 7, 6, menuHeight);
			g.setColor(0x000000);
			g.drawRect(barX, 7, 6, menuHeight);
			// Anchors 20 and 36 are TOP|LEFT and BOTTOM|LEFT, placing the two images above and
			// below the track.
			g.drawImage(GameScreen2.cursorImage,barX,0,20);
			g.drawImage(GameScreen2.iconImage,barX,14+menuHeight,36);
			// The thumb travels menuHeight less barLength less 3, scaled by scrollPos over
			// scrollRange: with 52, 10 and scrollRange 4, scrollPos 2 gives 19 and the last
			// position gives 39.
			int barStart = (((menuHeight-barLength-3)*scrollPos)/scrollRange);
			g.setColor(0x222222);
			g.fillRect(barX+2, 7+barStart+2, 3, barLength);

		}
    }

	public final void keyPressed(int k, boolean b)
	{
		// fire, key 5 and the two soft keys
		if (k == -5 || k == 53 || k == -6 || k == -7)
		{
			upPressed = false;
			downPressed = false;

			// When false, parent must be set; it becomes current and its onShow recentres it.
			if (!b)
			{
                GameScreen2.current = parent;
                GameScreen2.overlay = null;
				scrollPos = 0;
                GameScreen2.current.onShow();
			}
			else
			{
				GameScreen.activeView = null;
                
                GameScreen.menuOpen = false;

			}

			return;
		}
		else if (k == -1 || k == 50)
		{
			upPressed = true;
			downPressed = false;
		}
		else if (k == -2 || k == 56)
		{
			upPressed = false;
			downPressed = true;
		}
	}

    private void scrollDown()
    {
        // Scrolling stops once the last item fills the last row; with fewer items than rows max is
        // negative and scrollPos stays 0.
        int max = (imageIndex == -1)
            ? items.length-visibleRows
            : BitmapFont.spriteFrames[imageIndex].length-visibleRows;

        if (++scrollPos > max)
            scrollPos--;
    }

    public final void keyReleased(int k)
    {
		if(NurikabeMIDlet.DEBUG)System.out.println("TextMenu - keyReleased!!");
        if (k == -1 || k == -2 || k == 50 || k == 56) 
        {
            upPressed = false;
            downPressed = false;
        }
    }

    private void scrollUp()
    {
        if (--scrollPos<0)
            scrollPos = 0;
    }

    private static void updateScroll()
    {
        // Centres on y 110 by the current menu's height, so a totalHeight of 70 gives 75.
        GameScreen2.menuOffsetY = 110 - (GameScreen2.current.totalHeight >> 1);
    }

    public final void tick()
    {
        if (upPressed)
        {
            scrollUp();
        }
        else if (downPressed)
        {
            scrollDown();
        }
    }

    public final void onShow()
    {
        // Clears the held-key flags so no scrolling carries over; unlike Menu.onShow, this does
        // not reset the blink timer.
        upPressed = false;
        downPressed = false;
        updateScroll();
    }
	
}
