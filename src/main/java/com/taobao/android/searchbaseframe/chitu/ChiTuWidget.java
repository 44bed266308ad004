package com.taobao.android.searchbaseframe.chitu;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.android.searchbaseframe.widget.IWidgetHolder;
import com.taobao.android.searchbaseframe.widget.ViewWidget;
import com.taobao.android.searchbaseframe.widget.ViewSetter;

/**
 * The page's place for the template debugging (chitu) entry, laid over the page. The entry shows
 * only while a developer has turned chitu debugging on for the core; this app's core has no such
 * switch, so its view stays empty and gone.
 */
public class ChiTuWidget extends ViewWidget<Void, FrameLayout, Object> {

    public ChiTuWidget(@NonNull Activity activity, @NonNull IWidgetHolder parent, @Nullable Object model,
                       @Nullable ViewSetter setter) {
        super(activity, parent, model, null, setter);
    }

    @Override
    protected FrameLayout onCreateView() {
        FrameLayout view = new FrameLayout(mActivity);
        view.setVisibility(View.GONE);
        return view;
    }

    @Override
    protected String getLogTag() {
        return "ChiTuWidget";
    }
}
