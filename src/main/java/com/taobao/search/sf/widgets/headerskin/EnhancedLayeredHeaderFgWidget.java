/*
 * Draws the foreground layer of the search header: its colour comes from a tab promotion, a
 * festival skin or a default, and its alpha rises as the app bar scrolls. The constructor
 * subscribes the widget to the scope datasource and the event bus and works out the collapsed
 * header height. Once the view exists, findAllViews binds the foreground view and paints it.
 * SyncHeaderHeight events store the header height that AppBarMove events then use to turn a scroll
 * offset into an alpha. Bot search opening resets the colour to the default, and closing it or a
 * finished search paints it again.
 */
package com.taobao.search.sf.widgets.headerskin;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.android.festival.FestivalMgr;
import com.taobao.android.searchbaseframe.business.srp.page.event.PageEvent;
import com.taobao.android.searchbaseframe.business.srp.widget.WidgetModelAdapter;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchDatasource;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchResult;
import com.taobao.android.searchbaseframe.event.SearchEvent;
import com.taobao.android.searchbaseframe.uikit.IImmersiveSwitchProvider;
import com.taobao.android.searchbaseframe.widget.IWidgetHolder;
import com.taobao.android.searchbaseframe.widget.ViewSetter;
import com.taobao.android.searchbaseframe.widget.ViewWidget;
import com.taobao.htao.android.R;
import com.taobao.search.common.util.SearchDensityUtil;
import com.taobao.search.common.util.SearchLog;
import com.taobao.search.mmd.util.ParseUtil;
import com.taobao.search.sf.datasource.CommonSearchResult;
import com.taobao.search.sf.promotion.PromotionBean;
import com.taobao.search.sf.widgets.botsearch.event.BotSearchEvent;
import com.taobao.tao.util.SystemBarDecorator;

/**
 * Desc: 还原节日皮肤，按照透明度区分前景背景
 */

public class EnhancedLayeredHeaderFgWidget extends ViewWidget {

    /**
     * Collapsed header height: 48dp plus the status bar height, but only when the activity reports
     * an immersive status bar.
     */
    private int minHeight;

    /**
     * Last height given to setHeight; it stays 0 until a SyncHeaderHeight event arrives, so the
     * alpha range falls back to its 48dp floor.
     */
    private int mHeight = 0;

    private final int defaultColor;

    private View mForegroundView;

    @Override
    public void bindWithData(@Nullable final Object data) {

    }

    public EnhancedLayeredHeaderFgWidget(
            @NonNull final Activity activity,
            @NonNull final IWidgetHolder parent,
            final WidgetModelAdapter<? extends BaseSearchDatasource<? extends BaseSearchResult, ?>> cellModel,
            @Nullable final ViewGroup renderView,
            @Nullable final ViewSetter viewSetter
    ) {
        super(activity, parent, cellModel, renderView, viewSetter);
        // Taken from the page config; every colour path here falls back to it.
        defaultColor = getCore().config().page().DEFAULT_HEADER_COLOR;
        ((WidgetModelAdapter) getModel()).getScopeDatasource().subscribe(this);
        subscribeEvent(this);
        int statusBarHeight = 0;
        final boolean isImmersive = activity instanceof IImmersiveSwitchProvider && ((IImmersiveSwitchProvider) activity).isImmersiveStatusBarEnabled();
        if (isImmersive) {
            statusBarHeight = SystemBarDecorator.getStatusBarHeight(activity);
        }
        // For example, at density 3 with a 72px status bar: 144 + 72 = 216px.
        minHeight = SearchDensityUtil.dip2px(48) + statusBarHeight;
    }

    @Override
    protected FrameLayout onCreateView() {
        final LayoutInflater inflater = LayoutInflater.from(getActivity());
        final FrameLayout container = new FrameLayout(getActivity());
        // Passing the container as parent lets the inflater build layout params for the root, and
        // attach=false keeps the root detached so it can be returned.
        return (FrameLayout) inflater.inflate(R.layout.tbsearch_header_skin, container, false);
    }

    @Override
    protected void findAllViews() {
        ((FrameLayout) getView()).getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;

        // The height was just set to MATCH_PARENT, so the layer fills its parent until setHeight
        // is called.
        mForegroundView = findView(R.id.v_foreground);
        renderForeground();
    }

    @Override
    protected String getLogTag() {
        return "HeaderSkinWidget";
    }

    /**
     * Does nothing before the view is created, so mHeight changes only while a view exists.
     */
    public void setHeight(final int height) {
        final FrameLayout view = (FrameLayout) getView();
        if (view != null) {
            mHeight = height;
            final ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height = height;
            view.requestLayout();
        }
    }

    public void onAppbarOffsetChanged(final int verticalOffset) {
        final FrameLayout view = (FrameLayout) getView();
        if (view == null) {
            return;
        }

        // Scroll distance over which the foreground fades in. At density 3 with mHeight 600: 600 -
        // 264 - 216 = 120, the 144px floor raises it to 144, and an offset of -72 gives alpha 0.5.
        int block = mHeight - SearchDensityUtil.dip2px(88) - minHeight;
        block = Math.max(SearchDensityUtil.dip2px(48), block);
        // The absolute value lets negative app bar offsets count, and the 48dp floor keeps the
        // divisor above zero.
        float alpha = Math.abs((float) verticalOffset) / block;
        alpha = Math.max(0, alpha);
        alpha = Math.min(1, alpha);

        if (mForegroundView != null) {
            SearchLog.Logd("HeaderSkinWidget", "foreground alpha: " + alpha);
            mForegroundView.setAlpha(alpha);
        }
    }

    public void onEventMainThread(final PageEvent.AppBarMove event) {
        onAppbarOffsetChanged(event.movedOffset);
    }

    public void onEventMainThread(final PageEvent.SyncHeaderHeight event) {
        setHeight(event.height);
    }

    /**
     * Priority order: tab promotion, then the festival colour while the global festival is in its
     * time range, else the default colour.
     */
    private void renderForeground() {
        if (mForegroundView == null) {
            return;
        }
        if (!renderTabPromotion()) {
            // 本地皮肤
            if (!FestivalMgr.getInstance().isInValidTimeRange("global")) {
                mForegroundView.setBackgroundColor(defaultColor);
                return;
            }
            // 节日皮肤配置颜色
            final String color = FestivalMgr.getInstance().getText("global", "actionBarBackgroundColor");
            // An empty festival colour uses the default; a non-empty one is parsed with
            // defaultColor passed as the fallback.
            if (!TextUtils.isEmpty(color)) {
                mForegroundView.setBackgroundColor(ParseUtil.parseColor(color, defaultColor));
            } else {
                mForegroundView.setBackgroundColor(defaultColor);
            }
        }
    }

    /**
     * Returns true only for a CommonSearchResult with a promotionBean and a bound view.
     * "transparent" removes the background. An empty colour leaves the current background but
     * still returns true, so no festival colour is applied.
     */
    private boolean renderTabPromotion() {
        if (!(((WidgetModelAdapter) getModel()).getScopeDatasource().getTotalSearchResult() instanceof CommonSearchResult)) {
            return false;
        }
        final PromotionBean promotionBean = ((CommonSearchResult) ((WidgetModelAdapter) getModel()).getScopeDatasource().getTotalSearchResult()).promotionBean;
        if (promotionBean == null) {
            return false;
        }
        if (mForegroundView != null) {
            if (TextUtils.equals(promotionBean.foregroundColor, "transparent")) {
                ViewCompat.setBackground(mForegroundView, null);
            } else if (!TextUtils.isEmpty(promotionBean.foregroundColor)){
                mForegroundView.setBackgroundColor(ParseUtil.parseColor(promotionBean.foregroundColor, defaultColor));
            }
            return true;
        }
        return false;
    }

    public void setSkinToDefault() {
        if (mForegroundView != null) {
            mForegroundView.setBackgroundColor(defaultColor);
        }
    }

    /**
     * An open bot search always shows the default colour; the skin is rebuilt when it closes.
     */
    public void onEventMainThread(BotSearchEvent.BotSearchDidOpen event) {
        setSkinToDefault();
    }

    public void onEventMainThread(BotSearchEvent.BotSearchWillClose event) {
        renderForeground();
    }

    /**
     * Reapplies the colour after each search, because the promotion in the new result may differ.
     */
    public void onEventMainThread(SearchEvent.After event) {
        renderForeground();
    }
}
