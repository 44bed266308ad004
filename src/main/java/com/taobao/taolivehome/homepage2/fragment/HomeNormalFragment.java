/*
 * Shows one channel's live list with a top area that is either a swiping banner header or a static
 * background image, chosen each time the list reloads. After lazyInitView has found the views and
 * built both scroll controllers, preProcessOnReload inspects the first returned item. If it is a
 * "liveBannerCard", it removes that item, splits it into one card per slide and installs a
 * HeaderItem; otherwise it shows the background image. The mHasHeader flag is shared with the item
 * decoration through a callback. The active scroll listener is swapped between the two controllers
 * to match the top area. Analytics page names and spm values are looked up by mChannelType in two
 * static maps.
 */
package com.taobao.taolivehome.homepage2.fragment;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.htao.android.R;
import com.taobao.live.home.business.BaseListRequest;
import com.taobao.taolivehome.homepage2.business.LiveListRequest;
import com.taobao.taolivehome.homepage2.controller.BannerActionBarController;
import com.taobao.taolivehome.homepage2.controller.TopBackgroundController;
import com.taobao.taolivehome.homepage2.module.DinamicCardData;
import com.taobao.taolivehome.homepage2.view.BannerItemDecoration;
import com.taobao.taolivehome.homepage2.view.LiveDinamicBanner;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

import tb.EventCenter;
import tb.HomeImageConfig;
import tb.ItemViewFactory;
import tb.ResolutionUtils;
import tb.UTTracker;

public class HomeNormalFragment extends HomeBaseFragment {

    private static final String TAG = "HomeNormalFragment";

    private TUrlImageView mTopBackground;
    private View mToolBar;
    private View mLogo;
    private View mBackgroundPlaceholder;

    private TopBackgroundController mTopBackgroundCtrl;
    private BannerActionBarController mBannerActionBarCtrl;

    /**
     * Set by preProcessOnReload and cleared by forceReload; the decoration's callback reads it on
     * each layout pass, so spacing follows the current header state.
     */
    private boolean mHasHeader = false;

    /**
     * Kept so visibility changes can start or stop the banner's timer; null whenever the page has
     * no header.
     */
    private HeaderItem mHeaderItem;

    public static HomeNormalFragment newInstance(Bundle bundle) {
        HomeNormalFragment fragment = new HomeNormalFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onLoadMore(BaseListRequest request) {
        // Clears extendParams so the query parameters added in onReload go only with the first
        // page, not with later page requests.
        super.onLoadMore(request);
        if (request instanceof LiveListRequest) {
            LiveListRequest liveRequest = (LiveListRequest) request;
            liveRequest.extendParams = "";
        }
    }

    @Override
    public void onReload(BaseListRequest request) {
        // addQueryParamsOnce fills a fresh JSON object, which is serialized into the request's
        // extra parameters.
        super.onReload(request);
        if (request instanceof LiveListRequest) {
            LiveListRequest liveRequest = (LiveListRequest) request;
            JSONObject jsonObject = new JSONObject();
            addQueryParamsOnce(jsonObject);
            liveRequest.extendParams = jsonObject.toJSONString();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_normal_fragment;
    }

    @Override
    protected void lazyInitView(View root) {
        super.lazyInitView(root);
        mTopBackground =
                (TUrlImageView)findViewById(R.id.live_home_top_background);
        if (mTopBackground != null) {
            String imageUrl = HomeImageConfig.getTopBackgroundImageUrl();

            mTopBackground.setImageUrl(imageUrl);
        }
        mToolBar = findViewById(R.id.live_home_top_tool_bg);
        mLogo = findViewById(R.id.taolive_logo_view);
        mBackgroundPlaceholder = findViewById(R.id.live_fragment_placeholder);

        View moreView = findViewById(R.id.homepage2_more);
        if (moreView != null) {
            // The event carries mChannelType so its receiver knows which channel asked for the
            // menu.
            moreView.setOnClickListener(v -> EventCenter.getInstance()
                .postEvent("com.taobao.taolive.show.public.menu", mChannelType));
        }

        View searchView = findViewById(R.id.homepage2_search);
        if (searchView != null) {
            searchView.setOnClickListener(v -> EventCenter.getInstance()
                .postEvent("com.taobao.taolive.goto.search.page", mChannelType));
        }

        findViewById(R.id.homepage2_back).setOnClickListener(v -> {
            UTTracker.trackClick("tab_return", "channelType=" + mChannelType);
            EventCenter.getInstance().postEvent("com.taobao.taolive.goto.homepage");
        });

        // The banner length dimension becomes the scroll offset passed to the banner action bar
        // controller.
        int triggeredOffsetHeight = getResources().getDimensionPixelOffset(R.dimen.homepage2_top_banner_length);
        int normalHeight = getResources()
                .getDimensionPixelOffset(R.dimen.homepage2_normal_top_background_height);
        int statusBarHeight = getResources().getDimensionPixelOffset(R.dimen.homepage2_top_bar_height);
        int transparentColor = getResources().getColor(R.color.homepage2_top_color);
        int opaqueColor = getResources().getColor(R.color.homepage2_top_color);

        // The range is the background height below the top bar; for example, 200px of background
        // and a 50px bar give the controller 150px to work with.
        mTopBackgroundCtrl = new TopBackgroundController(mTopBackground,
                mToolBar, normalHeight - statusBarHeight);

        mBannerActionBarCtrl = new BannerActionBarController(mToolBar,
                mLogo, triggeredOffsetHeight, transparentColor, opaqueColor);

        // 默认是顶部大图
        setOnScrollListener(mBannerActionBarCtrl);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            UTTracker.trackShow("searchbox_show",
                    "channelType=" + mChannelType + ",spm-cnt=" + sTrackSpm.get(mChannelType));
            if (mHeaderItem != null && mHeaderItem.banner != null) {
                mHeaderItem.banner.startTimer();
            }
        } else {
            if (mHeaderItem != null && mHeaderItem.banner != null) {
                mHeaderItem.banner.stopTimer();
            }
        }
    }

    @Override
    protected void forceReload() {
        // Clears the flag so the decoration keeps no header spacing until the new data decides
        // again.
        super.forceReload();
        mHasHeader = false;
    }

    @Override
    protected RecyclerView.ItemDecoration obtainItemDecoration() {
        // Spacing given in "ap" units is converted to pixels here; the callback reads mHasHeader
        // live rather than copying it.
        return new BannerItemDecoration(
                ResolutionUtils.toPixel(getContext(), "12ap", 0),
                ResolutionUtils.toPixel(getContext(), "4.5ap", 0),
                ResolutionUtils.toPixel(getContext(), "9ap", 0),
                getResources().getDimensionPixelSize(R.dimen.homepage2_top_banner_gap),
                mLayoutManager.getSpanSizeLookup(),
                new BannerItemDecoration.HasHeaderCallback() {
                    @Override
                    public boolean hasHeader() {
                        return mHasHeader;
                    }
                });
    }

    @Override
    public void onPageReload(BaseOutDo outDo) {
        super.onPageReload(outDo);
        // The placeholder stays only until the first page has loaded.
        if (mBackgroundPlaceholder != null) {
            mBackgroundPlaceholder.setVisibility(View.GONE);
        }
    }

    @Override
    protected void preProcessOnReload(List<IMTOPDataObject> items) {
        super.preProcessOnReload(items);
        List<IMTOPDataObject> headerItems = new ArrayList<>();
        if (items != null && !items.isEmpty()) {
            IMTOPDataObject item = items.get(0);
            if (item instanceof DinamicCardData) {
                if ("liveBannerCard".equals(((DinamicCardData) item).type)) {
                    mHasHeader = true;
                    DinamicCardData data = (DinamicCardData) items.remove(0);
                    JSONObject jsonObject = data.data.get("data");
                    if (jsonObject != null) {
                        JSONArray jsonArray = jsonObject.getJSONArray("cardData");
                        for (int i = 0; jsonArray != null && i < jsonArray.size(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            if (obj != null) {
                                DinamicCardData card = new DinamicCardData();
                                card.templateName = data.templateName;
                                card.data = new HashMap<>(1);
                                card.data.put("data", obj);
                                headerItems.add(card);
                            }
                        }
                    }
                } else {
                    mHasHeader = false;
                }
            }

        }
        // The toolbar starts hidden on every reload; the active scroll controller reveals it as
        // the user scrolls.
        if (mToolBar != null) {
            mToolBar.setAlpha(0);
        }
        // Both conditions are needed. A banner card whose cardData yields no cards falls to the
        // else branch, which clears the flag even though the card was already removed from the
        // list.
        if (mHasHeader && !headerItems.isEmpty()) {
            mHeaderItem = new HeaderItem(headerItems);
            addHeader(mHeaderItem);
            mTopBackground.setVisibility(View.GONE);
            mLogo.setAlpha(0);
            mBannerActionBarCtrl.reset();
            setOnScrollListener(mBannerActionBarCtrl);
            // A zero top margin lets the banner run under the top bar.
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) mRefreshLayout.getLayoutParams();
            if (lp != null) {
                lp.topMargin = 0;
            }
        } else {
            mHasHeader = false;
            mHeaderItem = null;
            mTopBackground.setVisibility(View.VISIBLE);
            mTopBackgroundCtrl.reset();
            mLogo.setAlpha(1);
            setOnScrollListener(mTopBackgroundCtrl);
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) mRefreshLayout.getLayoutParams();
            if (lp != null) {
                // Without a banner, the list starts below the top bar.
                lp.topMargin = getResources().getDimensionPixelSize(R.dimen.homepage2_top_bar_height);
            }
        }
    }

    @Override
    public void onPageError(final String errorCode) {
        // Restores the background and logo, which a banner reload may have hidden, so the top area
        // is not left blank after a failure.
        super.onPageError(errorCode);
        if (mTopBackground != null) {
            mTopBackground.setVisibility(View.VISIBLE);
        }
        if (mLogo != null) {
            mLogo.setAlpha(1);
        }
    }

    /**
     * Supplies the single banner view at the head of the list and fills it with the per-slide
     * cards built in preProcessOnReload.
     */
    private class HeaderItem implements ItemViewFactory.ItemViewCallback {

        private List<IMTOPDataObject> items;

        LiveDinamicBanner banner;

        HeaderItem(List<IMTOPDataObject> items) {
            this.items = items;
        }

        /**
         * makeViews runs only on the first bind, so rebinding the same header does not rebuild its
         * pages. Each reload creates a new HeaderItem, which resets this flag.
         */
        private boolean viewsMade = false;

        @Override
        public View createView(ViewGroup parent) {
            banner = new LiveDinamicBanner(getContext());
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ResolutionUtils.toPixel(getContext(), "320ap", 0));
            banner.setLayoutParams(lp);
            return banner;
        }

        @Override
        public void bindView(View view) {
            if (view instanceof LiveDinamicBanner) {
                if (!viewsMade) {
                    viewsMade = true;
                    ((LiveDinamicBanner) view).makeViews(items);
                }
            }
        }
    }

    @Override
    public String getUTPageName() {
        // Returns null for a channel type not in sTrackPage.
        return sTrackPage.get(mChannelType);
    }

    @Override
    public Map<String, String> getUTProperties() {
        // spm-cnt is added only for a known channel; otherwise the map is empty.
        Map<String, String> properties = new HashMap<>(1);
        String spm = sTrackSpm.get(mChannelType);
        if (spm != null) {
            properties.put("spm-cnt", spm);
        }
        return properties;
    }

    @Override
    public boolean supportUTFragment() {
        return true;
    }

    /**
     * Keyed by channel type, and covers three channels. The double-brace form fills the map in an
     * anonymous subclass's initializer.
     */
    static Map<String, String> sTrackSpm = new HashMap<String, String>(3) {
        {
            put("likeBig", "a2141.taolive_brand");
            put("itemChannel", "a2141.taolive_goods");
            put("crossStreet", "a2141.taolive_discover");

        }
    };
    /**
     * Uses the same channel keys as sTrackSpm, giving the analytics page name for each.
     */
    static Map<String, String> sTrackPage = new HashMap<String, String>(3) {
        {
            put("likeBig", "Page_TaobaoLive_brand");
            put("itemChannel", "Page_TaobaoLive_goods");
            put("crossStreet", "Page_TaobaoLive_discover");

        }
    };
}
