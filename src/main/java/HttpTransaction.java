/*
 * Fetches horoscope text for one sign name with an HTTP GET and returns it, or a message for the
 * user, as a String. getResultFromShortForm opens the connection, logs its details through
 * getConnectionInformation, and reads the body only on a 200 response. The stream and then the
 * connection are closed in finally. Failures during the request are turned into message strings
 * instead of being thrown.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class HttpTransaction {

    public static String getResultFromShortForm(String name) throws IOException {
        String response = "";
        HttpConnection httpConn = null;
        // The name is appended to the query without encoding, so it has to be a plain word such as
        // the sign names RashiThread passes.
        String url = "http://zodiac-feed.example/rashiApp?txtweb-message="+name;
        InputStream is = null;
        try {
            httpConn = (HttpConnection) Connector.open(url);
            httpConn.setRequestMethod(HttpConnection.GET);
            httpConn.setRequestProperty("User-Agent",
                                        "Profile/MIDP-1.0 Confirguration/CLDC-1.0");
            getConnectionInformation(httpConn);
            int respCode = httpConn.getResponseCode();
            if (respCode == HttpConnection.HTTP_OK) {
                StringBuffer sb = new StringBuffer();
                is = httpConn.openDataInputStream();
                int chr;
                // Each byte becomes one char with no charset decoding.
                while ((chr = is.read()) != -1) {
                    sb.append((char)chr);
                }
                System.out.println(sb.toString());
                response = sb.toString();
            } else {
                // A status other than 200 yields a string that carries the code, for example 404
                // gives "...Error#404".
                response = "Error in opening HTTP Connection. Error#" + respCode;
                System.out.println("Error in opening HTTP Connection. Error#" + respCode);
            }
        } catch (Exception ex) {
            // Two known exception messages are mapped to friendlier text; any other message is
            // returned unchanged as the response.
            if (ex.getMessage().equals("Permission Denied")) {
                response = "Please allow internet connection and try again.";
            } else if (ex.getMessage().equals("41-Error in HTTP operation")) {
                response = "Unable to connect Internet , Please try again";
            } else {
                response = ex.getMessage();
            }
        } finally {
            if (is != null) {
                is.close();
            }
            if (httpConn != null) {
                httpConn.close();
            }
        }
        return response;
    }

    /**
     * Only prints the request method, URL, protocol, host, port and query to standard output; the
     * connection is left unchanged.
     */
    static void getConnectionInformation(HttpConnection hc) {
        System.out.println("Request Method for this connection is " + hc.getRequestMethod());
        System.out.println("URL in this connection is " + hc.getURL());
        System.out.println("Protocol for this connection is " + hc.getProtocol());
        System.out.println("This object is connected to " + hc.getHost() + " host");
        System.out.println("HTTP Port in use is " + hc.getPort());
        System.out.println("Query parameter in this request are  " + hc.getQuery());
    }
}
