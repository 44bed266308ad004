/*
 * Drives the click-to-translate floating button for an activity through one shared instance. init
 * starts translator setup for the locale's language. When setup's callback runs, it shows the
 * FloatView and attaches a click listener that translates the window and reports event 2101.
 * display shows the view again and reports 2201, while hide and close forward to FloatView, and
 * close also clears the tracker so that later events go unreported.
 */
package com.taobao.htao.android.clicktranslate;

import android.app.Activity;
import android.view.ViewGroup;

import com.taobao.htao.android.clicktranslate.widget.FloatView;

import java.util.Locale;

import tb.ClassLoadMarker;

public class TranslateManager {

    static {
        ClassLoadMarker.mark(-1842820090);
    }

    private static TranslateManager INSTANCE;
    private ITracker tracker;

    private TranslateManager() {

    }

    public static TranslateManager getInstance() {
        // The instance is created on the first call and returned on every later call.
        if (INSTANCE == null) {
            INSTANCE = new TranslateManager();
        }
        return INSTANCE;
    }

    public void setTracker(ITracker tracker) {
        this.tracker = tracker;
    }

    public void init(final Activity activity, Locale locale) {
        TranslateUtils.initTranslator(locale.getLanguage(), new Runnable() {
            @Override
            public void run() {
                showFlatView(activity);
            }
        });
    }

    private void showFlatView(final Activity activity) {
        FloatView.getInstance(activity).show();
        FloatView.getInstance(activity).setListener(new FloatView.FloatingLayerListener() {

            @Override
            public void onClose() {
            }

            @Override
            public void onClick(boolean isOpen) {
                // Starting from the decor view covers every view in the window, and this happens
                // whatever isOpen holds.
                TranslateUtils.translateViewGroup((ViewGroup) activity.getWindow().getDecorView(), true);
                if (tracker != null) {
                    tracker.trackUserEvent(activity.getClass().getName(), 2101, "TranslateViewClick", "");
                }

            }
        });
    }

    public void display(Activity activity) {
        FloatView.getInstance(activity).display();
        if (this.tracker != null) {
            tracker.trackUserEvent(activity.getClass().getName(), 2201, "TranslateViewShow", "");
        }
    }

    public void hide(Activity activity) {
        FloatView.getInstance(activity).hide();
    }

    public void close(Activity activity) {
        FloatView.getInstance(activity).close();
        this.tracker = null;
    }

    /**
     * The flag is static and shared by all callers, starts false, and is touched only by the two
     * static methods below.
     */
    private static boolean curState = false;

    public static boolean curState() {
        return curState;
    }

    public static void setCurState(boolean isOn) {
        curState = isOn;
    }


    public interface ITranslateReload {
        void onReload();
    }
}
