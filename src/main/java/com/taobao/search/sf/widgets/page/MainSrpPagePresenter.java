/*
 * Presenter for the main search result page that subscribes itself to the scope datasource in init
 * and handles events on the main thread. When a new search finishes, it runs four steps in order,
 * each reading the init datasource: poplayer handling, add-cart tracking properties, a one-time
 * monitoring commit, and history recording. Other handlers move page views: one resets
 * translation, one slides the root view in once, and others slide the view pager down or up as a
 * bot search opens or closes. It also passes Weex storage updates to the current datasource.
 */
package com.taobao.search.sf.widgets.page;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.taobao.android.searchbaseframe.business.srp.page.BaseSrpPagePresenter;
import com.taobao.android.searchbaseframe.business.srp.page.event.PageEvent;
import com.taobao.android.searchbaseframe.business.srp.viewpager.IBaseSrpViewPagerWidget;
import com.taobao.android.searchbaseframe.business.srp.widget.WidgetModelAdapter;
import com.taobao.android.searchbaseframe.event.CommonPageEvent;
import com.taobao.android.searchbaseframe.event.SearchEvent;
import com.taobao.search.searchdoor.sf.widgets.activate.SearchHistoryManager;
import com.taobao.search.sf.MainSearchResultActivity;
import com.taobao.search.sf.context.CommonSearchContext;
import com.taobao.search.sf.datasource.CommonBaseDatasource;
import com.taobao.search.sf.datasource.CommonSearchResult;
import com.taobao.search.sf.util.SFSearchAppMonitor;
import com.taobao.search.sf.util.SFSearchPoplayerUtil;
import com.taobao.search.sf.util.ScreenAdaptUtil;
import com.taobao.search.sf.widgets.botsearch.event.BotSearchEvent;
import com.taobao.search.sf.widgets.header.event.MainHeaderEvent;
import com.taobao.search.sf.widgets.list.listcell.weex.util.WeexStorageUtil;
import com.taobao.search.smartpiece.SmartPiece;
import com.ut.mini.UTAnalytics;

import java.util.HashMap;

public class MainSrpPagePresenter extends BaseSrpPagePresenter {

    /**
     * Cached in init; the cast requires the page widget to be a MainSrpPageWidget.
     */
    private MainSrpPageWidget widget;
    private boolean mIsBotSearchEnabled = false;
    /**
     * Guard so monitoring is committed at most once per presenter, even when later new searches
     * arrive.
     */
    private boolean mIsAppmonitorTracked = false;
    /**
     * Guard so the slide-in animation in the StartRootViewMove handler runs only once.
     */
    private boolean mIsAnmiationShown = false;

    @Override
    public void init() {
        super.init();
        // After caching the widget, the presenter subscribes to the scope datasource, which
        // delivers the events to the onEventMainThread handlers below.
        widget = (MainSrpPageWidget) getWidget();

        ((WidgetModelAdapter) widget.getModel()).getScopeDatasource().subscribe(this);
    }

    public void onEventMainThread(SearchEvent.After event) {
        // Only searches flagged as new run the follow-up steps, and handlePoplayer runs first, so
        // the enter-SRP flag is already cleared when the later steps run.
        if (event.isNew()) {
            handlePoplayer();
            updateAddCartUTArgs();
            trackAppmonitor();
            addKeywordToHistory();
        }
    }

    private void trackAppmonitor() {
        if (mIsAppmonitorTracked) {
            return;
        }
        // The flag is set before the null checks, so a missing datasource or result still uses up
        // the single attempt.
        mIsAppmonitorTracked = true;

        CommonBaseDatasource datasource = (CommonBaseDatasource) getWidget().getModel().getInitDatasource();
        if (null == datasource) {
            return;
        }
        CommonSearchResult searchResult = datasource.getTotalSearchResult();
        if (null == searchResult) {
            return;
        }
        // Commits happen only for MainSearchResultActivity pages or in-shop searches (type 3).
        int businessType = getSearchBusinessType(datasource);
        // 3: in-shop search
        if (getWidget().getActivity() instanceof MainSearchResultActivity || businessType == 3) {
            if (searchResult.isSuccess()) {
                // A full onesearch result counts as success even with no list items. Otherwise,
                // success needs list results, and only in that case is the coordinator background
                // colour set to 0.
                if (searchResult.getOnesearch() != null && searchResult.getOnesearch().isFull) {
                    SFSearchAppMonitor.commitSuccess(businessType);
                } else {
                    if (!searchResult.hasListResult()) {
                        SFSearchAppMonitor.commitMMDFail(businessType, searchResult);
                    } else {
                        getIView().setCoordinatorLayoutBgColor(0);
                        SFSearchAppMonitor.commitSuccess(businessType);
                    }
                }
            } else {
                SFSearchAppMonitor.commitMMDFail(businessType, searchResult);
            }
        }
    }

    private void addKeywordToHistory() {
        CommonBaseDatasource datasource = (CommonBaseDatasource) getWidget().getModel().getInitDatasource();
        // TextUtils.equals returns false for a null param, so history is written only when
        // addToHistory is exactly "true".
        if (TextUtils.equals(datasource.getParamValue("addToHistory"), "true")) {
            String keyword = datasource.getKeyword();
            new SearchHistoryManager(null).addNewKeyword(keyword);
        }
    }

    // 2: coupon page, 3: in-shop page, 1: main search
    private int getSearchBusinessType(CommonBaseDatasource datasource) {
        // The coupon check comes first, so a page that is both coupon and in-shop gives 2. A page
        // that is neither gives 1.
        return datasource.isCouponPage() ? 2 : (datasource.isInShopPage() ? 3 : 1);
    }

    private void handlePoplayer() {
        CommonBaseDatasource datasource = (CommonBaseDatasource) getWidget().getModel().getInitDatasource();
        // The enter-SRP flag is cleared on every new search, whether or not a poplayer URL is
        // present.
        datasource.removeEnterSrpFlag();
        CommonSearchResult totalResult = datasource.getTotalSearchResult();
        if (null != totalResult && !TextUtils.isEmpty(totalResult.poplayerUrl)) {
            // Interaction URLs open through SmartPiece. Any other non-empty URL goes to the
            // poplayer util along with the search context.
            if (totalResult.isInteractionUrl) {
                SmartPiece.open(totalResult.poplayerUrl, getWidget().getActivity());
            } else {
                SFSearchPoplayerUtil.callPoplayer(getWidget().getActivity(), (CommonSearchContext) getWidget().getModel().getSearchContext(), totalResult.poplayerUrl);
            }
        }
    }

    private void updateAddCartUTArgs() {
        CommonBaseDatasource datasource = (CommonBaseDatasource) getWidget().getModel().getInitDatasource();
        CommonSearchResult totalResult = datasource.getTotalSearchResult();
        // Properties are set only when add-cart is supported and a total result exists. They are
        // attached to this presenter as the page object on the default UT tracker.
        if (null != totalResult && datasource.isAddCartSupported()) {
            HashMap<String, String> properties = new HashMap<String, String>();
            properties.put("isJiaGou", "true");
            properties.put("query", datasource.getKeyword());
            // The bucket id is taken from the main info's abtest value.
            properties.put("bucket_id", totalResult.getMainInfo().abtest);
            UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(this, properties);
        }
    }

    public void onEventMainThread(PageEvent.PageOffsetReset event) {
        // Clears any vertical offset so the page view sits back at its laid-out position.
        getIView().setTranslationY(0);
    }

    public void onEventMainThread(MainHeaderEvent.StartRootViewMove event) {
        if (!mIsAnmiationShown) {
            // The animation runs from y = screen height to 0 over 400 ms, so the view slides up
            // from below. setTranslationY(0) makes the real position match the animation's end,
            // because a TranslateAnimation only moves what is drawn.
            TranslateAnimation transAnim = new TranslateAnimation(0, 0, ScreenAdaptUtil.getScreenHeight(), 0);
            transAnim.setDuration(400);
            getIView().getView().startAnimation(transAnim);
            getIView().setTranslationY(0);
            mIsAnmiationShown = true;
        }
    }


    /**
     * 更新 Weex 存储数据
     */
    public void onEventMainThread(CommonPageEvent.NxHandleEvent event) {
        // Only the "updateStorage" event is handled. It uses the current datasource, not the init
        // one.
        if ("updateStorage".equals(event.event)) {
            CommonBaseDatasource datasource = (CommonBaseDatasource) getWidget().getModel().getCurrentDatasource();
            WeexStorageUtil.updateStorage(datasource, event.params);
        }
    }

    public void onEventMainThread(BotSearchEvent.BotSearchDidOpen event) {
        IBaseSrpViewPagerWidget viewPageWidget = getWidget().getViewPagerWidget();
        if (viewPageWidget != null) {
            final View view = viewPageWidget.getView();
            if (view != null) {
                // The pager slides from 0 down by the screen height over 500 ms.
                TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, ScreenAdaptUtil.getScreenHeight());
                translateAnimation.setDuration(500);
                view.startAnimation(translateAnimation);

                translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Hiding the view at the end keeps the pager off screen, since a
                        // TranslateAnimation does not keep its end offset by default.
                        view.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        }
    }

    public void onEventMainThread(BotSearchEvent.BotSearchWillClose event) {
        IBaseSrpViewPagerWidget viewPageWidget = getWidget().getViewPagerWidget();
        if (viewPageWidget != null) {
            final View view = viewPageWidget.getView();
            if (view != null) {
                // The view is made visible before the slide so the pager can be drawn as it moves
                // back from screen height to 0 over 500 ms.
                view.setVisibility(View.VISIBLE);

                TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, ScreenAdaptUtil.getScreenHeight(), 0);
                translateAnimation.setDuration(500);
                view.startAnimation(translateAnimation);
            }
        }
    }
}
