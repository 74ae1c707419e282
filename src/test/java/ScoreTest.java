/*
 * Drives the score forms against HTTP servers on the loopback address, reached through the
 * http.proxyHost and http.proxyPort properties. Most tests use the ScoreServer; two use
 * short-lived sockets that break the connection or send the reply in parts. The tests cover an
 * online submission through the country picker, the global list, a failed fetch, a split reply and
 * the handset's own table of five. Each test starts from the main menu, and a test that points the
 * proxy elsewhere restores the ScoreServer's port in finally.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.StringItem;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class ScoreTest {

    static ScoreServer server;
    static Army_N40_128_160 midlet;
    static ScoreScreen scores;

    @BeforeClass
    public static void start() throws Exception {
        // The proxy properties are set before the MIDlet starts, so its requests go to this server
        // from the first fetch.
        server = new ScoreServer(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        midlet = Emulator.start();
        scores = midlet.scoreScreen;
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    @Before
    public void toMainMenu() throws Exception {
        Emulator.mainMenu();
    }

    /** Shows the name form as the Submit page does, for a game that ended with the score. */
    private static void nameForm(final int mode, final int score, final String name) throws Exception {
        Emulator.run(() -> {
            midlet.score = score;
            scores.deleteAll();
            scores.showScreen(mode);
            scores.nameField.setString(name);
        });
        Emulator.waitFor(() -> midlet.display.getCurrent() == scores);
    }

    private static void openGlobalScorecard() throws Exception {
        // Four DOWNs from the first item reach the Global Scorecard page, and FIRE there opens the
        // form in GLOBAL2, after which the list is fetched.
        Emulator.keys(Emulator.DOWN, Emulator.DOWN, Emulator.DOWN, Emulator.DOWN, Emulator.FIRE);
        assertEquals("Global Scorecard", midlet.helpText.title);
        Emulator.keys(Emulator.FIRE);
    }

    @Test
    public void onlineSubmissionGoesThroughThePickerToTheServerAndTheLocalTable() throws Exception {
        final int before = server.submissions.size();
        nameForm(ScoreScreen.INPUT, 70, "Ann Lee");
        Emulator.run(() -> scores.emailField.setString("ann@example.org"));
        Emulator.command(scores.okCommand);
        Emulator.waitFor(() -> midlet.display.getCurrent() instanceof CountryPicker);
        final CountryPicker picker = (CountryPicker) midlet.display.getCurrent();

        // Letters wrap both ways, so LEFT from the first gives 25; two RIGHTs then reach letter 1,
        // UP wraps the country index to that letter's last, and two DOWNs wrap past it before FIRE
        // picks.
        Emulator.keys(Emulator.LEFT);
        assertEquals(25, picker.letterIndex);
        Emulator.keys(Emulator.RIGHT, Emulator.RIGHT, Emulator.UP);
        assertEquals(picker.countries[1].length - 1, picker.countryIndex);
        Emulator.keys(Emulator.DOWN, Emulator.DOWN, Emulator.FIRE);

        Emulator.waitFor(() -> server.submissions.size() == before + 1);
        // The server records name, score, email and country, and the space in the name arrives as
        // an underscore.
        assertArrayEquals(new String[] { "Ann_Lee", "70", "ann@example.org", "Bangladesh" }, server.submissions.get(before));
        // After sending, the score also enters the local table, and the main menu returns.
        Emulator.waitFor(() -> midlet.display.getCurrent() == midlet.mainScreen && scores.rankScores[0] == 70);
        assertEquals("Ann Lee", scores.rankLabels[0]);
        assertEquals(Army_N40_128_160.MENU, midlet.state);
    }

    @Test
    public void globalScorecardListsTheRecordedRowsOnly() throws Exception {
        // The row is added under the list's lock, next to any submission another test recorded.
        synchronized (server.submissions) {
            server.submissions.add(new String[] { "Bob", "500", "", "Chile" });
        }
        openGlobalScorecard();
        // The form reaches GLOBAL1 with one leading item plus one per recorded submission, so item
        // 1 is the first row.
        Emulator.waitFor(() -> scores.mode == ScoreScreen.GLOBAL1 && scores.size() == 1 + server.submissions.size());
        assertEquals("1. Bob - 500\n", ((StringItem) scores.get(1)).getText());
        for (int i = 0; i < scores.size(); i++) {
            // No item shows the word null, so empty slots are never listed.
            assertFalse(((StringItem) scores.get(i)).getText().contains("null"));
        }
        Emulator.command(scores.cancelCommand);
        Emulator.waitFor(() -> midlet.display.getCurrent() == midlet.mainScreen);
    }

    @Test
    public void aFailedFetchEndsOnTheMainScreen() throws Exception {
        // A server that takes the connection and goes away once the waiting form shows: the
        // emulator shows the alert at once but the form only in its turn, so a fetch refused
        // before that would be hidden behind the form.
        final ServerSocket leaving = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // This socket is never accepted: with a backlog of 1 the connection waits in its queue
        // until close drops it.
        System.setProperty("http.proxyPort", String.valueOf(leaving.getLocalPort()));
        try {
            openGlobalScorecard();
            Emulator.waitFor(() -> midlet.display.getCurrent() == scores);
            leaving.close();
            // The broken fetch shows an alert, and its dismiss command leads back to the main
            // canvas with the form emptied.
            Emulator.waitFor(() -> midlet.display.getCurrent() instanceof Alert);
            Emulator.command(Alert.DISMISS_COMMAND);
            Emulator.waitFor(() -> midlet.display.getCurrent() == midlet.mainScreen && scores.size() == 0);
            assertEquals(Army_N40_128_160.MENU, midlet.state);
        } finally {
            // Restored whatever happens, since every test in the class shares one emulator and
            // these properties.
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
        }
    }

    @Test
    public void aListThatArrivesInPartsIsReadWhole() throws Exception {
        // Ten name and score pairs joined by ~~, where slots 2 to 9 hold null and 0; only the
        // first two should be listed, giving three items with the leading one.
        String list = "Kim~~900~~Lou~~800";
        for (int i = 2; i < 10; i++) {
            list += "~~null~~0";
        }
        final byte[] body = list.getBytes("US-ASCII");
        // A server that sends the length first and the list in two parts, the second a little later.
        final ServerSocket slow = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        System.setProperty("http.proxyPort", String.valueOf(slow.getLocalPort()));
        new Thread(() -> {
            try (Socket socket = slow.accept()) {
                final BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream(), "US-ASCII"));
                // Reads and drops the request up to its blank line before answering.
                while (request.readLine().length() > 0) {
                }
                final OutputStream out = socket.getOutputStream();
                out.write(("HTTP/1.0 200 OK\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes("US-ASCII"));
                // The first part is six bytes and ends inside the first score, so a reader that
                // stopped there would see 9 for 900.
                out.write(body, 0, 6);
                out.flush();
                // The pause makes the rest arrive as a separate part.
                Thread.sleep(300);
                out.write(body, 6, body.length - 6);
            } catch (Exception e) {
            }
        }).start();
        try {
            openGlobalScorecard();
            // Three items means the leading one and the two real rows; the null slots are dropped.
            Emulator.waitFor(() -> scores.mode == ScoreScreen.GLOBAL1 && scores.size() == 3);
            assertEquals("2. Lou - 800\n", ((StringItem) scores.get(2)).getText());
            Emulator.command(scores.cancelCommand);
        } finally {
            slow.close();
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
        }
    }

    @Test
    public void savingOnTheHandsetKeepsTheTableInOrderAndLasts() throws Exception {
        Emulator.run(() -> {
            System.arraycopy(new int[] { 50, 40, 30, 20, 10 }, 0, scores.rankScores, 0, 5);
            System.arraycopy(new String[] { "A", "B", "C", "D", "E" }, 0, scores.rankLabels, 0, 5);
        });
        nameForm(ScoreScreen.SUBMITFLOW, 30, "");
        Emulator.command(scores.okCommand);
        // An empty name keeps the form up and leaves the table alone, so the last score is still
        // 10.
        assertSame(scores, midlet.display.getCurrent());
        assertEquals(10, scores.rankScores[4]);

        Emulator.run(() -> scores.nameField.setString("Eve"));
        Emulator.command(scores.okCommand);
        Emulator.waitFor(() -> midlet.display.getCurrent() == midlet.mainScreen);
        // The new 30 goes below the 30 already there, pushing the lower rows down and dropping the
        // last one.
        assertArrayEquals(new int[] { 50, 40, 30, 30, 20 }, scores.rankScores);
        assertArrayEquals(new String[] { "A", "B", "C", "Eve", "D" }, scores.rankLabels);

        nameForm(ScoreScreen.SUBMITFLOW, 20, "Zed");
        Emulator.command(scores.okCommand);
        // 20 ties the lowest 20 and, going below it, falls off the five, so nothing changes.
        assertArrayEquals(new int[] { 50, 40, 30, 30, 20 }, scores.rankScores);

        // A fresh ScoreScreen reads the same table and last name back from the record store, which
        // the emulator keeps in memory.
        final ScoreScreen reloaded = new ScoreScreen(midlet);
        assertArrayEquals(scores.rankScores, reloaded.rankScores);
        assertArrayEquals(scores.rankLabels, reloaded.rankLabels);
        assertEquals("Eve", reloaded.name);

        // Three DOWNs reach the local table, whose fourth entry reads rank, label and score in the
        // format performMenuAction writes.
        Emulator.keys(Emulator.DOWN, Emulator.DOWN, Emulator.DOWN, Emulator.FIRE);
        Emulator.waitFor(() -> midlet.display.getCurrent() == scores);
        assertEquals("4. Eve - 30\n", ((StringItem) scores.get(3)).getText());
        Emulator.command(scores.cancelCommand);
        Emulator.waitFor(() -> midlet.display.getCurrent() == midlet.mainScreen);
    }
}
