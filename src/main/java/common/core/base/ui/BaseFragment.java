package common.core.base.ui;

import b.j.a.d;

/**
 * Fragment base with task callbacks for subclasses to override.
 */
public class BaseFragment extends d {

    public void onTaskSuccess(int action, Object data, String msg) {
    }

    public void onTaskFail(int action, String msg) {
    }
}
