/*
 * Performs one horoscope lookup off the user-interface thread, then shows either the result form
 * or an error alert when no sign name was given.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

class RashiThread extends Thread {

    Display d;
    RashiCreator rc;
    private Rashi midlet;
    private final String requestText;

    RashiThread(Display display, RashiCreator fc, Rashi mainMidlet, String request) {
        d = display;
        rc = fc;
        midlet = mainMidlet;
        requestText = request;
    }

    public void run() {
        // A null or blank name skips the network call and shows an error alert instead.
        if (requestText != null && !requestText.trim().equals("") && !requestText.trim().equals(" ")) {
            String response = "";
            try {
                response = HttpTransaction.getResultFromShortForm(requestText);
            } catch (Exception ex) {
                // Any exception, including an IOException from closing the connection, becomes a
                // fixed message, so a result form is still shown.
                response = "Please allow internet connection to get results.";
            }
            Form resultForm = rc.resultForm(response);
            // The new form has to send its commands to Rashi; otherwise Find, Back and the other
            // commands do nothing on it.
            resultForm.setCommandListener(midlet);
            d.setCurrent(resultForm);
        } else {
            Alert a = new Alert("Please enter zodiac sign");
            a.setType(AlertType.ERROR);
            d.setCurrent(a);
        }
    }
}
