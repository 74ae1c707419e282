/*
 * Runs the game in the emulator's own host without a display, once per test JVM, and drives it as
 * a player does: raw key codes and commands go through the emulator's event queue.
 */
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.nokia.mid.ui.FullCanvas;

final class Emulator {

    static final int FIRE = FullCanvas.KEY_SOFTKEY3;
    static final int UP = FullCanvas.KEY_UP_ARROW;
    static final int DOWN = FullCanvas.KEY_DOWN_ARROW;
    static final int LEFT = FullCanvas.KEY_LEFT_ARROW;
    static final int RIGHT = FullCanvas.KEY_RIGHT_ARROW;
    static final int SOFT = FullCanvas.KEY_SOFTKEY1;

    static Army_N40_128_160 midlet;
    static DisplayAccess display;

    /** Starts the MIDlet, waits for its loading bar to fill and leaves it on the main menu. */
    static Army_N40_128_160 start() throws Exception {
        System.setProperty("java.awt.headless", "true");
        Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "Army_N40_128_160" });
        midlet = (Army_N40_128_160) MIDletBridge.getCurrentMIDlet();
        display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
        waitFor(() -> midlet.state == Army_N40_128_160.LOADED);
        keys(FIRE);
        return midlet;
    }

    /** Runs the code on the event thread, between frames, and waits for it. */
    static void run(final Runnable code) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        midlet.display.callSerially(() -> {
            code.run();
            done.countDown();
        });
        if (!done.await(10, TimeUnit.SECONDS)) {
            throw new AssertionError("the event thread did not answer");
        }
    }

    static void keys(final int... codes) throws InterruptedException {
        for (final int code : codes) {
            display.keyPressed(code);
        }
        run(() -> { });
    }

    static void command(final Command command) throws InterruptedException {
        run(() -> display.commandAction(command, display.getCurrent()));
    }

    /** Back to the main menu, with its first item selected. */
    static void mainMenu() throws Exception {
        run(() -> {
            midlet.display.setCurrent(midlet.mainScreen);
            midlet.resume();
        });
        waitFor(() -> midlet.display.getCurrent() == midlet.mainScreen);
    }

    static void waitFor(final Callable<Boolean> condition) throws Exception {
        final long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }
}
