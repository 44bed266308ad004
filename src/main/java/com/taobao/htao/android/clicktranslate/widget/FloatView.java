/*
 * Keeps at most one live FloatView per activity in a static map that getInstance fills and close
 * empties. show lazily builds a TextView and adds it to the activity's decor view; display and
 * hide only change its visibility. Each click flips isOpen and passes the new value to the
 * listener. close removes the view, resets the state and drops the cache entry, so the next
 * getInstance builds a fresh FloatView.
 */
package com.taobao.htao.android.clicktranslate.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.htao.android.R;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Floating translate button laid over one activity's window. Each click flips its open state and
 * tells the listener; close takes it off the window.
 */
public class FloatView {

    /**
     * Values are weak because a FloatView holds its activity strongly; a strong value would keep
     * its own key reachable, and the entry would never clear.
     */
    private static final Map<Activity, WeakReference<FloatView>> INSTANCES = new WeakHashMap<>();

    private final Activity activity;
    private TextView button;
    private FloatingLayerListener listener;
    private boolean isOpen = false;

    private FloatView(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns the cached view, or a new one when none exists or the old one was collected; a new
     * one starts with no listener and isOpen false.
     */
    public static synchronized FloatView getInstance(Activity activity) {
        WeakReference<FloatView> ref = INSTANCES.get(activity);
        FloatView view = ref != null ? ref.get() : null;
        if (view == null) {
            view = new FloatView(activity);
            INSTANCES.put(activity, new WeakReference<>(view));
        }
        return view;
    }

    public void setListener(FloatingLayerListener listener) {
        this.listener = listener;
    }

    /**
     * Puts the button on the window, at its right edge; a second call keeps the one there.
     */
    public void show() {
        // A repeated show only makes the existing button visible again, so no second view is added
        // to the window.
        if (button != null) {
            display();
            return;
        }
        button = new TextView(activity);
        button.setText(R.string.htao_start_translate);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipped before the listener runs, so the first click passes true and the second
                // passes false.
                isOpen = !isOpen;
                if (listener != null) {
                    listener.onClick(isOpen);
                }
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(button, params);
    }

    public void display() {
        if (button != null) {
            button.setVisibility(View.VISIBLE);
        }
    }

    /**
     * GONE keeps the button attached and isOpen unchanged; show or display brings it back in the
     * same state.
     */
    public void hide() {
        if (button != null) {
            button.setVisibility(View.GONE);
        }
    }

    /**
     * onClose fires even when the button was never shown, and after this call getInstance for the
     * same activity returns a new object.
     */
    public void close() {
        if (button != null) {
            ((ViewGroup) activity.getWindow().getDecorView()).removeView(button);
            button = null;
        }
        isOpen = false;
        // Takes the same lock as the static synchronized getInstance, so the map is never touched
        // by both at once.
        synchronized (FloatView.class) {
            INSTANCES.remove(activity);
        }
        if (listener != null) {
            listener.onClose();
        }
    }

    public interface FloatingLayerListener {
        void onClose();

        void onClick(boolean isOpen);
    }
}
