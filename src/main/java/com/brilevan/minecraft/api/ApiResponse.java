/*
 * Carries the outcome of one request. Status 1 means success with data, -1 means the connectivity
 * probe to google.com also failed, and -2 means a server or parsing error; getMessage picks the
 * matching text.
 */
package com.brilevan.minecraft.api;

import lib.common.core.http.WebClient;

public class ApiResponse {

    // Response status
    int status = 1;
    String message = "error(101)";
    Object data;

    public ApiResponse() {
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.status = 1;
        this.data = data;
    }

    public String getDataString() {
        return data.toString();
    }

    public String getMessage() {

        if (status == -1) {
            message = "Network not connected!";
        }

        if (status == -2) {
            message = "Connect to server error!";
        }

        return message;
    }

    public int getStatus() {
        return status;
    }

    public void setConnectError() {
        status = -2;
    }


    public void checkConnection() {
        // A null reply from google.com means there is no network (-1). Any reply means the device
        // is online and the failure lies with the server (-2).
        status = WebClient.getInstance().get("https://www.google.com") == null ? -1 : -2;
    }
}
