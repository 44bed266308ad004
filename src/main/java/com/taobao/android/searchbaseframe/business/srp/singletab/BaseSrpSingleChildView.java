/*
 * Supplies the single-tab page's root view: createView builds a FrameLayout that fills its parent
 * and keeps it in mRoot, which getView returns.
 */
package com.taobao.android.searchbaseframe.business.srp.singletab;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.android.searchbaseframe.creator.Creator;
import com.taobao.android.searchbaseframe.widget.AbsView;

@SuppressWarnings("rawtypes")
public class BaseSrpSingleChildView
        extends AbsView<FrameLayout, IBaseSrpSingleChildPresenter>
        implements IBaseSrpSingleChildView {

    /**
     * BaseSrpSingleChildWidget's V_CREATOR uses this; the Void parameter is ignored.
     */
    static final Creator<Void, BaseSrpSingleChildView> CREATOR = new Creator<Void, BaseSrpSingleChildView>() {
        @Override
        @NonNull
        public BaseSrpSingleChildView create(Void param) {
            return new BaseSrpSingleChildView();
        }
    };

    private FrameLayout mRoot;

    @Override
    public FrameLayout createView(Context context, ViewGroup parent) {
        mRoot = new FrameLayout(context);
        mRoot.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return mRoot;
    }

    @Override
    public FrameLayout getView() {
        // Returns null until createView has run.
        return mRoot;
    }
}
