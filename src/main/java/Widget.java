import javax.microedition.lcdui.Graphics;

/**
 * Subclasses supply painting, per-index item width and height, and a reset.
 */
public abstract class Widget
{
	public abstract void paint(Graphics g);
	public abstract int itemWidth(int i);
	public abstract int itemHeight(int i);
	public abstract void reset();
}
