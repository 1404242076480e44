/*
 * Runs one ApiService call off the main thread, chosen by the task's type number, and turns the
 * ApiResponse into either the task result or errorMessage. doInBackground first checks the context
 * and the network. The switch then either stores a response directly or calls a helper that stores
 * it and sets the result itself. Finally processResponse sets the result or the error from
 * whatever response holds.
 */
package com.brilevan.minecraft.api;

import android.content.Context;

import lib.common.core.http.WebClient;
import lib.common.core.model.Item;
import lib.common.core.task.TaskManager;
import lib.common.core.task.TaskParam;

public class FetchTask extends ApiTask {

    /**
     * The last ApiResponse of this task. It stays null until a listed type runs, and
     * processResponse treats null as failure.
     */
    ApiResponse response;

    public FetchTask() {
    }

    public FetchTask(TaskManager manager, int type, Context context) {
        super(manager, type, context);
    }


    private Boolean searchItems() {
        response = ApiService.searchItems(getParamItem());
        if (response.getStatus() != 1) {
            errorMessage = response.getMessage();
            return resultFailed;
        }

        setResult(response.getData());
        return resultSuccess;
    }

    private Boolean loadFeatured() {
        response = ApiService.fetchFeatured(getParamItem());
        if (response.getStatus() != 1) {
            errorMessage = response.getMessage();
            return resultFailed;
        }

        setResult(response.getData());
        return resultSuccess;
    }

    @Override
    protected Boolean doInBackground(TaskParam... params) {

        if (context == null) {
            return resultFailed;
        }

        // Without a network the task fails at once with a fixed message, before any request is
        // made.
        if (context != null && !WebClient.isNetworkAvailable(context)) {
            errorMessage = "Không có kết nối internet";
            return resultFailed;
        }


        // Types 4 and 5 both count a view, and any type not listed leaves response unset, so the
        // task fails. Helper return values are ignored because processResponse repeats their
        // check.
        switch (type) {

            case 0:
                response = ApiService.fetchCategories();
                break;
            case 1:
                response = ApiService.fetchCategoryItems(getParamItem());
                break;

            case 2:
                response = ApiService.fetchAdsConfig(context);
                break;

            case 3:
                likeItem();
                break;
            case 4:
            case 5:
                incrementViewCount();
                break;
            case 6:
                response = ApiService.fetchComments(getParamItem());
                break;

            case 7:
                saveComment();
                break;

            case 8:
                searchItems();
                break;

            case 9:
                loadFeatured();
                break;

            case 14:
                sendNotification();
                break;
        }

        return processResponse();
    }

    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);
    }

    public Item getParamItem() {
        // Reads the "parram" param; a missing one becomes an empty Item, so ApiService never
        // receives null.
        Item item = getParam("parram");
        if (item == null) {
            return new Item();
        }

        return item;
    }

    @Override
    public FetchTask clone() {
        // The copy keeps only the params. It is made with the no-arg constructor, so manager, type
        // and context are not carried over.
        FetchTask task = new FetchTask();
        task.setParams(getParams());
        return task;
    }

    public Boolean saveComment() {
        response = ApiService.saveComment(getParamItem());
        if (response.getStatus() != 1) {
            errorMessage = response.getMessage();
            return resultFailed;
        }

        setResult(response.getData());
        return resultSuccess;
    }

    /**
     * Starts from resultFailed. Only a non-null response with status 1 yields resultSuccess and
     * sets the result; any other response puts its message into errorMessage.
     */
    public boolean processResponse() {
        boolean success = resultFailed;
        if (response != null) {
            if (response.getStatus() == 1) {
                setResult(response.getData());
                success = resultSuccess;
            } else {
                errorMessage = response.getMessage();
            }
        }
        return success;
    }

    public Boolean sendNotification() {
        response = ApiService.sendNotification(getParamItem());
        if (response.getStatus() != 1) {
            errorMessage = response.getMessage();
            return resultFailed;
        }

        setResult(response.getData());
        return resultSuccess;

    }

    public Boolean incrementViewCount() {
        response = ApiService.incrementViewCount(getParamItem());
        if (response.getStatus() != 1) {
            errorMessage = response.getMessage();
            return resultFailed;
        }

        setResult(response.getData());
        return resultSuccess;
    }

    public Boolean likeItem() {
        response = ApiService.likeItem(getParamItem());
        if (response.getStatus() != 1) {
            errorMessage = response.getMessage();
            return resultFailed;
        }

        setResult(response.getData());
        return resultSuccess;
    }
}
