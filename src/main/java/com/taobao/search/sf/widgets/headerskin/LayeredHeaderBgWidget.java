/*
 * Draws the header background layer as a URL image or a colour, over a gradient placeholder.
 * findAllViews sizes the view: it fills its parent normally, but in scene-layer mode it is 48dp
 * plus the status bar height when immersive. It then renders through SearchPromotionUtil. Events
 * keep the background in step: SyncHeaderHeight resizes it only in scene-layer mode, bot search
 * opening resets it to the default, and closing re-renders it. HeaderWidgetChanged repaints it
 * from the promotionBean of the current datasource.
 */
package com.taobao.search.sf.widgets.headerskin;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.android.searchbaseframe.business.srp.childpage.event.ChildPageEvent;
import com.taobao.android.searchbaseframe.business.srp.page.event.PageEvent;
import com.taobao.android.searchbaseframe.business.srp.widget.WidgetModelAdapter;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchDatasource;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchResult;
import com.taobao.android.searchbaseframe.uikit.IImmersiveSwitchProvider;
import com.taobao.android.searchbaseframe.widget.IWidgetHolder;
import com.taobao.android.searchbaseframe.widget.ViewSetter;
import com.taobao.android.searchbaseframe.widget.ViewWidget;
import com.taobao.htao.android.R;
import com.taobao.search.common.uikit.SearchUrlImageView;
import com.taobao.search.common.util.SearchDensityUtil;
import com.taobao.search.mmd.util.ParseUtil;
import com.taobao.search.sf.datasource.CommonSearchResult;
import com.taobao.search.sf.promotion.PromotionBean;
import com.taobao.search.sf.util.SFSceneLayerUtil;
import com.taobao.search.sf.util.SearchPromotionUtil;
import com.taobao.search.sf.widgets.botsearch.event.BotSearchEvent;
import com.taobao.tao.util.SystemBarDecorator;

/**
 * 本widget绘制背景
 */

public class LayeredHeaderBgWidget extends ViewWidget {

    private SearchUrlImageView mBackgroundView;

    /**
     * Read from a colour resource, unlike the foreground widget, which takes its default from the
     * page config.
     */
    private final int defaultColor;

    @Override
    public void bindWithData(@Nullable final Object data) {

    }

    public LayeredHeaderBgWidget(
            @NonNull final Activity activity,
            @NonNull final IWidgetHolder parent,
            final WidgetModelAdapter<? extends BaseSearchDatasource<? extends BaseSearchResult, ?>> cellModel,
            @Nullable final ViewGroup renderView,
            @Nullable final ViewSetter viewSetter
    ) {
        super(activity, parent, cellModel, renderView, viewSetter);
        defaultColor = activity.getResources().getColor(R.color.tbsearch_srp_header_color);
        ((WidgetModelAdapter) getModel()).getScopeDatasource().subscribe(this);
        subscribeEvent(this);
    }

    @Override
    protected FrameLayout onCreateView() {
        final LayoutInflater inflater = LayoutInflater.from(getActivity());
        final FrameLayout container = new FrameLayout(getActivity());
        return (FrameLayout) inflater.inflate(R.layout.tbsearch_header_skin, container, false);
    }

    @Override
    protected void findAllViews() {
        // Scene-layer mode decides both the view height and whether the placeholder gradient is
        // built as immersive.
        final boolean aliasingScene = SFSceneLayerUtil.isShowSceneLayer(((WidgetModelAdapter) getModel()).getPageModel());
        boolean isImmersive = false;
        if (!aliasingScene) {
            ((FrameLayout) getView()).getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            isImmersive = (getActivity() instanceof IImmersiveSwitchProvider) && ((IImmersiveSwitchProvider)getActivity()).isImmersiveStatusBarEnabled();
            // For example, with a 72px status bar at density 3, the height becomes 144 + 72 =
            // 216px.
            int statusBarHeight = isImmersive ? SystemBarDecorator.getStatusBarHeight(getActivity()) : 0;
            ((FrameLayout) getView()).getLayoutParams().height = SearchDensityUtil.dip2px(48) + statusBarHeight;
        }

        mBackgroundView = (SearchUrlImageView) findView(R.id.imv_background);
        // isImmersive stays false outside scene-layer mode, even on an immersive activity, because
        // it is only computed in that branch.
        mBackgroundView.setPlaceHoldForeground(new SrpGradientHeaderDrawable(getActivity(), isImmersive));
        renderBackground();
    }

    @Override
    protected String getLogTag() {
        return "HeaderSkinWidget";
    }

    private void renderBackground() {
        // Passes defaultColor to the promotion renderer together with the image view.
        SearchPromotionUtil.renderHeaderPromotion(mBackgroundView, defaultColor);
    }

    /**
     * Clears any loaded image URL first, so the default colour is not hidden under an earlier
     * promotion image.
     */
    public void setSkinToDefault() {
        if (mBackgroundView != null) {
            mBackgroundView.setImageUrl(null);
            mBackgroundView.setBackgroundColor(defaultColor);
        }
    }

    /**
     * Outside scene-layer mode the height stays MATCH_PARENT, so these events are ignored there.
     */
    public void onEventMainThread(final PageEvent.SyncHeaderHeight event) {
        if (SFSceneLayerUtil.isShowSceneLayer(((WidgetModelAdapter) getModel()).getPageModel())) {
            ViewGroup.LayoutParams layoutParams = ((FrameLayout) getView()).getLayoutParams();
            layoutParams.height = event.height;
            ((FrameLayout) getView()).requestLayout();
        }
    }

    public void onEventMainThread(BotSearchEvent.BotSearchDidOpen event) {
        setSkinToDefault();
    }

    public void onEventMainThread(BotSearchEvent.BotSearchWillClose event) {
        renderBackground();
    }

    /**
     * 头部组件变化时，获取当前数据源最新的 promotionBean 重绘背景
     */
    public void onEventMainThread(ChildPageEvent.HeaderWidgetChanged event) {
        ((FrameLayout) getView()).post(new Runnable() {
            // Posted to the view's message queue, so the repaint runs on a later main-thread pass
            // instead of inside the event dispatch.
            @Override
            public void run () {
                // Reads the current datasource, not the scope one used at setup; a result that is
                // not a CommonSearchResult falls back to the normal render.
                if (!(((WidgetModelAdapter) getModel()).getCurrentDatasource().getTotalSearchResult() instanceof CommonSearchResult)) {
                    renderBackground();
                    return;
                }

                final PromotionBean promotionBean = ((CommonSearchResult) ((WidgetModelAdapter) getModel()).getCurrentDatasource().getTotalSearchResult()).promotionBean;
                if (promotionBean == null) {
                    renderBackground();
                } else if (mBackgroundView != null) {
                    // An image takes precedence over a colour. Applying a colour also clears the
                    // image URL. If both fields are empty, or the view is unbound, the existing
                    // background is left unchanged.
                    if (!TextUtils.isEmpty(promotionBean.backgroundImg)) {
                        mBackgroundView.setImageUrl(promotionBean.backgroundImg);
                    } else if (!TextUtils.isEmpty(promotionBean.backgroundColor)) {
                        mBackgroundView.setBackgroundColor(ParseUtil.parseColor(promotionBean.backgroundColor, defaultColor));
                        mBackgroundView.setImageUrl(null);
                    }
                }
            }
        });
    }
}
