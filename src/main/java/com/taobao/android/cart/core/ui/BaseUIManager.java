/*
 * Runs the cart screen of one Activity. It takes its collaborators from a CartConfig, uses a
 * default for any that are missing, works out the entry page and request source from the launch
 * URI, and sends the first cart query. Request modules are looked up by integer type. Their
 * callbacks come back through mCartRequestListener into the onSuccessExt, onCachedExt, onErrorExt
 * and onSystemErrorExt handlers. These call buildListData to copy the engine's cart structure into
 * mHeadData, mBodyData and mFooterData, then updateUI(boolean) to show the list, bottom bar, empty
 * layout or error layout. Refreshes can also start from a local broadcast, notification-center
 * observers, engine linkage callbacks, the retry button, an activity result or onResume.
 * setCartConfig must come before onCreate, and onDestroy frees the shared singletons and sets
 * mIsDestroyed, which turns later doQuery calls into no-ops.
 */
package com.taobao.android.cart.core.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.android.cart.core.R;
import com.taobao.android.cart.core.business.CartGetBaseInfo;
import com.taobao.android.cart.core.business.CartRequestOperate;
import com.taobao.android.cart.core.business.CartRequestOperateImpl;
import com.taobao.android.cart.core.business.CartViewBuilderRegister;
import com.taobao.android.cart.core.cartmodule.CartCheckItemsModule;
import com.taobao.android.cart.core.cartmodule.CartModule;
import com.taobao.android.cart.core.cartmodule.CartModuleManager;
import com.taobao.android.cart.core.cartmodule.CartModuleManagerImpl;
import com.taobao.android.cart.core.cartmodule.CartQueryModule;
import com.taobao.android.cart.core.core.CartConfig;
import com.taobao.android.cart.core.core.CartExtraConfig;
import com.taobao.android.cart.core.core.CartGlobalCore;
import com.taobao.android.cart.core.promotion.CartPromotionAdapter;
import com.taobao.android.cart.core.ui.dialog.CartDialogInterface;
import com.taobao.android.cart.core.ui.dialog.CartDialogManagerImpl;
import com.taobao.android.cart.core.ui.dialog.DialogConfig;
import com.taobao.android.cart.core.ui.dialog.DialogManager;
import com.taobao.android.cart.core.utils.CartPreferences;
import com.taobao.android.cart.core.utils.CartProfiler;
import com.taobao.android.cart.core.utils.CartUtils;
import com.taobao.android.cart.core.viewevent.BaseViewEvent;
import com.taobao.cart.protocol.business.CartUIBusiness;
import com.taobao.cart.protocol.event.ViewEventInterface;
import com.taobao.cart.protocol.global.CartFromPage;
import com.taobao.cart.protocol.global.CartGlobal;
import com.taobao.cart.protocol.inject.wrapper.CartViewInterceptor;
import com.taobao.cart.protocol.model.CartShopComponent;
import com.taobao.cart.protocol.model.CartTabComponent;
import com.taobao.cart.protocol.model.NoDataComponent;
import com.taobao.cart.protocol.view.adapter.CartAbstractAdapter;
import com.taobao.cart.protocol.view.holder.BottomChargeViewHolder;
import com.taobao.wireless.trade.mcart.sdk.co.Component;
import com.taobao.wireless.trade.mcart.sdk.co.biz.CartQueryType;
import com.taobao.wireless.trade.mcart.sdk.co.biz.CartStructure;
import com.taobao.wireless.trade.mcart.sdk.co.biz.ItemComponent;
import com.taobao.wireless.trade.mcart.sdk.co.business.DataProcessResult;
import com.taobao.wireless.trade.mcart.sdk.co.service.CartMessage;
import com.taobao.wireless.trade.mcart.sdk.constant.CartFrom;
import com.taobao.wireless.trade.mcart.sdk.engine.CartEngine;
import com.taobao.wireless.trade.mcart.sdk.engine.CartEngineForMtop;
import com.taobao.wireless.trade.mcart.sdk.engine.LinkageDelegate;
import com.taobao.wireless.trade.mcart.sdk.engine.LinkageNotification;
import com.taobao.wireless.trade.mcart.sdk.utils.NotificationCenterProxy;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import mtopsdk.mtop.common.MtopCacheEvent;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Cart 主的UI控件和逻辑的管理类
 */
public class BaseUIManager implements View.OnClickListener,LinkageDelegate {

    /**
     * Supplies the launch intent, views, resources, preferences and context to every collaborator;
     * it is final, so one manager serves exactly one activity for its whole life.
     */
    protected final Activity mActivity; // 大淘宝主的activity

    protected CartConfig mCartConfig;

    protected CartRequestOperate mCartRequestOperate;  // 网络请求处理类

    protected CartGetBaseInfo mCartGetBaseInfo;    //app 接口类

    protected DialogManager mDialogManager;     //弹出框管理类

    protected BaseCartListViewManager mBaseCartListViewManager;   // 列表UI处理类

    /**
     * Set by the refresh broadcast. While it is true, onCachedExt does not draw cached data, and
     * the next data draw in updateUI restores the saved list position and clears it.
     * onSystemErrorExt also clears it when a query fails.
     */
    protected boolean mIsAddCartFromExternal = false; //是否是外部添加物品到购物车

    protected ViewEventInterface mViewEvent;    //点击事件接口类

    protected CartModuleManager mCartModuleManager;   // 网络get处理类管理类

    protected CartExtraConfig mCartExtraConfig; // 扩展配置类
    
    /**
     * Set by toggleShopItemEditStatus while a shop is in edit mode and cleared when that shop
     * leaves it. buildListData reapplies it to every rebuilt body list, so the edit state survives
     * refreshes.
     */
    protected CartShopComponent mCurrentShopComponent = null; // 当前编辑状态的ShopComponent 数据结构

    protected CartAbstractAdapter mBaseCartListAdapter; // 列表的数据适配类

    /** 底端的结算View */
    protected BottomChargeViewHolder mCartBottomChargeView;

    //清空数据UI布局
    protected View mNoDataLayout;

    //view details error布局
    protected View mInterfaceErrorLayout;

    //布局的根View
    protected ViewGroup mLayoutRoot;

    /**
     * Set as the last step of onDestroy; doQuery checks it so that no request starts after
     * teardown.
     */
    protected boolean mIsDestroyed = false;

    /**
     * Holds the default page until parseCartFrom overwrites it. onStop and showResult branch on
     * the supermarket page value.
     */
    protected CartFromPage mCartFromPage = CartFromPage.TAOBAO;  // 入口类型

    //用户是否是首次进入购物车的状态
    protected boolean mIsFirstRun = false;

    /**
     * Shared core singleton. The constructor registers this manager in it, and onDestroy destroys
     * it only while it still points at this manager or at none.
     */
    private CartGlobalCore mCartGlobalCore;

    /**
     * Read from the cart_id query parameter of the launch URI and sent only with the first query
     * issued in onCreate.
     */
    private String cartId;

    /**
     * Outcome of the last draw that had header data; updateUI records it after appMonitorTrace has
     * read the previous value, and onResume uses it to decide on a re-query.
     */
    private boolean mUpdateUISuccessLastTime = false;

    /**
     * Wall-clock time in milliseconds of the last network-error toast. Starting at 0 lets the
     * first error always show.
     */
    private long mLastShowNetErrorMsgTime = 0;

    /**
     * Becomes true the first time updateUI(boolean) runs with a query module and a list manager;
     * before that, onResume neither re-queries nor reports.
     */
    private boolean mHasUpdateUI = false;

    /**
     * Rebuilt by buildListData from the engine header. When it is null, updateUI shows the empty
     * or error layout instead of the list.
     */
    protected CartTabComponent mHeadData;   // 处理Header 数据类

    /**
     * Body list handed to the list manager. updateUI inserts mHeadData at index 0, and showResult
     * may insert a NoDataComponent there first, so it is changed in place before each draw.
     */
    protected List<Component> mBodyData;    // 处理Body  数据类

    /**
     * Footer components passed to the bottom charge bar together with the current edit status.
     */
    protected List<Component> mFooterData;  // 处理Footer  数据类

    /**
     * Only the latest handle is kept; hideProgressDialog clears it, so repeated hides do nothing.
     */
    protected DialogConfig.DialogHandle mDialogHandleProgress;   //进度条发框Handle

    protected DialogConfig.DialogHandle mDialogHandleLimit;   //限流的提示的发框Handle

    /**
     * Request source sent to the engine and to the request handler by useCartFrom. parseCartFrom
     * sets it in the constructor, so it is fixed before onCreate uses it.
     */
    private CartFrom mCartFromSdk = CartFrom.TAOBAO_CLIENT;  //请求服务器的入口类型

    /**
     * Looked up when the error layout is first inflated; network errors later overwrite its text.
     */
    private TextView tvErrorTips;//显示错误信息

    /**
     * Stored by the listener's error callbacks before delegation, so an error layout inflated
     * afterwards can show the message.
     */
    private String strErrorTips = null;//错误信息的具体内容

    /**
     * Module for request type 701, kept by onCreate after the first request. Methods that need it
     * do nothing while it is null, for example before onCreate.
     */
    protected CartQueryModule mCartQueryModule;   //网络操作类

    /**
     * Registered with LocalBroadcastManager in onCreate and unregistered in onDestroy; it reacts
     * only to the "cartRefreshData" action.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A null or empty action is ignored; only an exact "cartRefreshData" match triggers a
            // refresh.
            if (!TextUtils.isEmpty(action)) {
                if (action.equals("cartRefreshData")) {
                    // The flag is set before the query, so the draw that follows restores the list
                    // position and any cached result in between is not drawn.
                    mIsAddCartFromExternal = true;
                    doQuery(true);
                }
            }
        }
    };

    /**
     * Forwards each module callback to the overridable protected method of the same name on this
     * manager. init attaches it only when it creates the default module manager itself.
     */
    protected final CartModule.CartTradeModuleListener mCartRequestListener = new CartModule.CartTradeModuleListener() {
        @Override
        public void onSuccessExt(int requestType, MtopResponse response,
                BaseOutDo baseOutDo, Object requestContext,
                DataProcessResult dataProcessResult) {
            BaseUIManager.this.onSuccessExt(requestType, response, baseOutDo, requestContext,
                    dataProcessResult);
        }

        @Override
        public void onSuccessBefore(int requestType, MtopResponse response,
                BaseOutDo baseOutDo, Object requestContext) {
            BaseUIManager.this.onSuccessBefore(requestType, response, baseOutDo, requestContext);
        }

        @Override
        public void onCachedBefore(MtopCacheEvent event, BaseOutDo baseOutDo,
                Object requestContext) {
            BaseUIManager.this.onCachedBefore(event, baseOutDo, requestContext);
        }

        @Override
        public void onCachedExt(MtopCacheEvent event,
                BaseOutDo baseOutDo, Object requestContext,
                DataProcessResult dataProcessResult) {
            BaseUIManager.this.onCachedExt(event, baseOutDo, requestContext, dataProcessResult);
        }

        @Override
        public void onErrorExt(int requestType, MtopResponse response,
                Object requestContext, CartMessage cartMessage) {
            // The message is read from cartMessage directly, so these two callbacks expect a
            // non-null CartMessage; the text is kept for setInterfaceErrorLayoutVisibility.
            strErrorTips = cartMessage.getErrorMessage();
            BaseUIManager.this.onErrorExt(requestType, response, requestContext, cartMessage);
        }

        @Override
        public void onSystemErrorExt(int requestType, MtopResponse response,
                Object requestContext, CartMessage cartMessage) {
            strErrorTips = cartMessage.getErrorMessage();
            BaseUIManager.this.onSystemErrorExt(requestType, response, requestContext, cartMessage);
        }

        @Override
        public void onDoOperate(CartModule moudle) {
            BaseUIManager.this.onDoOperate(moudle);
        }
    };

    /**
     * Only registers this manager globally, parses the entry point from the activity's intent and
     * becomes the engine's linkage delegate; views and collaborators are not created until
     * onCreate.
     */
    public BaseUIManager(Activity activity) {
        mActivity = activity;
        mCartGlobalCore = CartGlobalCore.getInstance();
        if (mCartGlobalCore != null) {
            mCartGlobalCore.setCartUIManager(this);
        }
        parseCartFrom();
        
        // 联动
        CartEngine.getInstance().setLinkageDelegate(this);
    }

    /**
     * Must be called before onCreate, because init reads the configuration only once.
     */
    public void setCartConfig(CartConfig cartConfig) {
        mCartConfig= cartConfig;
    }

    /**
     * Copies every collaborator from mCartConfig, then creates a default for each one still null.
     * The order matters: the adapter is fetched before the list manager receives it, and
     * mCartRequestOperate exists before the default module manager is built with it.
     */
    protected void init() {
        if (mCartConfig != null) {
            mCartRequestOperate = mCartConfig.getCartRequestOperate();
            mCartGetBaseInfo = mCartConfig.getCartGetBaseInfo();

            mDialogManager = mCartConfig.getDialogManager();
            mBaseCartListViewManager = mCartConfig.getCartListViewManager();
            mViewEvent = mCartConfig.getViewEvent();
            mCartModuleManager = mCartConfig.getCartModuleManager();
            CartGlobal.getInstance().setCartTrack(mCartConfig.getCartTrack());
            mCartExtraConfig = mCartConfig.getCartExtraConfig();
        }
        // The adapter always comes from CartViewInterceptor, whatever the configuration holds.
        mBaseCartListAdapter = CartViewInterceptor.getCartAdapter(mActivity);

        if (mDialogManager == null) {
            mDialogManager = new CartDialogManagerImpl(mActivity);
        }

        if (mViewEvent == null) {
            mViewEvent = new BaseViewEvent(mActivity);
        }

        // Only BaseViewEvent implementations get a back reference to this manager and are
        // published to CartGlobal; other ViewEventInterface implementations are used as they are.
        if (mViewEvent instanceof BaseViewEvent) {
            BaseViewEvent baseEvent = (BaseViewEvent) mViewEvent;
            baseEvent.setCartUIManager(this);
            CartGlobal.getInstance().setViewEvent(baseEvent);
        }

        if (mCartRequestOperate == null) {
            mCartRequestOperate = new CartRequestOperateImpl(mActivity.getApplicationContext(),
                    mCartGetBaseInfo);
        }
        
        if (mBaseCartListViewManager == null) {
            mBaseCartListViewManager = new BaseCartListViewManager(mActivity);
        }
        // These three calls run for both a configured and a default list manager, and initListView
        // comes after the adapter is set.
        mBaseCartListViewManager.setCartUIManager(this);
        mBaseCartListViewManager.setBaseCartListAdapter(mBaseCartListAdapter);
        mBaseCartListViewManager.initListView();

        // The request listener is attached only here, to the default implementation; a configured
        // module manager is used as supplied.
        if (mCartModuleManager == null) {
            mCartModuleManager = new CartModuleManagerImpl(mActivity, mCartRequestOperate);
            mCartModuleManager.setCartTradeModuleListener(mCartRequestListener);
        }
    }

    /**
     * 是否首次进入购物车，首次进入需要打点
     *
     * @return true 首次进入购物车
     */
    private boolean isFirstEnter() {
        // Reading also clears the stored flag, so only the first call after the flag is set
        // returns true. For example, the first launch returns true and stores false, and every
        // later launch returns false.
        boolean isFirstRun = CartPreferences.getIsFirstEnter(mActivity);
        if (isFirstRun) {
            CartPreferences.setIsFirstEnter(mActivity, false);
        }
        return isFirstRun;
    }

    /**
     * Only the root is looked up here; the empty and error layouts are inflated into it later,
     * when first needed.
     */
    protected void initView() {
        mLayoutRoot = (ViewGroup) mActivity.findViewById(R.id.layout_root);
    }

    /**
     * Resets both values to their defaults, then inspects the intent's data URI. A host match
     * takes priority over the query string. The query check is a plain substring search of the raw
     * encoded query: "a=1&cartfrom=detail" selects the detail page and keeps the default request
     * source. Any exception, such as a missing intent, is printed and leaves the defaults in
     * place. The result is always published to CartGlobal.
     */
    protected void parseCartFrom() {
        mCartFromPage = CartFromPage.TAOBAO;
        mCartFromSdk = CartFrom.TAOBAO_CLIENT;

        try {
            Uri uri = mActivity.getIntent().getData();
            if (uri != null) {
                String cartFrom = uri.getEncodedQuery();
                cartId = uri.getQueryParameter("cart_id");
                // This specific host selects the supermarket page and the native request source
                // whatever its query holds.
                if ("cart.m.tmall.com".equals(uri.getHost())) {
                    mCartFromPage = CartFromPage.TMALL_SUPERMARKET;
                    mCartFromSdk = CartFrom.TSM_CLIENT_NATIVE;
                } else if (!TextUtils.isEmpty(cartFrom) && cartFrom.indexOf("cartfrom") >= 0) {
                    //通过地址来解析
                    if (cartFrom.indexOf("cartfrom=detail") >= 0) {
                        mCartFromPage = CartFromPage.DETAIL;
                    } else if (cartFrom.indexOf("cartfrom=tmall_supermarket") >= 0) {
                        mCartFromPage = CartFromPage.TMALL_SUPERMARKET;
                        mCartFromSdk = CartFrom.TSM_CLIENT_NATIVE;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        CartGlobal.getInstance().setCartFromPage(mCartFromPage);
    }

    /**
     * Runs after init in onCreate, so mCartRequestOperate already exists and receives the source's
     * value.
     */
    private void useCartFrom() {
        CartEngineForMtop.getInstance().setCartFrom(mCartFromSdk);
        if (mCartRequestOperate != null) {
            mCartRequestOperate.setCartFrom(mCartFromSdk.getValue());
        }
    }

    /**
     * activity中的onCreate方法中  必要的调用的生命周期方法
     */
    public void onCreate() {

        // The order here matters. Collaborators exist before the request source is applied, views
        // before any draw, and the first-run flag before profiling starts. The receiver, assembly
        // rules and query module are all in place before the first 701 request is sent with
        // cartId.
        if (mActivity != null) {
            init();
            useCartFrom();
            initView();

            // isFirstEnter clears the stored flag, so it is read only once per creation.
            mIsFirstRun = isFirstEnter();
            CartProfiler.cartLoadStart(mIsFirstRun);

            registerReceiver();

            //注册所有的拼装规则
            CartViewBuilderRegister.registerSplitJoinRule();

            // With no network, loading is ended at once as failed and the first-run flag is
            // cleared, so appMonitorTrace later takes its non-first-run branch.
            if (!CartUtils.networkAvaliable(mActivity)) {
                CartProfiler.cartLoadEnd(mIsFirstRun, false);
                mIsFirstRun = false;
            }

            //发起购物车查询（701）
            CartModule moudel = getCartModule(701);
            // The same module sends the first request and is kept as mCartQueryModule; the cast
            // assumes type 701 yields a CartQueryModule.
            if (moudel != null) {
                moudel.doRequest(true, cartId);
                mCartQueryModule = (CartQueryModule) moudel;
            }

            // The observers are added only when no proxy exists; onDestroy removes them and nulls
            // the proxy.
            if (mNotificationCenterProxy == null) {
                mNotificationCenterProxy = new NotificationCenterProxy();
                mNotificationCenterProxy.addObserver("cartchecksuccess", mObserverSuccess);
                mNotificationCenterProxy.addObserver("cartcheckerror", mObserverError);
            }
        }
    }


    /**
     * Created in onCreate and used to subscribe to the "cartchecksuccess" and "cartcheckerror"
     * notifications.
     */
    private NotificationCenterProxy mNotificationCenterProxy;
    /**
     * After a successful check notification, rebuilds and redraws only if the engine still holds a
     * cart structure.
     */
    private final Observer mObserverSuccess = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            //将linkage返回的component更新
            CartStructure cartStructure = CartEngineForMtop.getInstance().getCartStructureData();
            if (cartStructure != null) {
                updateUI();
            }
        }
    };
    /**
     * Takes the same rebuild-and-redraw path for the error notification, so the screen reflects
     * whatever state the engine kept.
     */
    private final Observer mObserverError = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            // 数量联动校验异常，也要刷新界面
            CartStructure cartStructure = CartEngineForMtop.getInstance().getCartStructureData();
            if (cartStructure != null) {
                updateUI();
            }
        }
    };
    
    
    /**
     * Clears the engine's linkage delegate first so that no linkage callback reaches this manager
     * during teardown. It then frees the engine data, unbinds drawables, unregisters the receiver
     * and destroys each collaborator that exists. Next it removes the observers and releases the
     * shared singletons, and finally marks the manager destroyed so doQuery becomes a no-op.
     */
    public void onDestroy() {
    	// 联动
    	CartEngine.getInstance().setLinkageDelegate(null);
    	
        CartEngineForMtop.getInstance().free();
        final View view = mActivity.getWindow().getDecorView();
        CartUtils.unbindDrawables(view);

        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mReceiver);
        }
        CartProfiler.dump();
        CartUIBusiness.free();
        
        if (mCartRequestOperate != null) {
            mCartRequestOperate.destroy();
        }
        if (mBaseCartListViewManager != null) {
            mBaseCartListViewManager.destroy();
        }
        if (mBaseCartListAdapter != null) {
            mBaseCartListAdapter.destroy();
        }
        if (mCartModuleManager != null) {
            mCartModuleManager.destroy();
        }
        if (mViewEvent != null) {
            mViewEvent.destroy();
        }
        if (mDialogManager != null) {
            mDialogManager.destroy();
        }
        if (mCartGetBaseInfo != null) {
            mCartGetBaseInfo.destroy();
        }
        if (mNotificationCenterProxy != null) {
            mNotificationCenterProxy.removeObserver("cartchecksuccess", mObserverSuccess);
            mNotificationCenterProxy.removeObserver("cartcheckerror", mObserverError);
            mNotificationCenterProxy = null;
        }
        if (mCartGlobalCore != null) {
            // If another manager registered itself in the core after this one, that registration
            // is kept and only this manager's reference is dropped.
            if (mCartGlobalCore.getCartUIManager() == null || mCartGlobalCore.getCartUIManager() == this) {
                mCartGlobalCore.destroy();
            }
            mCartGlobalCore = null;
        }

        CartGlobal.getInstance().free();
        mIsDestroyed = true;
    }

    /**
     * Only this exact request code and result code pair forces a refresh; every other result is
     * ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 902) {
            if (resultCode == 10001) {
                doQuery(true);
            }
        }

    }

    /**
     * The H5-return check and the re-query logic run only when the view event is a BaseViewEvent;
     * the list manager is resumed in every case.
     */
    public void onResume() {
        if (mViewEvent instanceof BaseViewEvent) {
            BaseViewEvent baseViewEvent = (BaseViewEvent) mViewEvent;
            if (baseViewEvent.hadGotoH5Page()) {
                baseViewEvent.setHadGotoH5Page(false);
                // 二跳H5之后，强制刷新购物车
                doQuery(true);
            } else {
                // On return, a cart whose last draw failed is re-queried without forcing.
                // Otherwise only the success is reported.
                if (mHasUpdateUI) {
                    // When nothing has been drawn yet, neither a query nor a report happens here.
                    if (!mUpdateUISuccessLastTime) {
                        doQuery(false);
                    } else {
                        CartProfiler.commitSuccessShowCart();
                    }
                }
            }
        }
        if (mBaseCartListViewManager != null) {
            mBaseCartListViewManager.onResume();
        }
    }

    /**
     * Only forwards the pause to the list manager when one exists.
     */
    public void onPause() {
        if (mBaseCartListViewManager != null) {
            mBaseCartListViewManager.onPause();
        }
    }

    /**
     * Outside the supermarket page, it resets the check status of the cart data and redraws the
     * list and bottom bar from the data already held, using the list's current edit status. No
     * request is sent.
     */
    public void onStop() {
        if (mCartFromPage != CartFromPage.TMALL_SUPERMARKET) {
            boolean isEdit = false;

            if (mBaseCartListViewManager != null && mBodyData != null) {
                CartUIBusiness.resetDataCheckStatus();
                mBaseCartListViewManager.setData(mBodyData);
                isEdit = mBaseCartListViewManager.getEditStatus();
            }
            if (mCartBottomChargeView != null && mFooterData != null) {
                mCartBottomChargeView.setIsEditStatus(isEdit);
                mCartBottomChargeView.setComponentList(mFooterData);
            }
        }
    }

    /**
     * Local broadcasts reach only receivers in the same process; the filter needs the action and
     * also names the DEFAULT category.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("cartRefreshData");
        filter.addCategory("android.intent.category.DEFAULT");
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mReceiver, filter);
    }

    /**
     * Does nothing after onDestroy. A forced refresh first leaves edit mode, tells the list
     * manager, scrolls to the top and calls the onForceRefresh hook, and only then sends the
     * request. A non-forced refresh skips all of that. Before onCreate has set mCartQueryModule,
     * no request is sent.
     */
    public void doQuery(boolean isForceRefresh) {
        if (!mIsDestroyed) {
            if (isForceRefresh) {
                // 先初始化编辑状态
                if (mBaseCartListViewManager != null) {
                    setEditStatus(false);
                    mBaseCartListViewManager.onForceRefresh();
                    mBaseCartListViewManager.setListViewPosition(0, 0);
                }
                onForceRefresh();
            }

            if (mCartQueryModule != null) {
                mCartQueryModule.doRequest(isForceRefresh);
            }
        }
    }

    /************************************************* need override method *********************************************/

    public CartModule.CartTradeModuleListener getCartTradeModuleListener() {
        return mCartRequestListener;
    }

    public CartGetBaseInfo getCartGetBaseInfo() {
        return mCartGetBaseInfo;
    }

    public DialogManager getDialogManager() {
        return mDialogManager;
    }

    /**
     * Returns null when no module manager exists yet, so callers check the result before use.
     */
    public CartModule getCartModule(int moduleType) {
        return mCartModuleManager == null ? null : mCartModuleManager.getCartModule(moduleType);
    }

    public ViewEventInterface getViewEvent() {
        return mViewEvent;
    }

    public CartExtraConfig getCartExtraConfig() {
        return mCartExtraConfig;
    }

    /**
     * Returns null when no configuration was set.
     */
    public CartPromotionAdapter getCartPromotionAdapter() {
        return mCartConfig != null ? mCartConfig.getCartPromotionAdapter() : null;
    }

    public CartAbstractAdapter getBaseCartListAdapter() {
        return mBaseCartListAdapter;
    }

    public CartRequestOperate getCartRequestOperate() {
        return mCartRequestOperate;
    }

    public CartFromPage getCartFromPage() {
        return mCartFromPage;
    }

    /**
     * Empty hook that doQuery calls before a forced request; subclasses can reset their own state
     * here.
     */
    public void onForceRefresh() {
    }
    /**
     * Empty hook reached through the listener's onSuccessBefore callback.
     */
    protected void onSuccessBefore(int requestType, MtopResponse response,
            BaseOutDo baseOutDo, Object requestContext) {

    }

    /**
     * The retry button sends a forced query directly, without the edit-state and scroll reset that
     * doQuery(true) performs. The home-page button forwards to the view event with operation code
     * 20014 and no extra data.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.button_retry) {
            if (mCartQueryModule != null) {
                mCartQueryModule.doRequest(true);
            }

        } else if (id == R.id.button_goto_homepage) {
            if (mViewEvent != null) {
                mViewEvent.onViewOperator(view, 20014,
                        null);
            }

        }
    }

    /**
     * For the back key, the view event gets the first chance; if it consumes the event, true is
     * returned. Otherwise the activity is finished and false is returned. Every other key returns
     * false untouched.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //返回键：先交给点击事件处理，未处理则关闭页面
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            boolean isProgress = null != mViewEvent && mViewEvent.onKeyDown(keyCode, event);
            if (isProgress) {
                return true;
            }
            if (mActivity != null) {
                mActivity.finish();
            }
        }
        return false;
    }

    /**
     * Default form: not shown immediately, and cancelable by the user.
     */
    protected void showProgressDialog() {
        showProgressDialog(false, true);
    }

    /**
     * Does nothing without a dialog manager; the returned handle replaces any earlier one in
     * mDialogHandleProgress.
     */
    protected void showProgressDialog(boolean isShowNow, boolean cancelAble) {
        if (mDialogManager != null) {
            DialogConfig config = new DialogConfig.Builder()
                .dialogType(DialogConfig.DialogType.PROGRESS)
                .isShowNow(isShowNow)
                .cancelAble(cancelAble)
                .build();
            mDialogHandleProgress = mDialogManager.showDialog(config);
        }
    }

    protected void hideProgressDialog() {
        if (mDialogHandleProgress != null && mDialogManager != null) {
            mDialogManager.hideDialog(mDialogHandleProgress);
            mDialogHandleProgress = null;
        }
    }

    /**
     * The dialog's operate action sends a non-forced query again. The empty layout is hidden first
     * so that it does not show beneath the dialog.
     */
    protected void showLimitDialog() {
        if (mDialogManager != null) {
            //弹出限流提示的对话框
            DialogConfig config = new DialogConfig.Builder()
                .dialogType(DialogConfig.DialogType.LIMIT)
                .onOperateListener(new CartDialogInterface.OnOperateListener() {

                    @Override
                    public void onOperate(CartDialogInterface dialogInterface,
                            Object extraObject) {
                        if (mCartQueryModule != null) {
                            mCartQueryModule.doRequest(false);
                        }
                    }
                })
                .build();
            setNoDataLayoutVisibility(View.GONE,false);//不显示空布局
            mDialogHandleLimit = mDialogManager.showDialog(config);
        }
    }

    /**
     * Hides the dialog behind the handle stored by the last showLimitDialog call, if both handle
     * and manager exist.
     */
    private void hideLimitDialog() {
        if (mDialogHandleLimit != null && mDialogManager != null) {
            mDialogManager.hideDialog(mDialogHandleLimit);
        }
    }

    /**
     * The empty layout is inflated only on the first request to show it. The layout id comes from
     * mCartConfig, with 0 meaning the built-in layout. View.inflate with a root returns that root,
     * so the lookup searches everything under mLayoutRoot. Tip texts and the home-page click
     * listener are applied each time the layout changes from hidden to visible.
     */
    protected void setNoDataLayoutVisibility(int visibility,boolean showDouble11EmptyTip) {
        if (visibility == View.VISIBLE && mNoDataLayout == null && mLayoutRoot != null) {
            int resId = mCartConfig.getCartNoDataLayoutId();
            if (resId == 0) {
                resId = R.layout.cart_no_data;
            }
            View view = View.inflate(mActivity, resId, mLayoutRoot);
            if (view != null) {
                mNoDataLayout = view.findViewById(R.id.layout_cart_no_data);
                // Starting hidden makes the visibility check below see a change, so the tips and
                // listener are filled in on this first show.
                mNoDataLayout.setVisibility(View.GONE);
            }
        }

        if (mNoDataLayout != null) {
            if (mNoDataLayout.getVisibility() != visibility) {
                if (visibility == View.VISIBLE) {
                    String filterTips=mActivity.getString(R.string.cart_list_no_data_tips);
                    String filterSubTips=mActivity.getString(R.string.cart_list_no_data_sub_tips);
                    Button goHomePageView = (Button) mNoDataLayout.findViewById(R.id.button_goto_homepage);
                    goHomePageView.setOnClickListener(this);
                    TextView tips = (TextView) mNoDataLayout.findViewById(R.id.textview_cart_no_data_tips);
                    TextView subTips = (TextView) mNoDataLayout.findViewById(R.id.textview_cart_no_data_sub_tips);
                    tips.setText(filterTips);
                    subTips.setText(filterSubTips);
                }
                mNoDataLayout.setVisibility(visibility);
            }
        }
    }

    /**
     * Inflated lazily, like the empty layout. The stored error text is applied only at inflation,
     * and the retry button is wired to onClick. The tip view is looked up through the activity,
     * not the inflated view. Visibility is set only when it actually changes.
     */
    protected void setInterfaceErrorLayoutVisibility(int visibility) {
        if (visibility == View.VISIBLE && mInterfaceErrorLayout == null && mLayoutRoot != null) {
            int resId = mCartConfig.getCartInterfaceErrorLayoutId();
            if (resId == 0) {
                resId = R.layout.cart_interface_error;
            }
            View view = View.inflate(mActivity, resId, mLayoutRoot);
            if (view != null) {
                mInterfaceErrorLayout = view.findViewById(R.id.layout_interface_error);
                view = view.findViewById(R.id.button_retry);

                tvErrorTips = (TextView) mActivity.findViewById(R.id.textview_error_tips);
                if (strErrorTips != null && !TextUtils.isEmpty(strErrorTips)) {
                    tvErrorTips.setText(strErrorTips);
                }
                if (view != null) {
                    view.setOnClickListener(this);
                }
            }
        }

        if (mInterfaceErrorLayout != null && mInterfaceErrorLayout.getVisibility() != visibility) {
            mInterfaceErrorLayout.setVisibility(visibility);
        }
    }

    /************************************************* util method *********************************************/

    //ActionBar的设置
    public void setActionBarTitle(int goodsNum) {

    }

    /**
     * Empty hooks for the action bar; updateUI and showResult call them with item counts and
     * visibilities for subclasses to apply.
     */
    public void setActionBarEditVisible(int visible) {

    }

    /**
     * 显示编辑状态
     *
     * @param isEdit true 编辑 false  完成状态
     */
    public void setEditStatus(boolean isEdit) {
        // Keeps the list and the bottom charge bar in the same edit state; either part is skipped
        // when it does not exist.
        if (mBaseCartListViewManager != null) {
            mBaseCartListViewManager.setEditStatus(isEdit);
        }
        if (mCartBottomChargeView != null) {
            mCartBottomChargeView.setIsEditStatus(isEdit);
        }
    }

    /**
     * The bottom bar is created lazily, only when it is being shown and an adapter exists. A
     * request to hide it before creation therefore does nothing. makeView(null) builds its view
     * before the first visibility change.
     */
    protected void setBottomViewVisibility(int visible) {
        if (mCartBottomChargeView == null && visible == View.VISIBLE && mBaseCartListAdapter != null) {
            mCartBottomChargeView = CartViewInterceptor.getBottomChargeViewHolder(mActivity,
                    (ViewGroup) mActivity.findViewById(R.id.layout_cart_bottom_view));
            
            if (mCartBottomChargeView != null) {
                mCartBottomChargeView.makeView(null);
            }
        }

        if (mCartBottomChargeView != null && mCartBottomChargeView.getVisible() != visible) {
            mCartBottomChargeView.setVisible(visible);
        }
    }

    /**
     * Switches edit mode for the given shop's items inside mBodyData and redraws while keeping the
     * scroll position. It then remembers the shop only if it is now in edit mode. Only one shop is
     * remembered, so toggling another shop replaces it.
     */
    public void toggleShopItemEditStatus(CartShopComponent sc) {
        if(sc != null && mBaseCartListViewManager != null)
        {
            // 先编辑所有指定的元素
            CartUIBusiness.switchItemEditStatus(mBodyData, sc);

            // 保存当前ListView位置
            mBaseCartListViewManager.saveListViewPosition();

            // 重新显示
            mBaseCartListViewManager.setData(mBodyData);

            // 恢复之前ListView位置
            mBaseCartListViewManager.restoreListViewPosition();
            
            // 是否编辑状态
            boolean bEdit = sc.getEditStatus();
            
            //记录
            if (bEdit) {
                mCurrentShopComponent = sc;
            } else {
                mCurrentShopComponent = null;
            }
        }
    }


    /**
     * Needs both the query module and the list manager, or nothing happens. Without header data it
     * shows the empty layout on success or the error layout on failure, and ends first-entry
     * profiling. With header data it shows the list, lets showResult adjust it, puts the header
     * first and hands body and footer to the views.
     */
    public void updateUI(boolean isSuccess) {
        if (mCartQueryModule != null && mBaseCartListViewManager != null) {
            boolean isEditStatus = mBaseCartListViewManager.getEditStatus();

            //代表正常的拼装已经好了的数据结构
            CartProfiler.cartUpdateUIStart(mCartQueryModule.isDoFirstQuery());
            // The list is made visible first and hidden again below when there is no header data.
            mBaseCartListViewManager.setVisibility(View.VISIBLE);
            mHasUpdateUI = true;

            // mHeadData is null only when buildListData has never found a cart structure.
            if (mHeadData == null) {//如果没有数据就显示清空数据布局
                mBaseCartListViewManager.setVisibility(View.GONE);
                setBottomViewVisibility(View.INVISIBLE);
                setActionBarEditVisible(View.GONE);
                setActionBarTitle(0);
                if (isSuccess) {//接口成功 则显示没有数据的布局
                    setNoDataLayoutVisibility(View.VISIBLE,false);
                    setInterfaceErrorLayoutVisibility(View.GONE);//不显示接口错误的信息
                    setEditStatus(false);
                    CartProfiler.commitSuccessShowCart();
                } else {//接口失败 显示接口错误信息
                    setInterfaceErrorLayoutVisibility(View.VISIBLE);
                    setNoDataLayoutVisibility(View.GONE,false);
                    CartProfiler.commitFailShowCart70001();
                }
                // The first-query flag is cleared here as well, so the empty and error paths also
                // end the first-query state.
                mCartQueryModule.setDoFirstQuery(false);
                if (mCartQueryModule.isIsFristEnter()) {//判断是否是首次进入
                    CartProfiler.cartLoadEnd(mIsFirstRun, mCartQueryModule.isBackFromCache());
                    mIsFirstRun = false;
                    mCartQueryModule.setIsFristEnter(false);
                }
            } else {//否则显示的购物车真实数据
                mBaseCartListViewManager.setVisibility(View.VISIBLE);
                setInterfaceErrorLayoutVisibility(View.GONE);
                setNoDataLayoutVisibility(View.GONE,false);
                // 显示结果
                showResult(isSuccess, isEditStatus);

                //将头部数据加入进去
                if (mBodyData != null && mHeadData != null) {
                    // This runs after showResult, which may already have put a NoDataComponent at
                    // index 0. With an empty body, the final list is header first, then the
                    // no-data item.
                    mBodyData.add(0, mHeadData);
                }
                mBaseCartListViewManager.setData(mBodyData);
                if (mCartBottomChargeView != null) {
                    mCartBottomChargeView.setIsEditStatus(isEditStatus);
                    mCartBottomChargeView.setComponentList(mFooterData);
                }

                CartProfiler.cartUpdateUIEnd(mCartQueryModule.isDoFirstQuery());
                // UI监控 Trace
                appMonitorTrace(isSuccess);

                // Restores the position saved before the externally triggered refresh, then clears
                // the flag so later draws do not restore it again.
                if (mIsAddCartFromExternal) {
                    if (mBaseCartListViewManager != null) {
                        mBaseCartListViewManager.restoreListViewPosition();
                    }
                    mIsAddCartFromExternal = false;
                }
                // Recorded after appMonitorTrace, so the trace compares against the previous
                // draw's outcome.
                mUpdateUISuccessLastTime = isSuccess;
            }
        }
    }

    /**
     * Shows the item count in the title only when both the header's all-item count and
     * CartUIBusiness.GOODS_NUM are positive. For example, a count of 5 with GOODS_NUM at 0 gives a
     * title of 0. The recommendation hook then receives the end-page flag, and the body decides
     * between the list and the empty state.
     */
    private void showResult(boolean isSuccess, boolean isEditStatus) {
        mCartQueryModule.setDoFirstQuery(false);
        boolean endPage = CartEngineForMtop.getInstance().isEndPage();//代表是否全部都加载完成了
        // Called only from the branch where mHeadData is non-null; the nested null checks cover a
        // missing count component or value.
        if (mHeadData.getAllItemComponent() != null && mHeadData.getAllItemComponent().getValue() != null && mHeadData.getAllItemComponent().getValue() > 0 && CartUIBusiness.GOODS_NUM > 0) {
                int cartNum = mHeadData.getAllItemComponent().getValue();
                setActionBarTitle(cartNum);
        } else {//代表没有任何的宝贝信息
            setActionBarTitle(0);
        }
        
        //在此绘制推荐
        showRecommond(endPage);
        
        // A non-empty body clears the in-list empty header and shows the list, the edit entry and
        // the bottom bar.
        if (mBodyData != null && !mBodyData.isEmpty()) {
            setActionBarEditVisible(View.VISIBLE);
            NoDataComponent noDataComponent = new NoDataComponent(false, null);
            mBaseCartListViewManager.setNoDataHeadData(noDataComponent);
            mBaseCartListViewManager.setVisibility(View.VISIBLE);
            setBottomViewVisibility(View.VISIBLE);
        } else {
            // An empty or null body gets a no-data item carrying the main venue URL. On the
            // supermarket page the full empty layout is shown and the list is hidden instead.
            String url = CartEngine.getInstance().getMainMeetingUrl();//获取到主会场的地址
            NoDataComponent noDataComponent = new NoDataComponent(true, url);
            if (mCartFromPage == CartFromPage.TMALL_SUPERMARKET) {
                //如果没有数据就显示清空数据布局 天猫超市
                setNoDataLayoutVisibility(View.VISIBLE,false);
                mBaseCartListViewManager.setVisibility(View.GONE);
            } else {
                //如果没有数据就显示清空数据布局
                if (mBodyData != null) {
                    mBodyData.add(0, noDataComponent);
                }
            }
            // Edit mode is left only after a successful result, so a failed draw keeps the user's
            // edit state.
            if (isSuccess) {
                setEditStatus(false);
            }
            setActionBarEditVisible(View.GONE);
            setBottomViewVisibility(View.GONE);
        }
    }

    /**
     * On the first entry it reports the outcome once and ends load profiling. During a monitored
     * forced query, a success reports success. A failure reports failure only if the previous draw
     * also failed. For example, a failed forced query after a successful draw still reports
     * success. The monitor flag is cleared in every case.
     */
    private void appMonitorTrace(boolean isSuccess) {
        if (mCartQueryModule.isIsFristEnter()) {
            mCartQueryModule.setIsFristEnter(false);
            if (mIsFirstRun) {
                if (isSuccess) {
                    CartProfiler.commitSuccessShowCart();
                } else {
                    CartProfiler.commitFailShowCart70001();
                }
                CartProfiler.cartLoadEnd(mIsFirstRun, mCartQueryModule.isBackFromCache());
                mIsFirstRun = false;
            } else {
                CartProfiler.cartLoadEnd(mIsFirstRun, mCartQueryModule.isBackFromCache());
            }
        } else if (mCartQueryModule.isDoingForceQueryForMonitor()) {
            // api返回成功，本地成功显示
            // api返回成功，本地显示失败，上次本地显示购物车成功
            if (isSuccess) {
                CartProfiler.commitSuccessShowCart();
            } else if (mHasUpdateUI && !mUpdateUISuccessLastTime) {
                CartProfiler.commitFailShowCart70001();
            } else {
                CartProfiler.commitSuccessShowCart();
            }
        }
        mCartQueryModule.setDoingForceQueryForMonitor(false);
    }
    
    /**
     * Empty hook; showResult passes whether the engine has reached the last page.
     */
    protected void showRecommond(boolean show) {
        
    }

    /**
     * Returns -1 rather than 0 when no header or count value exists, so callers can tell "unknown"
     * from an empty cart.
     */
    public int getAllItemCount() {
        if (mHeadData != null && mHeadData.getAllItemComponent() != null && mHeadData.getAllItemComponent().getValue() != null) {
            return mHeadData.getAllItemComponent().getValue();
        }
        return -1;
    }
    
    //成功的回调
    protected void onSuccessExt(int requestType, MtopResponse response, BaseOutDo baseOutDo,
            Object requestContext, final DataProcessResult dataProcessResult) {
        
        // The progress dialog is hidden for every request type before dispatching on the type.
        hideProgressDialog();
        // For the cart query (701), the limit dialog is hidden, pull-to-refresh is finished and
        // the list is rebuilt and drawn. Loading more is then marked finished or not according to
        // the engine's end-page state.
        if (requestType == 701) {//获取购物车列表信息
            if (mBaseCartListViewManager != null) {
                hideLimitDialog();
                mBaseCartListViewManager.onPullRefreshComplete();
                updateUI();
                if (CartEngineForMtop.getInstance().isEndPage()) {
                    mBaseCartListViewManager.setUpRefreshFinish(true);
                } else {
                    mBaseCartListViewManager.setUpRefreshFinish(false);
                }
            }
        } else if (requestType == 704 || requestType == 706 || requestType == 710) {
            updateUI();
        } else if (requestType == 708) {//加入收藏 并删除购物车
            CartUtils.showToast(mActivity, R.string.cart_msg_add_bag_success, Toast.LENGTH_SHORT);
        } else if (requestType == 702 || requestType == 707) {
            // The engine decides whether cached query results may be removed after this change.
            if(CartEngineForMtop.getInstance().allowClearCache())
            {
                // 清缓存
                CartEngineForMtop.getInstance().removeAllCartQueryCache(mActivity.getApplicationContext());
            }
            
            // A full screen or a fully loaded cart is redrawn from local data. Otherwise
            // everything is queried again with a progress dialog, for example when a change leaves
            // less than one screen of items while more pages remain.
            if(CartUIBusiness.isFullOfScreen() == true || CartEngineForMtop.getInstance().isEndPage() == true )
            {
                // 一屏或全部 直接更新
                updateUI();
            }
            else
            {
                // 不满一屏且未加载完，重新查询全部数据
                if (mBaseCartListViewManager != null) {
                    mBaseCartListViewManager.queryDataWithProgress(CartQueryType.QUERYTYPE_ALL, false);
                }
            }
            
        } else if (requestType == 703) {
            // Same cache rule as above, followed by a local redraw without checking screen fill or
            // paging.
            if(CartEngineForMtop.getInstance().allowClearCache())
            {
                // 清缓存
                CartEngineForMtop.getInstance().removeAllCartQueryCache(mActivity.getApplicationContext());
            }
            // 更新数据源
            updateUI();
        }
    }

    //缓存使用的回调
    protected void onCachedExt(MtopCacheEvent event, BaseOutDo baseOutDo,
            Object requestContext, DataProcessResult dataProcessResult) {
        // Does nothing without a list manager. Cached data is drawn at once unless an external
        // refresh is pending; in that case the flag stays set for the next draw. Loading more is
        // marked finished according to the engine's end-page state in both cases.
        if (mBaseCartListViewManager != null) {
            hideLimitDialog();
            hideProgressDialog();
            mBaseCartListViewManager.onPullRefreshComplete();
            if (!mIsAddCartFromExternal) {
                buildListData();
                updateUI(true);
            }
            
            if (CartEngineForMtop.getInstance().isEndPage()) {
                mBaseCartListViewManager.setUpRefreshFinish(true);
            } else {
                mBaseCartListViewManager.setUpRefreshFinish(false);
            }
        }
    }

    //接口API 请求错误的回调
    protected void onErrorExt(int requestType, MtopResponse response,
            Object requestContext, CartMessage cartMessage) {

        // A failed cart query goes through the system-error path. The other known types show the
        // server message when there is one, and some also redraw. Unlisted types only hide the
        // progress dialog.
        hideProgressDialog();
        if (requestType == 701) {
            onSystemErrorExt(requestType, response, requestContext, cartMessage);
        } else if (requestType == 704 || requestType == 706 || requestType == 703 || requestType == 710) {
            if (cartMessage != null && cartMessage.getErrorMessage() != null) {
                CartUtils.showToast(mActivity, cartMessage.getErrorMessage(), Toast.LENGTH_SHORT);
            }
            // Engine changes are rolled back before the redraw, so the screen shows the state from
            // before the failed request.
            CartEngine.getInstance().executRollBack();
            updateUI();
        } else if (requestType == 708) {
            if (cartMessage != null && cartMessage.getErrorMessage() != null) {
                CartUtils.showToast(mActivity, cartMessage.getErrorMessage(), Toast.LENGTH_SHORT);
            }
        } else if (requestType == 702 || requestType == 707) {
            if (cartMessage != null && cartMessage.getErrorMessage() != null) {
                CartUtils.showToast(mActivity, cartMessage.getErrorMessage(), Toast.LENGTH_SHORT);
            }
            updateUI();
        }
    }

    //接口系统错误 有可能网络错误 或者服务器拦截的错误的
    protected void onSystemErrorExt(int requestType, MtopResponse response,
            Object requestContext, CartMessage cartMessage) {

        // Every type hides the progress dialog, and network errors get the throttled toast at the
        // end. For the cart query, throttled, locked and network failures rebuild whatever data
        // the engine holds. A locked API with no data shows the limit dialog, and in that case the
        // failure draw is skipped, so no error layout appears behind the dialog.
        hideProgressDialog();
        if (requestType == 701)//获取购物车列表
        {
            // Without a list manager nothing in the cart-query branch runs, including the network
            // toast at the end.
            if (mBaseCartListViewManager == null) {
                return ;
            }
            hideLimitDialog();
            boolean isLimited = false;
            boolean isBuildData = false;
            if (response != null && (response.is41XResult() || response.isApiLockedResult() || response.isNetworkError())) {//触发流控逻辑的
                buildListData();
                isBuildData = true;
                if (response != null && (response.is41XResult() || response.isNetworkError())) {
                    hideLimitDialog();
                } else {
                    // These fields come from the buildListData call just above, so non-null values
                    // mean the engine still had a cart structure to show.
                    if (mHeadData != null && mBodyData != null) {
                        hideLimitDialog();
                        if (cartMessage != null && cartMessage.getErrorMessage() != null) {
                            CartUtils.showToast(mActivity, cartMessage.getErrorMessage(), Toast.LENGTH_SHORT);
                        }
                    } else {
                        showLimitDialog();
                        isLimited = true;
                    }
                }
            } else {
                hideLimitDialog();
                // An expired-session response shows no toast here and also skips the redraw below.
                if (cartMessage != null && cartMessage.getErrorMessage() != null && response != null && !"FAIL_SYS_SESSION_EXPIRED".equals(response.getRetCode())) {
                    CartUtils.showToast(mActivity, cartMessage.getErrorMessage(), Toast.LENGTH_SHORT);
                }
            }
            if (mCartQueryModule != null && response != null && !"FAIL_SYS_SESSION_EXPIRED".equals(response.getRetCode())) {
                mIsAddCartFromExternal = false;
                mBaseCartListViewManager.onPullRefreshComplete();
                // During a preload, the failure is drawn only when the screen is full and more
                // pages remain; in other cases the current screen is left as it is.
                if (mCartQueryModule.getPreLoad()) {
                    if (CartUIBusiness.isFullOfScreen() && !CartEngineForMtop.getInstance().isEndPage()) {
                        if (!isBuildData) {
                            buildListData();
                        }
                        updateUI(false);
                    }
                } else {
                    if (!isBuildData) {
                        buildListData();
                    }
                    if (!isLimited) {
                        updateUI(false);
                    }
                }
            }
        } else if (requestType == 704 || requestType == 706 || requestType == 710) {
            // Network errors get no server-message toast here, because the throttled network toast
            // below covers them.
            if ((response != null && !response.isNetworkError()) && (cartMessage != null && cartMessage.getErrorMessage() != null)) {
                CartUtils.showToast(mActivity, cartMessage.getErrorMessage(), Toast.LENGTH_SHORT);
            }
            updateUI();
        } else if (requestType == 708) {
            if (response != null && !response.isNetworkError() && (cartMessage != null && cartMessage.getErrorMessage() != null)) {
                CartUtils.showToast(mActivity, cartMessage.getErrorMessage(), Toast.LENGTH_SHORT);
            }
        } else if (requestType == 703) {
            if (response != null && !response.isNetworkError() && (cartMessage != null && cartMessage.getErrorMessage() != null)) {
                CartUtils.showToast(mActivity, cartMessage.getErrorMessage(), Toast.LENGTH_SHORT);
            }
        } else if (requestType == 702 || requestType == 707) {//编辑宝贝，有可能因为失败而直接更新数据的
            if (response != null && !response.isNetworkError() && (cartMessage != null && cartMessage.getErrorMessage() != null)) {
                CartUtils.showToast(mActivity, cartMessage.getErrorMessage(), Toast.LENGTH_SHORT);
            }
            updateUI();
        }
        // Throttled to one toast per 2000 ms. For example, errors at 0, 1500 and 2500 ms give
        // toasts at 0 and 2500, since only 2500 minus 0 exceeds 2000. The error tip text is
        // updated whenever the toast shows and the error layout exists.
        if (response != null && response.isNetworkError()) {
            long curTime = System.currentTimeMillis();
            if (curTime - mLastShowNetErrorMsgTime > 2000) {
                mLastShowNetErrorMsgTime = curTime;
                CartUtils.showToast(mActivity, R.string.cart_msg_network_error, Toast.LENGTH_SHORT);
                if (tvErrorTips != null) {
                    tvErrorTips.setText(R.string.cart_msg_network_error);
                }
            }
        }
    }

    /************************************************* business method *********************************************/

    public void updateUI() {
        //首先拼装好界面数据
        buildListData();
        //然后执行更新UI的方法
        updateUI(true);
    }

    /**
     * Does nothing without a query module. The header is wrapped in a new CartTabComponent. The
     * body goes through the query module and then CartUIBusiness.getBodyDatas with the end-page
     * flag, and the footer is taken as it is. A missing structure nulls body and footer but leaves
     * mHeadData as it was. The remembered shop's edit status is reapplied to the new body last.
     */
    public void buildListData() {

        if (mCartQueryModule != null) {
            CartStructure cartStructure = CartEngineForMtop.getInstance().getCartStructureData();
            if (cartStructure != null) {
                CartTabComponent cartTabComponent = new CartTabComponent();
                cartTabComponent.setAll(cartStructure.getHeader());
                mHeadData = cartTabComponent;
                List<Component> comList = CartEngineForMtop.getInstance().getCartStructureData().getBody();
                // 数据
                boolean isFoucus = CartEngineForMtop.getInstance().isEndPage();//代表是否全部加载完毕
                if (mCartQueryModule != null) {
                    mCartQueryModule.buildListData(comList);
                }
                mBodyData = CartUIBusiness.getBodyDatas(comList, isFoucus);
                mFooterData = cartStructure.getFooter();
            } else {
                mBodyData = null;
                mFooterData = null;
            }

            // 设置当前编辑状态
            CartUIBusiness.switchItemEditStatus(mBodyData, mCurrentShopComponent);
        }

    }

    /**
     * 模块发起请求时的操作，显示进度框
     *
     * @param moudle 发起请求的模块
     */
    public void onDoOperate(CartModule moudle) {
        // Called when a module starts a request; check-items requests show their progress dialog
        // immediately and without a cancel option.
        if (moudle instanceof CartCheckItemsModule) {
            //该类型的请求不能够取消掉
            showProgressDialog(true, false);
        } else {
            showProgressDialog();
        }
    }

    /**
     * Empty hook reached through the listener's onCachedBefore callback.
     */
    protected void onCachedBefore(MtopCacheEvent event, BaseOutDo baseOutDo,
            Object requestContext) {
    }

	/**
	 * Called by the engine when a linkage result returns. Only an item trigger leads to a request,
	 * with the item passed as the request argument; any other trigger is ignored.
	 */
	@Override
	public void respondToLinkage(final LinkageNotification linkageNotification) {
		// 联动有返回
		
		Component source = linkageNotification.getTrigger();
		if (source instanceof ItemComponent) {
			
			// 发起修改数量请求（704）
			CartModule cartModule = getCartModule(704);
			if (cartModule != null) {
				cartModule.doRequest(source);
			}
		}
	}
}
