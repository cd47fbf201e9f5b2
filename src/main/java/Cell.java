/*
 * Holds one sprite cell whose width comes from BitmapFont.spriteWidth, and draws it shifted left
 * by half that width, switching to the next sprite row when the cell is disabled.
 */
import javax.microedition.lcdui.Graphics;

public class Cell {
    public int row = 0;
    public int col = 0;
    public int size = 0;
    public int half = 0;
    public int height = 0;


    public boolean enabled = true;


    public Cell(int sprite, int frame, int padding, int rowHeight) {
        this.col = frame;
        this.row = sprite;
        this.size = BitmapFont.spriteWidth(row, frame);
        this.half = this.size >> 1;
        this.height = rowHeight + padding;
    }

    /**
     * col stays 0 here, so a cell built this way always draws frame 0 of its sprite row.
     */
    public Cell(int sprite, int padding, int rowHeight) {
        this.row = sprite;
        this.size = BitmapFont.spriteWidth(row, 0);
        this.half = this.size >> 1;
        this.height = rowHeight + padding;
    }

    public final int getSpan() {
        return this.size + 1;
    }

    public final void setSpan(int w) {
        // Only size changes; half keeps its value from construction, so draw's horizontal offset
        // does not follow a new span.
        this.size = w - 3;
    }

    public void draw(Graphics g, boolean selected) {
        int x = 1 - this.half;
        if (enabled) {
            BitmapFont.drawSprite(this.row, this.col, x, 1, g);
        } else {
            BitmapFont.drawSprite(this.row + 1, this.col, x, 1, g);
        }
    }
}
