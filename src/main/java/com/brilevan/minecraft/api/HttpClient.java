/*
 * A lazily created single instance that sends POST requests through WebClient and wraps each reply
 * in an ApiResponse.
 */
package com.brilevan.minecraft.api;

import lib.common.core.http.RequestOptions;
import lib.common.core.http.WebClient;
import lib.common.core.model.Item;

public class HttpClient {

    private static HttpClient instance;

    private HttpClient() {

    }

    public static HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }

        return instance;
    }

    /**
     * Sets the given options on the WebClient before posting. A null reply runs the connectivity
     * probe for status -1 or -2, and any other reply becomes status 1 data.
     */
    private final ApiResponse executePost(RequestOptions options, String url, String param) {

        final ApiResponse response = new ApiResponse();

        WebClient httpClient = WebClient.getInstance();
        httpClient.setOptions(options);
        String respone = httpClient.post(url, param);

        if (respone == null) {
            response.checkConnection();
            return response;
        }

        response.setData(respone);

        return response;
    }

    public final ApiResponse postJson(String url, Item item) {
        RequestOptions.Builder options = new RequestOptions.Builder();
        options.setContentType("application/json");
        // The body is the item's JSON text, sent with content type application/json.
        return executePost(options.build(), url, item.toJson().toString());
    }
}
