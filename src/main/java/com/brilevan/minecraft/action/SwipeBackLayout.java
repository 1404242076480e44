package com.brilevan.minecraft.action;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds the screen's content as its first child. While pull-to-back is on, dragging right moves
 * the content; letting go past half the width finishes the activity, a shorter drag springs back.
 */
public class SwipeBackLayout extends FrameLayout {

    public enum DragEdge { LEFT }

    public interface OnSwipeBackListener {
        void onSwipeProgress(float anchorFraction, float screenFraction);
    }

    private final int touchSlop;
    private DragEdge dragEdge = DragEdge.LEFT;
    private boolean enablePullToBack = true;
    private boolean locked;
    private boolean dragging;
    private float downX;
    private float downY;
    private OnSwipeBackListener listener;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Only LEFT exists: the content is dragged from its left edge to the right. */
    public void setDragEdge(DragEdge dragEdge) {
        this.dragEdge = dragEdge;
    }

    public void setEnablePullToBack(boolean enable) {
        this.enablePullToBack = enable;
    }

    /** Locked: the gesture is taken from its ACTION_DOWN instead of after a horizontal move. */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setOnSwipeBackListener(OnSwipeBackListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return enablePullToBack && getChildCount() > 0 && track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!enablePullToBack || getChildCount() == 0) {
            return false;
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (dragging && action == MotionEvent.ACTION_UP
                    && getChildAt(0).getTranslationX() > getWidth() / 2f) {
                ((Activity) getContext()).finish();
            } else if (dragging) {
                moveContent(0);
            }
            dragging = false;
        } else if (track(ev) && action == MotionEvent.ACTION_MOVE) {
            moveContent(Math.max(0, ev.getX() - downX));
        }
        return true;
    }

    /** Notes where the gesture began; true once it is a drag (locked, or right past the slop). */
    private boolean track(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            dragging = locked;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging) {
            float dx = ev.getX() - downX;
            dragging = dx > touchSlop && dx > Math.abs(ev.getY() - downY);
        }
        return dragging;
    }

    private void moveContent(float offset) {
        getChildAt(0).setTranslationX(offset);
        if (listener != null) {
            listener.onSwipeProgress(offset / (getWidth() / 2f), offset / getWidth());
        }
    }
}
