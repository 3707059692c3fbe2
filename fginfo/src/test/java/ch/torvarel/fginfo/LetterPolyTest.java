/*
 * Checks that the letter table is shaped as drawing code expects, then fills one character's
 * polygons on a canvas to see that they leave ink.
 */
package ch.torvarel.fginfo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import org.junit.jupiter.api.Test;

/**
 * The letter table {@link LetterPoly#data}, drawn as a caller would with {@link Painter}.
 */
class LetterPolyTest {

    @Test
    void holdsDrawablePolygonsForEachCharacterUpToTilde() {
        // One entry for each char code from 0 to '~', so 127 entries, and any character up to
        // tilde can index the table directly.
        assertEquals('~' + 1, LetterPoly.data.length);
        for (int c = 0; c < LetterPoly.data.length; c++) {
            assertEquals(2, LetterPoly.data[c].length, "groups of " + c);
            for (int[][][] group : LetterPoly.data[c]) {
                for (int[][] polygon : group) {
                    assertEquals(2, polygon.length, "polygon of " + c);
                    // The x and y arrays pair up point by point; unequal lengths make fillPolygon
                    // throw.
                    assertEquals(polygon[0].length, polygon[1].length, "polygon of " + c);
                }
            }
        }
    }

    @Test
    void drawsALetterWithPainter() {
        Painter.addCanvas(300, 300);
        try {
            for (int[][] polygon : LetterPoly.data['A'][0]) {
                // Copies are shifted so the shared static table stays unchanged for other tests.
                int[] x = polygon[0].clone();
                int[] y = polygon[1].clone();
                for (int i = 0; i < x.length; i++) {
                    x[i] += 150;
                    y[i] += 150;
                }
                Painter.fillPolygon(x, y);
            }
            assertNotEquals(0, PainterTest.inked(0, 0, 300, 300));
        } finally {
            // Closing in finally keeps a failed assertion from leaving the window open.
            Painter.closeActiveCanvas();
        }
    }
}
