/*
 * Shows a header foreground layer whose color comes from festival settings or from a promotion in
 * the current search result, and whose alpha follows how far the app bar has scrolled. Bus events
 * drive it once the constructor subscribes. AppBarMove sets the alpha, using the last height
 * stored by SyncHeaderHeight, and TabChanged hides the layer. HeaderWidgetChanged picks the color
 * again in a posted task, and opening or closing bot search swaps between the default and festival
 * colors. findAllViews must run before renderForeground, because renderForeground uses
 * mForegroundView without a null check.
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
import com.taobao.search.common.util.SearchDensityUtil;
import com.taobao.search.common.util.SearchLog;
import com.taobao.search.mmd.util.ParseUtil;
import com.taobao.search.sf.datasource.CommonSearchResult;
import com.taobao.search.sf.promotion.PromotionBean;
import com.taobao.search.sf.widgets.botsearch.event.BotSearchEvent;
import com.taobao.tao.util.SystemBarDecorator;

public class LayeredHeaderFgWidget extends ViewWidget {
    private View mForegroundView;
    /**
     * Last header height from SyncHeaderHeight, never below minHeight once set. It only sets the
     * alpha range in onAppbarOffsetChanged and does not resize the view.
     */
    private int mHeight = 0;
    /**
     * Height of the 48dp bar, plus the status bar when immersive. Fixed in the constructor and
     * used both as the floor for mHeight and in the fade range.
     */
    private int minHeight;
    private final int defaultColor;

    @Override
    public void bindWithData(@Nullable Object data) {

    }

    public LayeredHeaderFgWidget(@NonNull Activity activity, @NonNull IWidgetHolder parent,
                                 WidgetModelAdapter<? extends BaseSearchDatasource<? extends BaseSearchResult, ?>> model,
                                 @Nullable ViewGroup container, @Nullable ViewSetter viewSetter) {
        super(activity, parent, model, container, viewSetter);
        defaultColor = activity.getResources().getColor(R.color.tbsearch_srp_header_color);
        ((WidgetModelAdapter) getModel()).getScopeDatasource().subscribe(this);
        // Registers the onEventMainThread handlers below; the line above also subscribes this
        // widget to the scope datasource.
        subscribeEvent(this);

        int statusBarHeight = 0;
        // The status bar height is added only when the activity implements the immersive switch
        // and reports it enabled; otherwise it stays 0.
        if (activity instanceof IImmersiveSwitchProvider && ((IImmersiveSwitchProvider) activity).isImmersiveStatusBarEnabled()) {
            statusBarHeight = SystemBarDecorator.getStatusBarHeight(activity);
        }
        minHeight = statusBarHeight + SearchDensityUtil.dip2px(48);
    }

    @Override
    protected FrameLayout onCreateView() {
        FrameLayout mViewParent = new FrameLayout(getActivity());
        // Inflated against a FrameLayout that is never attached, so the root gets layout params
        // without being added anywhere; findAllViews relies on those params being non-null.
        return (FrameLayout) LayoutInflater.from(getActivity()).inflate(R.layout.tbsearch_header_skin, mViewParent, false);
    }

    @Override
    protected void findAllViews() {
        ((FrameLayout) getView()).getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        mForegroundView = findView(R.id.v_foreground);
        mForegroundView.setBackgroundColor(defaultColor);

        renderForeground();
    }

    @Override
    protected String getLogTag() {
        return "HeaderSkinWidget";
    }

    public void setHeight(int height) {
        final FrameLayout view = (FrameLayout) getView();
        if (view == null) return;

        // Clamped so the alpha range can never rest on a height shorter than the collapsed header.
        height = Math.max(minHeight, height);
        if (mHeight != height) {
            mHeight = height;
        }
    }

    public void onAppbarOffsetChanged(int offset) {
        final FrameLayout view = (FrameLayout) getView();
        if (view == null) return;

        // Worked example, taking dip2px(88)=88, dip2px(48)=48 and minHeight=72: mHeight 300 gives
        // 300-88-72=140, so an offset of -70 gives alpha 70/140=0.5, and an offset of -140 or
        // beyond makes the layer fully opaque.
        int maxOffset = mHeight - SearchDensityUtil.dip2px(88) - minHeight;
        // The 48dp floor keeps the divisor positive when the header is short or mHeight is still
        // 0, so the fade then completes over 48dp of scroll.
        maxOffset = Math.max(SearchDensityUtil.dip2px(48), maxOffset);
        // abs lets an offset of either sign count, and the two clamps below keep alpha within
        // 0..1.
        float alpha = Math.abs(offset) / (float) maxOffset;
        alpha = Math.max(0, alpha);
        alpha = Math.min(1, alpha);

        if (mForegroundView != null) {
            SearchLog.Logd("HeaderSkinWidget", "foreground alpha: " + alpha);
            mForegroundView.setAlpha(alpha);
        }
    }

    public void onEventMainThread(PageEvent.AppBarMove event) {
        onAppbarOffsetChanged(event.movedOffset);
    }

    public void onEventMainThread(PageEvent.SyncHeaderHeight event) {
        setHeight(event.height);
    }

    private void renderForeground() {
        // Outside the global festival time range, or with no actionBarBackgroundColor text, the
        // default color is used. Otherwise the text goes to ParseUtil.parseColor with defaultColor
        // passed as its second argument.
        if (!FestivalMgr.getInstance().isInValidTimeRange("global")) {
            mForegroundView.setBackgroundColor(defaultColor);
        } else {
            String foreground = FestivalMgr.getInstance().getText("global", "actionBarBackgroundColor");
            if (!TextUtils.isEmpty(foreground)) {
                mForegroundView.setBackgroundColor(ParseUtil.parseColor(foreground, defaultColor));
            } else {
                mForegroundView.setBackgroundColor(defaultColor);
            }
        }
    }

    public void setSkinToDefault() {
        if (mForegroundView != null) {
            mForegroundView.setBackgroundColor(defaultColor);
        }
    }

    /**
     * Hides the foreground fully on a tab switch; the next AppBarMove event sets the alpha again.
     */
    public void onEventMainThread(ChildPageEvent.TabChanged event) {
        if (mForegroundView != null) {
            mForegroundView.setAlpha(0f);
        }
    }

    /**
     * Posted to the view's message queue, so the color is read after the current main-thread work
     * finishes. It reads the current datasource, not the scope datasource subscribed in the
     * constructor.
     */
    public void onEventMainThread(ChildPageEvent.HeaderWidgetChanged event) {
        ((FrameLayout) getView()).post(new Runnable() {
            @Override
            public void run() {
                Object result = ((WidgetModelAdapter) getModel()).getCurrentDatasource().getTotalSearchResult();
                // A result of another type, or one with no promotion, falls back to the festival
                // or default color.
                if(!(result instanceof CommonSearchResult)){
                    renderForeground();
                    return;
                }
                CommonSearchResult commonSearchResult = (CommonSearchResult) result;
                PromotionBean promotionBean = commonSearchResult.promotionBean;
                if(promotionBean  == null){
                    renderForeground();
                }else{
                    if (mForegroundView != null) {
                        // The literal "transparent" removes the background entirely; a null or
                        // empty color leaves whatever background is already set.
                        if (TextUtils.equals(promotionBean.foregroundColor , "transparent")){
                            ViewCompat.setBackground(mForegroundView,null);
                        }else if (!TextUtils.isEmpty(promotionBean.foregroundColor)){
                            mForegroundView.setBackgroundColor(ParseUtil.parseColor(promotionBean.foregroundColor,defaultColor));
                        }
                    }
                }
            }
        });
    }

    /**
     * While bot search is open the layer shows the default color, and closing bot search restores
     * the festival color through renderForeground.
     */
    public void onEventMainThread(BotSearchEvent.BotSearchDidOpen event) {
        setSkinToDefault();
    }

    public void onEventMainThread(BotSearchEvent.BotSearchWillClose event) {
        renderForeground();
    }
}
