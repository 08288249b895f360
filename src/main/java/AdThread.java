/*
 * Fetches banner ad data off the calling thread and stores it in the shared adData field of
 * RashiCreator.
 */
import InneractiveSDK.IADView;

import javax.microedition.midlet.MIDlet;

public class AdThread extends Thread {

    MIDlet midlet;
    RashiCreator fc;

    AdThread(MIDlet mainMidlet, RashiCreator formCreator) {
        midlet = mainMidlet;
        fc = formCreator;
    }

    public void run() {
        fc.adData = IADView.getBannerAdData(midlet);
    }
}
