/*
 * Adapts an inner cart SDK engine to an Android screen with three regions: a top container holding
 * an action bar and header views, a middle adapter-backed body container, and a bottom container
 * holding the charge/footer view. The constructor takes its collaborators from a Configuration,
 * files them in a class-keyed service map, and registers split-join rules and event subscribers;
 * bindView must then attach the views before any rebuild or refresh touches them. queryCart hands
 * loading to QueryCartModule. rebuild reads the inner engine's CartStructure, passes each region's
 * list through the composer and optionally the session state, binds view holders and posts build
 * events on the shared EventCenter. Lifecycle callbacks are forwarded as events, and observers and
 * callbacks are attached in onResume and detached in onPause.
 */
package com.alibaba.android.cart.kit.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.android.cart.kit.core.container.ContainerManager;
import com.alibaba.android.cart.kit.event.EventDefs;
import com.alibaba.android.cart.kit.event.bean.OnActivityResultBean;
import com.alibaba.android.cart.kit.event.bean.ShowPromotionChangedTipsBean;
import com.alibaba.android.cart.kit.extra.crossshop.CrossShopManager;
import com.alibaba.android.cart.kit.model.ActionBarComponent;
import com.alibaba.android.cart.kit.model.BottomChargeComponent;
import com.alibaba.android.cart.kit.module.QueryCartModule;
import com.alibaba.android.cart.kit.track.UserTrackListener;
import com.alibaba.android.cart.kit.track.UserTrackManager;
import com.alibaba.android.cart.kit.track.listener.AbsPerformanceTrackListener;
import com.alibaba.android.cart.kit.utils.CartPreferences;
import com.alibaba.android.cart.kit.utils.Network;
import com.alibaba.android.cart.kit.utils.Preconditions;
import com.alibaba.android.cart.kit.venus.Feature;
import com.alibaba.android.cart.kit.venus.VenusManager;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.trade.event.EventCenter;
import com.taobao.android.trade.event.EventCenterCluster;
import com.taobao.htao.android.R;
import com.taobao.wireless.trade.mcart.sdk.co.Component;
import com.taobao.wireless.trade.mcart.sdk.co.ComponentTag;
import com.taobao.wireless.trade.mcart.sdk.co.base.LabelComponent;
import com.taobao.wireless.trade.mcart.sdk.co.biz.AllItemComponent;
import com.taobao.wireless.trade.mcart.sdk.co.biz.CartStructure;
import com.taobao.wireless.trade.mcart.sdk.co.biz.FooterComponent;
import com.taobao.wireless.trade.mcart.sdk.co.biz.ItemComponent;
import com.taobao.wireless.trade.mcart.sdk.constant.CartFrom;
import com.taobao.wireless.trade.mcart.sdk.engine.CartEngine;
import com.taobao.wireless.trade.mcart.sdk.engine.CartEngineContext;
import com.taobao.wireless.trade.mcart.sdk.engine.CartEngineForMtop;
import com.taobao.wireless.trade.mcart.sdk.engine.LinkageDelegate;
import com.taobao.wireless.trade.mcart.sdk.engine.LinkageNotification;
import com.taobao.wireless.trade.mcart.sdk.engine.SplitJoinRule;
import com.taobao.wireless.trade.mcart.sdk.utils.CartLogProfiler;
import com.taobao.wireless.trade.mcart.sdk.utils.CartManageUtil;
import com.taobao.wireless.trade.mcart.sdk.utils.NotificationCenterImpl;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * 购物车引擎适配层：提供Adapter，Session等核心结构给外部组装使用<br>
 * 支持Header、Body、Footer分开刷新（可选）
 */
@SuppressWarnings({"unchecked", "rawtypes", "unused"})
public abstract class AbsCartEngine<ADAPTER_TYPE extends ICartAdapter, CONTAINER_TYPE extends ICartAdapterView<ADAPTER_TYPE>> implements IServiceManager {
    // Log tag used by refresh when it records the requested area.
    public static final String TAG = "AbsCartEngine";

    // The area flags are distinct bits so callers can OR them together; for example BODY | FOOTER
    // = 2 | 4 = 6 makes refresh run refreshBody and refreshFooter while skipping ACTIONBAR (8) and
    // HEADER (1), and ALL = 1 | 2 | 4 | 8 = 15 selects every region.
    public static final int HEADER = 0x01;
    public static final int BODY = 0x01 << 1;
    public static final int FOOTER = 0x01 << 2;
    public static final int ACTIONBAR = 0x01 << 3;
    public static final int ALL = HEADER | BODY | FOOTER | ACTIONBAR;

    //Engine所需的Service
    protected Map<Class<?>, Object> mServices = new HashMap<Class<?>, Object>();
    protected Activity mActivity;

    //动态参数：购物车类型，分销编码，购物车ID，分流ID
    protected CartFrom mCartFrom = CartFrom.TAOBAO_CLIENT;
    // The division code, cart ID, cart type and biz code are filled and compared by
    // reQueryCartParamsWhenNeeded; a change in any one of them makes onResume start a fresh
    // first-page query.
    protected String mDivisionCode;
    protected String mCartID;
    // Starts at 0, so an extractor that returns 0 on the first check reports no change for this
    // field.
    protected int mBizCode = 0;

    // True only when CartPreferences reports the first cart entry; it is cleared by the first body
    // rebuild, or in the constructor when the network is unavailable, and is passed to the
    // performance listener.
    protected boolean mIsFirstRun = false;
    // Both flags are set synchronously and cleared by a runnable posted to mHandler, so
    // isRebuildingBody and isRefreshingBody return true for anything that runs before that
    // runnable, including adapter binding triggered during the same message.
    protected boolean mIsRebuildingBody = false;
    protected boolean mIsRefreshingBody = false;

    // A no-argument Handler binds to the Looper of the thread that constructs the engine, so
    // construction must happen on a thread with a Looper; the flag-clearing runnables run on that
    // thread.
    protected Handler mHandler = new Handler();

    /**
     * 缓存页面需要被各个component共享的数据
     */
    private Map<Class, Object> mShareObjMap = new HashMap<Class, Object>();

    /**** 各个接口域相关：Adapter、Body View、事件通道、购物车会话、购物车状态等 *****/
    //Cart Adapter
    protected ADAPTER_TYPE mAdapter;
    //中间的容器
    protected CONTAINER_TYPE mMiddleContainer;
    // Created by bindView as a vertical LinearLayout inside the caller's top ViewGroup; child 0 is
    // the action bar view when one was created, and later children are header views that
    // rebuildHeader replaces.
    protected LinearLayout mTopContainer;
    // Unlike the top region, this holds the caller's own ViewGroup, and the bottom charge view is
    // added to it directly.
    protected ViewGroup mBottomContainer;
    //全局事件中心
    protected EventCenter mEventCenter;
    //购物车extended功能：Crossshop、浮层
    protected CrossShopManager mCrossShopManager;
    // Shows float layers and gets the first chance at the back key in onKeyDown; it is released in
    // onDestroy.
    protected CartFloatLayerManager mCartFloatLayerManager;

    //购物车会话与状态
    protected SessionState mSessionState;
    // Refers to the same object as mSessionState.mStatus (assigned in onPrepareServices), so an
    // edit made through either reference is seen by both.
    protected CartStatus mStatus;

    // Composer and indexer come from the Configuration preparators; the indexer maps a component
    // class to a view-holder type and creates the action bar, header and bottom charge holders.
    protected IComposer mComposer;
    protected IViewHolderIndexer mVHIndexer;
    // Created once per bindView, then rebound with a fresh ActionBarComponent on every action bar
    // rebuild.
    protected AbsCartViewHolder<? extends View, ActionBarComponent> mActionBarHolder;
    // Rebuilt from scratch by each rebuildHeader and walked by refreshHeader.
    protected List<AbsCartViewHolder<? extends View, ActionBarComponent>> mHeaderViewHolders;
    // rebuildFooter and refreshFooter dereference this holder without a null check, so the indexer
    // must produce a holder for BottomChargeComponent before either runs.
    protected AbsCartViewHolder<? extends View, BottomChargeComponent> mBottomChargeHolder;

    // Installed on the CartEngine instance for mCartFrom only between onResume and onPause.
    protected LinkageDelegate mLinkageDelegate = new LinkageDelegate() {
        @Override
        public void respondToLinkage(LinkageNotification notification) {
            // Only a notification whose trigger is an ItemComponent becomes an
            // EVENT_BIZ_UPDATE_QUANTITY event carrying that item; notifications with any other
            // trigger are ignored.
            Component trigger = notification.getTrigger();
            if (trigger instanceof ItemComponent) {
                mEventCenter.postEvent(CartEvent.Builder.of(EventDefs.EVENT_BIZ_UPDATE_QUANTITY, AbsCartEngine.this)
                        .putParam(trigger).build());
            }
        }
    };

    //查询购物车模块
    protected QueryCartModule mQueryCartModule;

    //购物车接口
    protected ICartView mCartView;
    //配置
    protected ContainerManager.IContainerConfig mContainerConfig;
    //内部引擎
    protected CartEngineForMtop mInnerEngine;

    /**
     * 添加组件的管理器
     */
    protected ContainerManager mContainerManager;

    //埋点监听
    protected UserTrackListener mUserTrackListener;
    //底部结算组件
    protected BottomChargeComponent mBottomChargeComponent;

    // Weak reference to the inner engine's output list captured by the last rebuild;
    // queryCart(true) resets it to null. invalid() compares it with the current output, and
    // because the reference is weak, a collected list also counts as changed.
    private WeakReference<List<Component>> mDataReference;

    // Wall-clock milliseconds of the last first-page query, exposed through getQueryTime; paging
    // queries leave it unchanged.
    private long mQueryTime;

    // Order matters here: the listener must be set before the load-start report; onPrepareServices
    // creates the EventCenter and puts the ICartExtractor into the service map, both of which the
    // parameter check and the subscriber registration below read; and the cart type is extracted
    // before CartEngineForMtop.getInstance picks the inner engine for it.
    protected AbsCartEngine(@NonNull final Configuration configuration) {
        Preconditions.checkNotNull(configuration, "Configuration must not be null!");

        mActivity = configuration.mActivity;
        mCartView = configuration.mCartView;
        mContainerConfig = configuration.mContainerConfig;
        setUserTrackListener(configuration.mUserTrackListener);

        //首次进入购物车判断
        mIsFirstRun = isFirstEnter();
        // The performance listener learns that loading started, and whether this is the first cart
        // entry, before any service is prepared.
        if (null != mUserTrackListener && null != mUserTrackListener.getPerformanceTrackListener()) {
            mUserTrackListener.getPerformanceTrackListener().cartLoadStart(mIsFirstRun);
        }

        //准备Service（Engine Context、内部状态缓存data、界面事件中心(用来控制Engine内部事件的订阅发送)）
        onPrepareServices(configuration);

        //判断各参数状态。如果改变请求缓存重新的话
        reQueryCartParamsWhenNeeded();

        // The inner engine is looked up only here, from whatever cart type the extractor yielded
        // at construction.
        mInnerEngine = CartEngineForMtop.getInstance(mCartFrom);

        // The preparator is called with a null argument; each entry of the returned map registers
        // one split-join rule on the inner engine, and a null or empty map registers nothing.
        EnumMap<ComponentTag, SplitJoinRule> splitJoinRuleEnumMap = configuration.mSplitJoinRulePreparator.prepare(null);
        if (splitJoinRuleEnumMap != null && splitJoinRuleEnumMap.size() > 0) {
            for (Map.Entry<ComponentTag, SplitJoinRule> entry : splitJoinRuleEnumMap.entrySet()) {
                mInnerEngine.registerSplitJoinRule(entry.getKey(), entry.getValue());
            }
        }

        // The SparseArray maps an event id to its subscribers. Every non-null subscriber in a list
        // is registered under that list's key, and null lists and null entries are skipped; for
        // example, a key whose list is [a, null, b] registers a and b.
        SparseArray<List<AbsCartSubscriber>> eventSwipeWorks = configuration.mEventPreparator.prepare(null);
        if (eventSwipeWorks != null && eventSwipeWorks.size() > 0) {
            for (int i = 0; i < eventSwipeWorks.size(); i++) {
                List<AbsCartSubscriber> list = eventSwipeWorks.get(eventSwipeWorks.keyAt(i));
                if (list != null && list.size() > 0) {
                    for (AbsCartSubscriber subscriber : list) {
                        if (subscriber != null) {
                            mEventCenter.register(eventSwipeWorks.keyAt(i), subscriber);
                        }
                    }
                }
            }
        }

        // Registration lets UserTrackManager.getPerformTrackListener(this) find this engine later;
        // onDestroy undoes it.
        UserTrackManager.regist(this);

        // onCreateAdapter is called from this constructor, so in a subclass it runs before that
        // subclass's field initializers and constructor body; it may rely only on state set above,
        // such as the services.
        mAdapter = onCreateAdapter();
        mQueryCartModule = new QueryCartModule(this, null);
        // When there is no network at construction, loading is reported as ended right away and
        // mIsFirstRun is cleared, so later performance reports no longer treat the session as a
        // first run.
        if (!Network.available(mActivity)) {
            if (mUserTrackListener != null && mUserTrackListener.getPerformanceTrackListener() != null) {
                mUserTrackListener.getPerformanceTrackListener().cartLoadEnd(mIsFirstRun, false);
            }
            mIsFirstRun = false;
        }
    }

    /**
     * 引擎绑定容器
     *
     * @param topContainer
     * @param middleContainer
     * @param bottomContainer
     */
    public void bindView(@NonNull ViewGroup topContainer, @NonNull CONTAINER_TYPE middleContainer, @NonNull ViewGroup bottomContainer) {
        // bindView must follow construction and precede queries. It wraps the top region in a new
        // LinearLayout, attaches the adapter, then creates the action bar and charge views. Each
        // of those steps calls rebuild with usePersist false, which binds whatever structure the
        // inner engine holds (possibly none) and sets mStatus.mIsEditing to false.
        Preconditions.checkNotNull(topContainer, "Header Container must not be null!");
        Preconditions.checkNotNull(middleContainer, "Body Container must not be null!");
        Preconditions.checkNotNull(bottomContainer, "Footer Container must not be null!");

        // The wrapper spans the full width and wraps its content's height; each call to bindView
        // adds another wrapper to the caller's container.
        mTopContainer = new LinearLayout(mActivity);
        mTopContainer.setOrientation(LinearLayout.VERTICAL);
        topContainer.addView(mTopContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mMiddleContainer = middleContainer;
        // The adapter is attached here, so the setData call in rebuildBody reaches the body view.
        mMiddleContainer.setAdapter(mAdapter);

        mBottomContainer = bottomContainer;
        // The action bar is added first so its view becomes child 0 of mTopContainer, the child
        // that rebuildHeader keeps.
        onAddActionBarView();
        onAddBottomChargeView();
    }

    public void showFloatLayer(ICartFloatLayer cartFloatLayer) {
        mCartFloatLayerManager.show(cartFloatLayer);
    }

    /**
     * 去查询购物车数据
     *
     * @param firstQuery 是否是第一次查询
     */
    public void queryCart(boolean firstQuery) {
        // A first query drops the rendered-data snapshot, so invalid() stops comparing against the
        // old list, and stamps mQueryTime; paging queries (false) keep both values. The request
        // itself is left to QueryCartModule.prepare.
        if (firstQuery) {
            mDataReference = null;
            mQueryTime = System.currentTimeMillis();
        }

        mQueryCartModule.prepare(firstQuery);
    }

    /**
     * 完全重建局部
     *
     * @param area:要重建的视图类型(>= HEADER)
     * @param usePersist：是否要使用上次的持久化设置：如全选，编辑等
     */
    public void rebuild(int area, boolean usePersist) {
        // The inner engine's output list being rendered is recorded here so that a later invalid()
        // can tell whether the engine has produced different data since then.
        if (mInnerEngine.getContext() != null && mInnerEngine.getContext().getOutput() != null) {
            mDataReference = new WeakReference<List<Component>>(mInnerEngine.getContext().getOutput());
        }

        // Without persistence, editing mode is forced off before any region is rebuilt, so every
        // region rebuilt in this call, and any later reader of mStatus, sees non-editing state.
        if (!usePersist) {
            mStatus.mIsEditing = false;
        }
        // Regions are always processed in the order action bar, header, body, footer, whatever
        // bits are set; rebuild(BODY | FOOTER, true) runs only rebuildBody and then rebuildFooter.
        if ((ACTIONBAR & area) != 0) {
            rebuildActionBar(usePersist);
        }

        if ((HEADER & area) != 0) {
            rebuildHeader(usePersist);
        }

        if ((BODY & area) != 0) {
            rebuildBody(usePersist);
        }

        if ((FOOTER & area) != 0) {
            rebuildFooter(usePersist);
        }
    }

    /**
     * rebuild全部刷新
     *
     * @param usePersist
     */
    public void rebuild(boolean usePersist) {
        // Same as rebuild(15, usePersist): all four regions are rebuilt.
        rebuild(ALL, usePersist);
    }

    /**
     * 更新局部
     *
     * @param area:要刷新的区域
     */
    public void refresh(int area) {
        // Regions refresh in the same order as rebuild, but no new components are built; the
        // holders and the adapter re-render the data they already have.
        CartLogProfiler.e(TAG, "area", String.valueOf(area));
        if ((ACTIONBAR & area) != 0) {
            refreshActionBar();
        }

        if ((HEADER & area) != 0) {
            refreshHeader();
        }

        if ((BODY & area) != 0) {
            refreshBody();
        }

        if ((FOOTER & area) != 0) {
            refreshFooter();
        }
    }

    /**
     * 刷新所有组件
     */
    public void refresh() {
        // Equivalent to refresh(ALL), so all four regions re-render.
        refresh(ALL);
    }

    public boolean hasReachedEndPage() {
        // Answers from the inner engine's paging state, not from anything held by this class.
        return mInnerEngine.isEndPage();
    }

    /**********************************************************************************************************************************
     * * * * * * * * * * * * * * * * * * * * * * * * BEGIN -------------------- Getters --------------------- * * * * * * * * * * * * * * * * * * * * * * * *
     **********************************************************************************************************************************/
    public Activity getContext() {
        // Returns the Activity passed in the Configuration; the engine keeps a strong reference to
        // it.
        return mActivity;
    }

    public CartFrom getCartFrom() {
        return mCartFrom;
    }

    public int getBizCode() {
        return mBizCode;
    }

    public String getDivisionCode(boolean clear) {
        // With clear set on a TSM cart, the value comes from mDivisionCode, which may be null. In
        // every other case it comes from the inner engine's "divisionCode" control parameter, and
        // "" is returned when the context, the parameters or the key is absent. For example,
        // clear=false on a TSM cart still reads the control parameters.
        String ret = "";
        if (clear && comesFromTSM()) {
            ret = mDivisionCode;
        } else {
            CartEngineContext cartEngineContext = mInnerEngine.getContext();
            if (cartEngineContext != null) {
                JSONObject ctlParas = cartEngineContext.getControlParas();
                if (ctlParas != null && ctlParas.containsKey("divisionCode")) {
                    ret = ctlParas.getString("divisionCode");
                }
            }
        }
        return ret;
    }

    public String getCartID() {
        return mCartID;
    }

    /**
     * 获取适配器
     *
     * @return the specified adapter which can adapt components.
     */
    public ADAPTER_TYPE getAdapter() {
        return mAdapter;
    }

    /**
     * 获取中间容器
     *
     * @return the specified CartAdapterView which can show components on body view.
     */
    public CONTAINER_TYPE getCartAdapterView() {
        return mMiddleContainer;
    }

    /**
     * 获取事件事件：保证和引擎使用同样的中心，通过事件收发解耦
     *
     * @return EventCenter
     */
    public EventCenter getEventCenter() {
        return mEventCenter;
    }

    /**
     * 统一虚拟服务管理器：
     *
     * @param clazz 要获取的具体service类或接口
     * @param <T>   返回指定的class
     * @return 泛型化的类或者接口
     */
    public <T> T getService(@NonNull Class<T> clazz) {
        // Lookup uses the exact Class key with no subtype matching, so a service registered under
        // an interface must be requested by that interface. Optional services that the
        // Configuration omitted, such as ICartExtractor, come back as null.
        Object ret = mServices.get(clazz);
        return ret != null ? clazz.cast(ret) : null;
    }

    public ContainerManager getContainerManager() {
        return mContainerManager;
    }

    /***********************************************************************
     * * * * * * * * * * * * * * * * * * * * * * * * END ---------------------
     * Getters --------------------- * * * * * * * * * * * * * * * * * * * * *
     * * * * * * *
     ***********************************************************************/

    /************************************************************************************************
     * * * * * * * * * * * * * * * * * * * * * * * * BEGIN
     * ------------------------------------ Feature Control
     * ------------------------------------ * * * * * * * * * * * * * * * * * *
     * * * * * * * * * * * * * * * * *
     ************************************************************************************************/

    /**
     * 判断是否是首次进入购物车
     *
     * @return true 首次进入购物车；false 不是在进入购物车
     */
    private boolean isFirstEnter() {
        boolean ret = false;
        // The preference is cleared on the first true read, so any later construction returns
        // false.
        if (CartPreferences.getIsFirstEnter(mActivity)) {
            CartPreferences.setIsFirstEnter(mActivity, false);
            ret = true;
        }
        return ret;
    }

    /***********************************************************************
     * * * * * * * * * * * * * * * * * * * * * * * * END ----------------------
     * Feature Control-------------------- * * * * * * * * * * * * * * * * * *
     * * * * * * * * * * * * *
     ***********************************************************************/

    /**********************************************************************************************************************************
     * * * * * * * * * * * * * * * * * * * * * * * * BEGIN -------------------- Lifecycle --------------------- * * * * * * * * * * * * * * * * * * * * * * * *
     **********************************************************************************************************************************/
    public void onCreate(Bundle savedInstanceState) {
        // The saved state Bundle is attached only when the activity is being recreated; otherwise
        // the event carries no parameter.
        CartEvent.Builder builder = CartEvent.Builder.of(EventDefs.EVENT_ON_CREATE, this);
        if (savedInstanceState != null) {
            builder.putParam(savedInstanceState);
        }
        mEventCenter.postEvent(builder.build());

        // The cross-shop submit callback is registered only when supported; onDestroy applies the
        // same check when unregistering it.
        if (mCrossShopManager.support()) {
            mInnerEngine.registerSubmitCallback(mCrossShopManager);
        }
    }

    public void onStart() {
        mEventCenter.postEvent(CartEvent.of(EventDefs.EVENT_ON_START, this));
    }

    public void onResume() {
        // Cart parameters are re-extracted from the intent on every resume. A full first-page
        // query runs when the status is not yet valid or a parameter changed; otherwise, if
        // invalid() sees new inner output (for instance after another screen changed the cart),
        // every region is rebuilt from the held data with persistence and no request is made.
        boolean changed = reQueryCartParamsWhenNeeded();

        mEventCenter.postEvent(CartEvent.of(EventDefs.EVENT_ON_RESUME, this));
        // These registrations are mirrored one-for-one in onPause, so observers and callbacks are
        // live only while the screen is resumed.
        NotificationCenterImpl.getInstance().addObserver("cart_check_success", mObserver);
        CartEngine.getInstance(mCartFrom).setLinkageDelegate(mLinkageDelegate);

        // The Venus manager receives the current cart type before it is hooked in as the parse
        // callback for "controlParas" and as a submit callback.
        mVenusManager.setCartFrom(mCartFrom);
        mInnerEngine.registerParseCallback("controlParas", mVenusManager);
        mInnerEngine.registerSubmitCallback(mVenusManager);

        if (!mStatus.mIsValid) {
            mStatus.mIsValid = true;
            queryCart(true);
        } else if (changed) {
            queryCart(true);
        } else if (invalid()) {
            rebuild(true);
        }
    }

    public void onPause() {
        mEventCenter.postEvent(CartEvent.of(EventDefs.EVENT_ON_PAUSE, this));

        // The delegate is cleared on the CartEngine instance for the current mCartFrom, undoing
        // the onResume setup.
        CartEngine.getInstance(mCartFrom).setLinkageDelegate(null);
        NotificationCenterImpl.getInstance().removeObserver("cart_check_success", mObserver);
        mInnerEngine.unregisterParseCallback("controlParas");
        mInnerEngine.unregisterSubmitCallback(mVenusManager);
    }

    public void onStop() {
        mEventCenter.postEvent(CartEvent.of(EventDefs.EVENT_ON_STOP, this));
    }

    public void onDestroy() {
        // The destroy event is posted while the activity's EventCenter still exists;
        // EventCenterCluster.destroy is called afterwards.
        mEventCenter.postEvent(CartEvent.of(EventDefs.EVENT_ON_DESTROY, this));

        // After these fields are nulled, getContainerManager returns null.
        mContainerConfig = null;
        mContainerManager = null;

        // The performance listener dumps its data before the engine unregisters from
        // UserTrackManager, since the lookup depends on that registration.
        if (UserTrackManager.getPerformTrackListener(this) != null) {
            UserTrackManager.getPerformTrackListener(this).dump();
        }
        UserTrackManager.unRegist(this);
        EventCenterCluster.destroy(mActivity);
        mCartFloatLayerManager.onDestroy();

        if (mCrossShopManager.support()) {
            mInnerEngine.unregisterSubmitCallback(mCrossShopManager);
        }

        // Shared objects are dropped and the cart managing flag is reset so later screens start
        // without them.
        mShareObjMap.clear();
        CartManageUtil.setManaging(false);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key can be consumed, and only when the float layer manager reports that it
        // handled it; every other key returns false.
        return keyCode == KeyEvent.KEYCODE_BACK && mCartFloatLayerManager.onBackPressed();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The three result values are wrapped in one bean so subscribers get them as a single
        // event parameter.
        mEventCenter.postEvent(CartEvent.Builder.of(EventDefs.EVENT_ON_ACTIVITY_RESULT, this)
                .putParam(new OnActivityResultBean(requestCode, resultCode, data)).build());
    }

    /***********************************************************************
     * * * * * * * * * * * * * * * * * * * * * * * * END
     * -------------------- Lifecycle --------------------- * * * * * * * * * * *
     * * * * * * * * * * * * * * * * * *
     ***********************************************************************/

    /************************************************************************************************
     * * * * * * * * * * * * * * * * * * * * * * * * BEGIN
     * -------------- CompContainer Manager --------------------- * * * * * * * * *
     * * * * * * * * * * * * * * * * *
     ************************************************************************************************/

    /**
     * 设置组件Container的管理bean
     *
     * @param manager
     */
    public void setContainerManager(ContainerManager manager) {
        // Stored as given and nulled in onDestroy.
        mContainerManager = manager;
    }

    /***********************************************************************
     * * * * * * * * * * * * * * * * * * * * * * * * END
     * -------------- CompContainer Manager --------------------- *
     * * * * * * * * * * * * * * * * * * * * * * * * *
     ***********************************************************************/

    /********************************************************************************************************************************************************************************
     * * * * * * * * * * * * * * * * * * * * * * * * BEGIN -------------------- Method for User Track of Cart --------------------- * * * * * * * * * * * * * * * * * * * * * * * *
     ********************************************************************************************************************************************************************************/

    public void setUserTrackListener(UserTrackListener listener) {
        mUserTrackListener = listener;
    }

    public UserTrackListener getUserTrackListener() {
        return this.mUserTrackListener;
    }

    /**
     * Return true if cart comesForm TSM_NATIVE_TAOBAO or TSM_NATIVE_TMALL
     *
     * @return
     */
    public boolean comesFromTSM() {
        // True only for the two TSM native cart types; getDivisionCode uses it to choose where the
        // division code comes from.
        return mCartFrom == CartFrom.TSM_NATIVE_TAOBAO || mCartFrom == CartFrom.TSM_NATIVE_TMALL ? true : false;
    }

    /********************************************************************************************************************************************************************************
     * * * * * * * * * * * * * * * * * * * * * * * * END -------------------- Method for User Track of Cart
     * --------------------- * * * * * * * * * * * * * * * * * * * * * * * *
     ********************************************************************************************************************************************************************************/
    public boolean isRebuildingBody() {
        // Stays true from the start of rebuildBody until the posted runnable clears it on the next
        // pass of the Handler's Looper.
        return mIsRebuildingBody;
    }

    public boolean isRefreshingBody() {
        // Stays true from the start of refreshBody until the posted runnable clears it on the next
        // pass of the Handler's Looper.
        return mIsRefreshingBody;
    }

    /**********************************************************************************************************************************
     * * * * * * * * * * * * * * * * * * * * * * * * BEGIN -------------------- View --------------------- * * * * * * * * * * * * * * * * * * * * * * * *
     **********************************************************************************************************************************/

    /**********************************************************************************************************************************
     * * * * * * * * * * * * * * * * * * * * * * * * BEGIN -------------------- Service --------------------- * * * * * * * * * * * * * * * * * * * * * * * *
     **********************************************************************************************************************************/
    protected void onPrepareServices(Configuration configuration) {
        // The composer preparator receives the engine itself while the indexer preparator receives
        // null. Optional collaborators are put in the map only when configured, so getService
        // returns null for them otherwise.
        mComposer = configuration.mComposerPreparator.prepare(this);
        mServices.put(IComposer.class, mComposer);

        mVHIndexer = configuration.mViewHolderIndexerPreparator.prepare(null);
        mServices.put(IViewHolderIndexer.class, mVHIndexer);

        if (configuration.mCartExtractor != null) {
            mServices.put(ICartExtractor.class, configuration.mCartExtractor);
        }

        if (configuration.mViewHolderHelper != null) {
            mServices.put(IViewHolderHelper.class, configuration.mViewHolderHelper);
        }

        //EventCenter
        mEventCenter = EventCenterCluster.getInstance(mActivity);
        // One EventCenter per Activity comes from the cluster, so anything that asks the cluster
        // for the same Activity shares events with this engine.
        mServices.put(EventCenter.class, mEventCenter);

        // The status object is taken from the new session state and registered separately, so both
        // service keys refer to the same instance.
        mSessionState = new SessionState(this);
        mStatus = mSessionState.mStatus;
        mServices.put(SessionState.class, mSessionState);
        mServices.put(CartStatus.class, mStatus);

        mServices.put(ICartView.class, mCartView);

        if (configuration.mViewInterceptorIndexer != null) {
            mServices.put(IViewHolderInterceptorIndexer.class, configuration.mViewInterceptorIndexer);
        }

        //Venus Manager Prepare
        mVenusManager = new VenusManager();
        mServices.put(VenusManager.class, mVenusManager);

        //CrossShop Manager Prepare
        mCrossShopManager = new CrossShopManager(this);
        mServices.put(CrossShopManager.class, mCrossShopManager);

        //Float Layer Prepare
        mCartFloatLayerManager = new CartFloatLayerManager(this);
        mServices.put(CartFloatLayerManager.class, mCartFloatLayerManager);

        // IStorage is always the default implementation here.
        mServices.put(IStorage.class, new IStorage.DefaultImpl());
    }

    /**
     * 新建Body适配器
     *
     * @return
     */
    protected abstract ADAPTER_TYPE onCreateAdapter();

    protected void onAddActionBarView() {
        // The holder type is looked up by the ActionBarComponent class; the top container is made
        // visible only when a view was actually created. rebuild(ACTIONBAR, false) then binds a
        // fresh component, and because it passes false it also sets editing to false.
        if (mTopContainer != null) {
            mActionBarHolder = (AbsCartViewHolder<? extends View, ActionBarComponent>) mVHIndexer.create(mVHIndexer.type(ActionBarComponent.class), this, mTopContainer);
            if (mActionBarHolder != null) {
                View itemView = mActionBarHolder.createView(mTopContainer);
                if (null != itemView) {
                    mTopContainer.addView(itemView);
                    mTopContainer.setVisibility(View.VISIBLE);
                }
            }
        }
        rebuild(ACTIONBAR, false);
    }

    /**
     * 添加bottom charge view
     */
    protected void onAddBottomChargeView() {
        // The bottom charge holder is created the same way as the action bar holder; it must
        // exist, because rebuildFooter, called right after, binds it without a null check.
        if (mBottomContainer != null) {
            mBottomChargeHolder = (AbsCartViewHolder<? extends View, BottomChargeComponent>) mVHIndexer.create(mVHIndexer.type(BottomChargeComponent.class), this, mBottomContainer);
            if (mBottomChargeHolder != null) {
                View itemView = mBottomChargeHolder.createView(mBottomContainer);
                if (null != itemView) {
                    mBottomContainer.addView(itemView);
                    mBottomContainer.setVisibility(View.VISIBLE);
                }
            }
        }
        rebuild(FOOTER, false);
    }

    /**
     * 重建ActionBar
     *
     * @param usePersist：是否要使用上次的持久化设置：如全选，编辑等
     */
    protected void rebuildActionBar(boolean usePersist) {
        // A fresh component is built on each call, with the goods count and title read from the
        // inner engine's ALL_ITEM header. Session state can replace it when persisting, and the
        // result is stored before binding so that refreshActionBar later posts the same component.
        ActionBarComponent actionBarComponent = new ActionBarComponent(mCartFrom);
        actionBarComponent.setGoodsNum(getTotalGoodsCount());
        actionBarComponent.setTitle(getCartTitle());

        if (usePersist) {
            actionBarComponent = mSessionState.restoreActionBar(actionBarComponent);
        }
        mSessionState.mActionBarComponent = actionBarComponent;
        if (mActionBarHolder != null) {
            mActionBarHolder.bind(actionBarComponent);
        }

        mEventCenter.postEvent(CartEvent.Builder.of(EventDefs.EVENT_ON_BUILD_ACTIONBAR, this)
                .putParam(mSessionState.mActionBarComponent).build());
    }

    /**
     * 重建Header（保留顶部容器中的第一个视图ActionBar）
     *
     * @param usePersist：是否要使用上次的持久化设置：如全选，编辑等
     */
    protected void rebuildHeader(boolean usePersist) {
        // Views are removed from the end down to index 1 so the action bar at index 0 survives;
        // with 4 children, indices 3, 2 and 1 are removed in that order, and removing from the end
        // means no index shifts during the loop.
        int childCount = mTopContainer.getChildCount();
        if (childCount > 1) {
            for (int i = childCount - 1; i > 0; i--) {
                mTopContainer.removeViewAt(i);
            }
        }
        if (mHeaderViewHolders == null) {
            mHeaderViewHolders = new ArrayList<AbsCartViewHolder<? extends View, ActionBarComponent>>();
        }
        mHeaderViewHolders.clear();

        // When no structure exists, the composer receives null and decides the header list itself.
        CartStructure cartStructureData = mInnerEngine.getCartStructureData();
        List<Component> components = null;
        if (cartStructureData != null) {
            components = cartStructureData.getHeader();
        }

        components = mComposer.composeHeader(components);
        if (usePersist) {
            components = mSessionState.restoreHeader(components);
        }

        mSessionState.mHeader = components;
        // Each header component gets a holder chosen by its runtime class. A holder is kept and
        // bound even if createView returns null, and a component with no holder is skipped without
        // error.
        if (!(components == null || components.size() <= 0)) {
            for (Component component : components) {
                AbsCartViewHolder holder = (AbsCartViewHolder<? extends View, Component>) mVHIndexer.create(mVHIndexer.type(component.getClass()), this, mTopContainer);
                if (holder != null) {
                    mHeaderViewHolders.add(holder);
                    View headerItemView = holder.createView(mTopContainer);
                    if (null != headerItemView) {
                        mTopContainer.addView(headerItemView);
                    }
                    holder.bind(component);
                }
            }
        }

        mEventCenter.postEvent(CartEvent.Builder.of(EventDefs.EVENT_ON_BUILD_HEADER, this)
                .putParam(mSessionState.mHeader).build());
    }

    /**
     * 重构body：只有存在状态持久化需求的时候才传入true
     *
     * @param usePersist：是否要使用上次的持久化设置：如全选，编辑等
     */
    protected void rebuildBody(boolean usePersist) {
        // The performance listener brackets the UI update and is given whether this is the first
        // query.
        mIsRebuildingBody = true;
        AbsPerformanceTrackListener listener = UserTrackManager.getPerformTrackListener(this);
        if (listener != null) {
            listener.cartUpdateUIStart(mQueryCartModule.isFirstQuery());
        }

        // Body data goes from getBody through the composer and optional restore into session
        // state, and only then to the adapter, so session state and adapter share the same list.
        List<Component> components = mComposer.composeBody(getBody(mInnerEngine.getCartStructureData()));
        if (usePersist) {
            components = mSessionState.restoreBody(components);
        }

        mSessionState.mBody = components;
        mAdapter.setData(components);

        mEventCenter.postEvent(CartEvent.Builder.of(EventDefs.EVENT_ON_BUILD_BODY, this)
                .putParam(mSessionState.mBody).build());

        // Because the flag is cleared here, the cartLoadEnd call below is always given false for
        // the first-run argument.
        if (mIsFirstRun) {
            mIsFirstRun = false;
        }

        if (listener != null) {
            listener.cartUpdateUIEnd(mQueryCartModule.isFirstQuery());
            listener.cartLoadEnd(mIsFirstRun, mQueryCartModule.isBackFromCache());
        }

        // Clearing is deferred to a later Looper message, so code still running within this
        // message sees the rebuild as in progress.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mIsRebuildingBody = false;
            }
        });
    }

    /**
     * 获取body部分的cartStructure
     *
     * @param structure
     * @return
     */
    protected List<Component> getBody(CartStructure structure) {
        // Returns null when there is no structure or no body. Otherwise it returns a new list: the
        // first LabelComponent from the header (if any), then the whole body. For example, header
        // [AllItem, L1, L2] and body [S, I] give [L1, S, I]; the structure's own lists are not
        // modified.
        List<Component> components = null;
        if (structure != null) {
            List<Component> headers = structure.getHeader();
            List<Component> body = structure.getBody();
            if (body != null) {
                components = new ArrayList<Component>();
                if (headers != null) {
                    for (Component component : headers) {
                        if (component instanceof LabelComponent) {
                            components.add(component);
                            break;
                        }
                    }
                }
                components.addAll(body);
            }
        }
        return components;

    }

    /**
     * 重构footer
     *
     * @param usePersist：是否要使用上次的持久化设置：如全选，编辑等
     */
    protected void rebuildFooter(boolean usePersist) {
        // A fresh component is built on each call and given the first footer entry whose tag maps
        // to ComponentTag.FOOTER, or null when none matches; the cast relies on that tag match.
        mBottomChargeComponent = new BottomChargeComponent(mCartFrom);
        CartStructure structure = mInnerEngine.getCartStructureData();
        FooterComponent temp = null;
        if (structure != null && structure.getFooter() != null && structure.getFooter().size() > 0) {
            List<Component> footers = structure.getFooter();
            for (Component footer : footers) {
                if (footer != null) {
                    ComponentTag componentTag = ComponentTag.getComponentTagByDesc(footer.getTag());
                    if (componentTag == ComponentTag.FOOTER) {
                        temp = (FooterComponent) footer;
                        break;
                    }
                }
            }
        }
        // Restoring from session state may replace the component, so the field and the session
        // state are updated only after that step and before binding.
        mBottomChargeComponent.setFooterComponent(temp);

        if (usePersist) {
            mBottomChargeComponent = mSessionState.restoreBottomCharge(mBottomChargeComponent);
        }
        mSessionState.mBottomChargeComponent = mBottomChargeComponent;
        mBottomChargeHolder.bind(mBottomChargeComponent);
        mEventCenter.postEvent(CartEvent.Builder.of(EventDefs.EVENT_ON_BUILD_FOOTER, this)
                .putParam(mSessionState.mBottomChargeComponent).build());
    }

    /**
     * 刷新ActionBar
     */
    protected void refreshActionBar() {
        // The action bar holder re-renders with the component it already has, and the event
        // carries the session's current action bar component.
        if (mActionBarHolder != null) {
            mActionBarHolder.refresh();
        }
        mEventCenter.postEvent(CartEvent.Builder.of(EventDefs.EVENT_ON_REFRESH_ACTIONBAR, this).putParam(mSessionState.mActionBarComponent).build());
    }

    /**
     * 刷新header
     */
    protected void refreshHeader() {
        // Only holders from the last rebuildHeader are refreshed; before the first header rebuild
        // the list is null and only the event is posted.
        if (mHeaderViewHolders != null && mHeaderViewHolders.size() > 0) {
            for (AbsCartViewHolder<? extends View, ActionBarComponent> holder : mHeaderViewHolders) {
                if (holder != null) {
                    holder.refresh();
                }
            }
        }
        mEventCenter.postEvent(CartEvent.Builder.of(EventDefs.EVENT_ON_REFRESH_HEADER, this).putParam(mSessionState.mHeader).build());
    }

    /**
     * 刷新body
     */
    protected void refreshBody() {
        // The adapter is told its data changed without new data being set, so it re-renders the
        // list last passed to setData.
        mIsRefreshingBody = true;
        mAdapter.notifyDataSetChanged();
        mEventCenter.postEvent(CartEvent.Builder.of(EventDefs.EVENT_ON_REFRESH_BODY, this).putParam(mSessionState.mBody).build());

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mIsRefreshingBody = false;
            }
        });
    }

    /**
     * 刷新footer
     */
    protected void refreshFooter() {
        // The charge holder re-renders in place, with no new BottomChargeComponent built.
        mBottomChargeHolder.refresh();
        mEventCenter.postEvent(CartEvent.Builder.of(EventDefs.EVENT_ON_REFRESH_FOOTER, this).putParam(mSessionState.mBottomChargeComponent).build());
    }

    /**
     * 重新获取查询购物车的参数
     */
    private boolean reQueryCartParamsWhenNeeded() {
        // Returns false when no ICartExtractor is registered. Otherwise each of the four values is
        // compared and, if different, stored and flagged; TextUtils.equals treats two nulls as
        // equal, so a division code going from null to "abc" counts as a change while null to null
        // does not.
        boolean changed = false;
        ICartExtractor cartExtractor = getService(ICartExtractor.class);
        if (cartExtractor != null) {
            // 获取参数
            CartFrom newCartFrom = cartExtractor.extractCartFrom(mActivity.getIntent());
            String newDivisionCode = cartExtractor.extractDivisionCode();
            String newCartId = cartExtractor.extractCartID(mActivity.getIntent());
            int newBizCode = cartExtractor.extractBizCode();

            // check和更新购物车类型
            if (mCartFrom != newCartFrom) {
                mCartFrom = newCartFrom;
                changed = true;
            }

            // check和更新分销编码
            if (!TextUtils.equals(mDivisionCode, newDivisionCode)) {
                mDivisionCode = newDivisionCode;
                changed = true;
            }

            // check和更新购物车ID
            if (!TextUtils.equals(mCartID, newCartId)) {
                mCartID = newCartId;
                changed = true;
            }

            // check和更新分流ID切换
            if (mBizCode != newBizCode) {
                mBizCode = newBizCode;
                changed = true;
            }
        }
        return changed;
    }

    /**
     * @return 页面的数据是否过期
     */
    protected boolean invalid() {
        // Outcomes: output present with no snapshot returns true; a collected snapshot returns
        // true; a snapshot that is not equals() to the output returns true; no context or no
        // output returns true only when a snapshot exists. Right after queryCart(true), the
        // snapshot is null, so any output counts as new.
        CartEngineContext context = mInnerEngine.getContext();
        if (context != null) {
            List<Component> list = context.getOutput();
            if (list != null) {
                if (mDataReference == null) {
                    return true;
                }

                List<Component> temp = mDataReference.get();
                return temp == null || !temp.equals(list);
            }
        }
        return mDataReference != null;
    }

    /**
     * 获取整个购物车中商品种类数
     *
     * @return
     */
    protected int getTotalGoodsCount() {
        // The count is the value of the first header whose tag maps to ALL_ITEM, and 0 when there
        // is no structure, no headers or no such header; the tag is checked before the cast.
        int ret = 0;
        CartEngineForMtop engine = CartEngineForMtop.getInstance(mInnerEngine.getCartFrom());
        CartStructure structure = engine.getCartStructureData();
        if (structure != null) {
            AllItemComponent allItemComponent = null;
            List<Component> headers = structure.getHeader();
            if (headers != null && headers.size() > 0) {
                for (Component header : headers) {
                    // 先校验类型，再做类型转换
                    ComponentTag componentTag = ComponentTag.getComponentTagByDesc(header.getTag());
                    if (componentTag == ComponentTag.ALL_ITEM) {
                        allItemComponent = (AllItemComponent) header;
                        break;
                    }
                }
            }
            if (allItemComponent != null) {
                ret = allItemComponent.getValue();
            }
        }
        return ret;
    }

    /**
     * 获取购物车标题，默认取资源中的标题
     * 如果定制了AllItemComponent的Title属性，则使用定制的Title属性
     *
     * @return the cart title
     */
    protected String getCartTitle() {
        // The default title depends on whether the cart is TSM_NATIVE_TMALL. The first ALL_ITEM
        // header overrides it only with a non-empty title, and the search stops at that header
        // either way.
        String title;
        if (CartFrom.TSM_NATIVE_TMALL.equals(mCartFrom)) {
            title = mActivity.getString(R.string.ack_default_mktcart_title);
        } else {
            title = mActivity.getString(R.string.ack_default_cart_title);
        }

        CartEngineForMtop engine = CartEngineForMtop.getInstance(mInnerEngine.getCartFrom());
        CartStructure structure = engine.getCartStructureData();
        if (structure != null) {
            List<Component> headers = structure.getHeader();
            if (headers != null && headers.size() > 0) {
                for (Component header : headers) {
                    // 先校验类型，再做类型转换
                    ComponentTag componentTag = ComponentTag.getComponentTagByDesc(header.getTag());
                    if (componentTag == ComponentTag.ALL_ITEM) {
                        String newTitle = ((AllItemComponent) header).getTitle();
                        if (!TextUtils.isEmpty(newTitle)) {
                            title = newTitle;
                        }
                        break;
                    }
                }
            }
        }

        return title;
    }

    public Object getShareCartObject(Class type) {
        // Objects are keyed by class, so at most one object is kept per class; the map is cleared
        // in onDestroy.
        return mShareObjMap.get(type);
    }

    public Object addShareCartObject(Class type, Object cartObject) {
        // Replaces any object already stored under the same class and returns the previous one, or
        // null.
        return mShareObjMap.put(type, cartObject);
    }

    /**************************************************** Venus START *******************************************************************/
    protected VenusManager mVenusManager;
    /**************************************************** Venus END *********************************************************************/

    /***********************************************************************
     * * * * * * * * * * * * * * * * * * * * * * * * END ---------------------
     * View --------------------- * * * * * * * * * * * * * * * * * * * * * *
     * * * * * * * * * * * *
     ***********************************************************************/

    /************************************************************************************************
     * * * * * * * * * * * * * * * * * * * * * * * * BEGIN ----------------- Inner
     * Observable & Observer ----------------- * * * * * * * * * * * * * * * * * *
     * * * * * * * * * * * *
     ************************************************************************************************/
    protected Observer mObserver = new Observer() {
        // Receives "cart_check_success" notifications only while resumed. Feature data becomes a
        // promotion-changed-tips event carrying its title and text; any other data refreshes the
        // body, and also the footer unless Venus is supported and reports a valid checked count.
        @Override
        public void update(Observable observable, Object data) {
            if (data instanceof Feature) {
                Feature feature = (Feature) data;
                mEventCenter.postEvent(CartEvent.Builder.of(EventDefs.EVENT_BIZ_SHOW_PROMOTION_CHANGED_TIPS, AbsCartEngine.this)
                        .putParam(new ShowPromotionChangedTipsBean(feature.forceReloadTitle, feature.forceReloadText)).build());
            } else {
                if (!mVenusManager.support() || !mVenusManager.isValidCheckedCount()) {
                    refresh(BODY | FOOTER);
                } else {
                    refresh(BODY);
                }
            }
        }
    };

    public long getQueryTime() {
        // Zero until the first queryCart(true) call.
        return mQueryTime;
    }

    public BottomChargeComponent getBottomChargeComponent() {
        // Null until the first footer rebuild; afterwards it is the component from the latest
        // rebuildFooter, after any restore.
        return mBottomChargeComponent;
    }

    /***********************************************************************
     * * * * * * * * * * * * * * * * * * * * * * * * END ----------------- Inner
     * Observable & Observer ---------------- * * * * * * * * * * * * * * * * *
     * * * * * * * * * * * * *
     ***********************************************************************/
}
