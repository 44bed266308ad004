/*
 * A top-bar button that toggles its filter on each tap; it reuses the normal button's rendering
 * and click handling and changes only how a click computes the new selection.
 */
package com.taobao.search.sf.widgets.topbar.button;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.taobao.android.searchbaseframe.widget.IWidgetHolder;
import com.taobao.android.searchbaseframe.widget.ViewSetter;
import com.taobao.search.sf.CommonModelAdapter;

public class SwitchButtonWidget extends NormalButtonWidget{
    public SwitchButtonWidget(@NonNull Activity activity, @NonNull IWidgetHolder parent, CommonModelAdapter modelAdapter, @Nullable ViewGroup container, @Nullable ViewSetter setter, int currentTopbarStatus) {
        super(activity, parent, modelAdapter, container, setter,currentTopbarStatus);
    }

    @Override
    protected boolean changeSelectAfterClick() {
        // Inverts the selection read from the datasource, so a click on an active filter removes
        // its params and otherwise sets them.
        return !isButtonSelected(mCurrentButtonBean);
    }

    @Override
    protected String getLogTag() {
        return "SwitchButtonWidget";
    }
}
