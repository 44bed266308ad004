/*
 * Drives one dynamic page from its description to a native view tree, and fans lifecycle, data and
 * request events out to registered listeners. A page description reaches mProtocolManager in one
 * of four ways: a page name (cache first, then a network page-view request), a component type
 * queried from the library manager, a JSON string, or a protocol object. render() parses it,
 * rebuilds the shared data pool, reports page entry, builds the view tree through a new soft
 * render manager, and hands its root to a reused hardware render manager. Synchronous calls return
 * the root layout. Asynchronous ones run render() on a single-use HandlerThread and report through
 * state listeners. Each pipeline step calls stateChange, which records mNowState and posts the
 * state through sendMessage. destroy() only posts a message, and destroyInternal does the
 * teardown.
 */
package com.taobao.weapp;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.taobao.jsengine.WeAppJsManager;
import com.taobao.weapp.adapter.WeAppBrowserAdapter;
import com.taobao.weapp.adapter.WeAppCacheAdapter;
import com.taobao.weapp.adapter.WeAppImageDownloadAdapter;
import com.taobao.weapp.adapter.WeAppLocationAdapter;
import com.taobao.weapp.adapter.WeAppNetworkRequestAdapter;
import com.taobao.weapp.adapter.WeAppRegDataSourceAdapter;
import com.taobao.weapp.adapter.WeAppTimeAdapter;
import com.taobao.weapp.adapter.WeAppUserTrackAdapter;
import com.taobao.weapp.component.WeAppComponent;
import com.taobao.weapp.component.WeAppDPlusManager;
import com.taobao.weapp.component.WeAppRecycleImageManager;
import com.taobao.weapp.component.WeAppUserTrackManager;
import com.taobao.weapp.component.defaults.WeAppScrollView;
import com.taobao.weapp.component.library.WeAppComponentLibraryManager;
import com.taobao.weapp.data.IWeAppApiListener;
import com.taobao.weapp.data.WeAppDataBindingManager;
import com.taobao.weapp.data.WeAppDataChangeListener;
import com.taobao.weapp.data.WeAppDataManager;
import com.taobao.weapp.data.WeAppPagingApiManager;
import com.taobao.weapp.data.cache.WeAppCacheVerify;
import com.taobao.weapp.data.cache.WeAppPageCacheManager;
import com.taobao.weapp.data.cache.WeAppPageCacheStrategyDO;
import com.taobao.weapp.data.dataobject.WeAppComponentDO;
import com.taobao.weapp.data.dataobject.WeAppMenuDO;
import com.taobao.weapp.data.network.WeAppRequest;
import com.taobao.weapp.data.network.WeAppRequestListener;
import com.taobao.weapp.data.network.WeAppResponse;
import com.taobao.weapp.debug.WeAppDebugManager;
import com.taobao.weapp.form.WeAppFormManager;
import com.taobao.weapp.protocol.WeAppPage;
import com.taobao.weapp.protocol.WeAppProtocol;
import com.taobao.weapp.protocol.WeAppProtocolManager;
import com.taobao.weapp.render.WeAppHardwareRenderManager;
import com.taobao.weapp.render.WeAppSoftRenderManager;
import com.taobao.weapp.utils.ConfigUtils;
import com.taobao.weapp.utils.MemoryUtils;
import com.taobao.weapp.utils.ObjectSizer;
import com.taobao.weapp.utils.ReflectionUtils;
import com.taobao.weapp.utils.StringUtils;
import com.taobao.weapp.utils.WeAppLogUtils;
import com.taobao.weapp.view.WeBasicScrollView;
import com.taobao.weapp.view.ext.IWeAppCallBackListener;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p/>
 * weapp框架的核心类，所有的请求、解析和计算最终都会落在这里
 * <p/>
 * 注：weapp渲染方法分同步和异步两种
 *
 */
public class WeAppEngine implements ActivityStateListener, WeAppComponentLibraryManager.WeAppComponentQueryListener,
    WeAppRequestListener {
    /**
     * Set only by openConditionOpt and never cleared in this class; read back through
     * isConditionOptOpen.
     */
    private boolean mConditionOptSwtich;
    /**
     * Created lazily by sendMessage on first use, so the WEAPP_ONCREATE state posted from init
     * already creates it.
     */
    private WeAppMessageCenter mMsgCenter;
    /**
     * Id returned by sendRequest for the latest page-view request. onSuccess and onError ignore
     * any response whose id differs. requestPageView overwrites it only when it actually sends a
     * request, so before that it keeps its starting value of 1.
     */
    protected int mPageViewRequestType = 1;
    /**
     * 上下文
     */
    protected Activity mContext;
    /**
     * 图片下载适配器
     */
    protected WeAppImageDownloadAdapter mImageDownloadAdapter;
    /**
     * 网络请求适配器
     */
    protected WeAppNetworkRequestAdapter mNetworkRequestAdapter;
    /**
     * 基础组件经纬度定位适配器
     */
    protected WeAppLocationAdapter mLocationAdapter;
    /**
     * 打开浏览器适配器
     */
    protected WeAppBrowserAdapter mBrowserAdapter;
    /**
     * 调用Android原生数据源
     */
    protected WeAppRegDataSourceAdapter mRegDataSourceAdapter;
    /**
     * 时间相关适配器
     */
    protected WeAppTimeAdapter mTimeAdapter;
    /**
     * 缓存适配器
     */
    protected WeAppCacheAdapter mCacheAdapter;
    /**
     * 用户行为跟踪适配器
     */
    protected WeAppUserTrackAdapter mUserTrackAdapter;
    /**
     * 跟踪页面生命周期监听器
     */
    protected List<ActivityStateListener> mActivityStateListeners = new ArrayList<ActivityStateListener>();

    /**
     * 业务类型
     */
    public String bizType;


    /**
     * 当前状态
     */
    protected WeAppStateEnum mNowState;
    /**
     * 页面name
     */
    protected String mPageName;
    
    /**
     * 其他参数
     */
    protected Map<String, ?> mOtherParams;
    
    /**
     * 初始化参数
     */
    protected Map<String, Object> mInitData;

    
    /**
     * 渲染的类型，异步或者同步
     */
    protected boolean isAsyncRender;
    /**
     * 页面缓存管理器
     */
    protected WeAppPageCacheManager mPageCacheManager;
    /**
     * weapp解析器
     */
    protected WeAppProtocolManager mProtocolManager;
    /**
     * 数据管理器
     */
    protected WeAppDataManager mDataManager;
    /**
     * 组件调试管理器
     */
    protected WeAppDebugManager mDebugManager;
    /**
     * 表单管理器
     */
    protected WeAppFormManager mFormManager;
    
    /**
     * 组件库管理器，库中找到了后会自动渲染
     */
    protected WeAppComponentLibraryManager mLibraryManager;
    /**
     * 渲染方式
     */
    public WeAppRenderType renderType;
    /**
     * 如果是开启了异步，mHandlerThread和mRenderHandler是需要保证被释放掉的
     */
    private HandlerThread mHandlerThread;
    /**
     * Posts render work onto mHandlerThread's looper. asyncRender rebuilds both objects when
     * either is null or the thread has no looper, and the handler sets both to null after one
     * render.
     */
    private Handler mRenderHandler;
    
    /**
     * 硬件渲染管理器
     */
    protected WeAppHardwareRenderManager mHardwareRenderManager;
    /**
     * 软件渲染管理器
     */
    protected WeAppSoftRenderManager mSoftRenderManager;
    /**
     * 页面缓存是否有效的
     */
    protected boolean isCacheValid;

    /**
     * 数据请求监听器
     */
    protected List<WeAppRequestDataListener> mDataListners = null;
    
    /**
     * 数据改变监听器，分别对接口进行监听，当数据内容发生变化时通知
     */
    protected Map<String, List<WeAppDataChangeListener>> mDataChangeListenerMap;
    /**
     * 分页请求监听器
     */
    private ArrayList<WeAppPagingApiManager.PagingViewRequestListener> mPagingViewRequestListeners;
    
    /**
     * 接口请求监听器，监听页面和接口请求
     */
    private ArrayList<IWeAppApiListener> mWeAppApiListenersList;
    /**
     * dplus管理对象
     */
    protected WeAppDPlusManager mWeAppDPlusManager = new WeAppDPlusManager();
    /**
     * 回收图片管理器，用于图片的回收，资源回收
     */
    protected WeAppRecycleImageManager mRecImageManager = new WeAppRecycleImageManager();
    /**
     * 用户跟踪管理对象
     */
    protected WeAppUserTrackManager mUserTrackManager = new WeAppUserTrackManager();
    
    /**
     * 软渲染的缓存资源
     */
    protected SparseArray<Drawable> sCacheCommonResource = new SparseArray<Drawable>();
    
    /**
     * 滚动组件
     */
    protected WeAppScrollView mScrollView;
    /**
     * 获取WeApp生命周期监听器
     */
    protected WeAppStateListener mListener;
    /**
     * 生命周期监听器列表
     */
    protected List<WeAppStateListener> mStateListeners;

    /**
     * 滚动监听
     */
    private WeBasicScrollView.ScrollViewListener mScrollViewListener;
    
    /**
     * 回调监听器列表
     */
    protected Map<String, IWeAppCallBackListener> mCallBackListeners;
    
    /**
     * 性能管理器
     */
    protected WeAppPerformanceManager mPerformanceManager;
    
    /**
     * 数据层面 页面是否是通过get方式请求
     */
    protected boolean isGetRequest;
    
    /**
     * WeAppEngine对象是否是在懒加载状态
     */
    public boolean isLazyLoad;

    /**
     * 是否显示调试工具
     */
    public boolean showDebugTool;

    /**
     * ！是否使用组件库
     */
    public boolean isUseComLib;

    /**
     * 是否已经渲染过
     */
    protected boolean rendered;

    /**
     * 构建engine，context不为空时初始化各管理器
     * 
     * @param context  activity上下文
     */
    public WeAppEngine(Activity context) {
        // Both collections must exist before init() runs, because init adds the performance
        // manager to mStateListeners.
        mStateListeners = new ArrayList<WeAppStateListener>();
        mCallBackListeners = new HashMap<String, IWeAppCallBackListener>();
        this.mContext = context;
        // init builds the managers only when the Activity is non-null, so an engine built with
        // null keeps null managers.
        init();
    }

    public WeAppScrollView getScrollView() {
        return mScrollView;
    }

    public void setScrollView(WeAppScrollView scrollView) {
        this.mScrollView = scrollView;
    }

    /**
     * 初始化
     */
    protected void init() {
        // Managers are built before the first stateChange. The performance manager is therefore
        // already in mStateListeners when WEAPP_ONCREATE is posted.
        if (mContext != null) {
            mProtocolManager = new WeAppProtocolManager(this);
            genLibraryManager();
            genDataManager();
            genFormManager();
            mPageCacheManager = new WeAppPageCacheManager(this);
            mPerformanceManager = new WeAppPerformanceManager(this);
            //设置性能测试监听器
            mStateListeners.add(mPerformanceManager);
            // The debug manager exists only in debuggable builds; otherwise getDebugManager
            // returns null.
            if (ConfigUtils.isApkDebugable()) {
                mDebugManager = new WeAppDebugManager(this);
            }
            // WeAppConfig receives the Application, not the Activity, as its context.
            WeAppConfig.init(mContext.getApplication());
            stateChange(WeAppStateEnum.WEAPP_ONCREATE);
            // The JS engine is registered per engine instance; destroyInternal unregisters and
            // destroys it through the same getInstance(this) lookup.
            WeAppJsManager.getInstance(this).registerJsEngine();
        }
        
    }
    
    /**
     * 手动刷新页面，不重新请求页面数据
     */
    public void refresh() {
        // Does nothing before the first render, because mSoftRenderManager is only built inside
        // softRender.
        if (mSoftRenderManager != null) {
            mSoftRenderManager.refresh();
        }
    }
    
    /**
     * 容器销毁的时候或者主动销毁一个页面时调用
     */
    public void destroy() {
        // Only posts WEAPP_ENGINE_DESTROY with this engine as payload; the actual release work
        // lives in destroyInternal.
        sendMessage(WeAppMessageCenter.MsgType.WEAPP_ENGINE_DESTROY, this);
    }
    
    
    public void destroyInternal() {
        // This goes first so mNowState becomes WEAPP_ONDESTROY at once. isDestroyed() then returns
        // true, and any later render(), including one already queued on the render thread, returns
        // null without touching released managers.
        stateChange(WeAppStateEnum.WEAPP_ONDESTROY);
        //销毁消息接受通道
        if (mMsgCenter != null) {
            mMsgCenter.destroy();
        }
        if (mSoftRenderManager != null) {
            // The view tree is stripped before the soft render manager itself is destroyed, while
            // getRootLayout can still return the root.
            if (mSoftRenderManager.getRootLayout() != null) {
                destroyView(mSoftRenderManager.getRootLayout());
            }
            mSoftRenderManager.destroy();
        }
        if (mHardwareRenderManager != null) {
            mHardwareRenderManager.destroy();
        }
        if (mWeAppDPlusManager != null) {
            mWeAppDPlusManager.destroy();
        }
        if (mProtocolManager != null) {
            mProtocolManager.destroy();
        }
        if (mDataManager != null) {
            mDataManager.destroy();
        }
        // Reached through a static accessor, not an engine field, so what it clears is not limited
        // to this engine's own fields.
        if (WeAppDataBindingManager.getComponentListeners() != null) {
            WeAppDataBindingManager.getComponentListeners().clear();
        }
        if (mActivityStateListeners != null) {
            mActivityStateListeners.clear();
        }
        // ObjectSizer is a shared instance; setImageResource records drawable sizes into it.
        if (ObjectSizer.getInstance() != null) {
            ObjectSizer.getInstance().destroy();
        }
        // Clears the shared pool in place through the data manager, which has already been
        // destroyed above.
        if (this.getSharedDataPool() != null) {
            this.getSharedDataPool().clear();
        }
        
        //图片回收管理器
        if (mRecImageManager != null) {
            mRecImageManager.destroy();
        }
        //用户跟踪管理器
        if (mUserTrackManager != null) {
            mUserTrackManager.destroy();
        }
        if (mStateListeners != null) {
            mStateListeners.clear();
        }
        if (mCallBackListeners != null) {
            mCallBackListeners.clear();
        }
        if (sCacheCommonResource != null) {
            sCacheCommonResource.clear();
        }
        // Unlike most managers, the form manager is also set to null after it is destroyed, so
        // getFormManager returns null from here on.
        if (mFormManager != null) {
            mFormManager.destory();
            mFormManager = null;
        }
        
        // getInstance(this) is looked up separately for the null check, the unregister and the
        // destroy.
        if (WeAppJsManager.getInstance(this) != null) {
            WeAppJsManager.getInstance(this).unRegisterJsEngine();
            WeAppJsManager.getInstance(this).destroy();
        }
        if (mPagingViewRequestListeners != null) {
        	mPagingViewRequestListeners.clear();
        }
        
        if (mWeAppApiListenersList != null) {
        	mWeAppApiListenersList.clear();
        }

        if (mRenderHandler != null) {
        	mRenderHandler.removeCallbacks(null);
        }
        // Stops the render thread's looper if asyncRender left one running; an Error thrown by
        // quit is caught and ignored.
        if (mHandlerThread != null) {
        	try {
        		mHandlerThread.quit();
        	} catch (Error e) {}
        }
        
        // The adapters and listeners are dropped, but mContext and most managers stay referenced
        // by this engine.
        mScrollViewListener = null;
        mScrollView = null;
        mListener = null;
        mImageDownloadAdapter = null;
        mNetworkRequestAdapter = null;
        mLocationAdapter = null;
        mCacheAdapter = null;
        mUserTrackAdapter = null;
        mPerformanceManager = null;
        mTimeAdapter = null;
        mBrowserAdapter = null;
    }

    /**
     * 递归移除View树中的子View
     *
     * @param rootLayout
     */
    protected void destroyView(View rootLayout) {
        // Clears the tree depth-first: each child group is emptied before its parent removes all
        // of its children. The parent's private mChildrenCount field is then set to 0 by
        // reflection. Any exception, from removal or reflection, is printed and stops the rest of
        // this branch.
        try {
            if (rootLayout instanceof ViewGroup) {
                ViewGroup cViewGroup = ((ViewGroup) rootLayout);
                for (int index = 0; index < cViewGroup.getChildCount(); index++) {
                    destroyView(cViewGroup.getChildAt(index));
                }
                cViewGroup.removeViews(0, ((ViewGroup) rootLayout).getChildCount());
                ReflectionUtils.setValue(rootLayout, "mChildrenCount", 0);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 异步渲染,模式二:
     * 使用页面名称and参数集合渲染,该方法不阻塞线程,一切渲染工作完成后触发相应回调函数
     * @param pageName
     * @param otherParams
     */
    public void asyncRenderWithPageName(String pageName, Map<String, ?> otherParams, Map<String, Object> initData) {
        //初始化按页名称渲染
        this.renderType = WeAppRenderType.RENDER_WITH_PAGE_NAME;
        // The async flag is set before requestPageView, because a valid cache entry makes
        // getFromCache start asyncRender straight away.
        this.isAsyncRender = true;
        mPageName = pageName;
        mOtherParams = otherParams;
        mInitData = initData;
        // The result is dropped. When the page name is empty or no network adapter is set,
        // requestPageView returns -1 and nothing is rendered or reported.
        requestPageView();
    }

    /**
     * 异步渲染,模式四:
     * 按组件名称type渲染,该方法不阻塞线程,一切渲染工作完成后触发相应回调函数
     * @param type
     */
    public void asyncRenderWithComponentType(String type, Map<String, Object> initData) {
        // isAsyncRender is not set here. It becomes true only when querySuccess reaches
        // asyncRender, and queryFailed reports an exception instead.
        this.renderType = WeAppRenderType.RENDER_WITH_COMPONENT_TYPE;
        mInitData = initData;
        //走组件库数据
        mLibraryManager.asyncQueryComponent(type, this);
    }

    /**
     * 异步渲染,模式五:
     * 按协议json渲染,该方法不阻塞线程,一切渲染工作完成后触发相应回调函数
     * @param protocolJsonStr 协议json串
     */
    public void asyncRenderWithProtocol(String protocolJsonStr, Map<String, Object> initData) {
        this.renderType = WeAppRenderType.RENDER_WITH_PROTOCOL_STRING;
        // The JSON is only stored here; parsing happens inside render() on the render thread.
        mProtocolManager.setProtocolJsonStr(protocolJsonStr);
        mInitData = initData;
        asyncRender();
    }

    /**
     * 异步渲染,模式六:
     * 按协议对象渲染,该方法不阻塞线程,一切渲染工作完成后触发相应回调函数
     * @param protocol 协议对象
     */
    public void asyncRenderWithProtocol(WeAppProtocol protocol, Map<String, Object> initData) {
        this.renderType = WeAppRenderType.RENDER_WITH_PROTOCOL_OBJECT;
        mProtocolManager.setProtocolObject(protocol);
        mInitData = initData;
        asyncRender();
    }
    
    /**
     * 设置是否已经渲染过
     * @param rendered 标记位
     */
    public void setRendered(boolean rendered) {
    	// Passing false lets the next render() parse the protocol and build the views again,
    	// instead of returning the existing root layout.
    	this.rendered = rendered;
    }


    /**
     * 同步渲染 按协议json串渲染
     * @param protocolJsonStr 串
     * @return View
     */
    public View renderWithProtocol(String protocolJsonStr, Map<String, Object> initData) {
        // The synchronous path leaves isAsyncRender as it is, so after a previous async render the
        // AYNSC_RENDER_FINISH callback still fires.
        this.renderType = WeAppRenderType.RENDER_WITH_PROTOCOL_STRING;
        mProtocolManager.setProtocolJsonStr(protocolJsonStr);
        mInitData = initData;
        // Returns the soft render root, or null when the context is null, the engine is destroyed,
        // or parsing fails.
        return render();
    }

    /**
     * 同步渲染 按协议对象渲染
     * @param protocol 协议
     * @return View
     */
    public View renderWithProtocol(WeAppProtocol protocol, Map<String, Object> initData) {
        this.renderType = WeAppRenderType.RENDER_WITH_PROTOCOL_OBJECT;
        mProtocolManager.setProtocolObject(protocol);
        mInitData = initData;
        return render();
    }

    /**
     * 异步渲染
     * 通过handler处理，在子线程中渲染
     */
    protected void asyncRender() {
        // Set here as well, so every path that reaches asyncRender, including cache hits, network
        // responses and library queries, reports through onAsyncRenderFinish.
        isAsyncRender = true;
        Message msg = Message.obtain();
        //是否存活性判断
        if ((mHandlerThread == null) || mRenderHandler == null || mHandlerThread.getLooper() == null) {
        	mHandlerThread = new HandlerThread("weappengine render thread");
        	mHandlerThread.start();
        	//handler需要在外部释放掉
        	mRenderHandler = new Handler(mHandlerThread.getLooper()) {
        		@Override
        		public void handleMessage(Message msg) {
        			// Runs render(), then updateLocalConfig(), and then stops this thread and
        			// clears both fields. A later asyncRender call therefore starts a fresh
        			// thread. Any Throwable raised inside this block is caught here.
        			try {
        				if (WeAppEngine.this != null
        						&& mRenderHandler != null && mHandlerThread != null) {
        					render();
        					updateLocalConfig();
        					mRenderHandler.removeCallbacks(null);
        					mRenderHandler = null;
        					//渲染完成后结束渲染线程
        					mHandlerThread.quit();
        					mHandlerThread = null;
        				}
        			} catch (Throwable e) {
        			}
        		}
        	};
        }
        // The message carries no what or payload; reaching the handler is enough to start one
        // render.
        if (mRenderHandler != null) {
        	msg.setTarget(mRenderHandler);
        	msg.sendToTarget();
        }
    }

    /**
     * 同步渲染
     */
    protected View render() {
        // Stays null unless a protocol was parsed or a previous render built a root layout.
        FrameLayout layout = null;
        //context为空或页面已被销毁时不渲染
        if (mContext != null && !isDestroyed()) {
            // A repeat call returns the existing root without parsing again, or null if the first
            // attempt never built a soft render manager.
            if (rendered) {
                if (mSoftRenderManager != null) {
                    layout = mSoftRenderManager.getRootLayout();
                }
            } else {
                // Marked before parsing, so a failed parse still counts as rendered, and the next
                // call returns null instead of retrying.
                rendered = true;

                //解析数据
                parseProtocol();

                // Order matters. The data pool must be rebuilt before enterUserTrack reads it.
                // softRender must create the root layout before setHarewardRenderView passes it
                // on. hardwareRender only posts its start state.
                if (mProtocolManager.getProtocol() != null) {
                    //重置全局数据缓存池
                    createDataPool();

                    //重置用户跟踪
                    this.enterUserTrack();

                    //构造硬件渲染管理器
                    genHardwardRenderManager();

                    //构造软件渲染管理器并渲染
                    softRender();

                    //设置硬件渲染的根节点View
                    setHarewardRenderView();

                    //硬件渲染不返回结果,异步渲染之后会触发回调
                    hardwareRender();

                    // Posted for synchronous renders too; notifyStateListener forwards it to
                    // onAsyncRenderFinish only while isAsyncRender is true.
                    stateChange(WeAppStateEnum.AYNSC_RENDER_FINISH);
                    //返回同步渲染的结果
                    layout = mSoftRenderManager.getRootLayout();
                }
            }
        }
        return layout;
    }

    /**
     * WeApp 状态变更
     * 每一个过程状态都要追踪,所以一个流程走下来状态的切换是需要走全部过程(除去异常)的
     * @param newState
     */
    protected void stateChange(WeAppStateEnum newState) {
        // mNowState is assigned before the message is posted, so isDestroyed() reflects
        // WEAPP_ONDESTROY immediately.
        mNowState = newState;
        sendMessage(WeAppMessageCenter.MsgType.WEAPP_STATE, this, newState);
    }

    protected void quitWithException(String errorMsg, boolean hasCache) {
    	// Posts the last recorded stage together with the error text, so the failure is tied to
    	// the step that was reached. notifyStateListener turns any non-empty error text into
    	// onException.
    	sendMessage(WeAppMessageCenter.MsgType.WEAPP_STATE, this, mNowState, errorMsg);
    }

    /**
     * 解析组件树
     * @return 是否成功的标记位
     */
    protected boolean parseProtocol() {
        //监听流程状态
        stateChange(WeAppStateEnum.PROTOCOL_PARSE_START);
        //解析json串获取初始化结构对象
        WeAppProtocol protocol = mProtocolManager.parse();
        //没有拿到数据直接退出
        if (protocol == null) {
            // Parse failure is reported as an exception at the PROTOCOL_PARSE_START stage, and
            // PROTOCOL_PARSE_FINISH is never posted.
            quitWithException("can not parse protocol with the json", false);
        } else {
            //监听流程状态
            stateChange(WeAppStateEnum.PROTOCOL_PARSE_FINISH);
        }
        // render() does not use this result; it checks mProtocolManager.getProtocol() itself.
        return protocol != null;
    }

    /**
     * 构造软渲染管理器并进行软渲染
     *
     */
    protected boolean softRender() {
        //监听流程状态
        stateChange(WeAppStateEnum.SOFT_RENDER_START);
        // The elapsed time, for example 120 ms, is passed to the performance manager. The start
        // time is printed only in debuggable builds.
        long s = System.currentTimeMillis();
        if (ConfigUtils.isApkDebugable()) {
        	WeAppLogUtils.print("performance test sof start time:"+s);
        }
        //软渲染初始化及渲染
        genSoftRenderManager();
        // A new soft render manager is built on every softRender call, from the protocol's view
        // node, with this engine passed along to it.
        mSoftRenderManager.render(mContext, mProtocolManager.getProtocol().view, this);
        if (mPerformanceManager != null) {
        	mPerformanceManager.fixSoftRenderTime(System.currentTimeMillis()-s);
        }
        //监听流程状态
        stateChange(WeAppStateEnum.SOFT_RENDER_FINISH);
        return true;
    }

    /**
     * Always returns true, whether or not a library manager exists.
     */
    protected boolean updateLibrary() {
        if (mLibraryManager != null) {
            mLibraryManager.updateLibrary();
        }
        return true;
    }

    /**
     * 硬件渲染
     * @return 是否成功的标记位
     */
    protected boolean hardwareRender() {
        //监听流程状态
        stateChange(WeAppStateEnum.HARD_RENDER_START);
        // Only the start state is posted here. HARD_RENDER_FINISH comes later, when
        // onHardwareRenderFinish is called.
        return true;
    }

    public void onHardwareRenderFinish() {
        stateChange(WeAppStateEnum.HARD_RENDER_FINISH);
    }

    /**
     * 构造数据管理器
     * @return 是否成功的标记位
     */
    protected boolean genDataManager() {
        // Called from init, so every engine built with a non-null Activity has a data manager.
        mDataManager = new WeAppDataManager(this);
        return true;
    }

    /**
     * 创建全局数据池
     * 1：重置全局数据池
     * 2：填充初始数据
     * @return 是否成功的标记位
     */
    protected boolean createDataPool() {
        //协议不能为空
        if (mProtocolManager.getProtocol() == null) {
            // Without a parsed protocol the pool is left untouched, including any initial data.
            return false;
        }
        //重置全局数据池
        mDataManager.resetDataPool();
        //往数据池中填充数据
        if (mInitData != null) {
            // The pool is reset first, so each render starts from only mInitData and not from
            // values left by an earlier render.
            mDataManager.putToDataPool(mInitData);
        }

        return true;
    }

    /**
     * 构造硬件渲染管理器
     * @return 是否成功的标记位
     */
    protected boolean genHardwardRenderManager() {
        // The hardware manager is built once and kept across renders; the method returns false
        // when it already exists.
        if (mHardwareRenderManager == null) {
            mHardwareRenderManager = new WeAppHardwareRenderManager(mContext, this);
            return true;
        }
        return false;
    }

    /**
     * 获取硬件渲染的管理器 用于注册组件的RenderFinishObserver
     * @return
     */
    public WeAppHardwareRenderManager getHardwardRenderManager() {
        return mHardwareRenderManager;
    }

    public WeAppSoftRenderManager getSoftRenderManager() {
        return mSoftRenderManager;
    }

    /** The root component of the rendered page; null before the page is rendered. */
    public WeAppComponent getRootComponent() {
        return mSoftRenderManager == null ? null : mSoftRenderManager.getRootComponent();
    }

    /** How deep the rendered page's components nest. */
    public int getMaxLevel() {
        return mSoftRenderManager == null ? 0 : mSoftRenderManager.maxLevel;
    }

    /** How many components the rendered page has. */
    public int getComponentCount() {
        return mSoftRenderManager == null ? 0 : mSoftRenderManager.componentCount;
    }

    public WeAppDebugManager getDebugManager() {
        return mDebugManager;
    }

    /**
     * 将软渲染的根View传入到硬件渲染管理器中
     */
    protected void setHarewardRenderView() {
        if (mHardwareRenderManager != null) {
            // Passes the root layout created by softRender, which must have run before this call.
            mHardwareRenderManager.setRootView(mSoftRenderManager.getRootLayout());
        }
    }

    /**
     * 构造组件库管理器
     * @return 是否成功的标记位
     */
    protected boolean genLibraryManager() {
        mLibraryManager = new WeAppComponentLibraryManager(this);
        return true;
    }

    /**
     * 获取组件库的管理器
     * @return
     */
    public WeAppComponentLibraryManager getWeAppComponentLibraryManager() {
        return mLibraryManager;
    }

    /**
     * 构造软件渲染管理器
     * @return 是否成功的标记位
     */
    protected boolean genSoftRenderManager() {
        // Built from whatever protocol is parsed at call time; the previous soft render manager is
        // replaced and not destroyed here.
        mSoftRenderManager = new WeAppSoftRenderManager(mContext, mProtocolManager.getProtocol());
        return true;
    }

    /**
     * 构造表单管理器
     * @return 是否成功的标记位
     */
    protected boolean genFormManager() {
        mFormManager = new WeAppFormManager(this);
        return true;
    }
    
    /**
     * 用组件库的数据更新当前数据
     * @param compDO
     * @return
     */
    public WeAppComponentDO getComponentFromLibrary(WeAppComponentDO compDO) {
        // Without a library manager the same descriptor comes back unchanged.
        return mLibraryManager != null ? mLibraryManager.getFromLibrary(compDO) : compDO;
    }

    /**
     * 为组件类型映射模块类型
     * @param compDO
     * @return
     */
    public String getNativeModuleType(WeAppComponentDO compDO) {
        return mLibraryManager == null ? null : mLibraryManager.getNativeModuleType(compDO);
    }


    /*********begin 页面缓存处理*************/

    /**
     * 请求pageView接口
     * @return 0表示没有请求,正数成功,负数表示失败
     */
    protected int requestPageView() {
        //如果页面名不存在或者网络请求适配器为null，不渲染直接返回-1
        if (TextUtils.isEmpty(mPageName) || mNetworkRequestAdapter == null) {
            // Returns -1 here for a missing page name or network adapter; 0 means the cache was
            // used and no request was sent.
            return -1;
        }
        int requestType = 0;
        //先尝试用缓存渲染
        isCacheValid = getFromCache();
        //缓存有效且未过期时不发起请求
        if (mPageCacheManager.isCacheExpired(mPageName, mOtherParams) || !isCacheValid) {
            //触发流程状态回调
            stateChange(WeAppStateEnum.PROTOCOL_REQUEST_START);
            if (ConfigUtils.isApkDebugable()) {
                WeAppLogUtils.print("WeAppPageCache get request!");
            }
            // Marks this page as network-fetched, which lets updateLocalConfig and putPageToCache
            // act on the result.
            isGetRequest = true;
            requestType = sendRequest(this, generatePageRequest());
            mPageViewRequestType = requestType;
        }
        return requestType;
    }


    /**
     * 从本地缓存查询并直接渲染
     * @return 是否用缓存的标记位,true：表示有效，false：无效
     */
    protected boolean getFromCache() {
        // Validity is checked first; a valid entry whose stored JSON is empty still returns false
        // and leads to a request.
        boolean isValid = mPageCacheManager.isCacheValid(mPageName, mOtherParams);
        if (isValid) {
            String jsonData = mPageCacheManager.getPageFromCache(mPageName, mOtherParams);
            if (!TextUtils.isEmpty(jsonData)) {
                //用缓存的页面数据渲染
                mProtocolManager.setPageJsonStr(jsonData);
                asyncRender();
                //设置页面缓存标记为true
                isCacheValid = true;
                if (ConfigUtils.isApkDebugable()) {
                    WeAppLogUtils.print("WeAppPageCache cache is valid!");
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 缓存是否有效
     * @return 标记位
     */
    public boolean isCacheValid() {
        // Asks the cache manager directly; this does not read the isCacheValid field set by
        // requestPageView.
        return mPageCacheManager.isCacheValid(mPageName, mOtherParams);
    }

    /**
     * 初始化缓存页面基础信息
     * @param pageName 页面名称
     * @param otherParams 页面请求参数
     */
    public void initCacheParams(String pageName, Map<String, ?> otherParams) {
        mPageName = pageName;
        mOtherParams = otherParams;
    }

    /**
     * 获取请求对象
     * @return 接口请求对象WeAppRequest
     */
    protected WeAppRequest generatePageRequest() {
        // The response is matched back through requestContext set to this engine and through
        // mPageViewRequestType.
        WeAppRequest request = new WeAppRequest();
        request.apiName = WeAppConfig.getPageViewAPI();
        request.apiVersion = WeAppConfig.getPageViewAPIVersion();
        request.requestContext = this;
        request.paramMap = new HashMap<>();
        request.paramMap.put("page", mPageName);
        // Other params are flattened, for example {"id":"7"} becomes "id:7;".
        request.paramMap.put("extendParams", map2ParamString(mOtherParams));
        request.paramMap.put("clientVersion", WeAppConfig.CLIENT_VERSION);
        //添加客户端配置信息和pageVerify值
        request.paramMap.put("clientConfigInfos", getConfig());
        String jsonStr = getVerify(mPageName, mOtherParams);
        // pageVerify is sent only when a cache verify entry exists for this page and parameters.
        if (!TextUtils.isEmpty(jsonStr)) {
            request.paramMap.put("pageVerify", jsonStr);
        }
        return request;
    }

    /**
     * 将其他参数集合转换成字符串
     * @param otherMaps
     * @return 将map键值对转换成以分号间隔的字符串
     */

    public static String map2ParamString(Map<String, ?> otherMaps) {
        // Keys that are empty or null are skipped, and values are written through String.valueOf.
        // For example {"a":1,"b":null} gives "a:1;b:null;". A null map gives "". Entry order
        // follows the map's own key iteration.
        StringBuilder sb = new StringBuilder();
        String tempK;
        Object tempV;
        if (otherMaps != null) {
            for (String k : otherMaps.keySet()) {
                if (!TextUtils.isEmpty(k)) {
                    tempK = k;
                    tempV = otherMaps.get(k);
                    sb.append(tempK).append(":").append(tempV).append(";");
                }
            }
        }
        return sb.toString();
    }

    /**
     * Builds entries in a fixed order: pageCacheConfig and moduleLib only when their versions are
     * non-empty, and deviceInfo_maxHeapMemory always. With only a library version set, the result
     * looks like "moduleLib:<lib>;deviceInfo_maxHeapMemory:<n>;". mLibraryManager must be
     * non-null.
     */
    public String getConfig() {
        StringBuilder sb = new StringBuilder();
        String pageVersion = mPageCacheManager.getPageConfigVersion();
        if (!TextUtils.isEmpty(pageVersion)) {
            sb.append("pageCacheConfig").append(":").append(pageVersion).append(";");
        }

        String libVersion = mLibraryManager.getVerify();
        if (!TextUtils.isEmpty(libVersion)) {
            sb.append("moduleLib").append(":").append(libVersion).append(";");
        }
        //把本地配置传给服务端
        sb.append("deviceInfo_maxHeapMemory")
                .append(":")
                .append(MemoryUtils.getTotalMemory())
                .append(";");
        return sb.toString();
    }

    /**
     * 发送请求
     * @param request
     */
    public int sendRequest(WeAppRequestListener listener, WeAppRequest request) {
        // Returns -1 when there is no data manager, which is the same value the response callbacks
        // treat as no request.
        return mDataManager == null ? -1 : mDataManager.sendRequest(listener, request);
    }

    /**
     * request响应成功，直接渲染
     * @param vRequestType 请求type
     * @param vData contextdata
     * @param vResponse response
     */
    @Override
    public void onSuccess(int vRequestType, Object vData, WeAppResponse vResponse) {
        // Only the page-view request is handled here; responses to other requests that use this
        // engine as their listener are ignored.
        if (vRequestType != -1 && vRequestType == mPageViewRequestType) {
            WeAppPageCacheStrategyDO wapcsDO = mPageCacheManager.getPageCacheStrategy(mPageName);
            //异步缓存策略且已有协议时，只更新缓存
            if (wapcsDO != null && wapcsDO.isAsyncCache() && this.getProtocol() != null) {
                //放到缓存中
                mPageCacheManager.putPageToCache(vResponse.getJsonData());
            } else {
                // Otherwise the response replaces the page JSON and triggers a new async render.
                stateChange(WeAppStateEnum.PROTOCOL_REQUEST_FINISH);
                //设置返回的结果
                mProtocolManager.setPageJsonStr(vResponse.getJsonData());
                //异步的开始渲染
                asyncRender();
            }
        }
    }

    /**
     * request 响应失败
     * @param vRequestType type
     * @param vData data
     * @param vResponse response
     */
    @Override
    public void onError(int vRequestType, Object vData, WeAppResponse vResponse) {
        if (vRequestType != -1 && vRequestType == mPageViewRequestType) {
        	// Falls back to the cached page. When no cache exists, null is set and render() ends
        	// with a parse failure.
        	String cache = getPageCache();
            mProtocolManager.setPageJsonStr(cache);
            asyncRender();
            // The request failure is reported after the fallback render has been queued, so a
            // cached page can still appear alongside the exception.
            quitWithException("request failed", !TextUtils.isEmpty(cache));
        }
    }

    /*******************end 页面缓存处理**********************/


    /**
     * 触发用户点击行为跟踪
     * @param pg UT主角
     * @param event 事件名称
     * @param kv 扩展参数
     */
    public void clickUserTrack(String pg, String event, Map<String, Serializable> kv) {
        // Does nothing until setUserTrackAdapter has been called.
        if (mUserTrackAdapter != null) {
            mUserTrackAdapter.clickEvent(mContext, pg, event, kv);
        }
    }

    /**
     * @param pg UT主角
     * @param event 事件名称
     * @param kv 扩展参数
     */
    public void appearUserTrack(String pg, String event, Map<String, Serializable> kv) {
        if (mUserTrackAdapter != null) {
            mUserTrackAdapter.appearEvent(mContext, pg, event, kv);
        }
    }

    /**
     * 页面进入行为跟踪记录
     */
    protected void enterUserTrack() {
        // Each utParam value names a key in the shared data pool. For example, {"spm":"spmKey"}
        // with "spmKey" holding "x" sends {"spm":"x"}. Entries whose lookup is null are dropped,
        // but enterEvent is still sent when utParam is non-empty.
        if (mUserTrackAdapter != null && mProtocolManager != null && mProtocolManager.getProtocol() != null) {
            Map<String, Object> originKV = mProtocolManager.getProtocol().utParam;
            if (originKV != null && !originKV.isEmpty()) {
                Map<String, Serializable> maps = new HashMap<String, Serializable>();
                Object key;
                Object obj;
                for (String k : originKV.keySet()) {
                    key = originKV.get(k);
                    if (key != null) {
                        //从共享数据池中取出对应的值
                        obj = WeAppDataManager.getObjectFromDataPool(key.toString(), this.getSharedDataPool());
                        if (obj != null) {
                            maps.put(k, obj.toString());
                        }
                    }
                }
                mUserTrackAdapter.enterEvent(mContext, mProtocolManager.getProtocol().page, maps);
            }
        }
    }

    /**
     * 获取共享的数据
     */
    public Map<String, Object> getSharedDataPool() {
        // Returns null when there is no data manager; callers such as getTitle pass this straight
        // to WeAppDataManager.
        return mDataManager == null ? null : mDataManager.getSharedDataPool();
    }

    /**
     * 显示错误页面
     */
    public void showErrorView() {
         // Needs a prior render, because mSoftRenderManager is only created in softRender.
         mSoftRenderManager.showErrorView();
    }

    public void hideErrorView() {
         mSoftRenderManager.hideErrorView();
         
    }

    /**
     * 注册组件对象
     * @param vView 组件对象
     */
    public void registerView(WeAppComponent vView) {
        // Same precondition: components can only be registered after softRender has built the
        // manager.
        mSoftRenderManager.registerComponent(vView);
    }

    /**
     * 根据Id提取组件对象
     * @param vID 组件主键id
     */
    public WeAppComponent findViewById(Object vID) {
        // Looks only in the current soft render manager, so it needs a prior render.
        return mSoftRenderManager.findViewById(vID);
    }

    /************************set 系列方法************************/
    /**
     * 设置图片下载适配器
     * @param adapter
     */
    public void setImageDownloadAdapter(WeAppImageDownloadAdapter adapter) {
        mImageDownloadAdapter = adapter;
    }

    /**
     * 获取图片下载适配器
     * @return
     */
    public WeAppImageDownloadAdapter getImageDownloadAdapter() {
        return mImageDownloadAdapter;
    }

    /**
     * 设置网络请求适配器
     * @param adapter
     */
    public void setNetworkRequestAdapter(WeAppNetworkRequestAdapter adapter) {
        // Must be set before asyncRenderWithPageName, because requestPageView returns -1 and
        // renders nothing while this is null.
        mNetworkRequestAdapter = adapter;
    }

    /**
     * 获取网络请求适配器
     * @return
     */
    public WeAppNetworkRequestAdapter getNetworkRequestAdapter() {
        return mNetworkRequestAdapter;
    }

    /**
     * 获取定位适配器
     * @return
     */
    public WeAppLocationAdapter getLocationAdapter() {
        return mLocationAdapter;
    }

    /**
     * 设置定位适配器
     * @param adapter 基础组件定位适配器
     */
    public void setLocationAdapter(WeAppLocationAdapter adapter) {
        mLocationAdapter = adapter;
    }

    /**
     * 获取浏览器打开适配器
     * @return WeAppBrowserAdapter对象
     */
    public WeAppBrowserAdapter getBrowserAdapter() {
        return mBrowserAdapter;
    }

    /**
     * 设置浏览器打开适配器
     * @param adapter WeAppBrowserAdapter对象
     */
    public void setBrowserAdapter(WeAppBrowserAdapter adapter) {
        mBrowserAdapter = adapter;
    }

    /**
     * 获取数据管理器
     * @return
     */
    public WeAppDataManager getDataManager() {
        return mDataManager;
    }

    /**
     * 获取时间适配器
     * @return
     */
    public WeAppTimeAdapter getTimeAdapter() {
        return mTimeAdapter;
    }

    /**
     * 获取表单管理器
     * @return 表单管理器
     */
    public WeAppFormManager getFormManager() {
        return mFormManager;
    }

    public void setTimeAdapter(WeAppTimeAdapter adapter) {
        mTimeAdapter = adapter;
    }

    /**
     * 获取缓存适配器
     * @return
     */
    public WeAppCacheAdapter getCacheAdapter() {
        return mCacheAdapter;
    }

    /**
     * 获取页面缓存管理器
     * @return
     */
    public WeAppPageCacheManager getPageCacheManager() {
        return mPageCacheManager;
    }

    /**
     * 设置缓存适配器
     * @param adapter
     */
    public void setCacheAdapter(WeAppCacheAdapter adapter) {
        mCacheAdapter = adapter;
    }

    /**
     * 获取上下文
     * @return
     */
    public Activity getContext() {
        return mContext;
    }

    /**
     * 获取用户行为跟踪适配器
     * @return
     */
    public WeAppUserTrackAdapter getUserTrackAdapter() {
        return mUserTrackAdapter;
    }

    /**
     * 设置用户行为跟踪适配器
     * @param adapter
     */
    public void setUserTrackAdapter(WeAppUserTrackAdapter adapter) {
        // Needs to be set before rendering for the page-entry event in render() to be sent.
        mUserTrackAdapter = adapter;
    }

    /**
     * 获取多页面组件包含的组件
     * @return
     */
    public List<WeAppMenuDO> getMenus() {
        return mProtocolManager == null ? null : mProtocolManager.getMenus();
    }

    /**
     * 获取协议
     * @return
     */
    public WeAppProtocol getProtocol() {
        return mProtocolManager == null ? null : mProtocolManager.getProtocol();
    }

    /**
     * 获取标题
     * @return 标题
     */
    public String getTitle() {
        String title = null;
        if (mProtocolManager != null) {
            // The protocol's title is a data pool key, so the returned text follows the pool's
            // current value.
            Object obj = WeAppDataManager.getObjectFromDataPool(mProtocolManager.getTitle(), this.getSharedDataPool());
            title = (obj == null) ? null : obj.toString();
        }
        return title;
    }

    /**
     * 获取标题的map key
     * @return
     */
    public String getTitleKey() {
        return mProtocolManager == null ? null : mProtocolManager.getTitle();
    }

    /**
     * 获取其他参数
     * @return
     */
    public Map<String, ?> getOtherParams() {
        return mOtherParams;
    }

    /**
     * 获取页面注册名
     * @return
     */
    public String getPageName() {
        // Returns the parsed protocol's page name, not the mPageName used for requests and cache
        // lookups.
        return (mProtocolManager != null) && (mProtocolManager.getProtocol() != null) ? mProtocolManager.getProtocol().page : null;
    }

    /************************end set 系列方法*********************************/


    /********************生命周期处理、事件传递***************************/

    /**
     * 将activity的生命周期事件分发给已注册的监听器
     */
    @Override
    public void onActivityCreate() {
        // Every lifecycle callback is forwarded to the listeners in the order they were added.
        for (ActivityStateListener listener : mActivityStateListeners) {
            listener.onActivityCreate();
        }
    }

    @Override
    public void onActivityStart() {
        for (ActivityStateListener listener : mActivityStateListeners) {
            listener.onActivityStart();
        }
    }

    @Override
    public void onActivityPause() {
        // On pause the listeners run first, and then the page entry is reported again.
        for (ActivityStateListener listener : mActivityStateListeners) {
            listener.onActivityPause();
        }
        //切换到后台，重新记录页面进入
        this.enterUserTrack();
    }

    @Override
    public void onActivityResume() {
        //重新回到前台，重新记录页面进入
        this.enterUserTrack();
        for (ActivityStateListener listener : mActivityStateListeners) {
            listener.onActivityResume();
        }
    }

    @Override
    public void onActivityStop() {
        for (ActivityStateListener listener : mActivityStateListeners) {
            listener.onActivityStop();
        }
    }

    @Override
    public void onActivityDestroy() {
        for (ActivityStateListener listener : mActivityStateListeners) {
            listener.onActivityDestroy();
        }
    }

    @Override
    public boolean onActivityBack() {
        // The first listener that returns true stops the loop and the later ones are not asked;
        // with no listeners the result is false.
        boolean isIntercept = false;
        for (ActivityStateListener listener : mActivityStateListeners) {
            isIntercept = listener.onActivityBack();
            if (isIntercept) {
                break;
            }
        }
        return isIntercept;
    }
    /*****************end 生命周期处理、事件传递***************************/




    /*******************************其他公共API*****************************/
    /**
     * 注册数据改变监听器
     * @param apiAlias 接口名
     * @param listener 监听器
     */
    public void registerDataChangeListener(String apiAlias, WeAppDataChangeListener listener) {
        // An empty alias or null listener is ignored. The same listener added twice for one alias
        // is called twice.
        if (!TextUtils.isEmpty(apiAlias) && listener != null) {
            if (mDataChangeListenerMap == null) {
                mDataChangeListenerMap = new HashMap<String, List<WeAppDataChangeListener>>();
            }
            List<WeAppDataChangeListener> listeners;
            if (mDataChangeListenerMap.containsKey(apiAlias)) {
                listeners = mDataChangeListenerMap.get(apiAlias);
            } else {
                listeners = new ArrayList<WeAppDataChangeListener>();
                mDataChangeListenerMap.put(apiAlias, listeners);
            }
            listeners.add(listener);
        }
    }

    /**
     * 接口数据刷新之后，通知此接口的监听器
     * @param apiAlias 接口名
     * @param newData 接口的新数据
     */
    public void notifyDataChanged(String apiAlias, Map<String, Object> newData) {
        if (!TextUtils.isEmpty(apiAlias) && mDataChangeListenerMap != null) {
            List<WeAppDataChangeListener> listeners = mDataChangeListenerMap.get(apiAlias);
            if (listeners != null) {
                // The old value is whatever the shared pool holds under apiAlias at the moment of
                // the call; a non-Map value reaches listeners as null oldData.
                Object old = this.getSharedDataPool().get(apiAlias);
                Map<String, Object> oldData = null;
                if (old != null && old instanceof Map) {
                    oldData = (Map<String, Object>) old;
                }
                for (WeAppDataChangeListener listener : listeners) {
                    if (listener != null) {
                        listener.onDataChange(oldData, newData);
                    }
                }
            }
        }
    }


    /**
     * 组件注册渲染完成通知对象
     * @param vRenderObject 软渲染组件
     */
    public boolean registerRenderFinishObserver(WeAppComponent vRenderObject) {
        // Returns false before the first render, because the hardware manager is created only in
        // render().
        if (mHardwareRenderManager != null) {
            mHardwareRenderManager.registerRenderFinishObserver(vRenderObject);
            return true;
        }
        return false;
    }

    public boolean isAsyncRender() {
        return isAsyncRender;
    }

    /**
     * 数据是否有修改
     * @return 数据是否有修改的标记位
     */
    public boolean isDataListChanged() {
        // False when there is no data manager.
        return mDataManager != null && mDataManager.isDataListChanged;
    }

    /**
     * 判读是否已经执行过销毁方法
     * @return 标记位
     */
    protected boolean isDestroyed() {
        // True only after destroyInternal has posted WEAPP_ONDESTROY and no other state has been
        // recorded since.
        return WeAppStateEnum.WEAPP_ONDESTROY == mNowState;
    }


    /**
     * WeAppEngine 的生命周期提供回调
     * @param vState 流程状态
     * @param vErrorMsg 异常的错误消息
     */
    protected boolean notifyStateListener(WeAppStateEnum vState, String vErrorMsg) {
        // A non-empty error text sends onException for any state and skips the per-state
        // callbacks. Otherwise each state maps to its callback. The request states reach only
        // WeAppAllStateListener instances. Returns false only for a null state.
        if (vState == null) {
            return false;
        }
        for (WeAppStateListener listener : mStateListeners) {
            if (listener != null) {
                //发生异常
                if (!TextUtils.isEmpty(vErrorMsg)) {
                    listener.onException(this, vState, vErrorMsg, false);
                } else {
                    switch (vState) {
                        case PROTOCOL_PARSE_START:
                            listener.onProtocolParseStart(this);
                            break;
                        case PROTOCOL_PARSE_FINISH:
                            listener.onProtocolParseFinish(this);
                            break;
                        case SOFT_RENDER_START:
                            listener.onSoftRenderStart(this);
                            break;
                        case SOFT_RENDER_FINISH:
                            listener.onSoftRenderFinish(this);
                            break;
                        case HARD_RENDER_START:
                            listener.onHardwareRenderStart(this);
                            break;
                        case HARD_RENDER_FINISH:
                            listener.onHardwareRenderFinish(this);
                            break;
                        case PROTOCOL_REQUEST_START:
                            // Plain WeAppStateListener instances never see the request start or
                            // finish states.
                            if (listener instanceof WeAppAllStateListener) {
                                ((WeAppAllStateListener) listener).onProtocolRequestStart(this);
                            }
                            break;
                        case PROTOCOL_REQUEST_FINISH:
                            if (listener instanceof WeAppAllStateListener) {
                                ((WeAppAllStateListener) listener).onProtocolRequestFinish(this);
                            }
                            break;
                        case AYNSC_RENDER_FINISH:
                            //通知异步渲染完成
                            if (isAsyncRender && listener != null) {
                                if (mSoftRenderManager != null) {
                                    //广播渲染结果
                                    listener.onAsyncRenderFinish(this, mSoftRenderManager.getRootLayout());
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        return true;
    }

    /**
     * 如果页面中定义了更新页面缓存或者组件库的话，走这个方法流程
     */
    protected void updateLocalConfig() {
        // Pages loaded from cache or given as JSON or objects skip the config update; only
        // network-fetched pages trigger it.
        if (!isGetRequest) {
            //本地拿的库或者缓存不需要再一次处理配置
            return;
        }
        if (mProtocolManager == null || mProtocolManager.getPage() == null) {
        	return;
		}
        // The page can ask for the cache config, the component library, or both to be refreshed.
        WeAppPage page = mProtocolManager.getPage();
        if (page != null) {
            if (page.isUpdatePageCacheConfig()) {
                mPageCacheManager.updatePageCache();
            }
            if (page.isUpdateComponentLibrary()) {
                updateLibrary();
            }
        }
    }

    /**
     * 查询缓存，当请求过程中网络异常时，拿缓存数据展示
     * @return
     */
    public String getPageCache() {
        // Returns null when there is no cache manager or caching is switched off, and otherwise
        // the stored JSON for the current page name and parameters.
        return  (mPageCacheManager == null || mPageCacheManager.isNoCache()) ? null : mPageCacheManager.getPageFromCache(mPageName, mOtherParams);
    }

    /**
     * 存放页面请求结果到页面缓存
     * @param jsonStr
     */
    public void putPageToCache(Object jsonStr) {
        // Only network-fetched pages are stored, and nothing is stored when caching is switched
        // off.
        if (!isGetRequest || jsonStr == null || mPageCacheManager.isNoCache()) {
            return;
        }
        mPageCacheManager.putPageToCache(jsonStr);
    }

    /**
     * 往全局数据池中添加对象
     * @param key 键
     * @param data 值
     */
    public void putToDataPool(String key, Object data) {
        if (mDataManager != null) {
            mDataManager.putToDataPool(key, data);
            // The data cache is cleared after every write so later reads see the new value.
            mDataManager.clearDataCache();
        }
    }

    public void putAllToDataPool(Map<String, Object> data) {
        if (mDataManager != null) {
            mDataManager.putToDataPool(data);
            mDataManager.clearDataCache();
        }
    }
    
    public WeAppRegDataSourceAdapter getRegDataSourceAdapter() {
        return mRegDataSourceAdapter;
    }

    public void setRegDataSourceAdapter(WeAppRegDataSourceAdapter pRegDataSource) {
        mRegDataSourceAdapter = pRegDataSource;
    }

    /**
     * 获取数据池内容
     * @param vKey 键
     */
    public Object getFromDataPool(String vKey) {
        return mDataManager == null ? null : mDataManager.getFromDataPool(vKey);
    }

    /*******************************end 其他公共API*****************************/
    /**
     * 获取verify
     * @return String
     */
    public String getVerify(String pageName, Map<String, ?> params) {
        // Returns null when there is no cache manager or no verify entry; generatePageRequest then
        // leaves pageVerify out.
        String jsonStr = null;
        if (mPageCacheManager != null) {
            WeAppCacheVerify waVerify = mPageCacheManager.getCacheVerify(pageName, params);
            jsonStr = (waVerify == null) ? null : waVerify.verify;
        }
        return jsonStr;
    }


    @Override
    public void querySuccess(WeAppComponentLibraryManager vLibraryManager, String vJsonStr) {
        // An empty result from the library is reported as an exception, and no render is queued.
        if (TextUtils.isEmpty(vJsonStr)) {
            quitWithException("can not find component", false);
        } else {
            //解析组件库
            if (mProtocolManager != null) {
            	mProtocolManager.setComponentJsonStr(vJsonStr);
            }
            //异步渲染
            asyncRender();
        }

    }

    @Override
    public void queryFailed(WeAppComponentLibraryManager vLibraryManager, String vErrorMsg) {
        //查询失败，按异常处理
        quitWithException(vErrorMsg, false);
    }

    /**
     * 替换Image资源
     * @param viv
     * @param resId
     */
    public void setImageResource(ImageView viv, int resId) {
        // Goes through the per-engine drawable cache, and the size is recorded only when a
        // drawable was produced.
        Drawable drawable = getDrawable(resId);
        if (drawable != null) {
            viv.setImageDrawable(drawable);
            ObjectSizer.getInstance().sizeOfDrawable(drawable, viv);
        }
    }

    /**
     * 单独dplus设置背景图
     * @param tvtext
     * @param resId
     */
    public void setDplusTextViewResource(TextView tvtext, int resId) {
        Drawable wrDrawable = null;
        try {
            // Unlike getDrawable, this loads the resource on every call without the cache; ids of
            // 0 or below are ignored.
            if (resId > 0 && mContext != null) {
                wrDrawable = mContext.getResources().getDrawable(resId);
                if (wrDrawable != null) {
                    tvtext.setBackgroundDrawable(wrDrawable);
                }
            }
        } catch (Exception ep) {
            ThrowableExtension.printStackTrace(ep);
        }
    }

    /**
     * 获取资源
     * @param resId 资源id
     * @return
     */
    public Drawable getDrawable(int resId) {
        // Drawables are cached per engine by resource id, and destroyInternal clears the cache.
        // Ids of 0 or below return null. A load that throws is printed and not cached, so the next
        // call tries again.
        Drawable wrDrawable = null;
        if (resId > 0) {
            wrDrawable = sCacheCommonResource.get(resId);
            if (wrDrawable == null) {
                try {
                    if (mContext != null) {
                        wrDrawable = getBitmapDrawable(mContext.getResources(), resId);
                        sCacheCommonResource.put(resId, wrDrawable);
                    }
                } catch (Exception ep) {
                    ThrowableExtension.printStackTrace(ep);
                }
            }
        }
        return wrDrawable;
    }

    /**
     * 注册回调函数
     * @param listenerId 注册的回调id
     * @param listener 回调函数对象
     * @return boolean
     */
    public boolean registerCallBackListener(String listenerId, IWeAppCallBackListener listener) {
        // A second registration under the same id replaces the first listener.
        boolean flag = false;
        if (!StringUtils.isEmpty(listenerId) && listener != null) {
            if (mCallBackListeners == null) {
                mCallBackListeners = new HashMap<String, IWeAppCallBackListener>();
            }
            mCallBackListeners.put(listenerId, listener);
            flag = true;
        }
        return flag;
    }

    /**
     * 删除对应的监听器
     * @param listenerId 注册的回调id
     * @return boolean
     */
    public boolean removeCallBackListener(String listenerId) {
        // Reports true whenever the id is non-empty and the map exists, even if nothing was
        // registered under that id.
        boolean flag = false;
        if (!StringUtils.isEmpty(listenerId) && this.mCallBackListeners != null) {
            mCallBackListeners.remove(listenerId);
            flag = true;
        }
        return flag;
    }

    public IWeAppCallBackListener getCallBackListener(String listenerId) {
        if (StringUtils.isEmpty(listenerId) || this.mCallBackListeners == null) {
            return null;
        }
        return this.mCallBackListeners.get(listenerId);

    }

    /**
     * 页面滑动监听器
     */
    @Deprecated
    public void registerScrollViewListener(WeBasicScrollView.ScrollViewListener scrollViewListener) {
        this.mScrollViewListener = scrollViewListener;
    }

    /**
     * 获取滑动监听器
     * @return WeApp滑动监听器
     */
    @Deprecated
    public WeBasicScrollView.ScrollViewListener getScrollViewListener() {
        return mScrollViewListener;
    }

    /**
     * 设置流程监听器
     * @param listener
     */
    public void setStateListener(WeAppStateListener listener) {
        // mListener is replaced, but an earlier listener stays in mStateListeners and keeps
        // receiving callbacks.
        mListener = listener;
        if (!mStateListeners.contains(listener)) {
            mStateListeners.add(mListener);
        }
    }

    /**
     * 添加activity状态监听器
     * @param listener
     */
    public void addActivityStateListener(ActivityStateListener listener) {
        // No duplicate check, so a listener added twice receives each lifecycle event twice.
        mActivityStateListeners.add(listener);
    }

    /**
     * 获取图片回收管理器对象
     * @return
     */
    public WeAppRecycleImageManager getRecycleImageManager() {
        // Recreated on demand whenever the field is null.
        if (mRecImageManager == null) {
            mRecImageManager = new WeAppRecycleImageManager();
        }
        return mRecImageManager;
    }

    /**
     * 获取Dplus管理器对象
     * @return
     */
    public WeAppDPlusManager getWeAppDPlusManager() {
        if (mWeAppDPlusManager == null) {
            mWeAppDPlusManager = new WeAppDPlusManager();
        }
        return mWeAppDPlusManager;
    }
    /**
     * 获取用户跟踪管理器对象
     * @return
     */
    public WeAppUserTrackManager getUserTrackManager() {
        if (mUserTrackManager == null) {
            mUserTrackManager = new WeAppUserTrackManager();
        }
        return mUserTrackManager;
    }


    /******************************** private ********************************/
    private Drawable getBitmapDrawable(Resources r, int id) throws Resources.NotFoundException {
        // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, so a 100x100 image takes
        // 20,000 bytes instead of 40,000. The stream is opened from mContext's resources, while
        // the drawable is built with r.
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;//表示16位位图

        opt.inInputShareable = true;
        opt.inPurgeable = true;//设置图片可以被回收
        InputStream is = mContext.getResources().openRawResource(id);//获取资源图片
        Bitmap bm = BitmapFactory.decodeStream(is, null, opt);
        Drawable dra = null;
        dra = new BitmapDrawable(r, bm);
        return dra;
    }

    public WeAppPerformanceManager getPerformanceManager() {
    	return mPerformanceManager;
    }
    
    /**
     * 设置模块名称
     * @param moduleName
     */
    public void setModuleName(String moduleName) {
    	// Ignored when the performance manager or its record is absent, for example when the
    	// engine was built without an Activity.
    	if (mPerformanceManager != null && mPerformanceManager.mPerformance != null) {
    		mPerformanceManager.mPerformance.moduleName = moduleName;
    	}
    }
    
    /**
     * 设置业务类型
     * @param bizType
     */
    public void setBizType(String bizType) {
    	this.bizType = bizType;
    }
    
    /**
     * 更新一下本地配置信息
     * @param page
     */
    public void updateLocalConfig(WeAppPage page) {
    	// Unlike the protected overload, this applies the page's update flags without requiring a
    	// network-fetched page.
    	if (page != null) {
    	    WeAppLogUtils.print("nowTime,isUpdatePageCacheConfig=" + page.isUpdatePageCacheConfig()
    	            + ",lib=" + page.isUpdateComponentLibrary());
            if (page.isUpdatePageCacheConfig()) {
                mPageCacheManager.updatePageCache();
            }
            if (page.isUpdateComponentLibrary()) {
                updateLibrary();
            }
        }
	}
    
    /**
	 * 获取协议管理器
     * weapp的解析器，主要处理数据源抓取数据，对weapp的数据源进行解析等工作
	 * @return
	 */
	public WeAppProtocolManager getWeAppProtocolManager() {
		return mProtocolManager;
	}
	
	/**
	 * 设置协议管理器
	 * @param protocolManager
	 */
	public void setWeAppProtocolManager(WeAppProtocolManager protocolManager) {
		// parseProtocol, render and the getters all read this field, so later calls use the
		// replacement.
		this.mProtocolManager = protocolManager;
	}

	/**
     * 注册分页请求监听器
     * @param listener 监听器
     */
    public void registerPagingViewRequestListener(WeAppPagingApiManager.PagingViewRequestListener listener) {
    	if (this.mPagingViewRequestListeners == null) {
    		mPagingViewRequestListeners = new ArrayList<>();
    	}
        // No duplicate check, and a null listener is stored as well.
        mPagingViewRequestListeners.add(listener);
    }
    
    /**
     * Listeners run in registration order.
     */
    public void notifyPagingViewRequestExecute() {
    	if (this.mPagingViewRequestListeners != null) {
    		for (WeAppPagingApiManager.PagingViewRequestListener listener : mPagingViewRequestListeners) {
    			listener.onPagingViewRequestExecute();
    		}
    	}
    }


    public void openConditionOpt() {
        mConditionOptSwtich = true;
    }

    public boolean isConditionOptOpen() {
        return mConditionOptSwtich;
    }

    public boolean registerWeAppApiListener(IWeAppApiListener listener) {
        if (listener == null) {
            return false;
        }
        if (mWeAppApiListenersList == null) {
            mWeAppApiListenersList = new ArrayList<IWeAppApiListener>();
        }
        // Returns true when the listener is already present, without adding it a second time.
        return mWeAppApiListenersList.contains(listener) ? true : mWeAppApiListenersList.add(listener);
    }

    public void notifyRequestStart(int requestType,String requestApiName,String apiName, Map<String, Object> params) {
        // Listeners run in registration order with the same arguments.
        if (mWeAppApiListenersList != null && mWeAppApiListenersList.size() != 0) {
        	for (IWeAppApiListener listener : mWeAppApiListenersList) {
        		listener.apiRequestStart(requestType, requestApiName, apiName, params);
        	}
        }
    }
    
    public void notifyRequestFinish(int requestType , WeAppResponse response, Map<String, Object> params) {
    	if (mWeAppApiListenersList != null && mWeAppApiListenersList.size() != 0) {
    		for (IWeAppApiListener listener : mWeAppApiListenersList) {
    			listener.apiRequestFinish(requestType, response, params);
    		}
    	}
    }

    /**
     * 发送weapp消息
     * @param type of message
     * @param objs the objects of this type
     */
    public void sendMessage(WeAppMessageCenter.MsgType type, Object... objs) {
        // Created with mContext on first send, and every message type goes through this one
        // center.
        if (mMsgCenter == null) {
            mMsgCenter = new WeAppMessageCenter(mContext);
        }
        mMsgCenter.sendMessage(type, objs);
    }

    /**
     * 将组件加入接口请求状态监听器中
     * @return 注册成功为true，否则为false
     */
    public boolean registerWeAppRequestDataListener(WeAppRequestDataListener pDataListener) {
        if (pDataListener == null) {
            return false;
        }
        if (mDataListners == null) {
        	mDataListners = new ArrayList<WeAppRequestDataListener>();
        }
        // Like registerWeAppApiListener, a listener already present is reported as registered and
        // is not added again.
        return mDataListners.contains(pDataListener) ? true : mDataListners.add(pDataListener);
    }
    
    /**
     * 通知组件某一个数据请求完成
     *
     * @param pDataSource
     * @param pResponse
     * @param pViewObject
     */
    public void notifyRequestDataFinish(String pDataSource, WeAppResponse pResponse, WeAppComponent pViewObject) {
    	if (mDataListners != null && mDataListners.size() != 0) {
    		for (WeAppRequestDataListener listener : mDataListners) {
    			listener.onRequestDataError(pDataSource, pViewObject, pResponse);
    		}
    	}
    }

}
