/*
 * Runs an in-shop product search page. When the rainbow switch isOldShopMigrateEnabled is on at
 * construction, the page calls go to an SFShopAuctionModule. Otherwise init builds the view tree
 * and a SearchDatasource in in-shop mode, and wires sort bar, top bar, list and float toolbar
 * components that all share that datasource. Requests leave through mDatasource.search or
 * nextPage, and their results come back through mResultListener, which updates the list, header
 * height, bars, state listener and trace params. Component events reach private handlers through
 * RxComponentCore, and lifecycle events are published on mLifecycleSubject. init must run before
 * search, getView or the lifecycle calls.
 */
package com.taobao.search.mmd.module;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.taobao.android.nav.Nav;
import com.taobao.htao.android.R;
import com.taobao.search.common.config.SearchConfig;
import com.taobao.search.common.util.SearchDensityUtil;
import com.taobao.search.common.util.SearchLog;
import com.taobao.search.common.util.SearchRainbowUtil;
import com.taobao.search.common.util.SearchUrlUtil;
import com.taobao.search.mmd.component.AuctionListComponent;
import com.taobao.search.mmd.component.FloatToolBarComponent;
import com.taobao.search.mmd.component.SearchListComponent;
import com.taobao.search.mmd.datasource.SearchDatasource;
import com.taobao.search.mmd.datasource.bean.ListStyle;
import com.taobao.search.mmd.datasource.listener.SearchResultListener;
import com.taobao.search.mmd.datasource.result.SearchResult;
import com.taobao.search.mmd.loadtip.ErrorPageTipComponent;
import com.taobao.search.mmd.loadtip.LoadTipComponent;
import com.taobao.search.mmd.sortbar.SortBarComponent;
import com.taobao.search.mmd.topbar.component.InshopTopbarComponent;
import com.taobao.search.mmd.topbar.component.TopBarComponent;
import com.taobao.search.mmd.util.RainbowUTUtil;
import com.taobao.search.mmd.util.SearchContext;
import com.taobao.search.rx.component.IRxComponent;
import com.taobao.search.rx.component.IRxEventAction;
import com.taobao.search.rx.component.RxComponentCore;
import com.taobao.search.rx.component.RxComponentEvent;
import com.taobao.search.rx.lifecycle.IRxLifecycleProvider;
import com.taobao.search.rx.lifecycle.RxLifecycleEvent;
import com.taobao.search.sf.widgets.page.SFShopAuctionModule;
import com.taobao.tao.Globals;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.util.HashMap;
import java.util.Map;

/**
 * 店铺搜索入口类:<br>
 * 1、处理生命周期方法<br>
 * 2、初始化搜索条件<br>
 * 3、配置消息通知<br>
 * 4、创建上下文<br>
 * 5、初始化MVC各个组件<br>
 */
public class ShopAuctionModule implements IRxComponent, IRxLifecycleProvider {

    //搜索结果监听器
    private SearchResultListener mResultListener = new SearchResultListener() {
        // Runs before each first-page request: it empties the list and shows the loading tip. The
        // null check matters because mListComponent exists only after init has taken the
        // non-delegating path.
        @Override
        public void onPreSearch() {
            if (mListComponent != null) {
                mListComponent.clearInShopData();
                mListComponent.showLoadingTip();
            }
        }

        @Override
        public void onSearchResult(SearchResult result) {
            // A null or failed result never reaches the rendering steps below; handleSearchError
            // picks which error tip to show.
            if (result == null || !result.isSuccess) {
                handleSearchError(result);
                return;
            }

            mListComponent.showListHeader(result);
            mFloatToolBarComponent.updateData(result);
            // The bucket id comes from the datasource's total result and stays an empty string
            // when there is none; the same value goes to the state listener and to the trace
            // params.
            SearchResult totalResult = mDatasource.getTotalResult();
            String bucketId = "";
            if (totalResult != null) {
                bucketId = totalResult.abtest;
            }
            if (mListener != null) {
                mListener.onSearchComplete(mDatasource.getSort(), bucketId);
            }

            //处理列表项
            //如果首页返回条目个数为0
            if (result.items == null || result.items.size() <= 0) {
                // This covers both a null item list and an empty one, so the no-result tip
                // replaces the list and the trace params are not updated.
                mListComponent.showInShopNoResultTip();
            } else {
                // The list style is chosen and applied before the items are appended.
                adjustListStyle(result);
                mListComponent.appendInShopData(result.items);
                // A first page that is also the last page shows the no-more tip at once.
                if (!mDatasource.hasNextPage()) {
                    mListComponent.showNoMoreTip();
                }
                updateUtParams(bucketId);
            }

            if (mSortBarComponent != null) {
                //店铺内搜索，将主分类信息透传给排序工具条
                if (mDatasource.isInShopMode() && !TextUtils.isEmpty(result.mainCategory) && result.sortBarData != null) {
                    // The main category is copied into the sort bar data only for in-shop mode,
                    // and only when both the category and the sort bar data are present.
                    result.sortBarData.mainCategory = result.mainCategory;
                }
                mSortBarComponent.renderSortBar(result.sortBarData);
                // Sets the header blank above the list to the float header's height. On the result
                // page it is 48dp plus the sort bar plus the category label, e.g. 48 + 40 + 40 dp
                // when cat_name was given, or 48 + 40 dp without it. In weex mode it is 0, and
                // otherwise it is just the sort bar.
                if (mIsSearchResultPage) {
                    mListComponent.setHeaderViewHeight(SearchDensityUtil.dip2px(48) + SORTBAR_HEIGHT + categoryNameHeight);
                } else if (mIsWeexMode) {
                    mListComponent.setHeaderViewHeight(0);
                } else {
                    mListComponent.setHeaderViewHeight(SORTBAR_HEIGHT);
                }
            }

            if (mTopBarComponent != null) {
                mTopBarComponent.bindWithData(result.topBarBean);
            }

            // Called last, after the sort bar and top bar are rendered for a new first page.
            mListComponent.resetCurrentPlayedPostion();
        }

        @Override
        public void onPageResult(SearchResult result) {
            // Handles later pages: items are appended on success. A failure shows only the
            // load-error tip at the list foot, not a full-page error.
            if (result.isSuccess) {
                mListComponent.appendInShopData(result.items);
                if (!mDatasource.hasNextPage()) {
                    mListComponent.showNoMoreTip();
                }
            } else {
                mListComponent.showAuctionLoadErrorTip();
            }
        }
    };

    //搜索数据源
    private SearchDatasource mDatasource;
    //排序BAR
    private SortBarComponent mSortBarComponent;
    //顶部BAR
    private TopBarComponent mTopBarComponent;
    //搜索结果页商品列表
    private AuctionListComponent mListComponent;
    //浮层工具相关代码
    private FloatToolBarComponent mFloatToolBarComponent;
    //搜索上下文
    private SearchContext mSearchContext;
    //是否为搜索结果页，否则是店铺页
    private boolean mIsSearchResultPage;

    /**
     * Root view inflated in init and returned by getView on the non-delegating path.
     */
    private ViewGroup mView;
    /**
     * Holds the category label, sort bar and top bar in that order; onShowHeader and onHideHeader
     * move it with setY and animations.
     */
    private ViewGroup mFloatHeaderView;
    private Activity mContext;
    //工具条高度
    private static final int SORTBAR_HEIGHT = SearchDensityUtil.dip2px(40);
    /**
     * Either 0 or SORTBAR_HEIGHT, set in init when cat_name is present; it is added to the header
     * height on the result page.
     */
    private int categoryNameHeight = 0;
    //HeadView是否隐藏
    private boolean mIsHeaderHidden;

    /**
     * Both callbacks report getTop of the first attached child: 0 when it is aligned with the list
     * top, negative once it is scrolled partly out. They return early when the list has no child
     * or no state listener is set.
     */
    private RecyclerView.OnScrollListener shopAuctionScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            View topView = recyclerView.getChildAt(0);
            if (topView == null || mListener == null) {
                return;
            }
            int offsetY = topView.getTop();

            mListener.onSearchScrollStop(offsetY);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            View topView = recyclerView.getChildAt(0);
            if (topView == null || mListener == null) {
                return;
            }
            int offsetY = topView.getTop();

            mListener.onSearchScroll(offsetY);
        }
    };

    /**
     * Optional; every use checks for null.
     */
    private ShopAuctionStateListener mListener;
    /**
     * Optional receiver for the page properties built in updateUtParams; nothing is sent when it
     * is null.
     */
    private ITraceListener mTraceListener;
	
	/**
	 * Non-null means every lifecycle and search call is forwarded to it, and the other fields stay
	 * unset.
	 */
	private SFShopAuctionModule mSfModule = null;

	/**
	 * When true, the header blank is set to 0 after the sort bar renders.
	 */
	private boolean mIsWeexMode = false;

    /**
     * The video autoplay config is updated on both paths; the path choice is made once here and
     * cannot change later.
     */
    public ShopAuctionModule() {
        //初始化各种设置相关
        SearchConfig.updateAutoPlayVideoConfig();
        if (SearchRainbowUtil.isOldShopMigrateEnabled()) {
            mSfModule = new SFShopAuctionModule();
        } else {
            mRxComponentCore = new RxComponentCore(this, this);
            mRxComponentCore.init();
        }
    }

    /**
     * Defaults to the shop page (not the result page) and the default plugin layout.
     */
    public void init(Activity context, Map<String, String> param) {
        init(context, SearchContext.fromMap(param), false, R.layout.tbsearch_shop_plugin_page);
    }

    public void init(Activity context, Map<String, String> param, @LayoutRes int layoutId) {
        init(context, SearchContext.fromMap(param), false, layoutId);
    }

    /**
     * Result-page variant that keeps the default layout.
     */
    public void init(Activity context, SearchContext searchContext, boolean isSearchResultPage) {
        init(context, searchContext, isSearchResultPage, R.layout.tbsearch_shop_plugin_page);
    }

    /**
     * On the delegating path only the params and layout are used. Otherwise it fills every field
     * that the listeners and handlers below rely on, so none of them may run before this.
     */
    public void init(Activity context, SearchContext searchContext, boolean isSearchResultPage, @LayoutRes int layoutId) {
		if( mSfModule != null ) {
			// The isWeexShop flag is put into the wsearch params before they are handed over.
			Map<String, String> wsearchParams = searchContext.getmWsearchParams();
			wsearchParams.put("isWeexShop", "true");
			mSfModule.init(context, wsearchParams, layoutId);
			mSfModule.getView().setBackgroundColor(Color.parseColor("#f4f4f4"));
		} else {
			mContext = context;
			mSearchContext = searchContext;
			mIsSearchResultPage = isSearchResultPage;
			//设置主布局
			mView = (ViewGroup) LayoutInflater.from(Globals.getApplication())
					.inflate(layoutId, null);
			//配置tab浮层
			mFloatHeaderView = (ViewGroup) mView.findViewById(R.id.float_header);
			// Leaves 48dp above the float header on the result page, matching the 48dp added to
			// the list header heights.
			if (mIsSearchResultPage) {
				mFloatHeaderView.setPadding(0, SearchDensityUtil.dip2px(48), 0, 0);
			}
			//处理店铺内搜索的参数
			mSearchContext.handleInShopSearchParams();
			//初始化数据源
			mDatasource = SearchDatasource.newInstance(mSearchContext);

			// realTime turns on real-time refresh and normal sets the closeModues param; any other
			// value leaves the datasource unchanged.
			String realTimeTestValue = SearchRainbowUtil.getRealTimeTestName();
			//如果彩虹开关为实时开，就打开实时刷新模式
			if ("realTime".equals(realTimeTestValue)) {
				mDatasource.openRealTimeMode();
			//否则如果是普通桶，就标记关闭活动模块
			} else if ("normal".equals(realTimeTestValue)) {
				mDatasource.setParam("closeModues", "activity");
			}
			//切换到店铺搜索模式
			mDatasource.openInShopMode();
			// The listener is attached after the modes are set and before any search can start.
			mDatasource.setResultListener(mResultListener);
			// When cat_name is given, a one-line label as tall as the sort bar is added first to
			// the float header, and its height is counted in categoryNameHeight.
			String categoryName = mSearchContext.getWsearchParam("cat_name");
			if (!TextUtils.isEmpty(categoryName)) {
				TextView textView = new TextView(mContext);
				textView.setBackgroundColor(Color.parseColor("#fff4f4f4"));
				textView.setTextColor(Color.parseColor("#000000"));
				textView.setTextSize(18);
				ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						SORTBAR_HEIGHT);
				textView.setLayoutParams(layoutParams);
				textView.setText(categoryName);
				textView.setLines(1);
				textView.setEllipsize(TextUtils.TruncateAt.END);
				textView.setPadding(20, 0, 20, 0);
				textView.setGravity(Gravity.CENTER);
				mFloatHeaderView.addView(textView);
				categoryNameHeight = SORTBAR_HEIGHT;
			}

			// Both bars are built on the shared datasource and added after the optional label, so
			// the order is label, sort bar, top bar.
			mSortBarComponent = new SortBarComponent(context, this, this, mDatasource);
			//创建顶部筛选栏
			mTopBarComponent = new InshopTopbarComponent(context, this, this, mDatasource);
			mFloatHeaderView.addView(mSortBarComponent.getView());
			mFloatHeaderView.addView(mTopBarComponent.getView());

			mListComponent = new AuctionListComponent(mContext, this, this, mView, mDatasource, mSearchContext);
			// The result page gets a 48dp header blank and picks its video source by whether it
			// came from the category page. The shop page hides the blank.
			if (mIsSearchResultPage) {
				mListComponent.setHeaderViewHeight(SearchDensityUtil.dip2px(48));
				//区分一下分类页还是搜索结果页的视频
				if (mSearchContext.isFromInShopCategoryPage()) {
					mListComponent.setVideoFromParam("SHOPCATEGORY");
				} else {
					mListComponent.setVideoFromParam("SHOPSEARCH");
				}
			} else {
				mListComponent.hideHeaderBlank();
				//店铺页视频
				mListComponent.setVideoFromParam("SHOPALL");
			}
			// The scroll listener feeds the state listener's scroll callbacks.
			mListComponent.setCustomOnScrollListener(shopAuctionScrollListener);
			// Starts the list in whatever style the datasource currently holds.
			mListComponent.changeListMode(mDatasource, mDatasource.getListStyle());
            mListComponent.setTopShadowHeightProvider(new SearchListComponent.TopShadowHeightProvider() {
                @Override
                public int getTopShadowHeight() {
                    // Adding translationY lets the shadow follow the header. After onHideHeader's
                    // setY(-height), the translation is -height - top, so bottom + translation =
                    // top + height - height - top = 0. After setY(0) the sum is the header height.
                    return mFloatHeaderView.getBottom() + (int) mFloatHeaderView.getTranslationY();
                }
            });

			mFloatToolBarComponent = new FloatToolBarComponent(mContext, this, this, mView,
					mDatasource, false);
		}
    }

    /**
     * 获取Module的View
     *
     * @return View
     */
    public View getView() {
		// Returns the delegate's view or the inflated root, so it is only meaningful after init.
		return  mSfModule != null ? mSfModule.getView() : mView;
    }

    /**
     * Starts a first-page search; results arrive through mResultListener.
     */
    public void search() {
		if( mSfModule != null ) {
			mSfModule.search();
		} else {
			mDatasource.search();
		}
    }

    //tab休眠
    public void onTabLeave() {
		// Video errors on tab switching are caught and printed, so they don't escape to the
		// caller.
		if( mSfModule == null) {
			try {
				mListComponent.stopAllVideo();
			} catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
			}
		}
    }

    //tab切换进入
    public void onTabEnter() {
		if( mSfModule == null) {
			try {
				mListComponent.resumeVideo();
			} catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
			}
		}
    }

    public void onResume() {
		if( mSfModule != null) {
			mSfModule.onResume();
		} else {
			// RESUME is published to lifecycle observers before the real-time refresh runs.
			mLifecycleSubject.onNext(RxLifecycleEvent.RESUME);
			refreshRealTimeData();
		}
    }

    /**
     * Works only in real-time mode. It first drops items never shown, from both the list and the
     * datasource. It then loads the next page early, but only when the list is near its bottom and
     * more pages exist.
     */
    private void refreshRealTimeData() {
        if (!mDatasource.isRealTimeMode()) {
            SearchLog.Logd("ShopAuctionModule", "refreshRealTimeData:非实时刷新模式");
            return;
        }
        if (mListComponent == null) {
            SearchLog.Loge("ShopAuctionModule", "refreshRealTimeData:mListComponent为空");
            return;
        }

        //删除列表中未曾曝光过到的数据
        mListComponent.removeNotAppearedData();
        //删除数据源未曾曝光过的数据
        mDatasource.removeNotAppearedCells();
        // The trimming above has already happened even when this check stops the page load.
        if (!mListComponent.shouldLoadNextPage()) {
            SearchLog.Logd("ShopAuctionModule", "距离底部距离较远，不提前翻页");
            return;
        }
        //是否有下一页
        if (!mDatasource.hasNextPage()) {
            SearchLog.Logd("ShopAuctionModule", "没有下一页了，不用触发提前翻页了");
            return;
        }

        //触发提前翻页
        SearchLog.Logd("ShopAuctionModule", "提前加载下一页");
        // onNextPage adds its own check that no error tip is showing.
        onNextPage();
    }

    //页面被销毁
    public void onDestory() {
		if( mSfModule != null) {
			mSfModule.onDestroy();
		} else {
			// DESTROY is published before the datasource is destroyed.
			mLifecycleSubject.onNext(RxLifecycleEvent.DESTROY);
			if (mDatasource != null) {
				mDatasource.destroy();
			}
		}
    }

    //设置回调
    public void setStateListener(ShopAuctionStateListener stateListener) {
        this.mListener = stateListener;
    }

    /**
     * A style the user set wins, unless the top bar or sort bar disables style changes. In that
     * case, or when there is no user style, the server's style is used, and LIST when the server
     * sends none.
     */
    private void adjustListStyle(SearchResult result) {
        //是否禁用用户的结果样式修改
        boolean isDisableStyleChange = (mTopBarComponent != null && mTopBarComponent.isDisableStyleChange())
                || (mSortBarComponent != null && mSortBarComponent.isStyleChangeDisabled());
        //取用户已经设置的listStyle
        ListStyle userSetListStyle = mDatasource.getUserSetListStyle();
        if (userSetListStyle != null && !isDisableStyleChange) {
            changeListViewStyle(userSetListStyle);
        } else {
            //否则取服务端的参数
            ListStyle serverStyle = result.listStyle != null ? result.listStyle : ListStyle.LIST;
            changeListViewStyle(serverStyle);
        }
    }

    /**
     * Builds the page properties for the trace listener. Missing shop and seller ids become empty
     * strings, an empty sort becomes _coefp, and shopsearchq is added only when the page did not
     * come from the in-shop category page.
     */
    private void updateUtParams(String abtest) {
        if (mTraceListener != null) {
            Map<String, String> params = new HashMap<>();
            String shopId = mDatasource.getShopId();
            if (TextUtils.isEmpty(shopId)) {
                shopId = "";
            }
            params.put("shop_id", shopId);
            String sellerId = mDatasource.getSellerId();
            if (TextUtils.isEmpty(sellerId)) {
                sellerId = "";
            }
            params.put("seller_id", sellerId);
            params.put("bucket_id", abtest);
            params.put("inshops", "search");

            String sortTag = mDatasource.getSort();
            if (TextUtils.isEmpty(sortTag)) {
                sortTag = "_coefp";
            }
            params.put("sort_tag", sortTag);
            if (!mSearchContext.isFromInShopCategoryPage()) {
                String keywordPath = mDatasource.getKeywordPath();
                if (TextUtils.isEmpty(keywordPath)) {
                    keywordPath = "";
                }
                params.put("shopsearchq", keywordPath);
            }

            mTraceListener.onPagePropertiesUpdate(params);
        }
    }

    /**
     * Mirrors the list's back-to-top visibility onto the float toolbar button.
     */
    private void onBackToTopVisibilityChanged(SearchListComponent.BackToTopVisibilityChangedEvent event) {
        if (event.isVisible) {
            mFloatToolBarComponent.showBackToTopButton();
        } else {
            mFloatToolBarComponent.hideBackToTopButton();
        }
    }

    /**
     * Shows the position label with the current position from the event and the datasource's total
     * count as text.
     */
    private void onShowPositionLabel(SearchListComponent.ShowPositionLableEvent event) {
        mFloatToolBarComponent.showCurrentPosLabel();
        mFloatToolBarComponent.setCurrentPos(event.currentPos);
        mFloatToolBarComponent.setTotalPos(mDatasource.getTotalNum() + "");
    }

    /**
     * Hides the position label once scrolling stops.
     */
    private void onScrollStop() {
        mFloatToolBarComponent.hideCurrentPosLabel();
    }

    /**
     * Maps the list's header visibility event onto the two animations below.
     */
    private void onHeaderVisibilityChanged(SearchListComponent.HeaderVisibilityChangedEvent event) {
        if (event.isVisible) {
            onShowHeader();
        } else {
            onHideHeader();
        }
    }

    /**
     * Runs only on the result page while the header is hidden. The view is placed at y 0, and the
     * animation starts it one header height above, so it slides down over 400ms. The state
     * listener hears onHeaderShow when the animation starts.
     */
    private void onShowHeader() {
        if (mIsSearchResultPage && mIsHeaderHidden) {
            int height = mFloatHeaderView.getHeight();
            TranslateAnimation anim = new TranslateAnimation(0, 0, -height, 0);
            anim.setFillAfter(true);
            anim.setDuration(400);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if (mListener != null) {
                        mListener.onHeaderShow();
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // With fillAfter set, the animation is cleared at the end so the view's own
                    // position is what remains.
                    mFloatHeaderView.clearAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            // The view is hidden around the setY and startAnimation calls and shown right after.
            mFloatHeaderView.setVisibility(View.GONE);
            mFloatHeaderView.setY(0);
            mFloatHeaderView.startAnimation(anim);
            mFloatHeaderView.setVisibility(View.VISIBLE);
            mIsHeaderHidden = false;
        }
    }

    /**
     * Runs only on the result page while the header is shown. The view is moved to y = -height,
     * and the animation starts at +height, so it is drawn where it was and slides up. For example,
     * with height 200 it is drawn at 0 and ends at -200. onHeaderHide fires at the end.
     */
    private void onHideHeader() {
        if (mIsSearchResultPage && !mIsHeaderHidden) {
            int height = mFloatHeaderView.getHeight();
            TranslateAnimation anim = new TranslateAnimation(0, 0, height, 0);
            anim.setFillAfter(true);
            anim.setDuration(400);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mFloatHeaderView.clearAnimation();
                    if (mListener != null) {
                        mListener.onHeaderHide();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            mFloatHeaderView.setVisibility(View.GONE);
            mFloatHeaderView.setY(-height);
            mFloatHeaderView.startAnimation(anim);
            mFloatHeaderView.setVisibility(View.VISIBLE);
            mIsHeaderHidden = true;
        }
    }

    /**
     * Page loading is blocked while an error tip is shown. Otherwise it loads the next page with a
     * loading tip, or shows the no-more tip when there is none.
     */
    private void onNextPage() {
        if (mListComponent.isErrorTipShowing()) {
            SearchLog.Logd("ShopAuctionModule", "错误提示中，禁用翻页");
            return;
        }

        if (mDatasource.hasNextPage()) {
            mListComponent.showLoadingTip();
            mDatasource.nextPage();
        } else {
            mListComponent.showNoMoreTip();
        }
    }

    /**
     * Saves the choice as the user style so adjustListStyle reuses it on later searches, applies
     * it, and logs a TabView click with the seller id.
     */
    private void onListStyleChange(SortBarComponent.ListStyleChangeEvent event) {
        ListStyle style = event.listStyle;
        mDatasource.setUserSetListStyle(style);
        changeListViewStyle(style);
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("seller_id", mDatasource.getSellerId());
        RainbowUTUtil.ctrlClicked("TabView", params);
    }

    /**
     * An API lock takes priority. Otherwise a response that reached the network gets the system
     * error tip, and a null result or network failure gets the net error tip. The error code is
     * empty when no error info exists.
     */
    private void handleSearchError(@Nullable SearchResult result) {
        if (result != null && result.isApiLocked) {
            mListComponent.showApiLockTip();
            return;
        }

        String errorCode = "";
        if (result != null && result.errorInfo != null) {
            errorCode = result.errorInfo.errorCode;
        }
        if (result != null && result.isNetworkSuccess) {
            mListComponent.showSystemErrorTip(errorCode);
        } else {
            mListComponent.showNetErrorTip(errorCode);
        }
    }

    /**
     * The datasource is updated first, then the list, then each bar refreshes its style, resets
     * its filter button and closes its drop-down list.
     */
    private void changeListViewStyle(ListStyle style) {
        mDatasource.setListStyle(style);
        mListComponent.changeListMode(mDatasource, style);
        if (mSortBarComponent != null) {
            mSortBarComponent.setListStyle(style);
            mSortBarComponent.updateFilterBtn(true);
            mSortBarComponent.hideInnerSortList();
        }

        if (mTopBarComponent != null) {
            mTopBarComponent.setListStyle(style);
            mTopBarComponent.updateFilterBtn(true);
            mTopBarComponent.hideDropList();
        }

    }

    /**
     * Scrolls the list to the top and also shows the float header if it was hidden.
     */
    private void backToTop() {
        mListComponent.backToTop();
        onShowHeader();
    }

    /**
     * Does what onNextPage does, but without the error-tip check.
     */
    private void onLoadTipClick() {
        if (!mDatasource.hasNextPage()) {
            mListComponent.showNoMoreTip();
        } else {
            mListComponent.showLoadingTip();
            mDatasource.nextPage();
        }
    }

    /**
     * Feeds the lifecycle observable returned by getLifecycleObservable; only onResume and
     * onDestory publish to it.
     */
    @NonNull
    private final PublishSubject<RxLifecycleEvent> mLifecycleSubject = PublishSubject.create();

    /**
     * Created only on the non-delegating path.
     */
    @NonNull
    private RxComponentCore mRxComponentCore;

    @Override
    public void onRxPause() {

    }

    @Override
    public void onRxResume() {

    }

    @Override
    public void onRxDestroy() {

    }

    /**
     * Routes each component event type to its private handler; every handler returns true.
     * ReachTopEvent shows the header, and NextPageEvent goes through onNextPage's checks.
     */
    @Override
    public void registerRxEventActions() {
        registerEventAction(SortBarComponent.ListStyleChangeEvent.class, new IRxEventAction<SortBarComponent.ListStyleChangeEvent>() {
            @Override
            public boolean onEventAction(SortBarComponent.ListStyleChangeEvent event) {
                onListStyleChange(event);
                return true;
            }
        });
        registerEventAction(ErrorPageTipComponent.ErrorPageTipButtonClickEvent.class, new IRxEventAction<ErrorPageTipComponent.ErrorPageTipButtonClickEvent>() {
            @Override
            public boolean onEventAction(ErrorPageTipComponent.ErrorPageTipButtonClickEvent event) {
                onErrorTipButtonClick(event);
                return true;
            }
        });
        registerEventAction(LoadTipComponent.LoadTipClickEvent.class, new IRxEventAction<LoadTipComponent.LoadTipClickEvent>() {
            @Override
            public boolean onEventAction(LoadTipComponent.LoadTipClickEvent event) {
                onLoadTipClick();
                return true;
            }
        });
        registerEventAction(FloatToolBarComponent.BackToTopClickEvent.class, new IRxEventAction<FloatToolBarComponent.BackToTopClickEvent>() {
            @Override
            public boolean onEventAction(FloatToolBarComponent.BackToTopClickEvent event) {
                backToTop();
                return true;
            }
        });
        registerEventAction(SearchListComponent.BackToTopVisibilityChangedEvent.class, new IRxEventAction<SearchListComponent.BackToTopVisibilityChangedEvent>() {
            @Override
            public boolean onEventAction(SearchListComponent.BackToTopVisibilityChangedEvent event) {
                onBackToTopVisibilityChanged(event);
                return true;
            }
        });
        registerEventAction(SearchListComponent.ShowPositionLableEvent.class, new IRxEventAction<SearchListComponent.ShowPositionLableEvent>() {
            @Override
            public boolean onEventAction(SearchListComponent.ShowPositionLableEvent event) {
                onShowPositionLabel(event);
                return true;
            }
        });
        registerEventAction(SearchListComponent.ListScrollStopEvent.class, new IRxEventAction<SearchListComponent.ListScrollStopEvent>() {
            @Override
            public boolean onEventAction(SearchListComponent.ListScrollStopEvent event) {
                onScrollStop();
                return true;
            }
        });
        registerEventAction(SearchListComponent.HeaderVisibilityChangedEvent.class, new IRxEventAction<SearchListComponent.HeaderVisibilityChangedEvent>() {
            @Override
            public boolean onEventAction(SearchListComponent.HeaderVisibilityChangedEvent event) {
                onHeaderVisibilityChanged(event);
                return true;
            }
        });
        registerEventAction(SearchListComponent.NextPageEvent.class, new IRxEventAction<SearchListComponent.NextPageEvent>() {
            @Override
            public boolean onEventAction(SearchListComponent.NextPageEvent event) {
                onNextPage();
                return true;
            }
        });
        registerEventAction(SearchListComponent.ReachTopEvent.class, new IRxEventAction<SearchListComponent.ReachTopEvent>() {
            @Override
            public boolean onEventAction(SearchListComponent.ReachTopEvent event) {
                onShowHeader();
                return true;
            }
        });
    }

    @Nullable
    @Override
    public RxComponentCore getComponentCore() {
        return mRxComponentCore;
    }

    /**
     * Does nothing when there is no component core, as on the delegating path.
     */
    protected <T extends RxComponentEvent> void registerEventAction(Class<T> eventType, IRxEventAction<T> eventAction) {
        if (mRxComponentCore != null) {
            mRxComponentCore.registerEventAction(eventType, eventAction);
        }
    }

    @NonNull
    @Override
    public Observable<RxLifecycleEvent> getLifecycleObservable() {
        return mLifecycleSubject;
    }

    //处理错误提示内按钮的点击
    private void onErrorTipButtonClick(ErrorPageTipComponent.ErrorPageTipButtonClickEvent event) {
        // RELOAD runs the first-page search again. JUMP opens the shop's category page, passing
        // shop_id and user_id from the wsearch params, each defaulting to an empty string.
        if (event.errorTipButtonType == ErrorPageTipComponent.ErrorTipButtonType.RELOAD) {
            //直接继续搜索
            mDatasource.search();
        } else if (event.errorTipButtonType == ErrorPageTipComponent.ErrorTipButtonType.JUMP) {
            //跳转到商店首页的自定义分类
            //参数
            ArrayMap<String, String> params = new ArrayMap<>();
            params.put("shop_id", mSearchContext.getWsearchParam("shopId", ""));
            params.put("user_id", mSearchContext.getWsearchParam("sellerId", ""));

            Nav.from(mContext).toUri(SearchUrlUtil.appendQueryParameter("http://shop.m.taobao.com/category/index.htm", params));
        }
    }

    /**
     * Receives the page property map built in updateUtParams after a successful first page with
     * items.
     */
    public interface ITraceListener {
        void onPagePropertiesUpdate(Map<String, String> traceParams);
    }

    /**
     * The scroll callbacks get the first visible child's top offset. onSearchComplete gets the
     * datasource sort and the bucket id, which is empty when no total result exists.
     */
    public interface ShopAuctionStateListener {
        void onHeaderShow();

        void onHeaderHide();

        void onSearchScroll(int offsetY);

        void onSearchScrollStop(int offsetY);

        void onSearchComplete(String sortTag, String bucketId);
    }

    public interface ShopAuctionModuleDelegate {

    }
}
