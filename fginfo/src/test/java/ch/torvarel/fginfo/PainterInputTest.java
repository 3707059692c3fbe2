package ch.torvarel.fginfo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.swing.JFrame;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Mouse and keyboard input on a canvas window, given by {@link Robot} as a user would.
 */
class PainterInputTest {

    private Robot robot;
    private JFrame frame;

    @BeforeEach
    void openCanvas() throws Exception {
        Painter.addCanvas(200, 150);
        for (Frame f : Frame.getFrames()) {
            if (f.isDisplayable()) {
                frame = (JFrame) f; // the newest canvas window comes last
            }
        }
        robot = new Robot();
        robot.setAutoWaitForIdle(true);
        robot.setAutoDelay(20);
        await(frame::isShowing);
    }

    @AfterEach
    void closeCanvas() {
        while (Painter.size() > 0) {
            Painter.closeActiveCanvas();
        }
    }

    @Test
    void readsMousePositionAndButtons() {
        frame.setLocation(40, 30); // away from the screen's corner, so canvas and screen differ
        await(() -> frame.getLocationOnScreen().equals(new Point(40, 30)));
        Point origin = frame.getContentPane().getLocationOnScreen();
        robot.mouseMove(origin.x + 30, origin.y + 40);
        assertEquals(new Point(30, 40), Painter.getMousePoint());
        assertEquals(30, Painter.getMouseX());
        assertEquals(40, Painter.getMouseY());

        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        await(() -> Painter.getMouseButton() == MouseEvent.BUTTON1);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        await(() -> Painter.getMouseButton() == 0);

        later(() -> {
            robot.mousePress(InputEvent.BUTTON3_DOWN_MASK);
            robot.mouseRelease(InputEvent.BUTTON3_DOWN_MASK);
        });
        assertEquals(MouseEvent.BUTTON3, assertTimeoutPreemptively(Duration.ofSeconds(10),
                Painter::waitForMouseButton));
    }

    @Test
    void queuesTypedKeysInOrder() {
        Point origin = frame.getContentPane().getLocationOnScreen();
        robot.mouseMove(origin.x + 10, origin.y + 10);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        await(frame::isFocused);

        assertFalse(Painter.isKeyTyped());
        type(KeyEvent.VK_A);
        type(KeyEvent.VK_B);
        robot.keyPress(KeyEvent.VK_C);
        await(() -> Painter.getPressedKey() == KeyEvent.VK_C);
        robot.keyRelease(KeyEvent.VK_C);
        await(() -> Painter.getPressedKey() == 0);

        assertTrue(Painter.isKeyTyped());
        assertEquals('a', Painter.getKeyTyped());
        assertEquals("bc", Painter.getKeysTyped());
        assertEquals('\u0000', Painter.getKeyTyped());
        assertFalse(Painter.isKeyTyped());

        later(() -> type(KeyEvent.VK_D));
        assertEquals('d', assertTimeoutPreemptively(Duration.ofSeconds(10), Painter::waitForKey));
    }

    @Test
    void keepsEveryKeyTypedWhileTheProgramDrainsThem() {
        KeyListener window = frame.getKeyListeners()[0];
        KeyEvent typed = new KeyEvent(frame, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'k');
        int count = 200_000;
        Thread user = new Thread(() -> {
            for (int i = 0; i < count; i++) {
                window.keyTyped(typed);
            }
        });
        user.start();
        StringBuilder read = new StringBuilder();
        while (user.isAlive()) {
            read.append(Painter.getKeysTyped());
        }
        read.append(Painter.getKeysTyped());
        assertEquals("k".repeat(count), read.toString());
    }

    private void type(int keyCode) {
        robot.keyPress(keyCode);
        robot.keyRelease(keyCode);
    }

    /**
     * Runs the given input in another thread after a short pause, while this one waits for it.
     */
    private static void later(Runnable input) {
        new Thread(() -> {
            Painter.pause(300);
            input.run();
        }).start();
    }

    /**
     * Waits up to five seconds for the condition, as input events arrive in the window's own thread.
     */
    private static void await(BooleanSupplier condition) {
        assertTimeoutPreemptively(Duration.ofSeconds(5), () -> {
            while (!condition.getAsBoolean()) {
                Painter.pause(10);
            }
        });
    }
}
