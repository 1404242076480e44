/*
 * Base activity that places each screen's layout inside a swipe-back container. setContentView
 * wraps the given layout, sets up its toolbar as the action bar and reports the screen to
 * analytics. Two touch zones switch swipe-back on or off, and the swipe listener reports progress.
 * Progress changes the backdrop, and lockListener hears each lock change.
 */
package com.brilevan.minecraft;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import b.g.m.s;
import b.g.m.w;

import lib.base.core.activity.BaseActivity;

import com.brilevan.minecraft.action.SwipeBackLayout;
import com.brilevan.minecraft.api.TaskListener;

public class SwipeBackActivity extends BaseActivity implements TaskListener {
    private SwipeBackLayout swipeLayout;
    public Toolbar toolbar;
    /**
     * Null means lock changes go unreported. It is called with true or false each time a touch
     * zone or a finished swipe changes the lock.
     */
    SwipeLockListener lockListener;

    public interface SwipeLockListener {
        void onLockChanged(boolean locked);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's home (back) icon finishes the activity. Every other item goes to the
        // superclass.
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        finish();
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void setContentView(int layoutResId) {
        // The wrapper layout is used in place of the requested one, and the requested layout is
        // inflated without a parent and added into swipe_layout.
        super.setContentView(R.layout.activity_swipe_back);
        this.swipeLayout = findViewById(R.id.swipe_layout);
        View contentView = LayoutInflater.from(this).inflate(layoutResId, null);
        this.toolbar = contentView.findViewById(R.id.toolbar);
        // Only layouts that contain a view with id toolbar get white title text, the back icon and
        // action bar setup. Without one, setTitle relies on q() alone.
        if (this.toolbar != null) {
            this.toolbar.setTitleTextColor(Color.WHITE);
            this.toolbar.setSubtitleTextColor(Color.WHITE);
            this.toolbar.setNavigationIcon(R.drawable.btn_back);
            a(this.toolbar);
            q().d(true);
        }
        this.swipeLayout.addView(contentView);
        // Must run after the wrapper layout is set, because it looks up swipe_layout and the touch
        // zones by id.
        setupSwipeBack();
        // Each subclass screen is reported under its simple class name, so this needs
        // MyApplication's onCreate to have run.
        MyApplication.getInstance().trackScreen(getClass().getSimpleName());
    }

    @Override
    public void setTitle(int titleId) {
        q().a(titleId);
    }

    @Override
    public void setTitle(CharSequence charSequence) {
        q().a(charSequence);
    }

    void setupSwipeBack() {
        this.swipeLayout = findViewById(R.id.swipe_layout);
        this.swipeLayout.setDragEdge(SwipeBackLayout.DragEdge.LEFT);
        this.swipeLayout.setEnablePullToBack(false);
        // Only ACTION_DOWN changes state. Touching this zone locks the layout, enables
        // pull-to-back and notifies the listener with true.
        findViewById(R.id.touch_swipe_enable).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false lets the touch continue to the views below.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    SwipeBackActivity.this.swipeLayout.setLocked(true);
                    SwipeBackActivity.this.swipeLayout.setEnablePullToBack(true);
                    if (SwipeBackActivity.this.lockListener != null) {
                        SwipeBackActivity.this.lockListener.onLockChanged(true);
                    }
                }
                return false;
            }
        });
        // The opposite zone: touching it unlocks the layout, disables pull-to-back and notifies
        // the listener with false.
        findViewById(R.id.touch_swipe_disable).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    SwipeBackActivity.this.swipeLayout.setLocked(false);
                    SwipeBackActivity.this.swipeLayout.setEnablePullToBack(false);
                    if (SwipeBackActivity.this.lockListener != null) {
                        SwipeBackActivity.this.lockListener.onLockChanged(false);
                    }
                }
                return false;
            }
        });
        findViewById(R.id.swipe_bg).setBackgroundColor(Color.parseColor("#bb000000"));
        this.swipeLayout.setOnSwipeBackListener(new SwipeBackLayout.OnSwipeBackListener() {
            @Override
            public void onSwipeProgress(float anchorFraction, float screenFraction) {
                w animator = s.a(SwipeBackActivity.this.findViewById(R.id.swipe_bg));
                // Passes 1 - screenFraction to the swipe_bg animator, so a swipe of 0.25 of the
                // screen gives 0.75.
                animator.a(1.0f - screenFraction);
                animator.a(0L);
                animator.c();
                // Only once the swipe is back at 0 or below is the listener told the layout is
                // unlocked.
                if (screenFraction > 0.0f) {
                    return;
                }
                if (SwipeBackActivity.this.lockListener != null) {
                    SwipeBackActivity.this.lockListener.onLockChanged(false);
                }
            }
        });
    }
}
