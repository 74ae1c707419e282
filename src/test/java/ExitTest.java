/*
 * Checks that choosing Exit from the main menu destroys the MIDlet and stops its frame loop.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

    @Test
    public void exitEndsTheMidlet() throws Exception {
        final Army_N40_128_160 midlet = Emulator.start();
        Emulator.keys(Emulator.UP);
        // Sent without keys() and its trailing wait on the event thread, so waitFor polls instead.
        Emulator.display.keyPressed(Emulator.FIRE);
        Emulator.waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
        assertFalse(midlet.running);
    }
}
