/* Stand-in for the support library's ViewPropertyAnimatorCompat (shrunk name b.g.m.w): wraps the platform ViewPropertyAnimator. */
package b.g.m;

import android.view.ViewPropertyAnimator;

public class w {
    private final ViewPropertyAnimator animator;

    w(ViewPropertyAnimator animator) {
        this.animator = animator;
    }

    public w a(float alpha) {
        animator.alpha(alpha);
        return this;
    }

    public w a(long duration) {
        animator.setDuration(duration);
        return this;
    }

    public void c() {
        animator.start();
    }
}
