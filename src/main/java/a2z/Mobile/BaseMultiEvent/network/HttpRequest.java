/*
 * Each call opens a connection through open with 30-second connect and read timeouts and
 * disconnects in a finally block. IOExceptions are wrapped in ServerErrorException. For GET,
 * failures to reach the host are reported as NetworkNotAvailableException instead.
 */
package a2z.Mobile.BaseMultiEvent.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.NoRouteToHostException;
import java.net.URL;
import java.net.UnknownHostException;

/**
 * Plain blocking HTTP calls (HttpURLConnection) for the tasks that do not go through Retrofit or
 * Volley. Call them off the main thread.
 */
public class HttpRequest {
    /**
     * Applies to both connecting and reading, in milliseconds.
     */
    private static final int TIMEOUT_MS = 30000;

    /**
     * Only static helpers; no instances.
     */
    private HttpRequest() {
    }

    /** POSTs an empty body and returns the HTTP status code. */
    public static int doHttpPostRequest(String url) throws ServerErrorException {
        HttpURLConnection connection = null;
        try {
            connection = open(url);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // A zero-length body: closing the output stream completes the request.
            connection.setFixedLengthStreamingMode(0);
            connection.getOutputStream().close();
            // Any status is returned, errors included; only I/O failures throw.
            return connection.getResponseCode();
        } catch (IOException e) {
            throw new ServerErrorException(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** GETs the URL and returns the body as text; a status other than 2xx is a ServerErrorException. */
    public static String doHttpGetRequest(String url) throws ServerErrorException, NetworkNotAvailableException {
        HttpURLConnection connection = null;
        try {
            connection = open(url);
            int status = connection.getResponseCode();
            // Anything outside 200–299 is thrown before the body is read. Being no IOException, it
            // passes the catches below unchanged.
            if (status < 200 || status > 299) {
                throw new ServerErrorException("HTTP " + status + " from " + url, status);
            }
            InputStream input = connection.getInputStream();
            try {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                while ((read = input.read(buffer)) != -1) {
                    body.write(buffer, 0, read);
                }
                // The body is decoded as UTF-8 whatever charset the response declares.
                return body.toString("UTF-8");
            } finally {
                input.close();
            }
        } catch (UnknownHostException | NoRouteToHostException | ConnectException e) {
            throw new NetworkNotAvailableException(e.getMessage());
        } catch (IOException e) {
            throw new ServerErrorException(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        return connection;
    }
}
