/*
 * Builds a parcel-tracking detail screen: it inflates a layout that holds a list plus view stubs
 * for the map, goods card, tips, red-packet ad and two weather views, and inflates each stub only
 * when its content is first needed. The presenter is created with the fragment and gets the
 * arguments after the views are bound, then drives the screen through the view-interface callbacks
 * (setRecycleViewAdapter, updateContentView, updateAdsInfo, initFloating). updateContentView picks
 * one of two layouts. In the map layout the list slides over a map whose mask alpha follows the
 * list position. In the no-map layout the activity's action bar is shown. The hosting activity
 * forwards raw touch events, which drive fling velocity and direction in map mode or go to the
 * adapter in no-map mode.
 */
package com.taobao.cainiao.logistic.ui.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.taobao.cainiao.logistic.constant.LogisticDetailScrollVelocityEnum;
import com.taobao.milavan.logistic.response.model.LdAdsCommonEntity;
import com.taobao.milavan.logistic.response.model.LogisticsPackageDO;
import com.taobao.cainiao.logistic.ui.adapter.LogisticDetailRecycleAdapter;
import com.taobao.cainiao.logistic.ui.adapter.LogisticLayoutManagerBuilder;
import com.taobao.cainiao.logistic.ui.view.component.LogisticActionBar;
import com.taobao.cainiao.logistic.ui.view.component.LogisticDetailGoodsView;
import com.taobao.cainiao.logistic.ui.view.component.LogisticDetailMapView;
import com.taobao.cainiao.logistic.ui.view.component.LogisticDetailOpenGlWeatherView;
import com.taobao.cainiao.logistic.ui.view.component.LogisticDetailTipsView;
import com.taobao.cainiao.logistic.ui.view.component.LogisticDetailWeatherView;
import com.taobao.cainiao.logistic.ui.view.entity.MapTipsData;
import com.taobao.cainiao.logistic.ui.view.presenter.LogisticDetailPresenter;
import com.taobao.cainiao.logistic.util.AdsExposureTracker;
import com.taobao.milavan.logistic.util.LogisticCheckUtil;
import com.taobao.milavan.logistic.util.UsrLogisticStatus;
import com.taobao.milavan.service.EnvironmentService;
import com.taobao.milavan.service.entity.LdAdsInfoBean;
import com.taobao.cainiao.util.ConfigStore;
import com.taobao.cainiao.util.DensityUtil2;
import com.taobao.cainiao.util.ViewStubUtil;
import com.taobao.htao.android.R;

import java.util.HashMap;
import java.util.List;

import tb.AmapSingleTapListener;
import tb.ComponentRegistry;
import tb.ConfigManager;
import tb.EnvironmentManager;
import tb.InnerScrollListener;
import tb.LoadMoreListener;
import tb.LogisticDetailRecommendListener;
import tb.LogisticItemTypeManager;
import tb.NavigationHelper;
import tb.RecycleTouchEventListener;
import tb.TouchEventListener;
import tb.UtTracker;

public class LogisticDetailFragment extends Fragment implements LogisticDetailView {

    private LogisticDetailRecycleView mLogisticRecycleView;
    private LogisticDetailMapView mLogisticMapView;
    private LogisticDetailGoodsView mLogisticGoodsView;
    private LogisticDetailRedPacketView mLogisticRedPacketView;
    private LogisticDetailTipsView mLogisticMapTipsView;
    private LogisticDetailWeatherView mWeatherView;
    private LogisticDetailOpenGlWeatherView mOpenglWeatherView;
    private ViewStub mLogisticMapViewStub;
    private ViewStub mLogisticMapGoodsViewStub;
    private ViewStub mLogisticRedPacketViewStub;
    private ViewStub mLogisticMapTipsViewStub;
    private ViewStub mWeatherViewStub;
    private ViewStub mOpenglWeatherViewStub;
    private LogisticActionBar mActivityActionBar;
    private FloatingView mFloatingView;
    /**
     * 地图蒙层，用于切卡的过程中
     */
    private View mLogisticMapMaskView;
    /**
     * Built at field initialisation so initView can already ask it for the recommend helper,
     * before initPresenter has received the arguments.
     */
    private LogisticDetailPresenter mPresent = new LogisticDetailPresenter(this);
    /**
     * Obtained lazily on the first forwarded touch in map mode and recycled in onDestroy.
     */
    private VelocityTracker mVelocityTracker;
    /**
     * Y of the previous forwarded touch event; ACTION_MOVE compares against it to decide the
     * scroll direction.
     */
    private float lastMoveY;

    /**
     * Null until the presenter has both list data and item types; created once in
     * setRecycleViewAdapter and reused afterwards, so every use checks it or runs after that
     * point.
     */
    private LogisticDetailRecycleAdapter mLogisticDetailRecycleAdapter;

    /**
     * One-shot flag for the global layout listener; it becomes true on the first layout pass after
     * the presenter has item types and is never reset.
     */
    private boolean isCheckedViewShow;

    static {
        // Runs once, when the class is loaded.
        ComponentRegistry.register(1055466353);
        ComponentRegistry.register(841688223);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.logistic_detail_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views must be bound first, because initPresenter may call back into methods that use
        // the list and the stubs.
        initView(view);
        mPresent.initPresenter(getArguments());
    }

    public void updateLogisticData(LogisticsPackageDO logisticsPackage) {
        if (mPresent != null) {
            // Ad exposure reporting is paused before the presenter rebuilds the content; in this
            // class only the first qualifying global layout turns it on.
            AdsExposureTracker.getInstance().setExposureEnabled(false);
            mPresent.updateLogisticData(logisticsPackage);
        }
    }

    private void initView(View view) {
        mLogisticRecycleView = (LogisticDetailRecycleView) view.findViewById(R.id.logistic_detail_recycleview);
        mLogisticMapViewStub = (ViewStub) view.findViewById(R.id.logistic_detail_map_viewstub);
        mLogisticMapGoodsViewStub = (ViewStub) view.findViewById(R.id.logistic_detail_goods_viewstub);
        mLogisticRedPacketViewStub = (ViewStub) view.findViewById(R.id.logistic_detail_redpacket_viewstub);
        mLogisticMapMaskView = view.findViewById(R.id.logistic_detail_map_mask_view);
        mLogisticMapTipsViewStub = (ViewStub) view.findViewById(R.id.logistic_detail_map_tips_viewstub);
        mWeatherViewStub = (ViewStub) view.findViewById(R.id.logistic_detail_full_weather_viewstub);
        mOpenglWeatherViewStub = (ViewStub) view.findViewById(R.id.logistic_detail_opengl_full_weather_viewstub);
        // Defaults to a single column when there is no recommend helper; otherwise the helper
        // decides how many columns the recommendation grid uses.
        int spanCount = 1;
        if (mPresent.getRecommendHelper() != null) {
            spanCount = mPresent.getRecommendHelper().getSpanCount();
        }
        LogisticLayoutManagerBuilder layoutManagerBuilder = new LogisticLayoutManagerBuilder(spanCount, 1);
        mLogisticRecycleView.setLayoutManager(layoutManagerBuilder.build(mLogisticRecycleView));
        // The decoration is optional; a helper that returns null adds nothing.
        if (mPresent.getRecommendHelper() != null) {
            RecyclerView.ItemDecoration decoration = mPresent.getRecommendHelper().getItemDecoration(getActivity());
            if (decoration != null) {
                mLogisticRecycleView.addItemDecoration(decoration);
            }
        }
        ViewStubUtil.prepare(mLogisticMapGoodsViewStub);
        ViewStubUtil.prepare(mLogisticMapTipsViewStub);
        ViewStubUtil.prepare(mLogisticRedPacketViewStub);
        // The listener stays registered and fires on every layout pass, but after the flag is set
        // it does nothing.
        mLogisticRecycleView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Item types exist only after the presenter has produced data, so earlier layout
                // passes are skipped until the list has real rows to inspect.
                if (!isCheckedViewShow && mPresent.getItemTypes() != null) {
                    // This must run after layout, because emptiness is judged from the measured
                    // heights of the card's children.
                    hideNullCommonBusinessItem();
                    isCheckedViewShow = true;
                    /**
                     * 广告视图可见后，开启广告点位曝光
                     */
                    AdsExposureTracker.getInstance().setExposureEnabled(true);
                    AdsExposureTracker.getInstance().setUtLdArgs(null);
                }
            }
        });
        // Only in the Taobao container, children of the list are kept from taking focus.
        if (EnvironmentManager.getInstance().getContainerType() == EnvironmentService.CONTAINER_TYPE.TAOBAO) {
            mLogisticRecycleView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        }
    }

    /**
     * 将信息为空的业务卡片移除RecycleView
     */
    private void hideNullCommonBusinessItem() {
        // indexOf gives -1 when the list has no business card, which the next check treats as
        // nothing to remove; only the first such card is inspected.
        int index = mPresent.getItemTypes().indexOf(LogisticDetailRecycleAdapter.LogisticListItemType.COMMON_BUSINESS_COMPONENT);
        if (index >= 0 && mLogisticRecycleView.getLayoutManager() != null) {
            // findViewByPosition returns null when that row is not laid out, and the instanceof
            // check then skips the removal.
            View view = mLogisticRecycleView.getLayoutManager().findViewByPosition(index);
            if (view instanceof ViewGroup) {
                ViewGroup v = (ViewGroup) view;
                // A single child with non-zero height keeps the card: heights [0, 48] return here,
                // [0, 0] fall through to removal. A card with no children at all also counts as
                // empty.
                for (int i = 0; i < v.getChildCount(); i++) {
                    if (v.getChildAt(i).getHeight() != 0) {
                        return;
                    }
                }
                view.setBackgroundDrawable(null);
                // A zero move duration makes the rows below jump into the freed space instead of
                // animating upward.
                mLogisticRecycleView.getItemAnimator().setMoveDuration(0);
                if (mLogisticDetailRecycleAdapter != null) {
                    mLogisticDetailRecycleAdapter.removeItem(index);
                }
            }
        }
    }

    /**
     * 物流详情浮层广告
     */
    @Override
    public void initFloating(final LdAdsCommonEntity ldAdsCommonEntity) {
        // Every exception in setting up the overlay is swallowed, so a failure leaves the page
        // without the floating ad.
        try {
            // Nothing is shown without the ad's material content, because the image and link both
            // come from it.
            if (null == ldAdsCommonEntity || null == ldAdsCommonEntity.materialContentMapper) {
                return;
            }
            // The overlay is created, tracked and shown only on the first call; later calls keep
            // the existing view and only replace its click listener.
            if (null == mFloatingView) {
                mFloatingView = new FloatingView(getActivity(), new RelativeLayout(getActivity()));
                mFloatingView.setImageUrl(ldAdsCommonEntity.materialContentMapper.hangPic);
                // Exposure is logged and the view shown only while the activity is alive, so a
                // finishing activity records no impression.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("actionId", ldAdsCommonEntity.id);
                    UtTracker.trackExposure("Page_CNMailDetail", "detail_Interstitialbig_display", params);
                    AdsExposureTracker.getInstance().setUtLdArgs(ldAdsCommonEntity.utLdArgs);
                    mFloatingView.show();
                }
            }
            // Set on every call, so a click uses the link and id of the most recent entity passed
            // in.
            mFloatingView.setListener(new FloatingView.FloatingViewListener() {
                @Override
                public void onClick() {
                    // An empty link skips navigation, but the click is still tracked below.
                    if (!TextUtils.isEmpty(ldAdsCommonEntity.materialContentMapper.hangLink)) {
                        NavigationHelper.getInstance().navigate(getActivity(), ldAdsCommonEntity.materialContentMapper.hangLink);
                    }
                    HashMap<String, String> params = new HashMap<>();
                    params.put("actionId", ldAdsCommonEntity.id);
                    UtTracker.trackClick("Page_CNMailDetail", "detail_Interstitialbig", params);
                    AdsExposureTracker.getInstance().trackClick(getActivity(), ldAdsCommonEntity.utLdArgs);
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    public LogisticDetailRecycleView getParentRecyclerView() {
        return mLogisticRecycleView;
    }

    @Override
    public LogisticDetailRecycleAdapter getAdapter() {
        return mLogisticDetailRecycleAdapter;
    }

    @Override
    public void updateMapAdMarker() {
        if (null != mLogisticMapView) {
            mLogisticMapView.renderBubble();
        }
    }

    @Override
    public void updateAdsInfo(List<LdAdsInfoBean> resultList, LogisticsPackageDO logisticsPackage) {
        // Hiding first means an empty or null result, or a null first element, leaves the banner
        // hidden instead of showing stale data.
        if (null != mLogisticRedPacketView) {
            mLogisticRedPacketView.setVisibility(View.GONE);
        }
        if (null == resultList || resultList.size() <= 0 || null == resultList.get(0)) {
            return;
        }
        // Only the first ad in the list is displayed.
        LdAdsInfoBean adsInfoBean = resultList.get(0);
        // A ViewStub can be inflated only once, so the inflated view is kept and reused on later
        // calls.
        if (mLogisticRedPacketView == null) {
            mLogisticRedPacketView = (LogisticDetailRedPacketView) mLogisticRedPacketViewStub.inflate().findViewById(R.id.logistic_detail_redpacket_view);
        }
        mLogisticRedPacketView.setVisibility(View.VISIBLE);
        mLogisticRedPacketView.swapData(adsInfoBean);
    }

    @Override
    public void setRecycleViewAdapter() {
        // Nothing happens until the presenter has both list data and item types.
        if (mPresent.getListData() != null && mPresent.getItemTypes() != null) {
            // The first call creates and attaches the adapter; later calls push new data into the
            // same adapter instead of replacing it.
            if (mLogisticDetailRecycleAdapter == null) {
                mLogisticDetailRecycleAdapter = new LogisticDetailRecycleAdapter(getActivity(), mPresent.getListData(), mPresent.getItemTypes(), mLogisticRecycleView, mPresent.getRecommendHelper());
                mLogisticRecycleView.setAdapter(mLogisticDetailRecycleAdapter);
            } else {
                mLogisticDetailRecycleAdapter.updateData(mPresent.getListData(), mPresent.getItemTypes());
            }
        }

    }

    @Override
    public void updateContentView(LogisticsPackageDO logisticsPackage) {
        // A null package returns before any listener is registered.
        if (logisticsPackage == null) {
            return;
        }
        // Map mode: the list is laid over a map, a goods card and optional tips and weather
        // layers.
        if (LogisticCheckUtil.isMapAvailable(logisticsPackage)) {
            if (mLogisticMapView == null) {
                mLogisticMapView = (LogisticDetailMapView) mLogisticMapViewStub.inflate().findViewById(R.id.map_view);
            }
            mLogisticMapView.setVisibility(View.VISIBLE);
            mLogisticMapView.swapData(logisticsPackage);
            // Re-registered on every update; the listener only collapses the goods card.
            setLogisticMapListener();
            if (mLogisticGoodsView == null) {
                mLogisticGoodsView = (LogisticDetailGoodsView) mLogisticMapGoodsViewStub.inflate().findViewById(R.id.logistic_detail_map_good_view);
            }
            mLogisticGoodsView.setVisibility(View.VISIBLE);
            mLogisticGoodsView.swapData(logisticsPackage);
            // The card's status is reset and then collapsed, so each update starts with a closed
            // card.
            mLogisticGoodsView.initGoodsDetailStatus();
            mLogisticGoodsView.hideDetail();

            // The activity's own action bar is hidden in map mode; only a LogisticDetailActivity
            // host provides one.
            if (getActivity() instanceof LogisticDetailActivity) {
                mActivityActionBar = ((LogisticDetailActivity) getActivity()).getLogisticActionBar();
                if (null != mActivityActionBar) {
                    mActivityActionBar.setVisibility(View.GONE);
                }
            }
            // A signed-for package starts the list at the HIGH_STATUS offset; any other status
            // code, or a missing status, uses NORMAL_STATUS.
            if (null != logisticsPackage.status) {
                if (UsrLogisticStatus.get(logisticsPackage.status.statusCode) == UsrLogisticStatus.SIGN) {
                    mLogisticRecycleView.setDefaultMargin(LogisticDetailRecycleView.HIGH_STATUS);
                } else {
                    mLogisticRecycleView.setDefaultMargin(LogisticDetailRecycleView.NORMAL_STATUS);
                }
            } else {
                mLogisticRecycleView.setDefaultMargin(LogisticDetailRecycleView.NORMAL_STATUS);
            }
            mLogisticRecycleView.needHanleTouchEvent(true);
            setRecycleViewScrollListener();
            MapTipsData tipsData = mPresent.getTipsData(logisticsPackage);
            // If the tips are no longer wanted, an already inflated tips view is hidden; one never
            // inflated stays a stub.
            if (mPresent.shouldShowTips(tipsData)) {
                if (mLogisticMapTipsView == null) {
                    mLogisticMapTipsView = (LogisticDetailTipsView) mLogisticMapTipsViewStub.inflate().findViewById(R.id.logistic_detail_map_tips_view);
                }
                mLogisticMapTipsView.setData(tipsData);
            } else if (mLogisticMapTipsView != null) {
                mLogisticMapTipsView.setVisibility(View.GONE);
            }
            String openglWeatherGroup = "logistic_detail";
            String openglWeatherConfig = "logistic_detail_map_full_weather_opengl_config_521";
            String openglWeatherConfigDefaultGroup = "true";
            // The default value is "true" when the key is absent.
            String openglWeatherGlobalConfig = ConfigManager.getInstance().getConfig(openglWeatherGroup, openglWeatherConfig, openglWeatherConfigDefaultGroup);
            if (mPresent.shouldShowWeather(logisticsPackage)) {
                // Only an empty config string selects the plain weather view. Any other value,
                // including the default "true" or a value such as "false", selects the OpenGL
                // view.
                if (TextUtils.isEmpty(openglWeatherGlobalConfig)) {
                    if (mWeatherView == null) {
                        mWeatherView = (LogisticDetailWeatherView) mWeatherViewStub.inflate().findViewById(R.id.logistic_detail_full_weather_view);
                    }
                    mWeatherView.setData(logisticsPackage);
                } else {
                    if (mOpenglWeatherView == null) {
                        mOpenglWeatherView = (LogisticDetailOpenGlWeatherView) mOpenglWeatherViewStub.inflate().findViewById(R.id.logistic_detail_opengl_full_weather_view);
                    }
                    mOpenglWeatherView.setData(logisticsPackage);
                }
            }
        } else {
            // ensureActionBar is called before the bar is fetched, so the bar exists before it is
            // shown and filled.
            if (getActivity() instanceof LogisticDetailActivity) {
                ((LogisticDetailActivity) getActivity()).ensureActionBar();
                mActivityActionBar = ((LogisticDetailActivity) getActivity()).getLogisticActionBar();
                if (null != mActivityActionBar) {
                    mActivityActionBar.setVisibility(View.VISIBLE);
                    mActivityActionBar.setData(logisticsPackage);
                    mActivityActionBar.hideTitle();
                }
            }
            if (mLogisticGoodsView != null) {
                mLogisticGoodsView.setVisibility(View.GONE);
            }
            // No-map mode: the list uses its own offset, gets false for needHanleTouchEvent, and
            // the mask is fully opaque while the map layers are hidden.
            mLogisticRecycleView.setDefaultMargin(LogisticDetailRecycleView.NO_MAP_NORMAL_STATUS);
            mLogisticRecycleView.needHanleTouchEvent(false);
            mLogisticMapMaskView.setAlpha(1.0f);
            if (mLogisticMapView != null) {
                mLogisticMapView.setVisibility(View.GONE);
            }
            if (mLogisticMapTipsView != null) {
                mLogisticMapTipsView.setVisibility(View.GONE);
            }
            // The map branch registers the velocity-based touch handler instead; each update
            // installs the handler for the current mode.
            setRecycleViewInnerScrollListener();
        }
        // These three listeners are installed in both modes and replace those from the previous
        // update.
        mLogisticRecycleView.setLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                LogisticDetailPresenter logisticDetailPresenter = getPresenter();
                if (logisticDetailPresenter != null) {
                    // Loading more items is delegated to the presenter's recommend helper.
                    logisticDetailPresenter.getRecommendHelper().loadMore();
                }
            }
        });
        mLogisticRecycleView.setLogisticDetailRecommendListener(new LogisticDetailRecommendListener() {
            @Override
            public void onRecommendShow(RecyclerView recyclerView) {
                getPresenter();
            }
        });
        mLogisticRecycleView.setOnTouch(new RecycleTouchEventListener() {
            @Override
            public void onTouch() {
                LogisticDetailPresenter presenter = getPresenter();
                if (presenter != null) {
                    // Touches on the list are reported to the recommend helper.
                    presenter.getRecommendHelper().onTouch();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The map holds its own resources, so it is destroyed together with the fragment.
        if (mLogisticMapView != null) {
            mLogisticMapView.destroy();
        }
        if (mVelocityTracker != null) {
            // The tracker is nulled after recycling so no later touch reuses a released instance.
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private void setLogisticMapListener() {
        if (mLogisticMapView != null) {
            mLogisticMapView.setAmapSingleTapListener(new AmapSingleTapListener() {
                @Override
                public void onSingleTap(float x, float y) {
                    // Tapping the map collapses the goods card only when it is expanded to BIG.
                    if (mLogisticGoodsView != null && mLogisticGoodsView.getCurrentCardStatus() == LogisticDetailGoodsView.CARD_STATUS.BIG) {
                        mLogisticGoodsView.hideDetail();
                    }
                }
            });
        }
    }

    private void setRecycleViewScrollListener() {
        // 10dp of padding; on a density-3 screen this is 30px.
        int padding = DensityUtil2.dip2px(getActivity(), 10.0f);
        // Scroll distance over which the mask fades in: from position HIGH_STATUS down to
        // TOPEST_STATUS plus the padding.
        int sum = LogisticDetailRecycleView.HIGH_STATUS - padding - LogisticDetailRecycleView.TOPEST_STATUS;
        mLogisticRecycleView.setLogisticDetailScrollListener(new InnerScrollListener() {
            @Override
            public void onPositionChanged(int position) {
                // Resting at the top position covers the map fully; at any other resting position
                // the map region is matched to the list and the mask is cleared.
                if (position == LogisticDetailRecycleView.TOPEST_STATUS) {
                    mLogisticMapMaskView.setAlpha(1.0f);
                } else {
                    mLogisticMapView.setCurrentMapRect(position, true);
                    mLogisticMapMaskView.setAlpha(0);
                }
            }

            @Override
            public void onScrolling(int position) {
                // Inside the fade range, alpha = (HIGH_STATUS − position) / sum: it is 0 at
                // HIGH_STATUS and 1 at TOPEST_STATUS + padding. Outside that range the alpha keeps
                // its last value.
                if (position <= LogisticDetailRecycleView.HIGH_STATUS && position >= LogisticDetailRecycleView.TOPEST_STATUS + padding) {
                    int currentScrollLenght = LogisticDetailRecycleView.HIGH_STATUS - position;
                    mLogisticMapMaskView.setAlpha(((float) currentScrollLenght) / sum);
                }
                // Any scroll collapses an expanded goods card.
                if (mLogisticGoodsView != null && mLogisticGoodsView.getCurrentCardStatus() == LogisticDetailGoodsView.CARD_STATUS.BIG) {
                    mLogisticGoodsView.hideDetail();
                }
            }
        });
        // The activity forwards its raw touch events here; a host of any other type gives no fling
        // handling.
        if (getActivity() instanceof LogisticDetailActivity) {
            ((LogisticDetailActivity) getActivity()).putFragmentListener(this, new TouchEventListener() {
                @Override
                public void onTouchEvent(MotionEvent event) {
                    if (mVelocityTracker == null) {
                        mVelocityTracker = VelocityTracker.obtain();
                    }
                    mVelocityTracker.addMovement(event);
                    float y = event.getY();
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            lastMoveY = y;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // A finger moving down the screen raises y: from 400 to 420 gives 400
                            // − 420 = −20 < 0, so the list is marked as scrolling down.
                            mLogisticRecycleView.setScrollingDown(lastMoveY - y < 0 ? true : false);
                            lastMoveY = y;
                            break;
                        case MotionEvent.ACTION_UP:
                            VelocityTracker tracker = mVelocityTracker;
                            // A units value of 1 makes VelocityTracker report pixels per
                            // millisecond, so 2000 px/s is read as 2.0.
                            final int pixelsPerSecond = 1;
                            tracker.computeCurrentVelocity(pixelsPerSecond);
                            float yVelocity = tracker.getYVelocity();
                            // Clearing the tracker keeps the samples of one gesture out of the
                            // next.
                            tracker.clear();
                            // The release velocity is mapped to a LogisticDetailScrollVelocityEnum
                            // value, which decides how the list settles.
                            mLogisticRecycleView.startScroll(LogisticDetailScrollVelocityEnum.getVelocityEnum(yVelocity));
                            if (mLogisticGoodsView != null) {
                                mLogisticGoodsView.hideKeyBoard(event);
                            }
                            break;
                    }
                }
            });
        }
        // The map starts fully visible when map mode is set up.
        mLogisticMapMaskView.setAlpha(0);
    }

    private void setRecycleViewInnerScrollListener() {
        // No-map mode forwards touches only when the presenter has an inner scroll target and the
        // host is the detail activity.
        if (mPresent.getInnerScrollTarget() == null || !(getActivity() instanceof LogisticDetailActivity)) {
            return;
        }
        ((LogisticDetailActivity) getActivity()).putFragmentListener(this, new TouchEventListener() {
            @Override
            public void onTouchEvent(MotionEvent event) {
                // Only the release of a gesture is passed on to the adapter.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (null != mLogisticDetailRecycleAdapter) {
                        mLogisticDetailRecycleAdapter.handleTouchEvent(event);
                    }
                }
            }
        });
    }

    @Override
    public void refreshPage() {
        if (mPresent != null) {
            mPresent.refresh();
            // A pending item type can be stored in LogisticItemTypeManager; only that row is
            // redrawn.
            LogisticDetailRecycleAdapter.LogisticListItemType type = LogisticItemTypeManager.getInstance().getRefreshItemType();
            if (type != null && mPresent.getItemTypes() != null) {
                int componentIndex = mPresent.getItemTypes().indexOf(type);
                mLogisticDetailRecycleAdapter.notifyItemChanged(componentIndex);
                // The pending type is cleared after use, so the row is redrawn once per request.
                LogisticItemTypeManager.getInstance().setRefreshItemType((LogisticDetailRecycleAdapter.LogisticListItemType) null);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != mLogisticMapView) {
            // The map and the floating overlay are torn down with the view, while the map itself
            // is destroyed in onDestroy.
            mLogisticMapView.onDestroyView();
        }
        if (null != mFloatingView) {
            mFloatingView.dismiss();
        }
        // LogisticCheckUtil is reset each time the view is torn down.
        LogisticCheckUtil.reset();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPresent != null && mPresent.getLogisticsPackage() != null) {
            LogisticsPackageDO logisticsPackage = mPresent.getLogisticsPackage();
            // The flag is keyed by trade id, e.g. "isRedPacketClick_T1" for trade "T1". Clearing
            // it before reloading means one click causes exactly one ads reload when the page
            // resumes.
            if (ConfigStore.getInstance().getBoolean("isRedPacketClick_" + logisticsPackage.tradeId, false)) {
                ConfigStore.getInstance().putBoolean("isRedPacketClick_" + logisticsPackage.tradeId, false);
                mPresent.reloadAdsInfo(logisticsPackage);
            }
            // The feedback entry is refreshed only for a package whose SERVICE_PROVIDER_VICE card
            // has type "102" and a non-null option.
            if (logisticsPackage.extPackageAttr != null && logisticsPackage.extPackageAttr.SERVICE_PROVIDER_VICE != null && "102".equals(logisticsPackage.extPackageAttr.SERVICE_PROVIDER_VICE.cardType) &&
                    logisticsPackage.extPackageAttr.SERVICE_PROVIDER_VICE.option != null) {
                // The same consume-once pattern: the click flag is cleared before the refresh.
                if (ConfigStore.getInstance().getBoolean("is_feedback_new_entry_click", false)) {
                    ConfigStore.getInstance().putBoolean("is_feedback_new_entry_click", false);
                    LogisticItemTypeManager.getInstance().refreshFeedbackEntry();
                }
            }
        }
    }

    /**
     * Used by the list listeners set in updateContentView to reach the presenter.
     */
    public LogisticDetailPresenter getPresenter() {
        return mPresent;
    }
}
