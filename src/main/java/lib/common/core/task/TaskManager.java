package lib.common.core.task;

/**
 * Hears how a BaseTask ended. onFail and onError are one failure report: override either.
 */
public class TaskManager {

    public void onSuccess(int type, Object result, String message) {
    }

    public void onFail(int type, String message) {
        onError(type, message);
    }

    public void onError(int type, String message) {
    }
}
