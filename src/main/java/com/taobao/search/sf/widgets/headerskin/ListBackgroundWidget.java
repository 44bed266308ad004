/*
 * Keeps a list background view shifted down so its top follows the bottom of the header as the app
 * bar scrolls. The header height from SyncHeaderHeight and the offset from AppBarMove are cached
 * in separate fields. Either event then sets translationY to their sum, using the latest value of
 * both. While the page model shows a scene layer, both events are ignored and the view keeps its
 * last position.
 */
package com.taobao.search.sf.widgets.headerskin;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.android.searchbaseframe.business.srp.page.event.PageEvent;
import com.taobao.android.searchbaseframe.business.srp.widget.WidgetModelAdapter;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchDatasource;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchResult;
import com.taobao.android.searchbaseframe.widget.IWidgetHolder;
import com.taobao.android.searchbaseframe.widget.ViewSetter;
import com.taobao.android.searchbaseframe.widget.ViewWidget;
import com.taobao.htao.android.R;
import com.taobao.search.sf.util.SFSceneLayerUtil;

public class ListBackgroundWidget extends ViewWidget<Void, FrameLayout, WidgetModelAdapter<? extends BaseSearchDatasource<? extends BaseSearchResult, ?>>> {

    /**
     * Last app bar offset; 0 until the first AppBarMove event arrives.
     */
    private int mHeaderOffset;
    /**
     * Last header height; 0 until the first SyncHeaderHeight event, so early offsets translate
     * from the widget's own top.
     */
    private int mHeaderHeight;
    private View backgroundView;

    public ListBackgroundWidget(@NonNull Activity activity, @NonNull IWidgetHolder parent,
                                WidgetModelAdapter<? extends BaseSearchDatasource<? extends BaseSearchResult, ?>> model,
                                @Nullable ViewGroup container, @Nullable ViewSetter viewSetter) {
        super(activity, parent, model, container, viewSetter);
        subscribeEvent(this);
    }


    @Override
    protected FrameLayout onCreateView() {
        FrameLayout mViewParent = new FrameLayout(getActivity());
        return (FrameLayout) LayoutInflater.from(getActivity()).inflate(R.layout.tbsearch_list_background, mViewParent, false);
    }

    @Override
    protected void findAllViews() {
        backgroundView = findView(R.id.v_list_bg);
        backgroundView.setBackgroundResource(R.drawable.tbsearch_waterfall_bg);
    }

    @Override
    protected String getLogTag() {
        return "ListBackgroundWidget";
    }

    public void onEventMainThread(PageEvent.AppBarMove event) {
        onAppbarOffsetChanged(event.movedOffset);
    }

    public void onEventMainThread(PageEvent.SyncHeaderHeight event) {
        if (SFSceneLayerUtil.isShowSceneLayer(getModel().getPageModel()))
            return;
        mHeaderHeight = event.height;
        if (getView() != null) {
            // For example, height 300 with offset -100 puts the background 200 px below its
            // laid-out position.
            getView().setTranslationY(mHeaderHeight + mHeaderOffset);
        }
    }

    /**
     * Reached only through the AppBarMove handler. It applies the same sum as the height handler,
     * so whichever event arrives last decides the position.
     */
    private void onAppbarOffsetChanged(int offset) {
        if (SFSceneLayerUtil.isShowSceneLayer(getModel().getPageModel()))
            return;
        mHeaderOffset = offset;
        if (getView() != null) {
            getView().setTranslationY(mHeaderHeight + mHeaderOffset);
        }
    }
}
