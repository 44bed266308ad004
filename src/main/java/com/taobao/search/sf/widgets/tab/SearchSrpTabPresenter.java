/*
 * Presenter for the search result tab bar. It drives the tab view's transparency, immersion,
 * promotion styling and visibility from page, child page and search events, and it manages a pop
 * guide shown next to a tab. mGradualHeight is set from header height sync events and is the
 * scroll distance over which the tabs fade in as the app bar moves. getTabGuideMod reads guide
 * data from the initial datasource's newUserGuide extension; that data and an anchor view go to
 * createAndShowPopGuideWidget.
 */
package com.taobao.search.sf.widgets.tab;

import android.text.TextUtils;
import android.view.View;

import com.taobao.android.searchbaseframe.business.srp.childpage.event.ChildPageEvent;
import com.taobao.android.searchbaseframe.business.srp.childpage.scene.ISceneLayerHeightProvider;
import com.taobao.android.searchbaseframe.business.srp.page.event.PageEvent;
import com.taobao.android.searchbaseframe.business.srp.tab.BaseSrpTabPresenter;
import com.taobao.android.searchbaseframe.business.srp.widget.WidgetModelAdapter;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchResult;
import com.taobao.android.searchbaseframe.datasource.impl.bean.TabBean;
import com.taobao.android.searchbaseframe.event.CommonPageEvent;
import com.taobao.search.common.util.SearchDensityUtil;
import com.taobao.search.sf.datasource.CommonSearchResult;
import com.taobao.search.sf.promotion.PromotionBean;
import com.taobao.search.sf.widgets.botsearch.event.BotSearchEvent;
import com.taobao.search.sf.widgets.onesearch.event.OnesearchEvent;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchSrpTabPresenter extends BaseSrpTabPresenter {

    /**
     * The two fade distances and the header height that decides between them, each converted once
     * from dp to pixels.
     */
    private static int NORMAL_GRADUAL_HEIGHT = SearchDensityUtil.dip2px(48);
    private static int LAYERED_IMMERSE_GRADUAL_HEIGHT = SearchDensityUtil.dip2px(96);
    private static int THRESHOLD_HEIGHT = SearchDensityUtil.dip2px(184);

    /**
     * Stays 0 until a SyncHeaderHeight event arrives; with 0, any nonzero app bar offset divides
     * to float infinity, which is then capped to full opacity.
     */
    private int mGradualHeight = 0;

    private SearchSrpTabPopGuideWidget mPopGuideWidget = null;

    public void createAndShowPopGuideWidget(View anchor, JSONObject data) {
        // The guide uses this presenter's widget as its parent and shares its model; it must be
        // bound before it is shown, because the popup exists only after bindWithData succeeds.
        mPopGuideWidget = new SearchSrpTabPopGuideWidget(getWidget().getActivity(), getWidget()
                , (WidgetModelAdapter) getWidget().getModel(), null, null);
        mPopGuideWidget.bindWithData(data);
        mPopGuideWidget.showPopGuide(anchor);
    }

    public void hideAndDestroyPopGuideWidget() {
        // Does nothing if no guide was ever created.
        if (mPopGuideWidget == null) {
            return;
        }
        mPopGuideWidget.destroyAndRemoveFromParent();
    }

    public JSONObject getTabGuideMod() {
        // Reads the initial datasource rather than the current one.
        BaseSearchResult searchResult = ((WidgetModelAdapter) getWidget().getModel())
                .getInitDatasource().getTotalSearchResult();

        if (searchResult == null) {
            return null;
        }

        // Returns null when the result, the extension or its tab object is missing, or when the
        // extension string is not valid JSON.
        String newUserGuide = searchResult.getExtMod("newUserGuide");
        if (TextUtils.isEmpty(newUserGuide)) {
            return null;
        }

        try {
            JSONObject object = new JSONObject(newUserGuide);
            return object.optJSONObject("tab");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected boolean isTabViewScrollable(List<TabBean> tabBeans) {
        // Tabs are laid out as scrollable whatever the tab list contains.
        return true;
    }

    public void onEventMainThread(CommonPageEvent.NxHandleEvent event) {
        // Acts only on the jumpToTab handle event; the target tab name comes from its tab
        // parameter and reaches the view only when it is non-empty.
        if (!"jumpToTab".equals(event.event)) {
            return;
        }

        String jumpToTab = event.params.getString("tab");
        if (!TextUtils.isEmpty(jumpToTab) && getIView() instanceof SearchSrpTabView) {
            ((SearchSrpTabView) getIView()).jumpToTab(jumpToTab);
        }
    }

    public void onEventMainThread(PageEvent.AppBarMove event) {
        if (!(getIView() instanceof SearchSrpTabView)) {
            return;
        }

        // tab alpha grows with the app bar offset, capped at 1
        float alpha = event.movedOffset == 0 ? 0.0f : Math.abs(event.movedOffset) / (float) mGradualHeight;
        // Example: with mGradualHeight equal to 48dp in pixels, an offset of -24dp gives 0.5, and
        // an offset of -96dp gives 2.0, which is capped to 1.0.
        alpha = Math.min(1.0f, alpha);
        ((SearchSrpTabView) getIView()).notifyAlphaChange(alpha);
    }

    public void onEventMainThread(ChildPageEvent.HeaderWidgetChanged event) {

        if (!(getIView() instanceof SearchSrpTabView)) {
            return;
        }

        // Immersion depends only on the first scene layer widget, and only when that widget
        // implements ISceneLayerHeightProvider and reports itself immersive; a null or empty list
        // counts as not immersed.
        boolean isImmerse = event.sceneLayerWidgets != null && !event.sceneLayerWidgets.isEmpty()
                && event.sceneLayerWidgets.get(0) instanceof ISceneLayerHeightProvider
                && ((ISceneLayerHeightProvider) event.sceneLayerWidgets.get(0)).isImmerse();

        ((SearchSrpTabView) getIView()).notifyImmersed(isImmerse);
        // Posted to the view's message queue, so the promotion and the alpha reset run after the
        // current event handling finishes.
        getIView().getView().post(new Runnable() {

            @Override
            public void run() {
                // Only a CommonSearchResult from the current datasource carries a promotion bean;
                // any other result passes null. After the promotion is applied, the tabs are set
                // fully transparent again.
                PromotionBean bean = ((WidgetModelAdapter) getWidget().getModel()).getCurrentDatasource().getTotalSearchResult() instanceof CommonSearchResult
                        ? ((CommonSearchResult) ((WidgetModelAdapter) getWidget().getModel()).getCurrentDatasource().getTotalSearchResult()).promotionBean : null;
                ((SearchSrpTabView) getIView()).applyTabPromotion(bean);
                ((SearchSrpTabView) getIView()).notifyAlphaChange(0.0f);
            }
        });
    }

    public void onEventMainThread(OnesearchEvent.FullScreenOnesearch event) {

        // Hides the tab view, then collapses its parent to zero height so the parent takes no
        // room; that second step is skipped when the parent is not a View.
        if (getIView().getView() == null) {
            return;
        }
        getIView().getView().setVisibility(View.GONE);

        if (!(getIView().getView().getParent() instanceof View)) {
            return;
        }

        View view = (View) getIView().getView().getParent();
        view.getLayoutParams().height = 0;
        view.requestLayout();
    }

    public void onEventMainThread(PageEvent.SyncHeaderHeight event) {
        // A header taller than 184dp uses the longer 96dp fade; a header of exactly 184dp or less
        // uses 48dp.
        if (event.height > THRESHOLD_HEIGHT) {
            mGradualHeight = LAYERED_IMMERSE_GRADUAL_HEIGHT;
        } else {
            mGradualHeight = NORMAL_GRADUAL_HEIGHT;
        }
    }

    public void onEventMainThread(BotSearchEvent.BotSearchDidOpen event) {
        if (getIView().getView() == null) {
            return;
        }
        // Unlike GONE in the one-search case, INVISIBLE keeps the tab's space in the layout;
        // BotSearchWillClose makes the view visible again.
        getIView().getView().setVisibility(View.INVISIBLE);
    }

    public void onEventMainThread(BotSearchEvent.BotSearchWillClose event) {
        if (getIView().getView() == null) {
            return;
        }
        getIView().getView().setVisibility(View.VISIBLE);
    }
}
