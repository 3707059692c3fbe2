/*
 * Runs TorteVo.main with standard output captured and checks the one value it prints. It then
 * samples pixels of the 600 by 600 canvas left active: a red disk for the face, with yellow eyes
 * and a yellow smile.
 */
package tortevo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ch.torvarel.fginfo.Painter;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

/**
 * Runs the program as a user starts it and reads its drawing back from the canvas.
 */
class TorteVoTest {

    @Test
    void drawsTheFaceAndPrintsSine() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The buffer stands in for standard output only during main; the finally block restores it
        // even if main throws.
        System.setOut(new PrintStream(printed, true));
        try {
            TorteVo.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // The output is compared as text after trimming, so every digit of the double must match.
        assertEquals("0.49999999999999994", printed.toString().trim());

        assertEquals(600, Painter.getWidth());
        assertEquals(600, Painter.getHeight());
        assertEquals(0xFF0000, Painter.getRGB(300, 300)); // face
        assertEquals(0xFF0000, Painter.getRGB(300, 520));
        assertEquals(0xFFFF00, Painter.getRGB(200, 250)); // eyes
        assertEquals(0xFFFF00, Painter.getRGB(400, 250));
        assertEquals(0xFFFF00, Painter.getRGB(300, 450)); // smile, lowest in the middle
        assertEquals(0xFFFF00, Painter.getRGB(150, 375));
        // At the middle column the smile sits at row 450, so row 395 above it is still red face.
        assertEquals(0xFF0000, Painter.getRGB(300, 395));
        assertEquals(0xFFFFFF, Painter.getRGB(10, 10)); // outside the disk
        assertEquals(0xFFFFFF, Painter.getRGB(300, 560));
        // Closes the canvas main left open.
        Painter.closeActiveCanvas();
    }
}
