// Stand-in for the ad SDK's banner view, which no registry serves: it fetches no ad and always
// hands back a blank placeholder banner with a click address.
package InneractiveSDK;

import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class IADView {

    static InneractiveAdEventsListener listener;

    public static void setListener(InneractiveAdEventsListener adListener) {
        listener = adListener;
    }

    /**
     * Element 0 is the banner Image, element 1 the click address.
     */
    public static Vector getBannerAdData(MIDlet midlet) {
        Vector adData = new Vector();
        adData.addElement(Image.createImage(120, 20));
        adData.addElement("http://ad-click.example/banner");
        return adData;
    }
}
