/*
 * Builds every form the app shows and holds the state those forms share: the command objects, the
 * sign ChoiceGroup read by Rashi, and the latest banner ad data. Each form starts from createForm,
 * which attaches the common commands, and ends with addAds. addAds starts a background AdThread
 * and then appends the banner from whatever an earlier fetch has stored. Because of this order, a
 * form shows the ad from an earlier fetch, if one has finished.
 */
import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

class RashiCreator {

    Form resultForm;
    MIDlet midlet;
    /**
     * Set by rashiForm, so it stays null until the search form is built; Rashi reads its selected
     * index.
     */
    ChoiceGroup cg;
    /**
     * Replaced as a whole by AdThread on another thread; null until the first fetch returns.
     */
    Vector adData;

    Command exitCommand = new Command("Exit", Command.EXIT, 1);
    Command backCommand = new Command("Back", Command.BACK, 1);
    Command aboutUsCommand = new Command("About Us", Command.ITEM, 1);
    Command helpCommand = new Command("Help", Command.ITEM, 1);
    /**
     * Labelled Find, which is the label Rashi checks to start a lookup.
     */
    Command okCommand = new Command("Find", Command.OK, 1);
    Command newSearchCommand = new Command("New Search", Command.ITEM, 1);

    RashiCreator(MIDlet mIDlet) {
        midlet = mIDlet;
    }

    public Form createForm(String title) {
        Form f = new Form(title);
        f.addCommand(exitCommand);
        f.addCommand(helpCommand);
        f.addCommand(aboutUsCommand);
        f.addCommand(backCommand);
        // Only the search form gets Find here. resultForm adds it afterwards, so a lookup can be
        // repeated from the result screen with the sign still selected in cg.
        if (title.equals("Search")) {
            f.addCommand(okCommand);
        }
        f.addCommand(newSearchCommand);
        return f;
    }

    Form rashiForm() {
        Form f = createForm("Search");
        // The entries must stay in the same order as Rashi.rashiList, because only the selected
        // index decides which name is sent.
        cg = new ChoiceGroup("Select Horoscope", Choice.POPUP, new String[]{
                    "Aries Mar 21-Apr 19",
                    "Taurus Apr 20-May 20",
                    "Gemini May 21-June 20",
                    "Cancer June 21- July 22",
                    "Leo July 23-Aug 22",
                    "Virgo Aug 23-Sept 22",
                    "Libra Sept 23-Oct 22",
                    "Scorpio Oct 23-Nov 21",
                    "Sagittarius Nov 22-Dec 21",
                    "Capricorn Dec 22-Jan 19",
                    "Aquarius Jan 20-Feb 18",
                    "Pisces Feb 19-Mar 20"
                }, null);

        f.append(cg);
        addAds(f);
        return f;
    }

    Form resultForm(String response) {
        Form f = createForm("Todays Horoscope");

        // The response is appended as plain text, whether it is horoscope text or a message from
        // HttpTransaction.
        f.append(response);
        f.addCommand(okCommand);
        addAds(f);

        return f;
    }

    // Ad data is fetched in the background; the banner image (element 0) is shown
    // once a previous fetch has filled adData, element 1 holds the click URL.
    public void addAds(Form f) {
        // A new fetch thread is started for every form that is built, even if an earlier one is
        // still running.
        AdThread adt = new AdThread(midlet, this);
        adt.start();
        // Read once: an AdThread may replace adData while this form is built.
        Vector ad = adData;
        if (ad != null) {
            System.out.println("V : " + ad);
            if (ad.size() != 0) {
                System.out.println(ad.elementAt(0).getClass());
                System.out.println(ad.elementAt(1));
                Image image = (Image) ad.elementAt(0);
                f.append(image);
            }

        }
    }

    Form getAboutUsForm() {
        Form f = createForm("About Us");

        f.append("Application : Rashi App"
                + "\nDeveloper : Sample Studio"
                + "\nVersion : 1.0"
                + "\nEmail : contact@sample-studio.example");
        addAds(f);
        return f;

    }

    Form getHelpForm() {
        Form f = createForm("Help");

        f.append("Select zoadic sign from list and click ok to know your horoscope.");
        addAds(f);
        return f;

    }
}
