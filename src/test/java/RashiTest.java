import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

/**
 * Runs the real MIDlet in MicroEmulator without a screen, with the feed stand-in on this machine,
 * and presses commands as the phone does. Exit ends the MIDlet, so it runs last.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class RashiTest {

    /**
     * Holds the text of every emulator message, which is where platform requests show up. The
     * listener may add from emulator threads while a test reads the list, hence the copy-on-write
     * list.
     */
    static final List<String> platformRequests = new CopyOnWriteArrayList<>();
    static Rashi midlet;
    static DisplayAccess display;
    static String feedPort;

    @BeforeAll
    static void startMIDlet() throws Exception {
        // Port 0 lets the system pick a free port. It is kept as a string so findErrorPaths can
        // restore the proxy after pointing it at a dead port.
        feedPort = String.valueOf(ZodiacFeed.start(0, Path.of("stubs/feed/readings.txt")).getAddress().getPort());
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", feedPort);
        // Registered before the MIDlet starts so that no message is missed.
        Message.addListener((level, title, text, throwable) -> platformRequests.add(text));
        // The system class loader makes Rashi the same class this test casts to. The memory store
        // keeps no records between runs.
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "Rashi"});
        midlet = (Rashi) MIDletBridge.getCurrentMIDlet();
        display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
        // A null before accepts whatever screen is current, as long as its title is Search.
        waitFor(null, "Search");
    }

    /** Waits up to 5 seconds for done; the caller's assertion then tells what did not come. */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // 100 rounds of 50 ms make up the 5 seconds. The condition is checked before each sleep,
        // so a state that is already reached returns at once.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
    }

    /** Waits until a displayable other than before, with the given title, is current. */
    static Displayable waitFor(Displayable before, String title) throws InterruptedException {
        // Requiring a displayable other than before keeps a screen that was already showing this
        // title from ending the wait too early.
        waitUntil(() -> display.getCurrent() != before && title.equals(display.getCurrent().getTitle()));
        assertEquals(title, display.getCurrent().getTitle());
        return display.getCurrent();
    }

    /**
     * The cast throws if the screen that appears is an Alert rather than a Form.
     */
    static Form press(Command command, String title) throws InterruptedException {
        Displayable before = display.getCurrent();
        display.commandAction(command, before);
        return (Form) waitFor(before, title);
    }

    /** Runs a reading request as Find does, on this thread, and returns what it shows. */
    static Displayable request(String sign, String title) throws InterruptedException {
        Displayable before = display.getCurrent();
        // Calling run instead of start means the request has finished before the wait begins.
        new RashiThread(midlet.display, midlet.fc, midlet, sign).run();
        return waitFor(before, title);
    }

    static String text(Displayable form) {
        // Reads only the first item, where these screens put their text.
        return ((StringItem) ((Form) form).get(0)).getText();
    }

    static void waitForAd() throws InterruptedException {
        // adData is filled in the background after startup, so tests that need the banner or the
        // click address wait for it first.
        waitUntil(() -> midlet.fc.adData != null);
        assertNotNull(midlet.fc.adData);
    }

    @Test
    @Order(1)
    void startsOnSearchWithTheTwelveSigns() {
        assertEquals("Search", display.getCurrent().getTitle());
        assertEquals(12, midlet.fc.cg.size());
        assertEquals("Pisces Feb 19-Mar 20", midlet.fc.cg.getString(11));
    }

    @Test
    @Order(2)
    void findShowsTodaysReadingOfTheChosenSign() throws Exception {
        // Index 7 is Scorpio, and the feed answers with "<Sign>, <date>: <reading>", hence the
        // prefix check.
        midlet.fc.cg.setSelectedIndex(7, true);
        Form result = press(midlet.fc.okCommand, "Todays Horoscope");
        assertTrue(text(result).startsWith("Scorpio, "), text(result));
        assertTrue(text(result).endsWith("Trust your instinct about a new offer, but read the fine print."));
    }

    @Test
    @Order(2)
    void findErrorPaths() throws Exception {
        // A blank sign gets an Alert and no request.
        assertTrue(request(" ", "Please enter zodiac sign") instanceof Alert);

        // readings.txt has no Ophiuchus line, so the feed answers 404.
        assertEquals("Error in opening HTTP Connection. Error#404", text(request("Ophiuchus", "Todays Horoscope")));

        // The port is bound and then closed, so nothing listens on it and the connection fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            String message = text(request("Aries", "Todays Horoscope"));
            // Only checks that some message appears and that it is not a reading, leaving the
            // failure text open.
            assertTrue(message.length() > 0 && !message.startsWith("Aries"), message);
        } finally {
            System.setProperty("http.proxyPort", feedPort);
        }
    }

    @Test
    @Order(2)
    void newSearchReturnsToTheSearchForm() throws Exception {
        press(midlet.fc.helpCommand, "Help");
        assertEquals(midlet.mainForm, press(midlet.fc.newSearchCommand, "Search"));
    }

    @Test
    @Order(2)
    void aboutUsShowsTheAppDetails() throws Exception {
        assertTrue(text(press(midlet.fc.aboutUsCommand, "About Us")).contains("Version : 1.0"));
    }

    @Test
    @Order(2)
    void helpTellsHowToFind() throws Exception {
        assertTrue(text(press(midlet.fc.helpCommand, "Help")).startsWith("Select zoadic sign from list"));
    }

    @Test
    @Order(2)
    void backOpensTheAdClickAddressThenSearch() throws Exception {
        waitForAd();
        press(midlet.fc.aboutUsCommand, "About Us");
        // Cleared after About Us so that only requests from Back are counted.
        platformRequests.clear();
        assertEquals(midlet.mainForm, press(midlet.fc.backCommand, "Search"));
        waitUntil(() -> !platformRequests.isEmpty());
        // The message ends with the click address, which is element 1 of adData.
        assertTrue(platformRequests.get(0).endsWith(" " + midlet.fc.adData.elementAt(1)), platformRequests.toString());

        press(midlet.fc.aboutUsCommand, "About Us");
        // Waits for any live AdThread so it cannot refill adData after the swap below.
        for (Thread adThread : Thread.getAllStackTraces().keySet()) {
            if (adThread instanceof AdThread) {
                adThread.join();
            }
        }
        Vector ad = midlet.fc.adData;
        // With an empty ad, Back must still return to Search but request nothing.
        midlet.fc.adData = new Vector();
        platformRequests.clear();
        try {
            assertEquals(midlet.mainForm, press(midlet.fc.backCommand, "Search"));
            assertTrue(platformRequests.isEmpty(), platformRequests.toString());
        } finally {
            // Restores the ad so tests that run later still find a banner.
            midlet.fc.adData = ad;
        }
    }

    @Test
    @Order(2)
    void formsBuiltAfterAnAdFetchCarryTheBanner() throws Exception {
        waitForAd();
        Form help = press(midlet.fc.helpCommand, "Help");
        // The banner is added as the last item of forms built once the ad has arrived.
        assertTrue(help.get(help.size() - 1) instanceof ImageItem);
        assertNotNull(((ImageItem) help.get(help.size() - 1)).getImage());
    }

    @Test
    @Order(3)
    void exitDestroysTheMIDlet() throws Exception {
        // Exit replaces the current MIDlet, so this test runs last.
        display.commandAction(midlet.fc.exitCommand, display.getCurrent());
        waitUntil(() -> MIDletBridge.getCurrentMIDlet() != midlet);
        assertNotEquals(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
