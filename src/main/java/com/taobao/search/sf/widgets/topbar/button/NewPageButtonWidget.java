/*
 * A top-bar button that, when clicked, merges the current search params with the button's own
 * params and passes them to JumpModule.jumpDarkVideo. It reads the bound bean from the inherited
 * mCurrentButtonBean and supplies only the click handling.
 */
package com.taobao.search.sf.widgets.topbar.button;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.searchbaseframe.widget.IWidgetHolder;
import com.taobao.android.searchbaseframe.widget.ViewSetter;
import com.taobao.search.common.util.SearchLog;
import com.taobao.search.mmd.util.JumpModule;
import com.taobao.search.mmd.util.RainbowUTUtil;
import com.taobao.search.sf.CommonModelAdapter;
import com.taobao.search.sf.datasource.CommonBaseDatasource;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class NewPageButtonWidget extends NormalButtonWidget implements View.OnClickListener {

    public NewPageButtonWidget(@NonNull Activity activity, @NonNull IWidgetHolder parent,
                               CommonModelAdapter modelAdapter, @Nullable ViewGroup container,
                               @Nullable ViewSetter setter, int topbarStatus) {
        super(activity, parent, modelAdapter, container, setter, topbarStatus);
    }

    @Override
    protected String getLogTag() {
        return "NewPageButtonWidget";
    }

    @Override
    public void onClick(View v) {
        handleClick();
    }

    private void handleClick() {
        if (mCurrentButtonBean == null) {
            SearchLog.Loge("NewPageButtonWidget", "handleClick:mCurrentButtonBean为空");
            return;
        }

        if (mCurrentButtonBean.params == null) {
            SearchLog.Loge("NewPageButtonWidget", "handleClick:params为空");
            return;
        }

        CommonBaseDatasource mds = getModel().getScopeDatasource();
        ArrayMap<String, String> trackingArgs = new ArrayMap<>();

        // Starts from a new map filled with the datasource snapshot, so the button's params
        // override entries without touching the snapshot. For example, snapshot {q=shoes,
        // sort=default} with button params {sort=video} gives {q=shoes, sort=video}.
        Map<String, String> params = new HashMap<>();
        params.putAll(mds.getParamsSnapShot());

        Iterator<Map.Entry<String, String>> iterator = mCurrentButtonBean.params.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> next = iterator.next();
            String k = next.getKey();
            String v = next.getValue();
            // Entries with an empty key are left out of both maps. Only the button's own params
            // become tracking args.
            if (!TextUtils.isEmpty(k)) {
                trackingArgs.put(k, v);
                params.put(k, v);
            }
        }
        if (!TextUtils.isEmpty(mCurrentButtonBean.trace)) {
            RainbowUTUtil.ctrlClicked(mCurrentButtonBean.trace, trackingArgs);
        }
        // Opens the page even when the trace is empty; only tracking depends on the trace.
        JumpModule.jumpDarkVideo(mActivity, params, "show_sort_bar_video_timeline", "", "");
    }
}
