/*
 * Shows a one-time guide overlay. show records the guide type as a flag in private preferences and
 * lays the overlay over the activity's content view, and checkShowByType reads the same flag back
 * through the global context. Tapping the guide's button removes the overlay and then gives focus
 * to the passed element, if there is one.
 */
package com.alipay.android.app.ui.quickpay.window;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alipay.android.app.ui.quickpay.uielement.BaseElement;
import com.alipay.android.app.util.ResUtils;

/**
 * 功能引导浮层：每种引导只显示一次，关闭后焦点交给指定的输入元素
 */
public class GuideWindow {
    private static final String PREF = "mini_guide";
    private static GuideWindow sInstance;

    public static synchronized GuideWindow getInstance() {
        if (sInstance == null) {
            sInstance = new GuideWindow();
        }
        return sInstance;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
    }

    /**
     * 该种引导是否已经显示过
     */
    public boolean checkShowByType(String type) {
        Context context = com.alipay.android.app.sys.GlobalContext.getInstance().getContext();
        // Without a global context the answer is false, so the guide counts as not yet shown.
        return context != null && prefs(context).getBoolean(type, false);
    }

    public void show(final Activity activity, String type, final BaseElement<?> focusElement) {
        // The flag is recorded before the overlay is built, so the guide counts as shown even if
        // the user never dismisses it.
        prefs(activity).edit().putBoolean(type, true).apply();
        final ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // Inflated with the content view as parent for its layout params but not attached, so the
        // addView below attaches it exactly once.
        final View guide = LayoutInflater.from(activity).inflate(ResUtils.getLayoutId("mini_guide"), content, false);
        guide.findViewById(ResUtils.getId("mini_guide_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content.removeView(guide);
                if (focusElement != null) {
                    focusElement.requestFocus();
                }
            }
        });
        content.addView(guide);
    }
}
