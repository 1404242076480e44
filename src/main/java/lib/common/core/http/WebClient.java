package lib.common.core.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Blocking HTTP through HttpURLConnection, so the JVM proxy settings apply. Call it off the main
 * thread.
 */
public class WebClient {

    private static final int TIMEOUT_MS = 10000;

    private static WebClient instance;

    // Tasks run in parallel and each sets its options right before its request, so every thread
    // keeps its own.
    private final ThreadLocal<RequestOptions> options = new ThreadLocal<>();

    private WebClient() {
    }

    public static synchronized WebClient getInstance() {
        if (instance == null) {
            instance = new WebClient();
        }
        return instance;
    }

    public void setOptions(RequestOptions options) {
        this.options.set(options);
    }

    /**
     * The body of a 2xx answer, or null when the request fails or the status is anything else.
     */
    public String get(String url) {
        return request(url, null);
    }

    /**
     * Sends body as UTF-8 with the content type of the current options. Same result rule as get.
     */
    public String post(String url, String body) {
        return request(url, body);
    }

    private String request(String url, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                RequestOptions current = options.get();
                if (current != null && current.contentType != null) {
                    connection.setRequestProperty("Content-Type", current.contentType);
                }
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            if (status < 200 || status > 299) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
