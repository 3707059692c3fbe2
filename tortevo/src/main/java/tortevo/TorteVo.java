/*
 * Draws a red disk, two yellow disks and a yellow arc of overlapping disks on a 600x600 canvas,
 * and prints sin(π/6).
 */
package tortevo;

import ch.torvarel.fginfo.Painter;

import java.awt.Color;

public class TorteVo {
    public static void main (String[] args) {
        Painter.addCanvas(600, 600);
        
        Painter.setColor(Color.red);
        Painter.fillDisk(300, 300, 250);

        Painter.setColor(Color.yellow);
        Painter.fillDisk(200, 250, 40);
        Painter.fillDisk(400, 250, 40);

        double f = Math.sin(Math.PI/6);
        System.out.println(f);

        for (int i = -150; i <=150; i = i + 1){
            // Integer division puts the centres at y=450 when i=0 and y=375 when i=±150, so the
            // arc sags downward on screen.
            Painter.fillDisk(300+i, 450  - i*i/300, 20);
        }
    }
}
