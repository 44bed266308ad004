/*
 * Frame layout that opens a panel showing its content description as indented JSON when a touch is
 * held for 1.5 seconds within 32 px of where it went down. onInterceptTouchEvent posts a delayed
 * runnable on ACTION_DOWN and removes it on up, cancel or a large move. The runnable sets
 * isConsumed, and the up and cancel branches read that flag to decide whether to return true and
 * keep the rest of the gesture.
 */
package com.taobao.homepage.view.widgets;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.taobao.homepage.utils.DataShowPanel;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomFrameLayout extends FrameLayout {
    private final String TAG = this.getClass().getName();
    /**
     * Coordinates of the last ACTION_DOWN; they are the origin for the 32 px move check.
     */
    float x;
    float y;
    /**
     * Set when the long-press panel has been shown, and reset on each ACTION_DOWN.
     */
    boolean isConsumed = false;

    public CustomFrameLayout(@NonNull Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Stays true for up and cancel after the panel has fired, so the layout intercepts them
        // and children get ACTION_CANCEL instead of a click.
        boolean bool = true;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            x = ev.getX();
            y = ev.getY();
            isConsumed = false;
            // If 1500 ms pass with no up, cancel or large move, the runnable shows the panel.
            getHandler().postDelayed(runnable, 1500);
            bool = super.onInterceptTouchEvent(ev);
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (!isConsumed) {
                getHandler().removeCallbacks(runnable);
                bool = super.onInterceptTouchEvent(ev);
            }
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE
                && (Math.abs(ev.getX() - x) > 32 || Math.abs(ev.getY() - y) > 32) //阈值
                && !isConsumed) {
            // A move removes the timer only when the pointer has left the down point by more than
            // 32 px on either axis.
            getHandler().removeCallbacks(runnable);
            bool = super.onInterceptTouchEvent(ev);
        } else if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
            if (!isConsumed) {
                getHandler().removeCallbacks(runnable);
                bool = super.onInterceptTouchEvent(ev);
            }
        } else {
            bool = super.onInterceptTouchEvent(ev);
        }
        return bool;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            isConsumed = true;
            String json = null;
            try {
                // toString(4) indents by four spaces. A description that is not valid JSON leaves
                // json null, and null is still passed to the panel.
                json = new JSONObject(getContentDescription().toString()).toString(4);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            DataShowPanel dataShowPanel = DataShowPanel.newInstance(json);
            // The cast requires the view's context to be an Activity. TAG, the class name, is used
            // as the fragment tag.
            dataShowPanel.show(((Activity) getContext()).getFragmentManager(), TAG);
        }
    };
}
