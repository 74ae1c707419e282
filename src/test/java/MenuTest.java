/*
 * Checks the loading screen, the main menu's wrapping, the Instructions and About pages and the
 * sound item. Each test starts from the main menu with its first item selected.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest {

    static Army_N40_128_160 midlet;

    @BeforeClass
    public static void start() throws Exception {
        midlet = Emulator.start();
    }

    @Before
    public void toMainMenu() throws Exception {
        Emulator.mainMenu();
    }

    @Test
    public void loadingBarFillsThenFireOpensTheMenu() throws Exception {
        Emulator.run(() -> {
            midlet.loadingScreen.progress = 0;
            midlet.setState(Army_N40_128_160.LOADING, Army_N40_128_160.LOADING);
        });
        // Back in LOADING, FIRE does nothing because handleKey has no case for that state, so the
        // state stays until the bar fills.
        Emulator.keys(Emulator.FIRE);
        assertEquals(Army_N40_128_160.LOADING, midlet.state);

        Emulator.waitFor(() -> midlet.state == Army_N40_128_160.LOADED);
        assertEquals(20, midlet.loadingScreen.progress);
        assertTrue(midlet.musicPlaying);
        Emulator.keys(Emulator.FIRE);
        assertEquals(Army_N40_128_160.MENU, midlet.state);
        assertTrue(midlet.mainMenu.mainMenu);
    }

    @Test
    public void menuWrapsBothWays() throws Exception {
        // UP from item 0 wraps to the last, 6; DOWN wraps back to 0 and keypad 8 moves to 1; two
        // keypad 2s go 1, 0, 6.
        Emulator.keys(Emulator.UP);
        assertEquals(6, midlet.mainMenu.selectedIndex);
        assertEquals("Exit", midlet.mainMenu.items[6]);
        Emulator.keys(Emulator.DOWN, '8');
        assertEquals(1, midlet.mainMenu.selectedIndex);
        Emulator.keys('2', '2');
        assertEquals(6, midlet.mainMenu.selectedIndex);
    }

    @Test
    public void instructionsScrollWithinTheirLinesAndFireReturns() throws Exception {
        Emulator.keys(Emulator.DOWN, Emulator.FIRE);
        assertEquals(Army_N40_128_160.HELP, midlet.state);
        assertEquals("Instructions", midlet.helpText.title);
        final String[] lines = midlet.helpText.lines;
        for (int i = 0; i < lines.length - 1; i++) {
            // Every line but the last fits 20 characters once trimmed.
            assertTrue(lines[i], lines[i].trim().length() <= 20);
        }
        assertEquals(" Your armored", lines[0]);

        Emulator.keys(Emulator.UP);
        // UP at the top keeps the offset at 0, and repeated DOWNs stop five lines before the end.
        assertEquals(0, midlet.helpText.scrollOffset);
        for (int i = 0; i < lines.length; i++) {
            Emulator.keys(Emulator.DOWN);
        }
        assertEquals(lines.length - 5, midlet.helpText.scrollOffset);
        Emulator.keys('2');
        // Keypad 2 scrolls back one line.
        assertEquals(lines.length - 6, midlet.helpText.scrollOffset);

        // FIRE follows next, which the Instructions page sets to MENU.
        Emulator.keys(Emulator.FIRE);
        assertEquals(Army_N40_128_160.MENU, midlet.state);
    }

    @Test
    public void aboutOpensThePageHelpTextHolds() throws Exception {
        Emulator.keys(Emulator.UP, Emulator.UP, Emulator.FIRE);
        assertEquals("About Fugumobile", midlet.helpText.title);
        assertTrue(midlet.helpText.lines[0].startsWith(" Did you know"));
    }

    @Test
    public void soundItemFlipsSoundAndItsLabel() throws Exception {
        // Item 2 flips sound: the label then names the opposite action, and performMenuAction sets
        // musicPlaying to match soundEnabled.
        Emulator.keys(Emulator.DOWN, Emulator.DOWN, Emulator.FIRE);
        assertFalse(midlet.soundEnabled);
        assertFalse(midlet.musicPlaying);
        assertEquals("Sound On", midlet.mainMenu.items[2]);
        // Toggling twice restores sound for the other tests, since the @Before method resets only
        // the menu.
        Emulator.keys(Emulator.FIRE);
        assertTrue(midlet.soundEnabled);
        assertEquals("Sound Off", midlet.mainMenu.items[2]);
    }
}
