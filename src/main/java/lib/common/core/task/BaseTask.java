package lib.common.core.task;

import android.content.Context;
import android.os.AsyncTask;

import lib.common.core.model.Item;

import java.util.ArrayList;

/**
 * A background job with keyed Item parameters. start() runs doInBackground on the AsyncTask pool
 * and then reports to the TaskManager on the main thread.
 */
public abstract class BaseTask {

    protected Context context;
    protected int type;
    protected String errorMessage;
    protected boolean resultSuccess = true, resultFailed = false;

    private TaskManager manager;
    private Object result;
    private ArrayList<TaskParam> params = new ArrayList<>();

    public BaseTask() {
    }

    public BaseTask(TaskManager manager, int type, Context context) {
        this.manager = manager;
        this.type = type;
        this.context = context;
    }

    /**
     * The untyped form, for a task that takes its parameters as plain objects.
     */
    protected abstract Object doInBackground(Object[] params);

    /**
     * What start() runs. A task either gives this typed form or the untyped one it hands on to.
     */
    protected Boolean doInBackground(TaskParam... params) {
        return (Boolean) doInBackground((Object[]) params);
    }

    /**
     * Success passes the result set with setResult and errorMessage ("" when unset); failure
     * passes errorMessage only.
     */
    protected void onPostExecute(Boolean success) {
        if (success) {
            manager.onSuccess(type, result, errorMessage == null ? "" : errorMessage);
        } else {
            manager.onFail(type, errorMessage);
        }
    }

    public void start() {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... unused) {
                return BaseTask.this.doInBackground(params.toArray(new TaskParam[0]));
            }

            @Override
            protected void onPostExecute(Boolean success) {
                BaseTask.this.onPostExecute(success);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void addParam(String key, Item value) {
        params.add(new TaskParam(key, value));
    }

    /**
     * The value added last under key, or null when there is none.
     */
    public Item getParam(String key) {
        for (int i = params.size() - 1; i >= 0; i--) {
            if (params.get(i).getKey().equals(key)) {
                return params.get(i).getValue();
            }
        }
        return null;
    }

    public ArrayList<TaskParam> getParams() {
        return params;
    }

    public void setParams(ArrayList<TaskParam> params) {
        this.params = params;
    }

    public void setResult(Object result) {
        this.result = result;
    }
}
