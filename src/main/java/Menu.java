/*
 * Keeps an ordered list of Cells and a selected index, and draws the list downward from a centre.
 * The selected enabled item is highlighted with a logo image that is revealed over five ticks
 * after each move. handleKey moves the selection with wrap-around, passes left and right to
 * carousel items and skips disabled items, and tick counts the reveal down. centerMenu places
 * whichever menu is GameScreen2.current, so onShow suits the menu that has just been made current.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Vertical list of Cells. After each item is drawn, the origin moves down by that item's height.
 */
public class Menu
{
    public Vector menuItems = new Vector();
    public int selected = 0;
    public int maxItemWidth = 0;
    public int totalHeight = 0;

    public int halfWidth;
    public int halfHeight;
    public Menu parent;
    public boolean hidden;
	public boolean visible;
    public boolean active = true;
    public int blinkTimer;
    public boolean showArrows = true;
    public int topY;
	
    public Menu(int halfWidth, int halfHeight, int topY, boolean arrows)
    {		
		 active = arrows;
		 showArrows = arrows;;
         this.halfWidth = halfWidth+1;
         this.halfHeight = halfHeight;
         hidden = false;
         active = true;
         this.topY = topY;
    }

    public final void addItem(Cell cell)
    {
        // When a carousel is added, every carousel in the list is widened to the widest span so
        // far; items added after the last carousel leave the carousels unchanged.
        maxItemWidth = Math.max(cell.getSpan(), maxItemWidth);
        totalHeight += cell.height;
        menuItems.addElement(cell);

        if (cell instanceof CarouselItem)
        {
            for (int i=0; i<menuItems.size(); i++)
            {
                if (menuItems.elementAt(i) instanceof CarouselItem)
                    ((CarouselItem) menuItems.elementAt(i)).setSpan(maxItemWidth);
            }
        }
    }

    public final void deactivate()
    {
        active = false;
    }

    public void paint(Graphics g, int halfWidth, int halfHeight)
    {
        // Only a menu that is both hidden and not visible is skipped.
        if (!visible && hidden)
            return;

        int width = 0;

        // The translations build up in g and are not undone here.
        g.translate(halfWidth, halfHeight);

        if (showArrows)
            width = GameScreen2.logoImage.getWidth();		

        for(int i=0;i<menuItems.size();i++)
        {
			Cell item;
			item = (Cell) (menuItems.elementAt(i));
			if (item.enabled && selected == i && !hidden && active)
			{
				if (showArrows)
				{
					item.draw(g, selected == i);
					g.setClip(-this.halfWidth, -this.halfHeight, this.halfWidth << 1,this.halfHeight << 1);
					// while the timer runs, the highlight is revealed from left to right
					if (blinkTimer > 0)
						g.setClip(-(width >> 1), -this.halfHeight, (width/5)*(5-blinkTimer), this.halfHeight << 1);

					// Drawn at the item's bottom plus topY; with a logo 100 wide and blinkTimer 3,
					// the clip shows the left (100/5)*2 = 40 pixels, and titleImage is drawn at
					// that edge.
					g.drawImage(GameScreen2.logoImage,0,item.height+topY,Graphics.HCENTER|Graphics.VCENTER);
					if (blinkTimer > 0)
					{
						g.setClip(-this.halfWidth, -this.halfHeight, this.halfWidth << 1,this.halfHeight << 1);
						g.drawImage(GameScreen2.titleImage,-(width >> 1)+(width/5)*(5-blinkTimer),item.height+topY, Graphics.LEFT | Graphics.BOTTOM);
					}
				}
				else
				{
					g.setColor(0xFFE3B2);
					g.setClip(-this.halfWidth, -this.halfHeight, this.halfWidth << 1, this.halfHeight << 1);
					// Without arrows the highlight is a filled bar reaching 7 pixels past the
					// widest item on each side.
					g.fillRect(-(maxItemWidth>>1)-7,topY,maxItemWidth+14,item.height);
					item.draw(g, selected == i);
				}				
			}
            else
            {
                item.draw(g, selected == i);
            }

			g.translate(0, item.height);
        }
    }

    /**
     * At least one item must be enabled, because the skip step recurses until an enabled item is
     * current.
     */
    public final void handleKey(int keycode)
    {
        // down or key 8
        if (keycode == -2 || keycode == 56)
        {
            // Moving past the last item wraps to 0, and moving up from the first wraps to the
            // last.
            selected++;

            if (selected > menuItems.size()-1)
                selected = 0;

            resetTimer();
        }
        // up or key 2
        else if (keycode == -1 || keycode == 50)
        {
            selected--;

            if (selected < 0)
                selected = menuItems.size()-1;

            resetTimer();
        }
        // left or key 4
        else if ((keycode == -3 || keycode == 52)
        && getCurrent() instanceof CarouselItem)
        {
            ((CarouselItem) getCurrent()).previous();
            getCurrent();
        }
        // right, fire, left soft key or keys 5 and 6
        else if ((keycode == -4 || keycode == 53 || keycode == -5
		|| keycode == -6 || keycode == 54)
        && getCurrent() instanceof CarouselItem)
        {
            ((CarouselItem) getCurrent()).next();
            getCurrent();
        }

        // skip items that cannot be selected
        if (!getCurrent().enabled)
            handleKey(keycode == -1 || keycode == 50 ? keycode : -2);
    }

    /**
     * elementAt throws on an empty list, so handleKey needs at least one item.
     */
    public final Cell getCurrent()
    {
        return ((Cell) menuItems.elementAt(selected));
    }

    public void tick()
    {
        // The reveal only advances while the menu is active.
        if (active && blinkTimer>0)
            blinkTimer--;
    }

    public final void resetTimer()
    {
        blinkTimer = 5;
    }

    public static void centerMenu()
    {
        // With bottomBarHeight 20 and totalHeight 60 this gives 75 + ((220 - 115) >> 1) - 30 = 97.
        GameScreen2.menuOffsetY = 75 + ((220 - (75+2*GameScreen2.bottomBarHeight)) >> 1) - (GameScreen2.current.totalHeight >> 1);
    }

    public void onShow()
    {
        centerMenu();
        resetTimer();
    }
}
