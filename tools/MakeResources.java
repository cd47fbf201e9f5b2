/*
 * Generates every resource file the game loads and writes them into src/main/resources. main first
 * calls writeRbin, which renders printable ASCII from one font into PNG glyph sheets and stores
 * them with their metrics and one string set. writeImages then packs plain box images into
 * menu.bin and game.bin. Next come nine level files of 100 records each, built by solution, whiten
 * and region, and finally two one-track MIDI files. One Random with seed 5 drives all level
 * generation, so the levels come out the same on every run.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import javax.imageio.ImageIO;

/**
 * Writes the resources the game reads into src/main/resources: r.bin (glyph sheets drawn from a
 * font on this machine, and the texts), the menu and game image packs and the logo (plain
 * placeholder art), the nine level files and the two MIDI files.
 * Run from the repository root: java tools/MakeResources.java
 */
public class MakeResources {
    static final File OUT = new File("src/main/resources");
    /**
     * CHARS holds the 95 printable ASCII characters 32..126, and a glyph's index is its position
     * here, so 'A' (65) is index 33.
     */
    static final String CHARS;
    static {
        StringBuilder b = new StringBuilder();
        for (char c = 32; c < 127; c++) b.append(c);
        CHARS = b.toString();
    }

    /** Tables 0..103 of the one string set; "T:" marks a text table, "|" separates lines. */
    static final String[] TABLES = {
        "Continue", "Continue", "New game", "Options", "High scores", "Settings", "About", "Help", "Exit",
        "Easy 5x5", "Medium 7x7", "Hard 10x10",
        "Black cells are|not connected.", "There is a 2x2|block of black|cells.", "An island has|the wrong size.",
        "Menu", "Check", "Continue", "Undo", "Undo", "-", "Hint", "Fill", "Restart", "Solution",
        "Options", "Help", "Main menu", "Select", "Yes", "No", "Back",
        "Undo the last|move?", "Off", "On", "Sound", "Hints", "Restart this|puzzle?", "Exit",
        "Back to the|main menu.", "Start a new game?|The current game|will be lost.", "OK", "Exit the game?",
        "Show the|solution?", "Loading...",
        "-", "-", "-", "-", "-", "-", "-", "-", "-", "-", "-",
        "T:Level|__", "-", "-", "-", "-", "-", "Are you sure?|The puzzle ends.", "-", "-", "-",
        "Solved!", "New record!", "T:New record!|Your name:|_", "Sound", "Hints", "-", "Reset scores",
        "Off", "On", "Reset the|high scores?", "T:Easy 5x5|Medium 7x7|Hard 10x10", "Credits", "Licence",
        "Credits||Nurikabe, a puzzle|for MIDP 2.0 phones||Placeholder art,|texts and sounds|made by the program|tools/MakeResources||"
            + "Glyphs drawn from|the DejaVu Sans font||Thanks for playing!",
        "Licence||The placeholder|resources are|generated data.||The glyphs come from|the DejaVu fonts,|"
            + "which are free|fonts: see their|own licence.||Play freely.",
        "Rules||Shade some cells|black. Every number|is an island of white|cells of that size,|with one number each."
            + "|All black cells are|connected. No 2x2|block is all black.||Keys: arrows move,|5 or fire shades,|"
            + "F1 checks, * hints,|# fills, F2 menu.",
        "Shade cells black.|Each number is a|white island of|that size. Black|cells connect,|no 2x2 black block.",
        "-", "Credits", "Licence", "-", "Exit the game?", "Sound on?", "-", "Language", "-",
        "English", "English", "English", "English", "English", "English", "English", "English", "English", "English",
        "-", "Fill the empty|cells black?"
    };

    public static void main(String[] args) throws IOException {
        // Headless mode lets the AWT font and image calls run without a display.
        System.setProperty("java.awt.headless", "true");
        OUT.mkdirs();
        writeRbin();
        writeImages();
        // Records are drawn from this one Random in loop order, so changing that order or the seed
        // changes every level.
        Random random = new Random(5);
        // Easy files are link_5x5_0..2, and hard files are link0..link2 because the 10x10 prefix
        // is just "link".
        String[] prefixes = {"link_5x5_", "link_7x7_", "link"};
        int[] sizes = {5, 7, 10};
        for (int d = 0; d < 3; d++)
            for (int f = 0; f < 3; f++) {
                ByteArrayOutputStream level = new ByteArrayOutputStream();
                // Record lengths are fixed per size: n=5 gives 25+4 = 29 bytes, n=7 gives 49+7 =
                // 56, and n=10 gives 100+13 = 113.
                for (int i = 0; i < 100; i++) level.write(record(sizes[d], random));
                write(prefixes[d] + f, level.toByteArray());
            }
        write("0.mid", midi(new int[] {60, 64, 67, 72, 67, 64}));
        write("1.mid", midi(new int[] {72, 76, 79, 84}));
    }

    static void write(String name, byte[] data) throws IOException {
        try (FileOutputStream out = new FileOutputStream(new File(OUT, name))) {
            out.write(data);
        }
    }

    // r.bin: images, then per image its height, glyph offsets and masked characters, then one string set
    static void writeRbin() throws IOException {
        // If this family is not installed, AWT substitutes a default font, and the metrics below
        // follow whichever font is used.
        Font font = new Font("DejaVu Sans", Font.PLAIN, 10);
        Graphics2D probe = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
        FontMetrics fm = probe.getFontMetrics(font);
        // Leading is left out, so the sheet is exactly tall enough for ascent plus descent.
        int height = fm.getAscent() + fm.getDescent();
        int[] offsets = new int[CHARS.length() + 1];
        for (int i = 0; i < CHARS.length(); i++)
            offsets[i + 1] = offsets[i] + fm.charWidth(CHARS.charAt(i)) + 1;
        byte[] black = glyphSheet(font, offsets, height, Color.BLACK);
        byte[] greySheet = glyphSheet(font, offsets, height, Color.GRAY);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Nine images follow, and every one except image 1 is the same black sheet.
        out.writeInt(9);
        for (int i = 0; i < 9; i++) {
            byte[] png = i == 1 ? greySheet : black; // image 1 draws the greyed-out menu items
            out.writeInt(png.length);
            out.write(png);
        }
        // The same metrics are written once per image because all nine sheets share one font and
        // one layout.
        for (int i = 0; i < 9; i++) {
            out.writeInt(height);
            out.writeInt(offsets.length);
            for (int offset : offsets) out.writeInt(offset);
            out.writeInt(CHARS.length());
            // Each character is XORed with its index, so 'A' at index 33 is stored as 65^33 = 96;
            // XORing again with the same index restores it.
            for (int v = 0; v < CHARS.length(); v++) out.writeChar(CHARS.charAt(v) ^ v);
        }
        // There is exactly one string set, tagged "EN", and it holds every table.
        out.writeInt(1);
        out.writeUTF("EN");
        out.writeInt(TABLES.length);
        for (int t = 0; t < TABLES.length; t++) {
            boolean text = TABLES[t].startsWith("T:");
            // The limit -1 keeps empty strings, so "Credits||Nurikabe..." keeps its blank second
            // line and a trailing "||" still yields two empty lines.
            String[] lines = (text ? TABLES[t].substring(2) : TABLES[t]).split("\\|", -1);
            if (text) {
                // Text tables start with type byte 0, then the line count, then each line masked
                // by character position.
                out.writeByte(0);
                out.writeInt(lines.length);
                for (String line : lines) {
                    StringBuilder masked = new StringBuilder();
                    // Masking uses the position within the line, so "Level" is stored as 'L'^0,
                    // 'e'^1, 'v'^2, and so on.
                    for (int i = 0; i < line.length(); i++) masked.append((char) (line.charAt(i) ^ i));
                    out.writeUTF(masked.toString());
                }
            } else {
                // image 1 greys out the disabled items, image 6 draws the soft key labels
                boolean grey = t == 1 || t == 19, softKey = t == 15 || t == 16 || t >= 28 && t <= 31 || t == 41;
                // The type byte is 2 plus the image number: 3 for the grey image 1, 8 for the
                // soft-key image 6, and 2 for image 0. Because && binds tighter than ||, tables 28
                // to 31 form one range.
                out.writeByte(2 + (grey ? 1 : softKey ? 6 : 0));
                out.writeByte(1);
                out.writeInt(lines.length);
                for (String line : lines) {
                    out.writeInt(line.length());
                    // Each character is stored as its CHARS index; a character missing from CHARS
                    // yields -1, which writeByte stores as 0xFF.
                    for (int i = 0; i < line.length(); i++) out.writeByte(CHARS.indexOf(line.charAt(i)));
                }
            }
        }
        write("r.bin", bytes.toByteArray());
    }

    // One row of glyphs; glyph k spans offsets[k] to offsets[k+1], so the sheet is as wide as the last offset.
    static byte[] glyphSheet(Font font, int[] offsets, int height, Color color) throws IOException {
        BufferedImage sheet = new BufferedImage(offsets[offsets.length - 1], height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = sheet.createGraphics();
        g.setFont(font);
        g.setColor(color);
        for (int i = 0; i < CHARS.length(); i++)
            g.drawString(CHARS.substring(i, i + 1), offsets[i], g.getFontMetrics().getAscent());
        return png(sheet);
    }

    static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** A plain single-colour image; a border colour of -1 leaves it out. */
    static byte[] box(int w, int h, int fill, int border) throws IOException {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(fill));
        g.fillRect(0, 0, w, h);
        // A border of -1 skips the outline; otherwise drawRect with w-1 and h-1 puts a one-pixel
        // frame on the outermost pixels.
        if (border != -1) {
            g.setColor(new Color(border));
            g.drawRect(0, 0, w - 1, h - 1);
        }
        return png(image);
    }

    // Image packs: an int length, then that many PNG bytes, per slot; length 0 leaves a slot empty.
    static void pack(String name, byte[][] images) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (byte[] image : images) {
            out.writeInt(image.length);
            out.write(image);
        }
        write(name, bytes.toByteArray());
    }

    static void writeImages() throws IOException {
        pack("menu.bin", new byte[][] {
            box(176, 220, 0xDCE8F4, -1), box(100, 3, 0x3060C0, -1), box(3, 9, 0xC03030, -1),
            box(7, 7, 0x606060, -1), box(7, 7, 0x606060, -1),
            box(30, 20, 0x80A0D0, -1), box(30, 20, 0x90B0D8, -1), box(30, 20, 0xA0C0E0, -1), box(30, 20, 0xB0D0E8, -1),
            box(36, 20, 0x80C080, -1), box(36, 20, 0x90D090, -1), box(36, 20, 0xA0E0A0, -1),
            box(20, 6, 0x6080C0, -1)});
        pack("game.bin", new byte[][] {
            box(176, 220, 0xE4ECE0, -1), box(16, 16, 0xB8B8B8, 0x909090), box(16, 16, 0xFFFFFF, 0x909090),
            box(16, 16, 0x202020, 0x909090), box(16, 16, 0xE03030, 0x909090), box(8, 6, 0x000000, -1),
            box(40, 40, 0x98B0C8, -1), box(6, 6, 0x506070, -1), box(6, 6, 0x607080, -1), box(6, 6, 0x708090, -1),
            new byte[0], box(16, 16, 0xF0A030, 0x909090),
            box(6, 6, 0x3060C0, -1), box(6, 6, 0x4070D0, -1), box(6, 6, 0x5080E0, -1)});
        write("logo.png", box(120, 60, 0x3060C0, 0xFFFFFF));
    }

    /** A level record: size*size clue bytes, then the solution one bit a cell, MSB first, set = black. */
    static byte[] record(int n, Random random) {
        boolean[] black = solution(n, random);
        byte[] clues = new byte[n * n];
        boolean[] seen = new boolean[n * n];
        for (int c = 0; c < n * n; c++) {
            // Each white island is visited once: flood it, mark its cells seen, then put its size
            // on one randomly chosen cell. Black cells and the other island cells stay 0.
            if (black[c] || seen[c]) continue;
            List<Integer> island = region(black, n, c, false);
            for (int cell : island) seen[cell] = true;
            clues[island.get(random.nextInt(island.size()))] = (byte) island.size();
        }
        byte[] record = new byte[n * n + (n * n + 7) / 8];
        System.arraycopy(clues, 0, record, 0, n * n);
        for (int c = 0; c < n * n; c++)
            if (black[c]) record[n * n + c / 8] |= (byte) (0x80 >> (c % 8));
        return record;
    }

    /** Whitens cells of an all-black grid until no 2x2 black block is left, keeping black connected. */
    static boolean[] solution(int n, Random random) {
        // Islands may reach n cells on the 5x5 and 7x7 grids but only 9 cells on the 10x10 grid.
        int maxIsland = n == 10 ? 9 : n;
        while (true) {
            boolean[] black = new boolean[n * n];
            java.util.Arrays.fill(black, true);
            // Whitening never makes a new black block, so once blocks are gone they stay gone.
            // From then on, exactly n random cells are tried before the grid is returned.
            for (int extra = n; ; ) {
                List<Integer> candidates = new ArrayList<>();
                // Each c is the top-left cell of a possible 2x2 block, so the last row and last
                // column are skipped. A cell shared by several blocks is listed several times,
                // which raises its chance in the shuffle.
                for (int c = 0; c < n * n - n; c++)
                    if (c % n < n - 1 && black[c] && black[c + 1] && black[c + n] && black[c + n + 1])
                        java.util.Collections.addAll(candidates, c, c + 1, c + n, c + n + 1);
                boolean blocks = !candidates.isEmpty();
                if (!blocks) {
                    if (extra-- == 0) return black;
                    candidates.add(random.nextInt(n * n)); // a few more whites vary the islands
                }
                java.util.Collections.shuffle(candidates, random);
                boolean whitened = false;
                for (int i = 0; i < candidates.size() && !whitened; i++)
                    whitened = whiten(black, n, candidates.get(i), maxIsland);
                // A random cell that fails only wastes one of the extra tries, but a block that no
                // candidate can break means the grid is discarded and rebuilt from all black.
                if (blocks && !whitened) break; // stuck: start again
            }
        }
    }

    static boolean whiten(boolean[] black, int n, int c, int maxIsland) {
        // Returns false without any change when c is already white.
        if (!black[c]) return false;
        black[c] = false;
        int blacks = 0, first = -1;
        for (int i = 0; i < n * n; i++)
            if (black[i]) {
                blacks++;
                if (first < 0) first = i;
            }
        // Whitening is kept only if at least one black cell remains, the flood from the first
        // black cell reaches all blacks, and the white island around c, merges included, stays
        // within maxIsland.
        if (blacks > 0 && region(black, n, first, true).size() == blacks
                && region(black, n, c, false).size() <= maxIsland) return true;
        // Otherwise the cell is turned back black, so a rejected try leaves the grid unchanged.
        black[c] = true;
        return false;
    }

    /** The cells of the same colour connected to start. */
    static List<Integer> region(boolean[] black, int n, int start, boolean colour) {
        List<Integer> cells = new ArrayList<>();
        boolean[] seen = new boolean[n * n];
        // The start cell is included whatever its colour, and the list works as the breadth-first
        // queue.
        cells.add(start);
        seen[start] = true;
        for (int i = 0; i < cells.size(); i++) {
            int c = cells.get(i), x = c % n, y = c / n;
            // An off-grid neighbour becomes -1, and the x checks stop c-1 and c+1 from wrapping
            // onto another row.
            int[] next = {x > 0 ? c - 1 : -1, x + 1 < n ? c + 1 : -1, y > 0 ? c - n : -1, y + 1 < n ? c + n : -1};
            for (int m : next)
                if (m >= 0 && !seen[m] && black[m] == colour) {
                    seen[m] = true;
                    cells.add(m);
                }
        }
        return cells;
    }

    /** A format 0 MIDI file playing the notes one after another. */
    static byte[] midi(int[] notes) throws IOException {
        ByteArrayOutputStream track = new ByteArrayOutputStream();
        // At delta 0, a program change sets channel 0 to program 0.
        track.write(new byte[] {0, (byte) 0xC0, 0});
        for (int note : notes) {
            // Each note starts at velocity 100 and stops 48 ticks later, which is half a beat at
            // 96 ticks per beat. 48 is below 128, so the delta fits in one byte.
            track.write(new byte[] {0, (byte) 0x90, (byte) note, 100});
            track.write(new byte[] {48, (byte) 0x80, (byte) note, 64});
        }
        // The track closes with the end-of-track meta event.
        track.write(new byte[] {0, (byte) 0xFF, 0x2F, 0});
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeBytes("MThd");
        // The header data is 6 bytes: format 0, one track and 96 ticks per quarter note.
        out.writeInt(6);
        out.writeShort(0);
        out.writeShort(1);
        out.writeShort(96);
        out.writeBytes("MTrk");
        // The track length is its byte count, which covers the end-of-track event.
        out.writeInt(track.size());
        track.writeTo(out);
        return bytes.toByteArray();
    }
}
