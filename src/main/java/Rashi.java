/*
 * Runs the MIDlet. The constructor builds the search form through RashiCreator and registers this
 * object as the form's command listener and as the ad listener, and startApp shows that form.
 * commandAction dispatches on command labels. Find shows a loading alert and starts a RashiThread
 * that later replaces the screen with a result form. Help and About Us build fresh forms, and Back
 * and New Search return to the search form.
 */
import InneractiveSDK.IADView;
import InneractiveSDK.InneractiveAdEventsListener;

import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.midlet.MIDlet;

public class Rashi extends MIDlet implements CommandListener, InneractiveAdEventsListener {

    RashiCreator fc;
    Display display;
    Form mainForm;
    Form currentForm;
    /**
     * Names sent to the server, in the same order as the choice entries built in
     * RashiCreator.rashiForm, so index 4 selects Leo.
     */
    String[] rashiList = new String[]{
        "Aries",
        "Taurus",
        "Gemini",
        "Cancer",
        "Leo",
        "Virgo",
        "Libra",
        "Scorpio",
        "Sagittarius",
        "Capricorn",
        "Aquarius",
        "Pisces"
    };

    public Rashi() {
        fc = new RashiCreator(this);
        mainForm = fc.rashiForm();
        mainForm.setCommandListener(this);

        IADView.setListener(this);
    }

    public void startApp() {
        // The display is fetched here and not in the constructor, so commandAction relies on
        // startApp having run first.
        display = Display.getDisplay(this);
        display.setCurrent(mainForm);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }

    public void commandAction(Command c, Displayable d) {
        // Commands are matched by label text, so a label changed in RashiCreator no longer reaches
        // its branch here.
        String str = c.getLabel();
        if (str.equals("Find")) {
            // The alert is shown before the thread starts; when RashiThread calls setCurrent with
            // the result form, it replaces the alert even if the timeout has not run out.
            showLoading();
            // Only the selected index is used; it is mapped to a bare sign name without the date
            // range shown in the list.
            String requestText = rashiList[fc.cg.getSelectedIndex()];
            RashiThread rt = new RashiThread(display, fc, this, requestText);
            rt.start();

        } else if (str.equals("New Search")) {
            currentForm = mainForm;
            display.setCurrent(mainForm);
        } else if (str.equals("Back")) {
            // Back first asks the platform to open element 1 of the last ad data, the click URL,
            // and then returns to the search form whether or not that request worked.
            try {
                Vector ad = fc.adData;
                if (ad != null && ad.size() != 0) {
                    System.out.println("CLICK URL : " + ad.elementAt(1).toString());
                    platformRequest(ad.elementAt(1).toString());
                }
            } catch (ConnectionNotFoundException ex) {
                ex.printStackTrace();
            }

            display.setCurrent(mainForm);
        } else if (str.equals("Exit")) {
            destroyApp(true);
        } else if (str.equals("About Us")) {
            Form f = fc.getAboutUsForm();
            // Every newly built form needs this listener; otherwise its commands would do nothing.
            f.setCommandListener(this);
            currentForm = f;
            display.setCurrent(currentForm);
        } else if (str.equals("Help")) {
            Form f = fc.getHelpForm();
            f.setCommandListener(this);
            currentForm = f;
            display.setCurrent(currentForm);
        }
    }

    public void inneractiveOnReceiveAd() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void inneractiveOnFailedToReceiveAd() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void inneractiveOnClickAd() {
        System.out.println("ad clicked");
    }

    public void inneractiveOnSkipAd() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void inneractiveOnReceiveDefaultAd() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    private void showLoading() {
        Alert loadingDialog = new Alert("Please Wait", "Loading...", null, AlertType.INFO);
        // A non-interactive gauge with an indefinite range keeps animating while the request runs.
        Gauge gau = new Gauge(null, false, Gauge.INDEFINITE, Gauge.CONTINUOUS_RUNNING);
        try {
            loadingDialog.setIndicator(gau);
        } catch (IllegalArgumentException ex) {
            // A platform that takes no Gauge on an Alert shows the alert without it.
        }
        // After 5000 ms the alert closes and the screen that was current before it comes back,
        // unless a result form has already replaced it.
        loadingDialog.setTimeout(5000);
        display.setCurrent(loadingDialog);

    }
}
