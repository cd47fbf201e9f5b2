import javax.microedition.lcdui.Graphics;

public class Cell {
    public int row = 0;
    public int col = 0;
    public int size = 0;
    public int half = 0;
    public int originY = 0;


    public boolean flipped = true;


    public Cell(int sprA, int sprB, int dy, int level) {
        this.col = sprB;
        this.row = sprA;
        this.size = BitmapFont.spriteWidth(row, sprB);
        this.half = this.size >> 1;
        this.originY = level + dy;
    }

    public Cell(int sprA, int dy, int level) {
        this.row = sprA;
        this.size = BitmapFont.spriteWidth(row, 0);
        this.half = this.size >> 1;
        this.originY = level + dy;
    }

    public final int getSpan() {
        return this.size + 1;
    }

    public final void setSpan(int w) {
        this.size = w - 3;
    }

    public void draw(Graphics g, boolean selected) {
        int x = 1 - this.half;
        if (flipped) {
            BitmapFont.drawSprite(this.row, this.col, x, 1, g);
        } else {
            BitmapFont.drawSprite(this.row + 1, this.col, x, 1, g);
        }
    }
}
