/*
 * Shows an image guide in a PopupWindow. bindWithData reads a size and image URL from a JSON
 * object, sizes an image view to match, and wraps that view in a popup. showPopGuide then drops
 * the popup below an anchor view. The widget subscribes to events when it is built; an app bar
 * move dismisses the popup and unsubscribes, and context or component teardown dismisses it too.
 */
package com.taobao.search.sf.widgets.tab;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.taobao.android.searchbaseframe.business.srp.page.event.PageEvent;
import com.taobao.android.searchbaseframe.business.srp.widget.WidgetModelAdapter;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchDatasource;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchResult;
import com.taobao.android.searchbaseframe.widget.IWidgetHolder;
import com.taobao.android.searchbaseframe.widget.ViewSetter;
import com.taobao.android.searchbaseframe.widget.ViewWidget;
import com.taobao.search.common.util.SearchDensityUtil;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import org.json.JSONObject;

public class SearchSrpTabPopGuideWidget extends ViewWidget<JSONObject, TUrlImageView
        , WidgetModelAdapter<? extends BaseSearchDatasource<? extends BaseSearchResult, ?>>> {

    /**
     * Only bindWithData builds this, and only when the data has a positive width, a positive
     * height and a non-empty image URL; while it is null, showing and dismissing do nothing.
     */
    private PopupWindow mPopupWindow;

    public SearchSrpTabPopGuideWidget(@NonNull Activity activity, @NonNull IWidgetHolder parent
            , WidgetModelAdapter<? extends BaseSearchDatasource<? extends BaseSearchResult, ?>> widgetModel
            , @Nullable ViewGroup customContainer, @Nullable ViewSetter viewSetter) {
        super(activity, parent, widgetModel, customContainer, viewSetter);
        // Registers the PageEvent.AppBarMove handler below, so that scrolling the page can take
        // the guide down.
        subscribeEvent(this);
    }

    @Override
    protected TUrlImageView onCreateView() {
        return new TUrlImageView(getActivity());
    }

    @Override
    protected String getLogTag() {
        return "TabPopGuideWidget";
    }

    @Override
    public void bindWithData(@Nullable JSONObject data) {
        super.bindWithData(data);
        // Creates the image view through onCreateView before any early return, so the view exists
        // even when the data is null or incomplete.
        ensureView();

        if (data == null) {
            return;
        }
        int width = data.optInt("width");
        int height = data.optInt("height");
        String url = data.optString("img");

        // optInt yields 0 for a missing key, so an absent size fails here just like a zero or
        // negative one; an empty URL also leaves the popup unbuilt.
        if (width <= 0 || height <= 0 || TextUtils.isEmpty(url)) {
            return;
        }
        // Sizes arrive in rem units; for example, width 100 and height 40 become rem2px(100) by
        // rem2px(40) pixels, and both the view and the popup use them.
        width = SearchDensityUtil.rem2px(width);
        height = SearchDensityUtil.rem2px(height);
        ViewGroup.LayoutParams layoutParams = getView().getLayoutParams();
        // A fresh view has no layout params yet, so new ones are created; a view bound before has
        // its existing params resized in place.
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(width, height);
        } else {
            layoutParams.width = width;
            layoutParams.height = height;
        }
        getView().setLayoutParams(layoutParams);
        getView().setImageUrl(url);

        // Each successful bind creates a new popup around the same image view.
        mPopupWindow = new PopupWindow(getView(), width, height);
    }

    public void showPopGuide(View anchor) {
        if (mPopupWindow == null || anchor == null) {
            return;
        }
        mPopupWindow.showAsDropDown(anchor);
    }

    /**
     * Dismisses the guide on an app bar move and stops listening for further moves; while no popup
     * exists, the widget stays subscribed.
     */
    public void onEventMainThread(PageEvent.AppBarMove event) {
        if (mPopupWindow == null) {
            return;
        }
        mPopupWindow.dismiss();
        unsubscribeEvent(this);
    }

    @Override
    protected void onCtxDestroy() {
        onComponentDestroy();
    }

    @Override
    protected void onComponentDestroy() {
        if (mPopupWindow == null) {
            return;
        }
        mPopupWindow.dismiss();
    }
}
