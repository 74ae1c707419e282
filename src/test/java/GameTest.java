/*
 * Plays the game through the emulator's keys and checks steering, automatic fire, hits, pickups,
 * jumps, the crash and the in-game menu. Before each test a new game starts from the main menu
 * with things, missiles and arsenal emptied. All state is set inside Emulator.run, on the event
 * thread between frames, so no step sees half a change.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class GameTest {

    static Army_N40_128_160 midlet;

    @BeforeClass
    public static void start() throws Exception {
        midlet = Emulator.start();
    }

    /** Start Game, its start page, FIRE; then the ground is cleared and the arsenal emptied. */
    @Before
    public void play() throws Exception {
        Emulator.mainMenu();
        Emulator.keys(Emulator.FIRE);
        assertEquals("Start Copy", midlet.helpText.title);
        Emulator.keys(Emulator.FIRE);
        assertEquals(Army_N40_128_160.PLAY, midlet.state);
        // Frames keep running: with the arsenal at 0 nothing fires until a test refills it, though
        // a new thing still arrives every 40 frames.
        Emulator.run(() -> {
            midlet.things.removeAllElements();
            midlet.missiles.removeAllElements();
            midlet.arsenal = 0;
        });
    }

    private static void place(final int x, final int kind) throws Exception {
        Emulator.run(() -> midlet.things.addElement(new int[] { x, kind }));
    }

    @Test
    public void keysSteerTheVehicleWithinTheirRanges() throws Exception {
        // newGame starts angle and speed at 2, so six presses of each run into the limits 5 and 4.
        for (int i = 0; i < 6; i++) {
            Emulator.keys(Emulator.UP, Emulator.RIGHT);
        }
        assertEquals(5, midlet.angle);
        assertEquals(4, midlet.speed);
        for (int i = 0; i < 6; i++) {
            Emulator.keys('8', '4');
        }
        assertEquals(0, midlet.angle);
        assertEquals(1, midlet.speed);
        // On the ground a jump sets climb to 8, which lifts height on the next frame.
        Emulator.keys('5');
        Emulator.waitFor(() -> midlet.height > 0);
    }

    @Test
    public void missilesFlyByThemselvesAndAHitScores() throws Exception {
        Emulator.run(() -> midlet.arsenal = 1);
        Emulator.waitFor(() -> midlet.arsenal == 0);
        assertEquals(1, midlet.missiles.size());

        place(60, Army_N40_128_160.ENEMY);
        Emulator.run(() -> {
            final Missile missile = (Missile) midlet.missiles.elementAt(0);
            missile.startX = 50;
            missile.startY = Army_N40_128_160.GROUND - 12;
            missile.endX = 55;
            missile.endY = Army_N40_128_160.GROUND - 6;
        });
        // For example, at speed 2 the enemy moves to 57 and the missile steps by (5, 3) from (55,
        // 114) to (60, 117), below GROUND - 8; 55 < 67 and 60 >= 57, so it hits.
        Emulator.waitFor(() -> midlet.score == 10);
        assertEquals(0, midlet.things.size());
        assertEquals(0, midlet.missiles.size());
    }

    @Test
    public void pickupsRefillJumpsClearEnemiesAndACrashEndsTheGame() throws Exception {
        place(Army_N40_128_160.VEHICLE_X + 4, Army_N40_128_160.PICKUP);
        Emulator.waitFor(() -> midlet.arsenal > 0);
        // At speed 2 the pickup moves to 12, overlapping the vehicle's 10 to 26, so 10 are added;
        // a missile may leave before the check, hence 9 or more.
        assertTrue(midlet.arsenal >= 9);

        Emulator.keys('5');
        Emulator.waitFor(() -> midlet.height >= 8);
        // Collisions count only below height 8, so the enemy is placed once the jump is that high.
        place(Army_N40_128_160.VEHICLE_X + 4, Army_N40_128_160.ENEMY);
        Emulator.waitFor(() -> midlet.state != Army_N40_128_160.PLAY
                || ((int[]) midlet.things.elementAt(0))[0] < Army_N40_128_160.VEHICLE_X - 10);
        assertEquals(Army_N40_128_160.PLAY, midlet.state);

        Emulator.waitFor(() -> midlet.height == 0);
        Emulator.run(() -> midlet.things.removeAllElements());
        place(Army_N40_128_160.VEHICLE_X + 4, Army_N40_128_160.ENEMY);
        Emulator.waitFor(() -> midlet.state == Army_N40_128_160.HELP);
        assertEquals("Submit", midlet.helpText.title);

        Emulator.keys(Emulator.SOFT);
        Emulator.waitFor(() -> midlet.display.getCurrent() == midlet.scoreScreen);
        assertEquals(ScoreScreen.SUBMITFLOW, midlet.scoreScreen.mode);
        assertEquals(2, midlet.scoreScreen.size());

        Emulator.run(() -> midlet.display.setCurrent(midlet.mainScreen));
        Emulator.waitFor(() -> midlet.display.getCurrent() == midlet.mainScreen);
        // The state is still HELP with next SUBMIT, so FIRE opens the INPUT form instead, again
        // with two items after deleteAll.
        Emulator.keys(Emulator.FIRE);
        assertEquals(ScoreScreen.INPUT, midlet.scoreScreen.mode);
        assertEquals(2, midlet.scoreScreen.size());
    }

    @Test
    public void inGameMenuContinuesStartsAfreshOrLeaves() throws Exception {
        Emulator.run(() -> midlet.score = 30);
        Emulator.keys(Emulator.SOFT);
        assertEquals(Army_N40_128_160.MENU, midlet.state);
        assertFalse(midlet.mainMenu.mainMenu);

        // A kept score shows play resumed rather than restarted.
        Emulator.keys(Emulator.FIRE);
        assertEquals(Army_N40_128_160.PLAY, midlet.state);
        assertEquals(30, midlet.score);

        // The right soft key opens the same menu; its second item starts a new game.
        Emulator.keys(com.nokia.mid.ui.FullCanvas.KEY_SOFTKEY2, Emulator.DOWN, Emulator.FIRE);
        assertEquals(Army_N40_128_160.PLAY, midlet.state);
        assertEquals(0, midlet.score);

        Emulator.keys(Emulator.SOFT, Emulator.DOWN, Emulator.DOWN, Emulator.FIRE);
        assertEquals(Army_N40_128_160.MENU, midlet.state);
        assertTrue(midlet.mainMenu.mainMenu);
    }
}
