package ch.torvarel.fginfo;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Library to draw pixel graphics on a canvas.
 *
 */
public class Painter {

    private static final ArrayList<Canvas> canvases = new ArrayList<>();
    private static final ArrayList<Graphics> graphics = new ArrayList<>();
    private static int activeCanvas = -1;
    private static boolean doUpdates = true;

    private static void addCanvas(Canvas cvs) {
        canvases.add(cvs);
        activeCanvas = canvases.size() - 1;
        graphics.add(cvs.getGraphics());
    }

    /**
     * Checks whether a canvas is present. If not, an Exception is thrown.
     */
    private static void check() {
        if (activeCanvas == -1)
            throw new RuntimeException("Please first add a canvas with for example Painter.addCanvas(800,600);");
    }

    /**
     * Allows to temporarily turn off the GUI updates, to display several changes at the same time.
     * This increases performance.
     */
    public static void suspendUpdates() {
        doUpdates = false;
    }

    /**
     * Enables automatic GUI updates again
     */
    public static void resumeUpdates() {
        doUpdates = true;
        for (Canvas c : canvases) {
            c.update();
        }
    }

    /**
     * Instantiates a new canvas window and makes it the active panel. All drawings will be done on this
     * canvas until the next canvas is created or a canvas is selected via {@link #selectCanvas(int)}.
     * Note that {@link #close()} must be called to properly end the program.
     *
     * The first call of this method (or an exception will be thrown if any other method is used without
     * calling this method) is required to define the canvas's dimensions.
     *
     * @param width  The width of the canvas (in pixels)
     * @param height The height of the canvas (in pixels)
     */
    public static void addCanvas(int width, int height) {
        addCanvas(new Canvas(width, height, String.format("Canvas %d", size())));
    }

    /**
     * Returns the number of canvases
     *
     * @return The number of canvases
     */
    public static int size() {
        return canvases.size();
    }

    /**
     * Returns the active canvas's width
     *
     * @return The active canvas's width
     */
    public static int getWidth() {
        check();
        return canvases.get(activeCanvas).display.getWidth();
    }

    /**
     * Returns the active canvas's height
     *
     * @return The active canvas's height
     */
    public static int getHeight() {
        check();
        return canvases.get(activeCanvas).display.getHeight();
    }

    /**
     * Selects a canvas (not necessarily the active one) to make it the "active canvas" which can
     * then be drawn upon.
     *
     * @param index Index of the canvas to select
     */
    public static void selectCanvas(int index) {

        if (size() == 0) {
            throw new RuntimeException("No canvas added yet! First add a canvas!");
        }

        if (index < 0 || index >= size()) {
            throw new ArrayIndexOutOfBoundsException(String.format("Canvas with index %d does not exist. Index " +
                            "must be between 0 and %d.", index,
                    size() - 1));
        }
        activeCanvas = index;
    }

    /**
     * Clears a canvas, filling it with white color.
     */
    public static void clear() {
        clear(Color.WHITE);
    }

    /**
     * Clears a canvas, filling it with the provided color.
     *
     * @param color Color to use. Default usage: Color.WHITE.
     */
    public static void clear(Color color) {
        check();

        Color savedColor = getColor();
        setColor(color);
        graphics.get(activeCanvas).fillRect(0, 0, getWidth(), getHeight());
        setColor(savedColor);
        canvases.get(activeCanvas).update();

    }

    /**
     * Get the active color from the active canvas.
     *
     * @return Active canvas' drawing color.
     */
    public static Color getColor() {
        check();
        return graphics.get(activeCanvas).getColor();
    }

    /**
     * Draws a pixel-line
     *
     * @param x1 X coordinate of the first end point
     * @param y1 Y coordinate of the first end point
     * @param x2 X coordinate of the second end point
     * @param y2 Y coordinate of the second end point
     */
    public static void drawLine(int x1, int y1, int x2, int y2) {
        check();
        graphics.get(activeCanvas).drawLine(x1, y1, x2, y2);
        canvases.get(activeCanvas).update();
    }

    /**
     * Draws a circle
     *
     * @param x      X Coordinate of the circle's center
     * @param y      Y Coordinate of the circle's center
     * @param radius Circle's radius in pixels
     */
    public static void drawCircle(int x, int y, int radius) {
        check();
        graphics.get(activeCanvas).drawOval(x - radius, y - radius, 2 * radius, 2 * radius);
        canvases.get(activeCanvas).update();
    }

    /**
     * Draws a filled rectangle, the top-left corner is at (x|y).
     *
     * @param x      X Coordinate of the rectangle's top-left corner.
     * @param y      Y Coordinate of the rectangle's top-left corner.
     * @param width  Rectangle's width in pixels
     * @param height Rectangle's height in pixels
     */
    public static void fillRect(int x, int y, int width, int height) {
        check();
        graphics.get(activeCanvas).fillRect(x, y, width, height);
        canvases.get(activeCanvas).update();
    }

    /**
     * Draws a disk
     *
     * @param x      X Coordinate of the disk's center
     * @param y      Y Coordinate of the disk's center
     * @param radius Disk's radius in pixels
     */
    public static void fillDisk(int x, int y, int radius) {
        check();
        graphics.get(activeCanvas).fillOval(x - radius, y - radius, 2 * radius, 2 * radius);
        canvases.get(activeCanvas).update();
    }

    /**
     * Draws a filled polygon
     *
     * @param x Array of all the x coordinates of the polygon's vertices
     * @param y Array of all the y coordinates of the polygon's vertices
     */
    public static void fillPolygon(int[] x, int[] y) {
        check();
        if (x.length != y.length) {
            throw new IllegalArgumentException(String.format(
                    "Length of x-Array is %d, not equal to length of y-Array %d", x.length, y.length));
        }
        graphics.get(activeCanvas).fillPolygon(x, y, x.length);
        canvases.get(activeCanvas).update();
    }

    /**
     * Draws a string (text).
     *
     * @param text Text that should be drawn on the canvas.
     * @param x    X coordinate of the text's start point
     * @param y    Y coordinate of the text's start point
     */
    public static void drawString(String text, int x, int y) {
        check();
        graphics.get(activeCanvas).drawString(text, x, y);
        canvases.get(activeCanvas).update();
    }

    /**
     * Draws a string (text).
     *
     * @param text Text that should be drawn on the canvas.
     * @param x    X coordinate of the text's start point
     * @param y    Y coordinate of the text's start point
     * @param pt   Text size in pt
     */
    public static void drawString(String text, int x, int y, int pt) {
        check();
        graphics.get(activeCanvas).setFont(new Font("Monospaced", Font.PLAIN, pt));
        graphics.get(activeCanvas).drawString(text, x, y);
        canvases.get(activeCanvas).update();
    }

    /**
     * Sets the color to draw with on the active canvas.
     *
     * @param clr Color instance that should be used
     */
    public static void setColor(Color clr) {
        check();
        graphics.get(activeCanvas).setColor(clr);
    }

    /**
     * Gets the color value of the given pixel as an integer value. Handle with care, errors may
     * exist.
     *
     * @param x X coordinate of the pixel
     * @param y Y coordinate of the pixel
     * @return Color value of the given pixel.
     */
    public static int getRGB(int x, int y) {
        check();
        return canvases.get(activeCanvas).image.getRGB(x, y) & 0x00FFFFFF;
    }

    /**
     * Sets the given pixel's color in integer representation. Handle with care, errors may exist.
     *
     * @param x   X coordinate of the pixel
     * @param y   Y coordinate of the pixel
     * @param rgb Integer representation of pixel color
     */
    public static void setRGB(int x, int y, int rgb) {
        check();
        canvases.get(activeCanvas).image.setRGB(x, y, rgb);
        canvases.get(activeCanvas).update();
    }

    /**
     * Calls sleep() and catches exceptions.
     *
     * @param duration Time duration in milliseconds
     */
    public static void pause(int duration) {
        try {
            Thread.sleep(duration);
        } catch (InterruptedException e) {
        }
    }

    /**
     * Gets the current position of the mouse pointer.
     *
     * @return The current position of the mouse pointer.
     */
    public static Point getMousePoint() {
        check();

        Point p = MouseInfo.getPointerInfo().getLocation();
        SwingUtilities.convertPointFromScreen(p, canvases.get(activeCanvas).display);
        return p;

    }

    /**
     * Gets the mouse pointer's X coordinate
     *
     * @return X coordinate of the current mouse pointer location.
     */
    public static int getMouseX() {
        check();
        return getMousePoint().x;
    }

    /**
     * Gets the mouse pointer's Y coordinate
     *
     * @return Y coordinate of the current mouse pointer location.
     */
    public static int getMouseY() {
        check();
        return getMousePoint().y;
    }

    /**
     * Checks which mouse key is pressed
     *
     * @return 0 if no key is pressed, otherwise here are the buttons:
     * <p>
     * MouseEvent.BUTTON1: Mouse Button 1, normally left. MouseEvent.BUTTON2: Mouse Button 2,
     * normally the middle button (mouse wheel). MouseEvent.BUTTON3: Mouse Button 3, normally right.
     */
    public static int getMouseButton() {
        check();
        return canvases.get(activeCanvas).mouseButtonState;
    }

    /**
     * Returns the currently pressed key as KeyEvent.VK_*-Constant, or 0 if no key is pressed.
     *
     * @return The currently pressed key. If none pressed, 0.
     */
    public static int getPressedKey() {
        check();
        return canvases.get(activeCanvas).keyPressed;
    }

    /**
     * Returns whether a key has been typed which hasn't been processed yet.
     *
     * @return Whether a key has been typed which hasn't been processed yet.
     */
    public static boolean isKeyTyped() {
        check();
        return canvases.get(activeCanvas).keyStrokes.size() > 0;
    }

    /**
     * Removes and returns the oldest typed key that hasn't been processed yet.
     *
     * @return The next typed key, or '\u0000' if no keys have been typed
     */
    public static char getKeyTyped() {
        check();
        if (isKeyTyped()) {
            return canvases.get(activeCanvas).keyStrokes.remove();
        }
        return '\u0000';
    }

    /**
     * Returns all keys typed so far that haven't been processed yet. If there weren't any, an empty
     * string is returned.
     *
     * @return All keys typed
     */
    public static String getKeysTyped() {
        check();
        StringBuilder sb = new StringBuilder();
        while (!canvases.get(activeCanvas).keyStrokes.isEmpty()) {
            sb.append(canvases.get(activeCanvas).keyStrokes.remove());
        }
        return sb.toString();
    }

    /**
     * Waits for a key-stroke and returns it as a character
     *
     * @return the key type
     */
    public static char waitForKey() {
        check();
        while (!isKeyTyped()) {
            pause(20);
        }
        return getKeyTyped();
    }

    /**
     * Waits for a mouse-click and returns which button was pressed. If a button is clicked during the
     * program runs but not waiting for one, it won't be registered.
     *
     * @return The pressed button's ID
     */
    public static int waitForMouseButton() {
        check();
        int button = 0;

        // Wait for a click
        while ((button = getMouseButton()) == 0) {
            pause(10);
        }
        // Wait for the mouse button to be released
        while (getMouseButton() != 0) {
            pause(20);
        }

        return button;
    }

    /**
     * Closes the active canvas
     */
    public static void closeActiveCanvas() {
        check();
        graphics.remove(activeCanvas);
        canvases.get(activeCanvas).close();
        canvases.remove(activeCanvas);

        if (activeCanvas >= canvases.size())
            activeCanvas = canvases.size() - 1;
    }

    /**
     * Closes all canvases and exits the program
     */
    public static void close() {
        for (Canvas c : canvases)
            c.close();
        System.exit(0);
    }

    /**
     * Saves the active canvas as png
     *
     * @param fileName The complete filepath to store the image in.
     */
    public static void saveAsPNG(String fileName) {
        check();
        canvases.get(activeCanvas).save(fileName);
    }

    /**
     * Allows to display an image file on the active canvas, with its top-left corner at (0|0).
     *
     * @param fileName Image file to load
     */
    public static void loadFile(String fileName) {
        check();
        canvases.get(activeCanvas).load(fileName, 0, 0);
        canvases.get(activeCanvas).update();
    }

    /**
     * Represents a canvas window backed by a {@link BufferedImage}.
     */
    private static class Canvas {
        private final JLabel display;
        private final JFrame frame;
        private final Graphics graphics;
        private volatile int mouseButtonState = 0;
        private final ConcurrentLinkedQueue<Character> keyStrokes = new ConcurrentLinkedQueue<>();
        private volatile int keyPressed = 0;
        private final BufferedImage image;

        public Canvas(int width, int height, String title) {
            image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            display = new JLabel(new ImageIcon(image));

            frame = new JFrame();
            frame.setTitle(title);
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.setContentPane(display);
            frame.pack();

            graphics = image.createGraphics();
            graphics.fillRect(0, 0, width, height);
            graphics.setColor(Color.BLACK);

            display.addMouseListener(new MouseListener() {
                @Override
                public void mouseClicked(MouseEvent e) {
                }

                @Override
                public void mousePressed(MouseEvent e) {
                    mouseButtonState = e.getButton();
                }

                @Override
                public void mouseReleased(MouseEvent e) {
                    mouseButtonState = 0;
                }

                @Override
                public void mouseEntered(MouseEvent e) {
                }

                @Override
                public void mouseExited(MouseEvent e) {
                }
            });

            frame.addKeyListener(new KeyListener() {
                @Override
                public void keyTyped(KeyEvent e) {
                    keyStrokes.add(e.getKeyChar());
                }

                @Override
                public void keyPressed(KeyEvent e) {
                    keyPressed = e.getKeyCode();
                }

                @Override
                public void keyReleased(KeyEvent e) {
                    keyPressed = 0;
                }
            });

            frame.setVisible(true);

        }

        public Graphics getGraphics() {
            return graphics;
        }

        public void update() {
            if (doUpdates)
                display.repaint();
        }

        public void close() {
            frame.dispose();
        }

        private void save(String fileName) {
            try {
                ImageIO.write(image, "png", new File(fileName));
            } catch (IOException ex) {
                Logger.getLogger(Painter.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        private void load(String fileName, int left, int top) {
            try {
                graphics.drawImage(ImageIO.read(new File(fileName)), left, top, null);
            } catch (IOException ex) {
                Logger.getLogger(Painter.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

    }
}
