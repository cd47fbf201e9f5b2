import javax.microedition.lcdui.Graphics;

/**
 * Subclasses supply painting, the handling of a key press and release (each returns the key code
 * left pending, 0 once handled) and a step that the loop runs once per tick.
 */
public abstract class Widget
{
	public abstract void paint(Graphics g);
	public abstract int keyPressed(int key);
	public abstract int keyReleased(int key);
	public abstract void tick();
}
