/*
 * Gives activities a loading spinner added on first use, a short toast, and a stored activity
 * reference that defaults to itself. setSplashVisible creates the spinner once and only shows it
 * after that; hideLoading does nothing until it exists.
 */
package lib.base.core.activity;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.d_2;

public class BaseActivity extends d_2 {

    /**
     * Starts as this; setupActivity swaps in another, which getActivityContext then returns.
     */
    private Activity activity = this;
    private ProgressBar loading;

    /**
     * The first call adds a centred spinner on top of the activity's content; every call shows it.
     */
    public void setSplashVisible(Activity activity) {
        if (loading == null) {
            loading = new ProgressBar(activity);
            loading.setIndeterminate(true);
            ViewGroup content = activity.findViewById(android.R.id.content);
            // Goes into the content of the activity passed on the first call; later calls reuse
            // that spinner whatever activity they pass.
            content.addView(loading, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        loading.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        if (loading != null) {
            loading.setVisibility(View.GONE);
        }
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public Context getActivityContext() {
        return activity;
    }

    public void setupActivity(Activity activity) {
        this.activity = activity;
    }
}
