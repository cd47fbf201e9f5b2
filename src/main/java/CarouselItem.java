/*
 * A Cell that cycles through a run of sprites beginning at startIndex and draws the current one
 * left of the cell's midpoint; next and previous wrap the index around count.
 */
import javax.microedition.lcdui.Graphics;

public final class CarouselItem extends Cell
{
    public int count;
    public int index = 1;
    public int startIndex;
    public int offsets[];
    public static int maxWidth = 0;

    public CarouselItem(int nr, int from, int to, int padding, int tileSize)
    {
		super(nr, padding, tileSize);
        startIndex = from;
		count = to;
        index = 0;
		// maxWidth is static, so every carousel made after this one uses the widest value seen so
		// far; size becomes twice that.
		maxWidth = Math.max(((BitmapFont.spriteWidth(nr, 0) + BitmapFont.spriteWidth(from+1, 0)) >> 1) + 8, maxWidth);
        offsets = new int[to];

        for (int i=0; i<to; i++)
            offsets[i] = BitmapFont.spriteWidth(from+i, 0);
		size = 2*maxWidth;
    }

    public final void draw(Graphics g, boolean selected)
    {
				half = size >> 1;

		super.draw(g, selected);	

        if (enabled)
        {
            // Starts offsets[index] pixels left of half, so the option's sprite ends at the cell's
            // midpoint.
            BitmapFont.drawSprite(startIndex+index, 0,
                        half-offsets[index],
						1, g);
        }
        else
        {
            BitmapFont.drawSprite(startIndex+index, 0, half - offsets[index], 1, g);
        }
    }

    public final void next()
    {
        index++;
        if (index >= count)
            index = 0;
    }

    public final void previous()
    {
        index--;
        if (index < 0)
            index = count-1;
    }
}
