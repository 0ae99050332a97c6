/*
 * Sends one blocking JSON POST through HttpURLConnection and reads the reply as UTF-8 text.
 * Callers get a string only for a 200 response. Any other status code, and any IOException, is
 * logged and turned into null. The connection is disconnected on every path.
 */
package cyraria.appscollider.org.alphabankar.http;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpPostToUrl {
    private static final String TAG = "HttpPostToUrl";

    /**
     * POSTs the JSON body and returns the response body, or null on any failure.
     */
    public static String postToUrl(String url, String json, Map<String, String> headers) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // This is set before the caller's headers, so a caller entry named Content-Type
            // overrides it.
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // This is where the request goes out on the network and blocks, so call this method
            // from a background thread.
            OutputStream out = connection.getOutputStream();
            out.write(json.getBytes("UTF-8"));
            out.close();

            // getResponseCode waits for the reply. Any status other than 200, including another
            // 2xx such as 201, yields null.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, url + " answered " + connection.getResponseCode());
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            // Reads in 4 KB chunks until read returns -1, which marks the end of the stream.
            while ((read = in.read(buffer)) != -1) {
                body.write(buffer, 0, read);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (IOException e) {
            Log.e(TAG, "POST to " + url + " failed", e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
