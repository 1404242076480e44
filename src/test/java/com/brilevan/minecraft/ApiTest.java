/*
 * Tests of the network layer: ApiResponse's default and error statuses, the three ways a FetchTask
 * can fail, and how ApiService builds the category and comment URLs. fetch runs one FetchTask
 * through a TaskManager and returns the result or error message, running the main looper through
 * waitFor until one arrives. The failure test changes the active network, the proxy ports and the
 * server's ad config, and puts each back so that later tests reach the server again.
 */
package com.brilevan.minecraft;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brilevan.minecraft.ads.AdsConfig;
import com.brilevan.minecraft.api.ApiResponse;
import com.brilevan.minecraft.api.ApiService;
import com.brilevan.minecraft.api.FetchTask;
import com.brilevan.minecraft.api.Preferences;

import lib.common.core.model.Item;
import lib.common.core.task.TaskManager;

import java.net.ServerSocket;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ApiTest extends AppTest {

    @Test
    public void responseStatusesAndMessages() {
        ApiResponse response = new ApiResponse();
        assertEquals("1 error(101)", response.getStatus() + " " + response.getMessage());
        response.setConnectError();
        assertEquals("-2 Connect to server error!", response.getStatus() + " " + response.getMessage());
        // Setting data puts the status back to 1 after the connect error.
        response.setData("[]");
        assertEquals(1, response.getStatus());
    }

    /** Offline, the server out of reach, and a reply that is not JSON each end in onFail/onError. */
    @Test
    public void fetchFailuresReachTheListener() throws Exception {
        // Waits for the start-up config fetch so that it does not run during the offline and proxy
        // checks below.
        waitFor(() -> !Preferences.getAppIdApk(app()).isEmpty());
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the task fails before it sends a request and reports the offline
        // message.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals("Không có kết nối internet", fetch(0, null));
        shadowOf(connectivity).setActiveNetworkInfo(network);

        int closedPort;
        // Port 0 picks a free port. Closing the socket leaves nothing listening there, so a proxy
        // on that port refuses every connection.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // With both proxy ports on the closed port, HTTP and HTTPS requests fail to connect, and
        // the task reports a network error.
        System.setProperty("http.proxyPort", "" + closedPort);
        System.setProperty("https.proxyPort", "" + closedPort);
        try {
            assertEquals("Network not connected!", fetch(0, null));
        } finally {
            // Points the proxy back at the server, as AppTest does when the class starts.
            server.useAsProxy();
        }

        JSONObject saved = AdsConfig.getInstance(app()).getAdsData();
        // The server is given a config whose text is HTML, so the type 2 reply cannot be parsed as
        // JSON.
        server.setAdConfig(new JSONObject() {
            @Override
            public String toString() {
                return "<html>busy</html>";
            }
        });
        try {
            assertEquals("Connect to server error!", fetch(2, null));
        } finally {
            server.setAdConfig(saved);
        }
    }

    /** The item's query follows "?" or "&"; for comments the server takes the item's pid, the last. */
    @Test
    @SuppressWarnings("unchecked")
    public void buildUrlAddsTheItemsQuery() throws Exception {
        // With no item the URL comes back unchanged.
        assertEquals("http://x/a.php?b", ApiService.buildUrl("http://x/a.php?b", null));
        // Category 12 returns twelve items, and the request check below shows cat=12 placed after
        // the question mark.
        assertEquals(12, ((List<?>) fetch(1, new Item().put("cat", "12"))).size());
        List<Item> comments = (List<Item>) fetch(6, new Item().put("pid", "6"));
        assertFalse(comments.isEmpty());
        assertTrue(comments.stream().allMatch(c -> c.getString("post_id", "").equals("6")));
        List<String> requests = server.requests();
        assertTrue(requests.contains("GET http://catalog.example/category.php?cat=12"));
        assertTrue(requests.contains("GET http://catalog.example/api.php?comment&pid=1&pid=6"));
    }

    /** Runs a FetchTask: its result, or its error message. */
    private static Object fetch(int type, Item param) throws InterruptedException {
        Object[] out = {null};
        FetchTask task = new FetchTask(new TaskManager() {
            @Override
            public void onSuccess(int type, Object result, String message) {
                out[0] = result;
            }

            @Override
            public void onError(int type, String message) {
                out[0] = message;
            }
        }, type, app());
        if (param != null) {
            task.addParam("parram", param);
        }
        task.start();
        // Results and error messages both fill out, so a task that succeeds with a null result
        // counts as no answer and times out.
        waitFor(() -> out[0] != null);
        return out[0];
    }
}
