/*
 * Tests Painter's static canvas API by adding canvases, drawing on the active one and reading
 * pixels back with getRGB. getRGB gives plain 0xRRGGBB values without alpha. Every test leaves the
 * closing to the AfterEach method, so Painter's shared canvas list and active canvas do not leak
 * between tests. The inked helper counts non-white pixels and is also used by LetterPolyTest.
 */
package ch.torvarel.fginfo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Canvas windows, drawing and image files through {@link Painter}.
 */
class PainterTest {

    /**
     * Colors are 24-bit values without alpha, as getRGB returns them here; values read from a
     * saved file are masked to match.
     */
    private static final int WHITE = 0xFFFFFF;
    private static final int RED = 0xFF0000;

    @AfterEach
    void closeAllCanvases() {
        // Each close removes one canvas, so the loop ends once size reaches zero.
        while (Painter.size() > 0) {
            Painter.closeActiveCanvas();
        }
    }

    @Test
    void addsSelectsAndClosesCanvases() {
        // Indices are taken relative to the count before the test, so canvases already open do not
        // shift them.
        int before = Painter.size();
        Painter.addCanvas(120, 80);
        Painter.addCanvas(50, 40);
        assertEquals(before + 2, Painter.size());
        // The newest canvas becomes the active one.
        assertEquals(50, Painter.getWidth());
        assertEquals(40, Painter.getHeight());

        Painter.selectCanvas(before);
        assertEquals(120, Painter.getWidth());
        Painter.fillRect(0, 0, 10, 10);
        // The default drawing color is black (0) on a canvas that starts white.
        assertEquals(0, Painter.getRGB(5, 5));
        Painter.selectCanvas(before + 1);
        assertEquals(WHITE, Painter.getRGB(5, 5));

        // Valid indices run from 0 to size minus one.
        assertThrows(IndexOutOfBoundsException.class, () -> Painter.selectCanvas(Painter.size()));
        assertThrows(IndexOutOfBoundsException.class, () -> Painter.selectCanvas(-1));

        // closing a canvas before the last one makes the one after it active
        Painter.selectCanvas(before);
        Painter.closeActiveCanvas();
        assertEquals(before + 1, Painter.size());
        // After index before is closed, the 50 by 40 canvas moves into its place and is active.
        assertEquals(50, Painter.getWidth());

        closeAllCanvases();
        // With no canvas open, drawing throws a RuntimeException whose message starts with this
        // text.
        RuntimeException e = assertThrows(RuntimeException.class, () -> Painter.fillRect(0, 0, 1, 1));
        assertTrue(e.getMessage().startsWith("Please first add a canvas"), e.getMessage());
        assertThrows(RuntimeException.class, () -> Painter.selectCanvas(0));
    }

    @Test
    void clearsWithAColorAndKeepsTheDrawingColor() {
        Painter.addCanvas(30, 20);
        Painter.setColor(Color.RED);
        Painter.clear(Color.BLUE);
        assertEquals(0x0000FF, Painter.getRGB(0, 0));
        assertEquals(0x0000FF, Painter.getRGB(29, 19));
        // clear(Color) fills the canvas but leaves the drawing color as it was.
        assertEquals(Color.RED, Painter.getColor());
        Painter.clear();
        assertEquals(WHITE, Painter.getRGB(15, 10));
    }

    @Test
    void drawsShapesAndPixels() {
        Painter.addCanvas(100, 100);
        Painter.setColor(Color.RED);

        Painter.drawLine(10, 5, 90, 5);
        assertEquals(RED, Painter.getRGB(50, 5));
        // The line is one pixel thick, so row 6 stays white.
        assertEquals(WHITE, Painter.getRGB(50, 6));

        Painter.drawCircle(50, 50, 20);
        // The points (70,50) and (50,30) lie 20 from the center (50,50) and so on the outline. The
        // center itself stays white because only the outline is drawn.
        assertEquals(RED, Painter.getRGB(70, 50));
        assertEquals(RED, Painter.getRGB(50, 30));
        assertEquals(WHITE, Painter.getRGB(50, 50));

        Painter.clear();
        Painter.fillRect(10, 10, 20, 20);
        assertEquals(RED, Painter.getRGB(10, 10));
        assertEquals(RED, Painter.getRGB(29, 29));
        // fillRect(10, 10, 20, 20) covers 10 to 29 on each axis, so (30,30) is just outside it.
        assertEquals(WHITE, Painter.getRGB(30, 30));

        Painter.fillDisk(60, 60, 10);
        assertEquals(RED, Painter.getRGB(60, 60));
        // (52,60) is 8 from the center (60,60) and lies inside the radius 10. (52,52) is about
        // 11.3 away and lies outside it.
        assertEquals(RED, Painter.getRGB(52, 60));
        assertEquals(WHITE, Painter.getRGB(52, 52));

        Painter.clear();
        Painter.fillPolygon(new int[]{10, 50, 10}, new int[]{10, 10, 50});
        assertEquals(RED, Painter.getRGB(15, 15));
        // The triangle's long edge runs along x + y = 60. (15,15) sums to 30 and lies inside it;
        // (40,40) sums to 80 and lies outside it.
        assertEquals(WHITE, Painter.getRGB(40, 40));
        assertThrows(IllegalArgumentException.class,
                () -> Painter.fillPolygon(new int[]{1, 2, 3}, new int[]{1, 2}));

        Painter.setRGB(70, 70, 0x123456);
        assertEquals(0x123456, Painter.getRGB(70, 70));
        assertEquals(WHITE, Painter.getRGB(71, 70));
    }

    @Test
    void drawsTextInTheDefaultAndAGivenSize() {
        Painter.addCanvas(200, 100);
        Painter.drawString("H", 10, 90);
        // In the default size, "H" drawn at baseline 90 leaves ink only between rows 75 and 90. At
        // size 60 the same letter reaches above row 75.
        assertTrue(inked(0, 75, 40, 91) > 0);
        assertEquals(0, inked(0, 0, 200, 75));

        Painter.clear();
        Painter.drawString("H", 10, 90, 60);
        assertTrue(inked(0, 0, 200, 75) > 0);
    }

    @Test
    void drawingWhileUpdatesAreSuspendedLandsOnTheCanvas() {
        Painter.addCanvas(20, 20);
        Painter.suspendUpdates();
        try {
            Painter.fillRect(0, 0, 5, 5);
        } finally {
            Painter.resumeUpdates();
        }
        // A fill made while updates are suspended is on the canvas after resumeUpdates.
        assertEquals(0, Painter.getRGB(2, 2));
        assertEquals(WHITE, Painter.getRGB(10, 10));
    }

    @Test
    void savesAndLoadsPngFiles(@TempDir Path dir) throws Exception {
        Painter.addCanvas(40, 30);
        Painter.setColor(Color.RED);
        Painter.fillRect(0, 0, 10, 5);
        File file = dir.resolve("canvas.png").toFile();
        Painter.saveAsPNG(file.getPath());

        BufferedImage saved = ImageIO.read(file);
        assertEquals(40, saved.getWidth());
        assertEquals(30, saved.getHeight());
        // ImageIO's getRGB carries alpha in the top byte, which is masked off here.
        assertEquals(RED, saved.getRGB(9, 4) & 0xFFFFFF);
        assertEquals(WHITE, saved.getRGB(10, 5) & 0xFFFFFF);

        Painter.clear();
        Painter.loadFile(file.getPath());
        // The loaded image is drawn from the top-left corner, so its pixels land at the same
        // coordinates.
        assertEquals(RED, Painter.getRGB(0, 0));
        assertEquals(RED, Painter.getRGB(9, 4));
        assertEquals(WHITE, Painter.getRGB(10, 5));

        // a file that cannot be read is logged and leaves the canvas as it is
        Painter.loadFile(dir.resolve("missing.png").toString());
        // A failed load leaves the red pixel in place.
        assertEquals(RED, Painter.getRGB(0, 0));
    }

    /**
     * Counts the pixels that are not white in the given area of the active canvas.
     */
    static int inked(int x1, int y1, int x2, int y2) {
        // Counts over the half-open area from x1 up to x2 and from y1 up to y2.
        int count = 0;
        for (int x = x1; x < x2; x++) {
            for (int y = y1; y < y2; y++) {
                if (Painter.getRGB(x, y) != WHITE) {
                    count++;
                }
            }
        }
        return count;
    }
}
